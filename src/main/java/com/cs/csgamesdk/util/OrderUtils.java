/*
 * Asks the server for the user's latest order and logs a payment report once for each new paid
 * order id. queryOrder does the request; when it reports, it records the id in Constant.ORDERID,
 * and otherwise it runs the notReported callback it was given. initOrderQuery checks once.
 * payOrderQeury polls through CSGameSDK.mainThreadHandler, keeps its Runnable in
 * CSGameSDK.checkOrderRunnable, and schedules the next check only from notReported.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.http.CSGameSDKMasterAsyTaskNoChangeDomain;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前用户最新订单，已支付且未上报的订单上报一次（Constant.ORDERID 为已上报的订单号）
 */
public class OrderUtils {

	// 最多查询次数
	private static final int MAX_CHECK_COUNT = 20;
	// 查询间隔
	private static final long CHECK_INTERVAL = 3000;

	/**
	 * Counts the checks of the current polling run; each payOrderQeury call resets it, and it is
	 * shared by every run.
	 */
	private static int checkCount;

	/** 启动时查询一次 */
	public static void initOrderQuery(Context context, String gameId, String referer) {
		queryOrder(context, gameId, referer, null);
	}

	/** 支付后定时查询，上报后或达到次数后停止 */
	public static void payOrderQeury(final Context context, final String gameId, final String referer) {
		if (CSGameSDK.mainThreadHandler == null) {
			CSGameSDK.mainThreadHandler = new Handler(Looper.getMainLooper());
		}
		// Cancels a pending check from an earlier run so that only one polling chain stays
		// scheduled.
		if (CSGameSDK.checkOrderRunnable != null) {
			CSGameSDK.mainThreadHandler.removeCallbacks(CSGameSDK.checkOrderRunnable);
		}
		checkCount = 0;
		CSGameSDK.checkOrderRunnable = new Runnable() {
			@Override
			public void run() {
				checkCount++;
				final Runnable self = this;
				queryOrder(context, gameId, referer, new Runnable() {
					@Override
					public void run() {
						// The chain stops after 20 checks, each at least 3000 ms apart, or once a
						// newer call has replaced checkOrderRunnable, so an older chain ends.
						if (checkCount < MAX_CHECK_COUNT && CSGameSDK.checkOrderRunnable == self) {
							CSGameSDK.mainThreadHandler.postDelayed(self, CHECK_INTERVAL);
						}
					}
				});
			}
		};
		CSGameSDK.mainThreadHandler.postDelayed(CSGameSDK.checkOrderRunnable, CHECK_INTERVAL);
	}

	/** notReported：没有可上报的订单时执行 */
	private static void queryOrder(final Context context, String gameId, String referer, final Runnable notReported) {
		Map<String, Object> params = new HashMap<>();
		params.put("gameId", gameId);
		params.put("referer", referer);
		CSGameSDKMasterAsyTaskNoChangeDomain.newInstance().doGet(context, Constant.SDK_ORDER_REPORT, params, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String orderId = json.optString("order_id");
					// Reports only a successful, paid order whose id differs from the last one
					// reported, so repeated polls of the same order log it once.
					if (json.getInt("status") == 0 && json.optInt("paid") == 1 && !orderId.equals(Constant.ORDERID)) {
						Constant.ORDERID = orderId;
						String amount = (String) SharedPreferenceUtil.getPreference(context, "ttAmount", "");
						L.i("上报支付：order_id=" + orderId + " amount=" + amount);
						return;
					}
				} catch (JSONException e) {
					// A malformed response, like a network cancel, falls through to notReported
					// and so keeps polling.
					e.printStackTrace();
				}
				if (notReported != null) {
					notReported.run();
				}
			}

			@Override
			public void onCancel() {
				if (notReported != null) {
					notReported.run();
				}
			}
		});
	}
}
