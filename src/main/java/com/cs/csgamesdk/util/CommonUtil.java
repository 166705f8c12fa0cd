/*
 * Keeps saved login accounts as a JSON array in a named file under Constant.SAVE_DIR on external
 * storage, newest first, and offers the input checks used by the login dialogs. getAllAccount is
 * the single reader: saveAccount rewrites the file from its result and getLastLoginAccount takes
 * its first entry. Each check method shows its own toast before returning false.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the 7L keeps the product in long arithmetic.
	 */
	private static final long LOGIN_EXPIRED_TIME = 7L * 24 * 60 * 60 * 1000;

	private static File getAccountFile(String file) {
		return new File(new File(Environment.getExternalStorageDirectory(), Constant.SAVE_DIR), file);
	}

	/** 最近登录的账号，没有时为 null */
	public static Account getLastLoginAccount(String file) {
		List<Account> accounts = getAllAccount(file);
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	/** 保存的账号，最新的在前 */
	public static List<Account> getAllAccount(String file) {
		File f = getAccountFile(file);
		if (f.exists()) {
			try {
				// The file is decoded as UTF-8 and parsed into Account objects; a null result or
				// any exception falls through to a new empty list, so callers never get null.
				List<Account> accounts = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Account.class);
				if (accounts != null) {
					return accounts;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<>();
	}

	public static void saveLoginAccount(String userName, String password, String file, String loginType, String jwt_token) {
		Account account = new Account(userName, password);
		account.setLoginType(loginType);
		account.setJwt_token(jwt_token);
		account.setLoginTime(System.currentTimeMillis());
		saveAccount(account, file);
	}

	/** 同名账号被替换，新账号放在最前 */
	public static void saveAccount(Account account, String file) {
		// Duplicates are matched by exact username: saving "abc" over [x, abc, y] removes the old
		// entry and writes [abc, x, y].
		List<Account> accounts = getAllAccount(file);
		Iterator<Account> it = accounts.iterator();
		while (it.hasNext()) {
			if (it.next().getUserName().equals(account.getUserName())) {
				it.remove();
			}
		}
		accounts.add(0, account);
		File f = getAccountFile(file);
		// Files.write does not create folders, so SAVE_DIR is created first; an IOException is
		// only printed.
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), JSON.toJSONString(accounts).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 登录超过7天 */
	public static boolean isLoginExpired(long loginTime) {
		return System.currentTimeMillis() - loginTime > LOGIN_EXPIRED_TIME;
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isContainChinese(String str) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 4-20位字母、数字、下划线 */
	public static boolean isUserNameCorrect(String userName) {
		return userName.matches("[A-Za-z0-9_]{4,20}");
	}

	public static boolean checkFormat(Context context, String userName, String password) {
		if (!isUserNameCorrect(userName)) {
			showMessage(context, "用户名4-20位字母 数字 下划线");
			return false;
		}
		if (password.length() < 6 || password.length() > 20) {
			showMessage(context, "密码长度为6-20位");
			return false;
		}
		return true;
	}

	public static boolean checkPhone(Context context, String phone) {
		if (!phone.matches("1\\d{10}")) {
			showMessage(context, "请输入正确的11位手机号码");
			return false;
		}
		return true;
	}

	public static boolean checkAuthCode(Context context, String authCode) {
		if (!authCode.matches("\\d{6}")) {
			showMessage(context, "请输入6位数字验证码");
			return false;
		}
		return true;
	}

	public static boolean checkName(Context context, String name) {
		if (!name.matches("[\u4e00-\u9fa5]{2,}")) {
			showMessage(context, "请输入正确的真实姓名");
			return false;
		}
		return true;
	}

	/** 18位身份证号，末位为 ISO 7064 MOD 11-2 校验码 */
	public static boolean isValiteId(String id) {
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// (1 << (17 - i)) % 11 gives the weights 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
			// 8, 4, 2 for positions 0 to 16.
			sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		// sum % 11 indexes the check table: remainder 0 expects '1' and 2 expects 'X'; toUpperCase
		// lets a lower-case x pass.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** 清单 CS_REPORT_PAY："true"/"false" */
	public static String reportPayBySdK(Context context) {
		// Only the exact string "true" passes; a missing entry, "TRUE" or "1" gives "false".
		return "true".equals(AppUtil.getMetaValue(context, "CS_REPORT_PAY")) ? "true" : "false";
	}

	/** 清单 CS_TRIAL_PACKAGE："true"/"false" */
	public static String getTrialPackage(Context context) {
		return "true".equals(AppUtil.getMetaValue(context, "CS_TRIAL_PACKAGE")) ? "true" : "false";
	}
}
