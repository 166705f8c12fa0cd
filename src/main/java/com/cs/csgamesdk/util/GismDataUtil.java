package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Stand-in for the Gism ad-attribution SDK, which is not rebuilt: each event is only logged with L.
 */
public class GismDataUtil {

	public static void onLaunchGismSdk(Context context) {
		L.i("Gism统计 启动");
	}

	public static void onExitGismSdk(Context context) {
		L.i("Gism统计 退出");
	}

	public static void onGismSdkRegister(String type) {
		L.i("Gism统计 注册：" + type);
	}
}
