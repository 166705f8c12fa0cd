package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.h5pay.WebViewActivity;
import com.cs.csgamesdk.ui.CSLogin;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends AppHarness {

	/**
	 * The role fields every submitUserInfo call shares; the string ends inside the zoneId value so
	 * userInfo can append the zone and close the quote.
	 */
	private static final String ROLE = "\"job\":1,\"jobName\":\"法师\",\"sex\":1,\"vipLevel\":2,\"guildName\":\"g\",\"guildId\":3,"
			+ "\"guildTitle\":1,\"guildTitleName\":\"t\",\"roleId\":\"r1\",\"roleName\":\"n1\",\"roleLevel\":\"9\","
			+ "\"roleCreateTime\":1700000000,\"roleLevelUpTime\":1700000100,\"zoneId\":\"";

	private static String userInfo(int subType, String zone) {
		// For subType 2 and zone s8 this yields a call with zoneId s8 and a zoneName ending in s8.
		return "{\"func\":\"submitUserInfo\",\"subType\":" + subType + "," + ROLE + zone + "\",\"zoneName\":\"区" + zone + "\"}";
	}


	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}


	private static void pageGoesTo(Intent started, String url) {
		// The page is built from the very intent the bridge started, so it gets the same extras;
		// its WebView is the first child of the content view.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page's client must take the URL over rather than load it, and finish the page on it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		assertTrue(page.isFinishing());
	}

	private void network(int type, int subtype, String extra) {
		// A connected network of the given type and subtype becomes the active one; extra is left
		// null in the wifi cases.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(extra);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void logoutReachesTheServerAndTheNextLoginAsks() {
		// Before any login, logout is answered with a toast only.
		lua("{\"func\":\"logout\"}");
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
		loggedIn(null);
		int before = server.requests("/h5/login.php").size();
		lua("{\"func\":\"logout\"}");
		awaitToast("注销成功:");
		List<Map<String, String>> sent = server.requests("/h5/login.php");
		assertEquals(before + 1, sent.size());
		assertEquals("logout", sent.get(before).get("do"));
		// After the logout, login opens the dialog instead of replaying the earlier user, and
		// nothing is pushed.
		lua("{\"func\":\"login\"}");
		assertTrue(awaitDialog(CSLogin.class).isShowing());
		assertTrue(pushedSince().isEmpty());
	}

	@Test
	public void payOpensThePageAndTellsItsOutcome() throws Exception {
		String user = loggedIn(null);
		lua(userInfo(1, "s7"));
		// Drains intents started so far, so the next checks see only what pay starts.
		while (nextStartedActivity() != null) { }
		String pay = "{\"func\":\"pay\",\"price\":6,\"productName\":\"钻石\",\"goodsName\":\"60钻石\",\"extra\":\"x1\"";
		// A pay call without orderId is expected to start no page.
		lua(pay + "}");
		assertNull(nextStartedActivity());

		lua(pay + ",\"orderId\":\"g1\"}");
		Intent started = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("url").replaceFirst("^https?://[^/]+", server.baseUrl());
		Uri uri = Uri.parse(url);
		assertEquals("6", uri.getQueryParameter("amount"));
		assertEquals("60钻石", uri.getQueryParameter("product"));
		assertEquals("s7", uri.getQueryParameter("_sid"));
		assertEquals(user, uri.getQueryParameter("username"));

		// Group 1 of the form's action is the submit path; group 2 is the order id.
		Matcher form = Pattern.compile("action=\"(/h5/pay_submit\\.php\\?order_id=(\\w+))\"").matcher(fetch(url, true));
		assertTrue(form.find());
		String submit = server.baseUrl() + form.group(1);
		// Fetched without following, the submit gives its Location header as the URL the page
		// sees; the order is not paid yet, so a failure toast is expected.
		pageGoesTo(started, fetch(submit, false));
		until("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));

		server.markPaid(form.group(2));
		pageGoesTo(started, fetch(submit, false));
		awaitToast("支付成功:" + form.group(2));
	}

	@Test
	public void enterServerIsReportedWithTheZoneOnlyWhenComplete() {
		String user = loggedIn(null);
		int before = server.requests("/h5/api/tj.php").size();
		// This call lacks zoneName and must send no report; only the next, complete one should.
		lua(userInfo(2, "s9").replace(",\"zoneName\":\"区s9\"", ""));
		lua(userInfo(2, "s8"));
		until("the enter report", () -> server.requests("/h5/api/tj.php").size() > before);
		// Timers get 100 ms more, so a second, delayed report would show in the count checked
		// next.
		pass(100);
		List<Map<String, String>> sent = server.requests("/h5/api/tj.php");
		assertEquals(before + 1, sent.size());
		assertEquals("enter_data", sent.get(before).get("do"));
		assertEquals("s8", sent.get(before).get("_server"));
		assertEquals(user, sent.get(before).get("username"));
	}

	@Test
	public void giftCodeAndUpdateCheckOnlyAfterLogin() {
		// Before login neither call has an effect: no push and not even the SDK's log line.
		lua("{\"func\":\"submitGiftCode\",\"code\":\"A1\"}");
		lua("{\"func\":\"checkUpdate\"}");
		assertTrue(pushedSince().isEmpty());
		assertFalse(logs("CSGameSDK").contains("submitGiftCode() invoked, code:A1"));
		loggedIn(null);
		lua("{\"func\":\"submitGiftCode\",\"code\":\"B2\"}");
		assertTrue(logs("CSGameSDK").contains("submitGiftCode() invoked, code:B2"));
		lua("{\"func\":\"checkUpdate\"}");
		assertEquals("onUpdate|0", awaitPush("onUpdate|"));
	}

	@Test
	public void writePermissionIsAskedAndARefusalTold() {
		// per 5 is expected to ask for write access to external storage with 5 as the request
		// code.
		lua("{\"func\":\"checkCanPermission\",\"per\":5}");
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(5, asked.requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		// A grant and then a refusal for the same request; only the refusal's push is checked, and
		// nothing may follow it.
		activity.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("onRefuseWrite|1", awaitPush("onRefuseWrite|"));
		pass(100);
		assertTrue(pushedSince().isEmpty());
	}

	@Test
	public void exitEndsTheProcessUnlessLuaShowsItsOwnDialog() throws Exception {
		List<Integer> exits = new ArrayList<>();
		// Records each exit status and throws, so System.exit leaves the test JVM running; the
		// empty checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			lua("{\"func\":\"showExit\"}");
			assertEquals(List.of(0), exits);
			assertTrue(activity.isFinishing());
			relaunch();
			try {
				// With no custom dialog the back key exits too; the SecurityException escapes
				// onBackPressed, so fail is reached only if no exit happened.
				activity.onBackPressed();
				fail();
			} catch (SecurityException expected) {
			}
			assertEquals(List.of(0, 0), exits);
			assertTrue(activity.isFinishing());
			relaunch();
			// relaunch resets YileUtil.customDialog to false, so it is set again on this start.
			// Back is then pushed to Lua and neither exits nor finishes.
			LuaJavaBridge.setCustomDialog();
			activity.onBackPressed();
			assertEquals("onBackPressed|", awaitPush("onBackPressed|"));
			assertEquals(2, exits.size());
			assertFalse(activity.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void messagesCopyLinksAndVersion() {
		// Through alert a time of 3 gives a short toast, while showToast with the same 3 gives a
		// long one.
		lua("{\"func\":\"alert\",\"msg\":\"提示\",\"time\":3}");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		LuaJavaBridge.showToast("长提示", 3);
		assertEquals("长提示", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		lua("{\"func\":\"copyClipboard\",\"content\":\"CODE123\"}");
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE123", cm.getPrimaryClip().getItemAt(0).getText().toString());

		LuaJavaBridge.openURL("https://game.example/news");
		Intent view = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://game.example/news", view.getDataString());
		assertEquals("1.0", LuaJavaBridge.getVersion());
		assertEquals(1, LuaJavaBridge.getVersionCode());
		PlatformSDK.enterWaitingScene();
		assertEquals("onEnterWaiting|true", awaitPush("onEnterWaiting|"));
	}

	@Test
	public void deviceConfigStorageAndNetwork() {
		// system_code is field 5 of the launch push, the device UUID that LoginTest checks there;
		// an unknown key gives an empty string.
		assertEquals(initMessage.split("\\|")[5], LuaJavaBridge.getConfigString("system_code"));
		assertEquals("Android", LuaJavaBridge.getConfigString("system_name"));
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
		assertEquals("", LuaJavaBridge.getConfigString("nothing"));

		assertTrue(LuaJavaBridge.ExistSDCard());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), LuaJavaBridge.getSDCardPath());
		// launchApp marks storage mounted; once it is removed, the path is empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LuaJavaBridge.ExistSDCard());
		assertEquals("", LuaJavaBridge.getSDCardPath());

		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		network(ConnectivityManager.TYPE_WIFI, 0, null);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		// On wifi the network type is 5. The net state is 2 while wifi is enabled and 1 once it is
		// off, though wifi stays the active network.
		assertEquals(5, LuaJavaBridge.getNetworkType());
		assertEquals(2, LuaJavaBridge.getNetState());
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(1, LuaJavaBridge.getNetState());
		// A mobile LTE network gives 3 with or without an extra string.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmnet");
		assertEquals(3, LuaJavaBridge.getNetworkType());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, null);
		assertEquals(3, LuaJavaBridge.getNetworkType());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, LuaJavaBridge.getNetState());
		assertEquals(0, LuaJavaBridge.getNetworkType());
	}

	@Test
	public void installAndRestartEndTheProcess() throws Exception {
		while (nextStartedActivity() != null) { }
		File apk = new File(activity.getCacheDir(), "update.apk");
		// A path with no file behind it starts nothing and leaves the process alive.
		LuaJavaBridge.installApk(apk.getPath());
		assertNull(nextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(apk.createNewFile());
		LuaJavaBridge.installApk(apk.getPath());
		Intent install = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Kills are cleared so the check below reflects the restart alone.
		ShadowProcess.clearKilledProcesses();
		LuaJavaBridge.restartApp();
		Intent restart = nextStartedActivity();
		assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Only the two task flags are compared, so other flags on the intent don't matter.
		assertEquals(flags, restart.getFlags() & flags);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pushAliasAndTagsReachThePushService() {
		String alias = newUser();
		String bind = "{\"func\":\"bindPushAlias\",\"alias\":\"" + alias + "\",\"alias_type\":\"uid\"}";
		lua(bind);
		// Binding the same alias a second time is expected to log a failure.
		lua(bind);
		lua(bind.replace("bindPushAlias", "bindPushDeleteAlias"));
		lua("{\"func\":\"setPushTags\",\"tags\":\"vip\",\"tag_type\":1}");
		lua("{\"func\":\"setPushTags\",\"tags\":\"vip\",\"tag_type\":0}");
		// Each line is cut at its first = or :, so only the message heads and their order are
		// compared.
		List<String> logs = logs("LuaJavaBridge").stream().filter(m -> m.matches("(bind alias|set push|delete push).*"))
				.map(m -> m.replaceAll("[=:].*", "")).collect(Collectors.toList());
		assertEquals(List.of("bind alias", "bind alias failed", "bind alias delete", "set push tags", "delete push tags"), logs);
		assertTrue(logs("LuaJavaBridge").contains("bind alias=" + alias + ",pid=uid"));
	}

	@Test
	public void pushRegistrationGivesTheTokenUnlessTheKeyIsOne() throws Exception {
		// Launch leaves a 32-character lowercase hex token.
		assertTrue(String.valueOf(getStatic(PlatformSDK.class, "mUMengToken")).matches("[0-9a-f]{32}"));
		setStatic(PlatformSDK.class, "mUMengToken", null);
		// With the app key set to 1 and the application created again, no token is stored.
		setMeta("com.umeng.appkey", "1");
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(getStatic(PlatformSDK.class, "mUMengToken"));
	}

	@Test
	public void batteryAndNetworkChangesAreTold() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
		assertEquals("onBattery|40", awaitPush("onBattery|"));
		network(ConnectivityManager.TYPE_WIFI, 0, null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Wifi gives 5 here, the same code getNetworkType returns for it.
		assertEquals("onNetwork|5", awaitPush("onNetwork|"));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
		// The log is cleared after this second activity's setup, so only the four transitions
		// below are counted, in order.
		ShadowLog.clear();
		c.pause().resume().pause().stop();
		List<String> sdk = logs("CSGameSDK").stream().filter(m -> m.endsWith("invoked")).collect(Collectors.toList());
		assertEquals(List.of("onPause() invoked", "onResume() invoked", "onPause() invoked", "onStop() invoked"), sdk);
	}

	@Test
	public void badCallsPushNothing() {
		lua("{func:");
		lua("{\"func\":\"fly\"}");
		lua("{\"code\":\"A1\"}");
		lua("{\"func\":\"alert\"}");
		// Time passes so delayed work would surface before checking that nothing was pushed or
		// toasted.
		pass(100);
		assertTrue(pushedSince().isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}
}
