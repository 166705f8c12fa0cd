/*
 * Collects device and app facts for the SDK: identifiers, model, screen size, OS version, carrier,
 * network type and app version, plus a clipboard helper. Several lookups fall back to "", 0 or
 * "未知" rather than failing.
 */
package com.cs.csgamesdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DevicesUtil {

	/** 没有权限或取不到时为 "" */
	public static String getIMEI(Context context) {
		// Any exception, such as a SecurityException without the phone-state permission, gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 分辨率 宽*高 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width then height in pixels for the current orientation, e.g. "1080*2340".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 运营商 */
	public static String getCarrierType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager or operator gives 未知; the operator string is the SIM's MCC plus MNC, and
		// only the codes listed below map to a carrier name.
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return "未知";
		}
		switch (operator) {
			case "46000":
			case "46002":
			case "46004":
			case "46007":
				return "中国移动";
			case "46001":
			case "46006":
			case "46009":
				return "中国联通";
			case "46003":
			case "46005":
			case "46011":
				return "中国电信";
			default:
				return "未知";
		}
	}

	public static String buildNetworkState(Context context) {
		return NetWorkUtil.getNetworkType(context);
	}

	/** 没有 OAID 服务，为 "" */
	public static String getOaid() {
		return "";
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package gives "" here and 0 in getVersionCode, both via getPackageInfo
		// returning null.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void copyTextToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is "text"; the given text is what gets pasted.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
