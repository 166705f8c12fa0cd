/*
 * Robolectric tests of the SDK's non-UI services. They cover the one-time device report, the
 * server-side login check, the pay real-name tips, order polling with pay reporting, the fallback
 * over every base URL when the server cannot be reached, and the CommonUtil and HttpUtil
 * validation and encoding rules. Result keeps the callback outcome in volatile fields, so values
 * set from another thread are visible to the test thread that polls them with until.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cs.csgamesdk.h5pay.WebViewActivity;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.CSPayRealNameTips;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lua.AppHarness;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SdkServicesTest extends AppHarness {

	static class Result implements CSCallback<String> {
		volatile String value;
		volatile boolean failed;

		public void onSuccess(int code, String account) {
			value = account;
		}

		public void onFailure() {
			failed = true;
		}
	}


	private static long deviceReports(String device) {
		// Counts only the device-data reports for this device id that are marked encrypted and
		// carry game 101.
		return server.requests("/h5/encrypt_api/tj.php").stream().filter(r -> device.equals(r.get("device_imei"))
				&& "1".equals(r.get("encrypted")) && "device_data".equals(r.get("do")) && "101".equals(r.get("game"))).count();
	}

	@Test
	public void firstLaunchReportsTheDeviceOnce() throws Exception {
		until("the device report", () -> (Boolean) SharedPreferenceUtil.getPreference(activity, "data_active", false));
		assertEquals(1, deviceReports((String) SharedPreferenceUtil.getPreference(activity, "randomIMEI", "")));
		int all = server.requests("/h5/encrypt_api/tj.php").size();
		relaunch();
		// After the relaunch, the test waits 300 ms of real time and idles the looper, giving any
		// late report a chance to arrive before the total count is compared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, server.requests("/h5/encrypt_api/tj.php").size());
	}

	@Test
	public void loginCheckAnswersTheSessionsAccount() {
		String user = loggedIn(null);
		Result check = new Result(), none = new Result();
		CSGameSDK.defaultSDK().loginCheck(activity, (String) SharedPreferenceUtil.getPreference(activity, "sid", ""), check);
		until("the check", () -> check.value != null);
		assertEquals(user, check.value);
		CSGameSDK.defaultSDK().loginCheck(activity, "", none);
		// failed is checked right after the call, with no wait, so an empty sid must fail
		// synchronously.
		assertTrue(none.failed);
		assertEquals(user, CSGameSDK.defaultSDK().getLastLoginAccount().getUserName());
	}

	@Test
	public void payTipWithAnAmountAsksForCertification() {
		String tip = "根据国家规定，未满18周岁的用户单次充值不得超过50元，每月累计充值不得超过200元，请先完成实名认证。";
		boolean[] certify = {false};
		CSPayRealNameTips amount = new CSPayRealNameTips(activity, tip, () -> certify[0] = true);
		amount.show();
		assertEquals(tip, AccountScreensTest.text(amount, "txt_pay_tip"));
		click(amount, "btn_pay_tip");
		// Pressing the button runs the certification callback and closes the tip. A short tip text
		// behaves the same way.
		assertTrue(certify[0]);
		assertFalse(amount.isShowing());
		certify[0] = false;
		CSPayRealNameTips shortTip = new CSPayRealNameTips(activity, "单次充值不得超过50元", () -> certify[0] = true);
		shortTip.show();
		assertEquals("单次充值不得超过50元", AccountScreensTest.text(shortTip, "txt_pay_tip"));
		click(shortTip, "btn_pay_tip");
		assertTrue(certify[0]);
		// Built without a callback, the button only closes the tip.
		CSPayRealNameTips plain = new CSPayRealNameTips(activity, "请先完成实名认证");
		plain.show();
		click(plain, "btn_pay_tip");
		assertFalse(plain.isShowing());
	}

	@Test
	public void paidOrderIsReportedAndPollingStops() throws Exception {
		setMeta("CS_REPORT_PAY", "true");
		// The app is relaunched after setting the metadata, so the new start sees the pay-report
		// flag.
		relaunch();
		loggedIn(null);
		lua("{\"func\":\"pay\",\"orderId\":\"g1\",\"price\":6,\"goodsName\":\"钻石\"}");
		Intent pay = nextStartedActivity();
		while (!pay.getComponent().getClassName().equals(WebViewActivity.class.getName())) pay = nextStartedActivity();
		Matcher m = Pattern.compile("订单号：(\\w+)").matcher(fetch(pay.getStringExtra("url"), true));
		assertTrue(m.find());
		String order = m.group(1);
		pass(3000);
		until("the unpaid order's poll", () -> CSGameSDK.mainThreadHandler.hasCallbacks(CSGameSDK.checkOrderRunnable));
		// The poll is scheduled while the order is still unpaid, and ORDERID has not yet been set
		// to this order.
		assertNotEquals(order, Constant.ORDERID);
		server.markPaid(order);
		until("the report", () -> {
			if (order.equals(Constant.ORDERID)) return true;
			// Each pass through until advances three seconds only while a poll is still pending.
			// The wait ends once ORDERID equals the order.
			if (CSGameSDK.mainThreadHandler.hasCallbacks(CSGameSDK.checkOrderRunnable)) pass(3000);
			return false;
		});
		// Once the paid order has been reported, no poll is pending and the log records the order
		// with amount 6.
		assertFalse(CSGameSDK.mainThreadHandler.hasCallbacks(CSGameSDK.checkOrderRunnable));
		assertTrue(ShadowLog.getLogsForTag("CSGameSDK").stream()
				.anyMatch(l -> l.msg.equals("上报支付：order_id=" + order + " amount=6")));
	}

	@Test
	public void unreachableServerIsTriedOnEveryDomainThenCancelled() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			// Binding port 0 picks a free port, and closing the socket right away leaves nothing
			// listening on it, so connections there fail.
			port = socket.getLocalPort();
		}
		Result check = new Result();
		System.setProperty("csgamesdk.base_url", "http://127.0.0.1:" + port);
		try {
			CSGameSDK.defaultSDK().loginCheck(activity, "abc", check);
			until("the failure", () -> check.failed);
		} finally {
			// The base URL is restored in finally, so a failing wait does not leave later tests
			// pointing at the dead port.
			System.setProperty("csgamesdk.base_url", server.baseUrl());
		}
		for (String base : Constant.BASE_ULRS) {
			// Each entry of BASE_ULRS must have its own failure log for the login-check path.
			assertTrue(ShadowLog.getLogsForTag("http").stream()
					.anyMatch(l -> l.msg.startsWith("请求失败：" + base + Constant.LOGIN_CHECK)));
		}
	}

	@Test
	public void validationRules() {
		// User names take 4 to 20 letters, digits or underscores: "ab1" is too short, the
		// 21-character name too long, and the hyphen is not allowed.
		assertTrue(CommonUtil.isUserNameCorrect("ab_1") && CommonUtil.isUserNameCorrect("a2345678901234567890"));
		assertFalse(CommonUtil.isUserNameCorrect("ab1") || CommonUtil.isUserNameCorrect("a23456789012345678901")
				|| CommonUtil.isUserNameCorrect("ab-12"));
		// A 5-character password is refused with a toast, and 6 characters are accepted.
		assertFalse(CommonUtil.checkFormat(activity, "abcd", "12345"));
		assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
		assertTrue(CommonUtil.checkFormat(activity, "abcd", "123456"));
		assertTrue(CommonUtil.checkPhone(activity, "13800138000"));
		// A phone number must have 11 digits and start with 1.
		assertFalse(CommonUtil.checkPhone(activity, "23800138000") || CommonUtil.checkPhone(activity, "1380013800"));
		// An auth code is exactly six digits, and a leading zero is allowed.
		assertTrue(CommonUtil.checkAuthCode(activity, "012345"));
		assertFalse(CommonUtil.checkAuthCode(activity, "12345") || CommonUtil.checkAuthCode(activity, "12a456"));
		assertTrue(CommonUtil.checkName(activity, "张三"));
		assertFalse(CommonUtil.checkName(activity, "张") || CommonUtil.checkName(activity, "Tom"));
		// For 11010119900307451 the weighted sum is 206, and 206 % 11 = 8 selects '4', so the id
		// ending in 4 is valid, one ending in 5 is not, and 17 characters are too few.
		assertTrue(CommonUtil.isValiteId("110101199003074514") && CommonUtil.isValiteId("11010519491231002X"));
		assertFalse(CommonUtil.isValiteId("110101199003074515") || CommonUtil.isValiteId("11010519491231002"));
		assertTrue(CommonUtil.isContainChinese("ab张"));
		assertFalse(CommonUtil.isContainChinese("abc"));
		long week = 7L * 24 * 3600 * 1000;
		// A week is 604,800,000 ms. One minute younger than a week is still valid, and one minute
		// older has expired.
		assertFalse(CommonUtil.isLoginExpired(System.currentTimeMillis() - week + 60000));
		assertTrue(CommonUtil.isLoginExpired(System.currentTimeMillis() - week - 60000));
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("a", "x y&z=中");
		params.put("b", 3);
		// Parameters keep their insertion order. The space becomes '+', '&' and '=' are escaped, 中
		// becomes its UTF-8 bytes %E4%B8%AD, and the integer is written as 3.
		assertEquals("a=x+y%26z%3D%E4%B8%AD&b=3", HttpUtil.prepareParam(params));
	}
}
