package org.android.agoo.huawei;

import android.content.Context;

/** Stand-in for the vendor push registrar (not rebuilt): it records that registration was asked for. */
public class HuaWeiRegister {

	public static Context registered;

	public static void register(Context context) {
		registered = context;
	}
}
