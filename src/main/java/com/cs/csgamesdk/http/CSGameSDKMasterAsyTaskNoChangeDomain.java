/*
 * Overrides only urls, so each request makes a single attempt at the exact string given; a
 * relative path gets no base prepended.
 */
package com.cs.csgamesdk.http;

import java.util.Collections;
import java.util.List;

/**
 * 与 CSGameSDKMasterAsyTask 相同，但只请求给出的完整地址，不切换域名
 */
public class CSGameSDKMasterAsyTaskNoChangeDomain extends CSGameSDKMasterAsyTask {

	public static CSGameSDKMasterAsyTaskNoChangeDomain newInstance() {
		return new CSGameSDKMasterAsyTaskNoChangeDomain();
	}

	@Override
	protected List<String> urls(String url) {
		return Collections.singletonList(url);
	}
}
