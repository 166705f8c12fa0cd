package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.ui.CSRealnameCertification;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSLogin;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.widget.FloatMenuManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Each test is a fresh start of the app as the host gives it: the server stand-in (one per run),
 * MyApplication and AppActivity created by Robolectric, and Lua's first call played. The user is
 * played through the screens; Lua through LuaJavaBridge; what Lua gets is read from the engine
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static StandInServer server;
	private static int users;
	private static int phones;

	protected AppActivity activity;
	/** What Lua got for its first call. */
	protected String initMessage;
	private int pushed;

	@Before
	public void launchApp() throws Exception {
		if (server == null) {
			server = new StandInServer(0);
			server.start();
			System.setProperty("csgamesdk.base_url", server.baseUrl());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		relaunch();
	}

	/** A new process: the statics a process starts with, then the launcher activity. */
	protected void relaunch() throws Exception {
		if (CookieHandler.getDefault() != null) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
		CSGameSDK.isLogined = false;
		CSGameSDK.isLogining = false;
		setStatic(PlatformSDK.class, "isLogin", false);
		setStatic(PlatformSDK.class, "mUserInfo", null);
		setStatic(YileUtil.class, "customDialog", false);
		SensorManagerHelper.stop();
		FloatMenuManager.getInstance().hideFloatMenu();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		setStatic(LuaJavaBridge.class, "mContext", activity);
		pushed = Cocos2dxLuaJavaBridge.getCalls().size();
		LuaJavaBridge.setPlatfromListener(1);
		initMessage = awaitPush("onInit|");
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** Runs the main looper, letting the HTTP threads answer, until the condition holds. */
	protected static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the device's clock (timers fire). */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void lua(String json) {
		LuaJavaBridge.callPlatformFunc(json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lua's messages since the last one taken. */
	protected List<Cocos2dxLuaJavaBridge.Call> pushedSince() {
		List<Cocos2dxLuaJavaBridge.Call> calls = Cocos2dxLuaJavaBridge.getCalls();
		return calls.subList(pushed, calls.size());
	}

	/** Waits for the next message to Lua that starts with the prefix, and takes it. */
	protected String awaitPush(final String prefix) {
		final String[] found = new String[1];
		until("a push of " + prefix, () -> {
			List<Cocos2dxLuaJavaBridge.Call> calls = Cocos2dxLuaJavaBridge.getCalls();
			for (int i = pushed; i < calls.size(); i++) {
				if (calls.get(i).value.startsWith(prefix)) {
					found[0] = calls.get(i).value;
					pushed = i + 1;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static <T extends Dialog> T awaitDialog(final Class<T> type) {
		until("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	protected static <T extends View> T view(Dialog dialog, String id) {
		return ((BaseDialog) dialog).findViewById(id);
	}

	protected static void type(Dialog dialog, String id, String text) {
		((TextView) view(dialog, id)).setText(text);
	}

	/** A tap, past the interval in which a second tap is ignored. */
	protected static void click(Dialog dialog, String id) {
		click(view(dialog, id));
	}

	protected static void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A new user name each call: the server keeps its users for the whole run. */
	protected static String newUser() {
		return "user" + (++users) + "_" + System.nanoTime() % 100000;
	}

	/** The game asks for login and the user signs in with a password on the login dialog. */
	protected String login(String user, String password) {
		lua("{\"func\":\"login\"}");
		CSLogin dialog = awaitDialog(CSLogin.class);
		type(dialog, "et_login_username", user);
		type(dialog, "et_login_password", password);
		click(dialog, "btn_login_login");
		return awaitPush("onLogin|");
	}

	/** A user the server knows, signed in. */
	protected String loggedIn(String phone) {
		String user = newUser();
		server.addUser(user, "secret1", phone);
		login(user, "secret1");
		return user;
	}

	/** Signed in, the welcome gone and the real-name prompt put away: the game with its float icon. */
	protected String inTheGame(String phone) {
		String user = loggedIn(phone);
		pass(2000);
		awaitDialog(CSRealnameCertification.class).dismiss();
		return user;
	}

	protected View floatIcon() {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, "悬浮菜单", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.isEmpty() ? null : found.get(0);
	}

	protected static String newPhone() {
		return String.format("13%09d", (System.nanoTime() / 1000 + ++phones) % 1000000000L);
	}

	/** Waits until the latest toast says the text, then clears it. */
	protected static void awaitToast(final String text) {
		until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** A manifest meta-data value as another build of the app would have it. */
	protected void setMeta(String name, String value) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	/** Runs the step with every request of the SDK answered by another server with this body. */
	protected static void answeredWith(String body, Runnable step) throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		System.setProperty("csgamesdk.base_url", "http://127.0.0.1:" + other.getAddress().getPort());
		try {
			step.run();
		} finally {
			System.setProperty("csgamesdk.base_url", server.baseUrl());
			other.stop(0);
		}
	}

	/** What the server answers for a URL of the code's own hosts; not followed, where it redirects to. */
	protected static String fetch(String url, boolean follow) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replaceFirst("^https?://[^/]+", server.baseUrl())).openConnection();
		c.setInstanceFollowRedirects(follow);
		return follow ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : c.getHeaderField("Location");
	}
}
