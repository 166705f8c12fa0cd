package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the push service's configuration entry (the push service is not rebuilt): it keeps
 * the app key that PushAgent then registers with.
 */
public class UMConfigure {

	public static final int DEVICE_TYPE_PHONE = 1;

	private static String appKey;

	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
		UMConfigure.appKey = appkey;
	}

	public static String getAppKey() {
		return appKey;
	}
}
