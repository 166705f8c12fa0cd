/*
 * Checks what the launch pushes to Lua and how the login dialog answers a right password, a wrong
 * one and the back key. Each test signs in through AppHarness's login flow or the dialog directly.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;

import com.cs.csgamesdk.ui.CSLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

	@Test
	public void launchTellsLuaTheDevice() {
		// The launch push carries two values of 1001, the OS release, the maker, the device UUID,
		// the model, version 1.0, code 1 and a trailing 0.
		assertEquals("onInit|1001|1001|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|"
				+ YileUtil.getUUID(activity) + "|" + Build.MODEL + "|1.0|1|0", initMessage);
	}

	@Test
	public void loginPushesTheUserAndARepeatReplaysIt() {
		String user = newUser();
		server.addUser(user, "secret1", null);
		String pushed = login(user, "secret1");
		// Seven fields: the prefix, the user, two further values taken as they come, cs_default, 1
		// and 0.
		String[] fields = pushed.split("\\|");
		assertEquals(7, fields.length);
		assertEquals(user, fields[1]);
		assertEquals("cs_default", fields[4]);
		assertEquals("1", fields[5]);
		assertEquals("0", fields[6]);

		lua("{\"func\":\"login\"}");
		// A second login while a user is signed in opens no dialog and pushes only the first four
		// fields again.
		assertEquals("onLogin|" + user + "|" + fields[2] + "|" + fields[3], awaitPush("onLogin|"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndTheDialogAgain() {
		String user = newUser();
		server.addUser(user, "secret1", null);
		lua("{\"func\":\"login\"}");
		CSLogin dialog = awaitDialog(CSLogin.class);
		type(dialog, "et_login_username", user);
		type(dialog, "et_login_password", "wrong1");
		click(dialog, "btn_login_login");
		// The server's answer comes over HTTP, so the test first waits for any toast.
		until("the server's message", () -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(awaitDialog(CSLogin.class).isShowing());
		assertTrue(pushedSince().isEmpty());
	}

	@Test
	public void backingOutTellsLuaAndTheNextLoginOpensTheDialogAgain() {
		lua("{\"func\":\"login\"}");
		Dialog dialog = awaitDialog(CSLogin.class);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("onLogout|", awaitPush("onLogout|"));
		assertFalse(dialog.isShowing());

		lua("{\"func\":\"login\"}");
		// A new dialog is made rather than the dismissed one shown again.
		assertTrue(ShadowDialog.getLatestDialog() != dialog);
		assertTrue(awaitDialog(CSLogin.class).isShowing());
	}
}
