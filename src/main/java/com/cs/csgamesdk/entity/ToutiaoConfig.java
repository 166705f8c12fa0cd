/*
 * Holds three string values from that reply: the switch flag, the app id and the app key. Each is
 * null until its setter runs.
 */
package com.cs.csgamesdk.entity;

/**
 * 头条统计配置（GET_TT_CONFIGINFO 的返回）
 */
public class ToutiaoConfig {

	private String is_switch;
	private String appId;
	private String appKey;

	public String getIs_switch() {
		return is_switch;
	}

	public void setIs_switch(String is_switch) {
		this.is_switch = is_switch;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
