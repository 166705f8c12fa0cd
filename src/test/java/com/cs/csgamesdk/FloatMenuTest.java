/*
 * Robolectric tests of the floating menu shown in game. They cover the menu dialog and its seven
 * item types, a web page with its JavaScript interfaces, the phone and real-name gift flows, the
 * gift list and its record, avatar choice, phone binding, password change, and hiding the icon by
 * long press and restoring it by shaking. The helpers open the menu from the float icon, wait for
 * lists to fill, and tap items after advancing the clock. bind walks through the two phone-binding
 * dialogs, and autoLogin restarts the app to show that a change survives a fresh login.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.FloatItem;
import com.cs.csgamesdk.ui.CSBindMobile;
import com.cs.csgamesdk.ui.CSBindMobileAuthCode;
import com.cs.csgamesdk.ui.CSBindMobileSuccess;
import com.cs.csgamesdk.ui.CSChangeHeadPortrait;
import com.cs.csgamesdk.ui.CSChangePassword;
import com.cs.csgamesdk.ui.CSFloatDialog;
import com.cs.csgamesdk.ui.CSFloatRealnameCertification;
import com.cs.csgamesdk.ui.CSFloatWebview;
import com.cs.csgamesdk.ui.CSGetGiftSuccess;
import com.cs.csgamesdk.ui.CSGiftFail;
import com.cs.csgamesdk.ui.CSGiftList;
import com.cs.csgamesdk.ui.CSGiftRecevieRecord;
import com.cs.csgamesdk.ui.CSUserSetting;
import com.cs.csgamesdk.ui.webview.CSDownloadGame;
import com.cs.csgamesdk.ui.webview.CSGameSDKAndroidJS;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.time.Duration;

import org.cocos2dx.lua.AppHarness;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

public class FloatMenuTest extends AppHarness {



	private CSFloatDialog menu() {
		click(floatIcon());
		return loaded(awaitDialog(CSFloatDialog.class), "lv_float_dialog");
	}

	private static <T extends Dialog> T loaded(T dialog, String list) {
		AbsListView items = view(dialog, list);
		// The lists fill after a server answer, so this waits for an adapter and at least one
		// laid-out child. Callers then read the rows through getChildAt.
		until("the list", () -> items.getAdapter() != null && items.getChildCount() > 0);
		return dialog;
	}

	private static void tapItem(Dialog dialog, String list, int position) {
		AbsListView items = view(dialog, list);
		// Advances the simulated clock 1.1 s before each tap, so consecutive taps in a test are
		// more than a second apart.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
		items.performItemClick(items.getChildAt(position), position, position);
		// Item clicks can post work to the main looper, so it is run to idle before the caller
		// checks the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}


	private String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip. The gift tests compare it with the serial that
		// was shown.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}


	/** CSBindMobile → phone → CSBindMobileAuthCode → the code sent to it. */
	private void bind(String phone, boolean wrongFirst) throws Exception {
		CSBindMobile bind = awaitDialog(CSBindMobile.class);
		type(bind, "et_login_phone", phone);
		click(bind, "btn_mobile_login_step1");
		CSBindMobileAuthCode auth = awaitDialog(CSBindMobileAuthCode.class);
		String code = server.lastCode(phone);
		if (wrongFirst) {
			// Adds one and wraps at a million so the wrong code keeps six digits: "999999" becomes
			// "000000", and "012345" becomes "012346".
			type(auth, "cs_edit_auth_code", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
			click(auth, "btn_mobile_login_step2");
			awaitToast("验证码错误");
			assertTrue(auth.isShowing());
			// While the server answers with a 502 HTML page instead of a normal reply, the same
			// press gives the generic failure toast and the dialog stays open.
			answeredWith("<html>502 Bad Gateway</html>", () -> {
				click(auth, "btn_mobile_login_step2");
				awaitToast("验证失败，请稍后重试");
			});
			assertTrue(auth.isShowing());
		}
		type(auth, "cs_edit_auth_code", code);
		click(auth, "btn_mobile_login_step2");
	}

	/** A new start: Lua's login signs in the saved account with its saved password. */
	private String autoLogin() throws Exception {
		relaunch();
		lua("{\"func\":\"login\"}");
		// Returns the user name, the second field of the pushed login message.
		return awaitPush("onLogin|").split("\\|")[1];
	}

	@Test
	public void menuShowsTheUserAndTheItemsAndAWebItemOpensItsPage() {
		String user = inTheGame(null);
		CSFloatDialog menu = menu();
		assertEquals(user, text(view(menu, "cs_float_dialog_username")));
		assertNotNull(((ImageView) view(menu, "cs_circle_imageview")).getDrawable());
		ListView items = view(menu, "lv_float_dialog");
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			types.append(((FloatItem) items.getItemAtPosition(i)).getType());
		}
		// The menu lists item types 1 to 7 in order, and position 3 (type 4) is the web item
		// opened below.
		assertEquals("1234567", types.toString());
		assertEquals("绑定手机礼包", text(items.getChildAt(0).findViewById(ResourceUtil.getId(activity, "tv_float_item_name"))));

		tapItem(menu, "lv_float_dialog", 3);
		CSFloatWebview page = awaitDialog(CSFloatWebview.class);
		WebView web = view(page, "cs_float_webview");
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// The page is the service path under the base URL, with the user name and isNative=1 as
		// query parameters.
		assertEquals(server.baseUrl() + "/newsdk/m/service", url.buildUpon().clearQuery().toString());
		assertEquals(user, url.getQueryParameter("username"));
		assertEquals("1", url.getQueryParameter("isNative"));

		((CSDownloadGame) shadowOf(web).getJavascriptInterface("DownloadGame")).downloadGame(server.baseUrl() + "/game.apk");
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The page's DownloadGame interface enqueues exactly one DownloadManager request, for the
		// given apk address.
		assertEquals(server.baseUrl() + "/game.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		((CSGameSDKAndroidJS) shadowOf(web).getJavascriptInterface("CSGameSDKAndroidJS")).closeDialog();
		// closeDialog's effect runs through the main looper, so the looper is idled before the
		// page is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isShowing());
	}

	@Test
	public void phoneGiftGoesStraightToABoundUser() {
		// Passing a phone makes the in-game user already bound, so item 0 skips binding and grants
		// the gift at once.
		inTheGame(newPhone());
		tapItem(menu(), "lv_float_dialog", 0);
		CSGetGiftSuccess gift = awaitDialog(CSGetGiftSuccess.class);
		// The serial is twelve upper-case hexadecimal characters.
		assertTrue(text(view(gift, "cs_tv_gift_serialNo")).matches("[0-9A-F]{12}"));
		assertEquals("手机验证成功，礼包为您奉上！", text(view(gift, "tv_hint")));
	}

	@Test
	public void phoneGiftBindsAnUnboundUserFirstAndAWrongCodeShowsTheServersMessage() throws Exception {
		inTheGame(null);
		tapItem(menu(), "lv_float_dialog", 0);
		bind(newPhone(), true);
		CSGetGiftSuccess gift = awaitDialog(CSGetGiftSuccess.class);
		assertTrue(text(view(gift, "cs_tv_gift_serialNo")).matches("[0-9A-F]{12}"));
		assertEquals("手机验证成功，礼包为您奉上！", text(view(gift, "tv_hint")));
	}

	@Test
	public void realNameGiftCertifiesTheUserFirst() {
		inTheGame(null);
		tapItem(menu(), "lv_float_dialog", 1);
		CSFloatRealnameCertification form = awaitDialog(CSFloatRealnameCertification.class);
		type(form, "et_realname_cer_name", "abc");
		type(form, "et_realname_cer_identification", "11010519491231002X");
		click(form, "btn_realname_certification");
		awaitToast("请输入正确的真实姓名");
		// A Latin name is refused locally: no id-check request carries real_name "abc". The id
		// itself is valid (see validationRules).
		assertTrue(server.requests("/h5/api/wap/sdk_idcard_check.php").stream().noneMatch(p -> "abc".equals(p.get("real_name"))));
		type(form, "et_realname_cer_name", "张三");
		click(form, "btn_realname_certification");
		CSGetGiftSuccess gift = awaitDialog(CSGetGiftSuccess.class);
		assertTrue(text(view(gift, "cs_tv_gift_serialNo")).matches("[0-9A-F]{12}"));
		assertEquals("实名验证成功，礼包为您奉上！", text(view(gift, "tv_hint")));
	}

	@Test
	public void giftListGivesTheGiftInStockRefusesTheOtherAndRecordsIt() {
		inTheGame(null);
		tapItem(menu(), "lv_float_dialog", 2);
		CSGiftList list = loaded(awaitDialog(CSGiftList.class), "lv_gift_list");
		ListView gifts = view(list, "lv_gift_list");
		assertEquals(2, gifts.getCount());
		int name = ResourceUtil.getId(activity, "tv_gift_name"), receive = ResourceUtil.getId(activity, "btn_gift_receive");
		assertEquals("新手礼包", text(gifts.getChildAt(0).findViewById(name)));
		assertEquals("限量礼包", text(gifts.getChildAt(1).findViewById(name)));

		click(gifts.getChildAt(0).findViewById(receive));
		CSGetGiftSuccess success = awaitDialog(CSGetGiftSuccess.class);
		String serial = text(view(success, "cs_tv_gift_serialNo"));
		// The copy button puts the serial on the clipboard and closes the success dialog.
		click(success, "btn_mobile_login_step1");
		assertEquals(serial, clipboard());
		assertFalse(success.isShowing());

		click(gifts.getChildAt(1).findViewById(receive));
		awaitDialog(CSGiftFail.class);

		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", ""));
		click(list, "cs_btn_gift_record");
		CSGiftRecevieRecord record = loaded(awaitDialog(CSGiftRecevieRecord.class), "lv_gift_receive_record");
		ListView received = view(record, "lv_gift_receive_record");
		// Only the gift that was actually given appears in the record, not the refused one.
		assertEquals(1, received.getCount());
		assertEquals("新手礼包", text(received.getChildAt(0).findViewById(name)));
		tapItem(record, "lv_gift_receive_record", 0);
		assertEquals(serial, clipboard());
	}

	@Test
	public void pickedAvatarIsKeptByTheServerAndShownOnTheMenu() throws Exception {
		String user = inTheGame(null);
		click(menu(), "cs_circle_imageview");
		CSChangeHeadPortrait avatars = loaded(awaitDialog(CSChangeHeadPortrait.class), "gridview_head_portrait");
		assertEquals(4, ((AbsListView) view(avatars, "gridview_head_portrait")).getCount());
		tapItem(avatars, "gridview_head_portrait", 1);
		awaitDialog(CSFloatDialog.class);
		// Grid position 1 maps to avatar 2.png, and its server path is stored as the user icon
		// preference.
		String path = server.baseUrl() + "/avatar/2.png";
		assertEquals(path, SharedPreferenceUtil.getPreference(activity, "cs_user_icon", ""));

		assertEquals(user, autoLogin());
		// The icon preference still holds that path after a fresh start and login.
		assertEquals(path, SharedPreferenceUtil.getPreference(activity, "cs_user_icon", ""));
	}

	@Test
	public void settingsBindAPhoneAfterABadNumberIsRefused() throws Exception {
		inTheGame(null);
		click(menu(), "cs_imageview_user_settting");
		click(awaitDialog(CSUserSetting.class), "btn_bind_mobile");
		CSBindMobile bind = awaitDialog(CSBindMobile.class);
		type(bind, "et_login_phone", "12345");
		click(bind, "btn_mobile_login_step1");
		awaitToast("请输入正确的11位手机号码");
		// The 5-digit number is refused before any code is sent, and the bind dialog stays open.
		assertTrue(bind.isShowing());
		bind(newPhone(), false);
		awaitDialog(CSBindMobileSuccess.class);
	}

	@Test
	public void settingsChangeThePasswordThatTheNextLoginTakes() throws Exception {
		String user = inTheGame(null);
		click(menu(), "cs_imageview_user_settting");
		click(awaitDialog(CSUserSetting.class), "btn_change_password");
		// Changing the password goes through phone binding first; the change dialog appears only
		// after the right code.
		bind(newPhone(), false);
		CSChangePassword change = awaitDialog(CSChangePassword.class);
		type(change, "et_new_password", "newpass1");
		type(change, "et_new_password_again", "newpass2");
		click(change, "btn_change_password");
		awaitToast("两次输入的密码不一致");
		type(change, "et_new_password_again", "newpass1");
		click(change, "btn_change_password");
		awaitToast("密码修改成功");
		awaitDialog(CSUserSetting.class);

		// autoLogin uses the saved password, so a successful login shows that the new password was
		// saved after the change.
		assertEquals(user, autoLogin());
	}

	@Test
	public void longPressHidesTheIconAndAShakeBringsItBack() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow accelerometer is added before inTheGame, so it is already registered when the
		// game and its float icon start.
		shadowOf(sensors).addSensor(accelerometer);
		inTheGame(null);
		floatIcon().performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(floatIcon());
		// Hiding the icon also sets this prompt preference to false.
		assertEquals(false, SharedPreferenceUtil.getPreference(activity, "show_float_view_prompt", true));
		awaitToast("悬浮图标已隐藏，摇一摇手机可重新显示");

		for (float g : new float[] {30, -30}) {
			// Two readings of opposite sign on all three axes, 100 ms apart on the simulated
			// clock, bring the icon back once the looper is idled.
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {g, g, g}).setTimestamp(1).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(floatIcon());
	}
}
