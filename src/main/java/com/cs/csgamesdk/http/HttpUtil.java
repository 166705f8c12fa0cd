/*
 * Builds form-encoded strings used both as POST bodies and as GET query strings.
 */
package com.cs.csgamesdk.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

	/** k=v&k=v，值按 UTF-8 编码，不带开头的 ? */
	public static String prepareParam(Map<String, Object> params) {
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Keys are added unencoded, in the map's iteration order, and null values become empty.
		// For example, {a="x y", b=null} gives a=x+y&b=.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = entry.getValue();
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	public static String addParamToUrl(String url, Map<String, Object> params) {
		String query = prepareParam(params);
		if (query.isEmpty()) {
			return url;
		}
		// A URL already ending in ? or & takes the query as is. Otherwise ? or & is added
		// depending on whether a query exists, so /p?x=1 with {y=2} gives /p?x=1&y=2.
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
