/*
 * Sends HTTP requests on a shared pool of daemon threads and delivers the reply or the failure to
 * a callback on the main thread. doPost and doGet build the list of addresses through urls.
 * request then tries them in order and stops at the first that answers with a 2xx status. Only
 * when every address fails does the callback get onCancel. An optional progress dialog is
 * dismissed on the main thread just before the callback runs.
 */
package com.cs.csgamesdk.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程发请求，主线程回调。路径依次拼接 Constant.BASE_ULRS 中的域名，网络出错时换下一个域名（切换域名）。
 * 系统属性 csgamesdk.base_url 设置时，替换所有请求的协议、主机和端口。
 */
public class CSGameSDKMasterAsyTask {

	/**
	 * A cached pool creates threads as needed and reuses idle ones; because they are daemon
	 * threads, they do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "csgamesdk-http");
		thread.setDaemon(true);
		return thread;
	});

	static {
		// 全局保存服务器的会话 cookie
		if (CookieHandler.getDefault() == null) {
			// Runs only when no default handler exists, so a handler installed earlier is kept,
			// and one cookie store is shared by all requests.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	public static CSGameSDKMasterAsyTask newInstance() {
		return new CSGameSDKMasterAsyTask();
	}

	public void doPost(Context context, String url, Map<String, Object> params, String loadingMsg, CSMasterHttpCallBack callBack) {
		// The params are form-encoded into the body; a null map gives an empty but present body.
		request(context, urls(url), "POST", HttpUtil.prepareParam(params), loadingMsg, callBack);
	}

	public void doGet(Context context, String url, Map<String, Object> params, CSMasterHttpCallBack callBack) {
		// GET puts the params in the query string and never shows a loading dialog.
		request(context, urls(HttpUtil.addParamToUrl(url, params)), "GET", null, null, callBack);
	}

	/** 依次尝试的地址 */
	protected List<String> urls(String url) {
		List<String> urls = new ArrayList<>();
		// An address that already starts with http is tried alone. Otherwise the path is appended
		// to each base in Constant.BASE_ULRS in order, so two bases give two attempts.
		if (url.startsWith("http")) {
			urls.add(url);
		} else {
			for (String base : Constant.BASE_ULRS) {
				urls.add(base + url);
			}
		}
		return urls;
	}

	private void request(Context context, final List<String> urls, final String method, final String body,
						 String loadingMsg, final CSMasterHttpCallBack callBack) {
		// A null message means no dialog. Otherwise the dialog is created on the calling thread,
		// before the work is queued.
		final ProgressDialog dialog = loadingMsg == null ? null : ProgressDialog.show(context, null, loadingMsg);
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			String result = null;
			for (String url : urls) {
				try {
					// The first success ends the loop. An IOException, including a non-2xx status
					// from connect, is logged and the next address is tried.
					result = connect(url, method, body);
					break;
				} catch (IOException e) {
					L.e("http", "请求失败：" + url + " " + e);
				}
			}
			final String response = result;
			handler.post(() -> {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null result means every address failed.
				if (response == null) {
					callBack.onCancel();
				} else {
					callBack.onResponse(response);
				}
			});
		});
	}

	private static String connect(String url, String method, String body) throws IOException {
		URL u = new URL(url);
		String base = System.getProperty("csgamesdk.base_url");
		if (base != null && !base.isEmpty()) {
			URL b = new URL(base);
			// Keeps the original path and query but takes the protocol, host and port from the
			// property. For example, a base on host H with port 8080 sends /api/x?y=1 to
			// H:8080/api/x?y=1. A base with no port gives -1, which means the protocol's default
			// port.
			u = new URL(b.getProtocol(), b.getHost(), b.getPort(), u.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			// These timeouts limit how long one unresponsive address can stall before the next one
			// is tried.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			// A non-2xx reply becomes an IOException, so request treats it like a network error
			// and moves on to the next address.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs after both a return and an exception.
			conn.disconnect();
		}
	}
}
