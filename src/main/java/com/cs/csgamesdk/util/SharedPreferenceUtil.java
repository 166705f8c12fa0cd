/*
 * Reads and writes typed values in one private preferences file, choosing the typed put or get
 * method from the runtime class of the value.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	private static final String FILE_NAME = "cs_game_sdk";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** value 为 String、Boolean、Integer、Long 或 Float；null 删除该项 */
	public static void savePreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type is stored as its toString text, so a Double 1.5 becomes "1.5", and
			// reading it back needs a String default.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply writes to disk in the background, while reads see the new value in memory at once.
		editor.apply();
	}

	/** 返回值的类型与 defaultValue 相同 */
	public static Object getPreference(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getSp(context);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A null or String default reads a string, and a value of another type stored under the
		// key throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	public static boolean contains(Context context, String key) {
		return getSp(context).contains(key);
	}
}
