/*
 * A quit-flow callback with two outcomes, of which YdMasterSDK.quit only calls quit.
 */
package com.yd.master.callback;

public interface CSMasterQuitCallBack {
	void quit();

	void cancel();
}
