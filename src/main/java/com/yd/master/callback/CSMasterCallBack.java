/*
 * A result callback: a typed value on success, or a CSMasterErrorInfo on failure.
 */
package com.yd.master.callback;

import com.yd.master.entity.CSMasterErrorInfo;

public interface CSMasterCallBack<T> {
	void onSuccess(T t);

	void onFailed(CSMasterErrorInfo errorInfo);
}
