/*
 * A callback with a single method, onCertify, which takes no arguments.
 */
package com.cs.csgamesdk.sdk;

public interface CSTipCallback {

	void onCertify();
}
