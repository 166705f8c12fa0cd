package com.umeng.message;

/** Stand-in for the push client's alias tracker: only its callback type is used. */
public class UTrack {
	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
