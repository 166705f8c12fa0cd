/*
 * A payment request from the game, filled through setters. YdMasterSDK.doPayBySDK reads only the
 * user name of cpUserInfo, plus zoneId, amount, productName and extraData; the remaining fields
 * have setters but no getters.
 */
package com.yd.master.entity.pay;

import com.yd.master.entity.user.CSMasterCpUserInfo;

public class CSMasterCpPayInfo {
	/**
	 * Must be set before doPayBySDK, which reads its user name without a null check.
	 */
	private CSMasterCpUserInfo cpUserInfo;
	private String developerUrl;
	/**
	 * The amount stays a string and is passed unchanged to H5PayParams.
	 */
	private String amount;
	private int ratio;
	private String productName;
	private String productNameNoCount;
	private String productId;
	private String appName;
	/**
	 * Passed on as the zone id of the payment.
	 */
	private String zoneId;
	private String zoneName;
	private String terminalId;
	/**
	 * Passed on as extra_info in H5PayParams.
	 */
	private String extraData;
	private int count;

	public CSMasterCpUserInfo getCpUserInfo() {
		return cpUserInfo;
	}

	public void setCpUserInfo(CSMasterCpUserInfo cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setDeveloperUrl(String developerUrl) {
		this.developerUrl = developerUrl;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductNameNoCount(String productNameNoCount) {
		this.productNameNoCount = productNameNoCount;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
