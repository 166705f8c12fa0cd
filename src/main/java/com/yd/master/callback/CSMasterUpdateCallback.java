/*
 * Reports whether an update exists; YdMasterSDK.onCheckUpdate always passes false.
 */
package com.yd.master.callback;

public interface CSMasterUpdateCallback {
	void checkFinish(boolean hasUpdate);
}
