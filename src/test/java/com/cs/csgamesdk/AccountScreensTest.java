/*
 * Robolectric tests, built on AppHarness, that drive the SDK's account dialogs starting from a
 * script-side login request. They cover registration, name validation, trial-package
 * certification, saved and expiring accounts, phone login by code or password, password reset,
 * login history, the customer-service hint, and the welcome and real-name prompts shown after
 * login. Each test moves through the dialogs with the harness's click and type helpers and waits
 * on awaitDialog, awaitToast and awaitPush. It then checks the UI, the test server's recorded
 * requests or the stored account files. A successful login shows up as an "onLogin|" push whose
 * second field is the user name.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.*;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.widget.CSAppealWebView;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;

import org.cocos2dx.lua.AppHarness;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends AppHarness {


	/** An 18-digit ID of someone born on that day, with its ISO 7064 check digit. */
	static String idCard(LocalDate birth) {
		// The 17 leading digits are a fixed six-digit prefix, the eight-digit yyyyMMdd birth date
		// (LocalDate.toString with the dashes removed), and a fixed 123.
		String s = "110101" + birth.toString().replace("-", "") + "123";
		// Weight i is 2^(17-i) mod 11, the MOD 11-2 weights: 2^17 mod 11 = 7, 2^16 mod 11 = 9, and
		// so on down to 2.
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
		// The remainder indexes this table: 0 gives '1', 2 gives 'X', 10 gives '2'. For 1990-03-07
		// the weighted sum is 174, and 174 % 11 = 9 selects '3', giving 110101199003071233.
		return s + "10X98765432".charAt(sum % 11);
	}

	/**
	 * Package-visible and static so that SdkServicesTest can reuse it. The view found by id must
	 * be a TextView.
	 */
	static String text(Dialog d, String id) {
		return ((TextView) view(d, id)).getText().toString();
	}


	private CSLogin openLogin() {
		lua("{\"func\":\"login\"}");
		return awaitDialog(CSLogin.class);
	}

	private CSRegister openRegister() {
		click(openLogin(), "txt_register");
		// The register dialog fills in the username asynchronously, so callers wait for a
		// non-empty name before reading it or pressing register.
		return generated(awaitDialog(CSRegister.class));
	}

	private static CSRegister generated(CSRegister reg) {
		until("a generated name", () -> text(reg, "et_register_username").length() > 0);
		return reg;
	}

	private long shownLogins() {
		// getShownDialogs lists every login dialog shown during the test, not only the visible
		// ones, so comparing two counts shows whether a new dialog was opened in between.
		return ShadowDialog.getShownDialogs().stream().filter(CSLogin.class::isInstance).count();
	}

	@Test
	public void registerWithTheGeneratedAccountLogsIn() {
		CSRegister reg = openRegister();
		String name = text(reg, "et_register_username");
		assertTrue(name.matches("cs\\d{6}"));
		assertTrue(text(reg, "et_register_password").matches("\\d{6}"));
		click(reg, "btn_register_register");
		awaitDialog(CSRegisterSuccessDialog.class);
		// The register request has already been sent at this point. The tests wait on the success
		// dialog and then let a second pass before expecting the login push.
		pass(1000);
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + name + "|"));
		// Registration records the account in REGISTER_FILE and leaves exactly one .png file under
		// SAVE_DIR on external storage.
		assertEquals(name, CommonUtil.getAllAccount(Constant.REGISTER_FILE).get(0).getUserName());
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.SAVE_DIR);
		assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".png")).length);
	}

	@Test
	public void typedNamesAreFilteredCheckedAndRefused() {
		CSRegister reg = openRegister();
		// The request count is taken here so the check further down can prove that none of the
		// refused names reached the server.
		int sent = server.requests("/h5/encrypt_api/register.php").size();
		type(reg, "et_register_username", "fuckboy1");
		click(reg, "btn_register_register");
		// The filtered word is replaced by four asterisks in the field, and the result "****boy1"
		// then fails the letters, digits and underscore format rule.
		assertEquals("****boy1", text(reg, "et_register_username"));
		awaitToast("用户名4-20位字母 数字 下划线");
		for (String bad : new String[] {"张三abc", ""}) {
			type(reg, "et_register_username", bad);
			click(reg, "btn_register_register");
			awaitToast("用户名不能为空或不能包含中文");
		}
		// Every refusal so far happened locally, so the number of register requests is unchanged.
		assertEquals(sent, server.requests("/h5/encrypt_api/register.php").size());
		String taken = newUser();
		// This name exists only on the server, so it passes the local checks and is refused by the
		// server. The dialog stays open.
		server.addUser(taken, "secret1", null);
		type(reg, "et_register_username", taken);
		click(reg, "btn_register_register");
		awaitToast("该用户名已被注册");
		assertTrue(reg.isShowing());
	}

	@Test
	public void trialPackageCertifiesBeforeRegisteringAndLuaGetsTheAge() {
		setMeta("CS_TRIAL_PACKAGE", "true");
		click(openLogin(), "txt_register");
		CSRealnameCertification cert = awaitDialog(CSRealnameCertification.class);
		type(cert, "et_realname_cer_name", "张三");
		// Twenty years and three days ago, so the computed age is exactly 20 whatever today's date
		// is. The age arrives as the seventh field of the push.
		type(cert, "et_realname_cer_identification", idCard(LocalDate.now().minusYears(20).minusDays(3)));
		click(cert, "btn_realname_certification");
		CSRegister reg = generated(awaitDialog(CSRegister.class));
		String name = text(reg, "et_register_username");
		click(reg, "btn_register_register");
		awaitDialog(CSRegisterSuccessDialog.class);
		pass(1000);
		String[] fields = awaitPush("onLogin|").split("\\|");
		assertEquals(name, fields[1]);
		assertEquals("20", fields[6]);
	}

	@Test
	public void savedAccountsPopupFillsThePickedAccount() {
		CommonUtil.saveLoginAccount("alice_1", "alicepw", Constant.LOGIN_FILE, "normal", "");
		CommonUtil.saveLoginAccount("bob_2", "bobpw1", Constant.LOGIN_FILE, "normal", "");
		CSLogin login = openLogin();
		// The account saved last is the one filled into the dialog, and the arrow for more
		// accounts is visible because two accounts are stored.
		assertEquals("bob_2", text(login, "et_login_username"));
		assertEquals(View.VISIBLE, view(login, "img_login_more").getVisibility());
		click(login, "img_login_more");
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(activity.getResources().getIdentifier("lv_multi_account", "id", activity.getPackageName()));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("alice_1", list.getAdapter().getItem(1));
		// Position 1 lists alice_1, the earlier save, and picking it fills in both its name and
		// its saved password.
		list.performItemClick(null, 1, 1);
		assertEquals("alice_1", text(login, "et_login_username"));
		assertEquals("alicepw", text(login, "et_login_password"));
	}

	@Test
	public void savedAccountLogsInByItselfUntilItExpires() throws Exception {
		String user = loggedIn(null);
		relaunch();
		long logins = shownLogins();
		lua("{\"func\":\"login\"}");
		// Equal counts before and after show that the saved account logged in without a login
		// dialog being opened.
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + user + "|"));
		assertEquals(logins, shownLogins());

		Account account = CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE);
		// Moves the saved login time back 8 days (691,200,000 ms), past the 7-day limit exercised
		// in validationRules. After the next start, the dialog shows the name with an empty
		// password and nothing is pushed.
		account.setLoginTime(account.getLoginTime() - 8L * 24 * 3600 * 1000);
		CommonUtil.saveAccount(account, Constant.LOGIN_FILE);
		relaunch();
		CSLogin login = openLogin();
		assertEquals(user, text(login, "et_login_username"));
		assertEquals("", text(login, "et_login_password"));
		assertTrue(pushedSince().isEmpty());
	}

	private CSMobileLoginAuthCode codeSentTo(String phone) {
		click(openLogin(), "txt_login_phone");
		CSMobileLogin mobile = awaitDialog(CSMobileLogin.class);
		// A seven-digit number is refused first with the 11-digit toast, then the real number
		// requests a code.
		type(mobile, "et_login_phone", "1380013");
		click(mobile, "btn_mobile_login_step1");
		awaitToast("请输入正确的11位手机号码");
		type(mobile, "et_login_phone", phone);
		click(mobile, "btn_mobile_login_step1");
		return awaitDialog(CSMobileLoginAuthCode.class);
	}

	@Test
	public void phoneLoginWithTheTextedCode() {
		String phone = newPhone();
		CSMobileLoginAuthCode code = codeSentTo(phone);
		String right = server.lastCode(phone);
		// Picks a code that is sure to differ from the issued one: 111111 when the issued code is
		// 000000, and 000000 otherwise.
		type(code, "cs_edit_auth_code", right.equals("000000") ? "111111" : "000000");
		click(code, "btn_mobile_login_step2");
		awaitToast("验证码错误");
		type(code, "cs_edit_auth_code", right);
		click(code, "btn_mobile_login_step2");
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + phone + "|"));
		Account account = CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE);
		assertEquals(phone, account.getUserName());
		// A code login is stored with login type "mobile" under the phone number as user name.
		assertEquals("mobile", account.getLoginType());
	}

	@Test
	public void phoneUserLogsInWithItsPassword() {
		String phone = newPhone();
		server.addUser(phone, "phonepw1", phone);
		click(codeSentTo(phone), "cs_tv_mobile_login_by_password");
		CSMobileLoginByPassword byPassword = awaitDialog(CSMobileLoginByPassword.class);
		type(byPassword, "et_login_password", "phonepw1");
		click(byPassword, "btn_mobile_login_step2");
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + phone + "|"));
	}

	@Test
	public void forgottenPasswordIsResetByTheBoundPhone() {
		String unbound = newUser(), user = newUser(), phone = newPhone();
		server.addUser(unbound, "secret1", null);
		server.addUser(user, "secret1", phone);
		CSLogin login = openLogin();
		type(login, "et_login_username", unbound);
		click(login, "txt_login_forget_password");
		// An account without a bound phone leads to the not-bound dialog. Its button opens the
		// appeal web activity, and its back button returns to the forget-password dialog.
		click(awaitDialog(CSForgetPassword.class), "btn_login_login");
		CSAccountNotBindMobileDialog notBound = awaitDialog(CSAccountNotBindMobileDialog.class);
		click(notBound, "btn_login_login");
		assertEquals(CSAppealWebView.class.getName(), nextStartedActivity().getComponent().getClassName());
		click(notBound, "iv_back_dialog");

		CSForgetPassword forget = awaitDialog(CSForgetPassword.class);
		type(forget, "et_login_username", user);
		click(forget, "btn_login_login");
		CSForgetPasswordAuthCode code = awaitDialog(CSForgetPasswordAuthCode.class);
		String right = server.lastCode(phone);
		type(code, "et_new_password", "newpass1");
		// The wrong code is chosen the same way as in phone login. The new password is only
		// accepted together with the right code.
		type(code, "cs_edit_auth_code", right.equals("000000") ? "111111" : "000000");
		click(code, "btn_forget_password_confirm");
		awaitToast("验证码错误");
		type(code, "cs_edit_auth_code", right);
		click(code, "btn_forget_password_confirm");
		CSLogin again = awaitDialog(CSLogin.class);
		// After a reset, a new login dialog instance is shown, not the original one, and it
		// accepts the new password.
		assertNotSame(login, again);
		type(again, "et_login_username", user);
		type(again, "et_login_password", "newpass1");
		click(again, "btn_login_login");
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + user + "|"));
	}

	@Test
	public void quickFindListsTheLoginHistory() {
		CommonUtil.saveLoginAccount("carol_3", "carolpw", Constant.LOGIN_HISTORY_FILE, "normal", "");
		CommonUtil.saveLoginAccount("dave_4", "davepw1", Constant.LOGIN_HISTORY_FILE, "normal", "");
		click(openLogin(), "txt_login_forget_password");
		click(awaitDialog(CSForgetPassword.class), "cs_txt_fast_find");
		Intent intent = nextStartedActivity();
		// The history screen is started as an activity, so the test builds it with Robolectric
		// from the captured intent.
		assertEquals(AccountFindFragment.class.getName(), intent.getComponent().getClassName());
		AccountFindFragment find = Robolectric.buildActivity(AccountFindFragment.class, intent).setup().get();
		ListView list = find.findViewById(find.getResources().getIdentifier("lv_account_find", "id", find.getPackageName()));
		assertEquals(2, list.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		// The account saved last is listed first, and each row is a map whose values carry the
		// "账号：" and "密码：" prefixes.
		assertEquals("账号：dave_4", first.get("username"));
		assertEquals("密码：davepw1", first.get("password"));
	}

	@Test
	public void customServiceHintGoesBackToANewLogin() {
		CSLogin login = openLogin();
		click(login, "cs_iv_custom_service");
		CSCustomServiceHint hint = awaitDialog(CSCustomServiceHint.class);
		// The hint replaces the login dialog. Going back shows a new login dialog and closes the
		// hint.
		assertFalse(login.isShowing());
		click(hint, "iv_back_dialog");
		assertNotSame(login, awaitDialog(CSLogin.class));
		assertFalse(hint.isShowing());
	}

	@Test
	public void afterLoginWelcomeThenFloatIconAndRealNamePrompt() {
		String user = loggedIn(null);
		CSLoginSuccessDialog welcome = awaitDialog(CSLoginSuccessDialog.class);
		// The welcome line shortens the name to its first nine characters followed by "..."; the
		// test relies on names from loggedIn being longer than nine characters.
		assertEquals("欢迎回来，" + user.substring(0, 9) + "...", text(welcome, "tv_login_success_username"));
		pass(2000);
		assertFalse(welcome.isShowing());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Two seconds later the welcome has closed, the floating menu view is the last child of
		// the content view, and the real-name prompt follows.
		assertEquals("悬浮菜单", content.getChildAt(content.getChildCount() - 1).getContentDescription());
		awaitDialog(CSRealnameCertification.class);
	}

	@Test
	public void realNameCertificationKeepsAValidId() throws Exception {
		String user = loggedIn(null);
		pass(2000);
		CSRealnameCertification cert = awaitDialog(CSRealnameCertification.class);
		String id = idCard(LocalDate.of(1990, 3, 7));
		// For 1990-03-07 the id ends in '3' (see idCard), so the wrong id ends in '1'. The ternary
		// only guarantees that the replacement digit differs from the real check digit.
		String wrong = id.substring(0, 17) + (id.endsWith("1") ? "2" : "1");
		int checks = server.requests("/h5/api/wap/sdk_idcard_check.php").size();
		type(cert, "et_realname_cer_name", "李四");
		type(cert, "et_realname_cer_identification", wrong);
		click(cert, "btn_realname_certification");
		// A wrong check digit is refused locally, so no id-check request is sent.
		assertEquals(checks, server.requests("/h5/api/wap/sdk_idcard_check.php").size());
		type(cert, "et_realname_cer_identification", id);
		click(cert, "btn_realname_certification");
		awaitToast("认证成功");
		assertFalse(cert.isShowing());
		assertEquals(checks + 1, server.requests("/h5/api/wap/sdk_idcard_check.php").size());
		// After certification, the server's dialog switch for this user reads "0".
		assertTrue(fetch(server.baseUrl() + "/h5/api/wap/dialog_switch.php?username=" + user, true).contains("\"switch\":\"0\""));
	}
}
