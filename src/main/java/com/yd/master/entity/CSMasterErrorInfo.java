/*
 * An error code and message that are fixed at construction; YdMasterSDK uses -100101 for a
 * cancelled login and -100201 for an unpaid order.
 */
package com.yd.master.entity;

public class CSMasterErrorInfo {
	private int errorCode;
	private String errorMsg;

	public CSMasterErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
