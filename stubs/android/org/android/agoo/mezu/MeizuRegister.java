package org.android.agoo.mezu;

import android.content.Context;

/** Stand-in for the vendor push registrar (not rebuilt): it records the ids it was given. */
public class MeizuRegister {

	public static String appId;
	public static String appKey;

	public static void register(Context context, String appId, String appKey) {
		MeizuRegister.appId = appId;
		MeizuRegister.appKey = appKey;
	}
}
