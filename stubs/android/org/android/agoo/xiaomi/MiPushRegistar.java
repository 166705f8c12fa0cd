package org.android.agoo.xiaomi;

import android.content.Context;

/** Stand-in for the vendor push registrar (not rebuilt): it records the ids it was given. */
public class MiPushRegistar {

	public static String appId;
	public static String appKey;

	public static void register(Context context, String appId, String appKey) {
		MiPushRegistar.appId = appId;
		MiPushRegistar.appKey = appKey;
	}
}
