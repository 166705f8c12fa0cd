/*
 * CSGameSDKMasterAsyTask calls exactly one of these methods per request, on the main thread.
 */
package com.cs.csgamesdk.http;

public interface CSMasterHttpCallBack {

	void onResponse(String response);

	/** 网络错误或服务器无正常应答 */
	void onCancel();
}
