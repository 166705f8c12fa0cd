/*
 * Covers switching accounts from the in-game float menu. switchAccount walks from the float icon
 * through the user settings to the confirmation, checks that the confirmation sent exactly one
 * logout request, and returns the login dialog it opened. One test signs a second user in on that
 * dialog; the other backs out of it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cs.csgamesdk.ui.CSFloatDialog;
import com.cs.csgamesdk.ui.CSLogin;
import com.cs.csgamesdk.ui.CSSwitchAccountDialog;
import com.cs.csgamesdk.ui.CSUserSetting;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AccountSwitchTest extends AppHarness {

	/** From the float icon to the switch-account confirmation; returns the login dialog it opens. */
	private CSLogin switchAccount() {
		inTheGame(null);
		click(floatIcon());
		click(awaitDialog(CSFloatDialog.class), "cs_imageview_user_settting");
		click(awaitDialog(CSUserSetting.class), "btn_switch_account");
		int before = server.requests("/h5/login.php").size();
		click(awaitDialog(CSSwitchAccountDialog.class), "tv_confirm_switch_account");
		CSLogin login = awaitDialog(CSLogin.class);
		List<Map<String, String>> sent = server.requests("/h5/login.php");
		assertEquals(before + 1, sent.size());
		assertEquals("logout", sent.get(before).get("do"));
		return login;
	}

	@Test
	public void switchingLogsInTheOtherUser() {
		CSLogin login = switchAccount();
		String other = newUser();
		server.addUser(other, "secret2", null);
		type(login, "et_login_username", other);
		type(login, "et_login_password", "secret2");
		click(login, "btn_login_login");
		assertTrue(awaitPush("onLogin|").startsWith("onLogin|" + other + "|"));
	}

	@Test
	public void backingOutOfTheSwitchTellsLuaOfTheLogout() {
		CSLogin login = switchAccount();
		// A down and then an up of the back key, as a real press gives them.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("onLogout|", awaitPush("onLogout|"));
	}
}
