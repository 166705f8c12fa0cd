/*
 * Static helpers: a per-install device id kept in private preferences, a fixed system name, and a
 * process-wide flag that sends back presses to the script layer once it is set.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class YileUtil {

	private static boolean customDialog = false;

	/*
	 * 设备标识，首次生成后保存
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("yile_device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// A missing key means this is the first call. The new id is saved with apply, which writes
		// asynchronously, and is returned at once.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	public static String getSystemName() {
		return "Android";
	}

	/*
	 * Lua层使用自定义弹框
	 */
	public static void setCustomDialog() {
		customDialog = true;
	}

	public static boolean isCustomDialog() {
		return customDialog;
	}
}
