/*
 * Writes Android log lines: info under one fixed tag, errors under a caller-given tag.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class L {

	private static final String TAG = "CSGameSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
