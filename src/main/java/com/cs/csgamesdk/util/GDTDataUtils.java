package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Stand-in for the GDT (Tencent ads) attribution SDK, which is not rebuilt: each event is only
 * logged with L.
 */
public class GDTDataUtils {

	public static void onResume(Context context) {
		L.i("GDT统计 onResume");
	}

	public static void register(Context context) {
		L.i("GDT统计 注册");
	}
}
