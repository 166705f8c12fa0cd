/*
 * Returns the channel id by delegating to StatisticsManager.getReferer, adding nothing.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import com.cs.csgamesdk.sdk.StatisticsManager;

public class ChannelUtil {

	/** 渠道号，与 StatisticsManager.getReferer 相同 */
	public static String getChannelId(Context context) {
		return StatisticsManager.getReferer(context);
	}
}
