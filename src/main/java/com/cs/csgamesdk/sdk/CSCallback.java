/*
 * A result callback: onSuccess with a code and typed data, or onFailure with no arguments.
 */
package com.cs.csgamesdk.sdk;

public interface CSCallback<T> {

	void onSuccess(int code, T data);

	void onFailure();
}
