/*
 * Fetches a config from Constant.GET_TT_CONFIGINFO, keeps it in a static field, and gates the
 * login, user-id and register events on its is_switch value. An enabled event is only written to
 * the log.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.ToutiaoConfig;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTaskNoChangeDomain;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.Constant;

/**
 * Stand-in for the Toutiao ad-attribution SDK, which is not rebuilt: the config fetch is real,
 * the events it would send are only logged with L.
 */
public class ToutiaoSDKUtils {

	/**
	 * Stays null until the fetch succeeds; until then isOpen is false and every event is dropped.
	 */
	private static ToutiaoConfig config;

	/** 获取头条配置并保存 */
	public static void initToutiao(final Context context, final String channel) {
		CSGameSDKMasterAsyTaskNoChangeDomain.newInstance().doGet(context, Constant.GET_TT_CONFIGINFO, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				config = JSON.parseObject(response, ToutiaoConfig.class);
				if (isOpen()) {
					L.i("头条统计初始化：appId=" + config.getAppId() + " channel=" + channel);
				}
			}

			@Override
			public void onCancel() {
				L.e("tag", "获取头条配置失败");
			}
		});
	}

	/** 头条配置，未获取时为空配置 */
	public static ToutiaoConfig getConfigInfo(Context context) {
		// Never returns null: before the fetch, each call gets a fresh empty config.
		return config == null ? new ToutiaoConfig() : config;
	}

	public static void collectToutiaoLogin(Context context, String username) {
		if (isOpen()) {
			L.i("头条统计 登录：" + username);
		}
	}

	public static void setUserUniqueID(String username) {
		if (isOpen()) {
			L.i("头条统计 用户ID：" + username);
		}
	}

	public static void collectToutiaoRegister(String username) {
		if (isOpen()) {
			L.i("头条统计 注册：" + username);
		}
	}

	private static boolean isOpen() {
		// Only the exact lowercase text "true" turns events on.
		return config != null && "true".equals(config.getIs_switch());
	}
}
