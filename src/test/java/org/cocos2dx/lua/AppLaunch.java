package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's launch: the app (MyApplication, AppActivity) started on Robolectric against the server
 * that -Dcsgamesdk.base_url names, Lua's first call played, and what came back printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("csgamesdk.base_url") == null) {
			throw new IllegalStateException("start the server stand-in and pass -Dcsgamesdk.base_url=http://127.0.0.1:PORT");
		}
		Robolectric.buildActivity(AppActivity.class).setup();
		LuaJavaBridge.setPlatfromListener(1);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.getCalls()) {
			System.out.println("pushed to Lua (" + call.luaFunctionId + "): " + call.value);
		}
	}
}
