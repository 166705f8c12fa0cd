/*
 * Reads the channel and ad values kept in CSGameSDK.mGameParams and falls back when that object is
 * null.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.util.AppUtil;

public class StatisticsManager {

	/** 渠道号：init 解析出的渠道，否则清单里的 CS_REFERER */
	public static String getReferer(Context context) {
		// An empty referer counts as unset, so the manifest's CS_REFERER value is used.
		if (CSGameSDK.mGameParams != null && !TextUtils.isEmpty(CSGameSDK.mGameParams.getReferer())) {
			return CSGameSDK.mGameParams.getReferer();
		}
		return AppUtil.getMetaValue(context, "CS_REFERER");
	}

	/** 广告参数 */
	public static String getAdParam(Context context) {
		// Returns an empty string when the params object does not exist yet.
		return CSGameSDK.mGameParams == null ? "" : CSGameSDK.mGameParams.getAd_param();
	}
}
