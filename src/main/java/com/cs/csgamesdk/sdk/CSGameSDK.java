/*
 * Acts as the single entry point the game calls to initialize the SDK, log in, pay, report device
 * activation and role entry, and log out. init stores the Context and GameParams in static fields
 * that every later call reads, so it must run first; login calls checkInitSDK, which throws when
 * no GameParams have been set. login reads shared preferences to choose between the login dialog,
 * mobile token login and stored-credential login. pay opens a query URL in WebViewActivity.
 * dataActive and enterdata post device fields signed with MD5. The static flag isLogined gates pay
 * and logout, and logout clears it.
 */
package com.cs.csgamesdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PayResponse;
import com.cs.csgamesdk.h5pay.H5PayParams;
import com.cs.csgamesdk.h5pay.WebViewActivity;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.ui.CSLogin;
import com.cs.csgamesdk.util.ACache;
import com.cs.csgamesdk.util.AppUtil;
import com.cs.csgamesdk.util.ChannelUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTDataUtils;
import com.cs.csgamesdk.util.GismDataUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.OrderUtils;
import com.cs.csgamesdk.util.RSAUtil;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CSGameSDK {

	/**
	 * The one shared instance, created lazily by defaultSDK.
	 */
	private static CSGameSDK mCSGameSDK;

	private int age = 16;

	private String payTip;
	/**
	 * Device identifier used in request signatures and payloads. It comes from
	 * DevicesUtil.getIMEI, from the stored "randomIMEI" preference (checkInitSDK, enterdata), or
	 * from a fresh UUID in active when the device gives none.
	 */
	private String device_imei;
	private static int mCheckOrderCountTag = 0;

	private CSGameSDK() {

	}

	/**
	 * Double-checked locking, so concurrent first callers still get one instance and later calls
	 * skip the lock.
	 */
	public static CSGameSDK defaultSDK() {
		if (mCSGameSDK == null) {
			synchronized (CSGameSDK.class) {
				if (mCSGameSDK == null) {
					mCSGameSDK = new CSGameSDK();
				}
			}
		}
		return mCSGameSDK;
	}

	/**
	 * Saved by init and read by later calls for preferences, HTTP requests and startActivity in
	 * pay.
	 */
	public static Context mContext;
	public static GameParams mGameParams;
	public static boolean isLogined = false;
	public static boolean isLogining = false;

	/**
	 * Resolves the channel from the APK and lets it override the referer, caches game id, game and
	 * referer in ACache, and starts periodic order queries when CommonUtil.reportPayBySdK returns
	 * "true".
	 */
	public void init(Context context, GameParams gameParams) {
		L.i("init() invoked");

		mContext = context;
		// Null when the APK has no matching channel entry; the referer from gameParams is then
		// kept.
		String channel = getChannel(context);
		if (channel != null) {
			gameParams.setReferer(channel);
		}
		ToutiaoSDKUtils.initToutiao(context, channel);
		GismDataUtil.onLaunchGismSdk(context);
		mGameParams = gameParams;

		// Reads mGameParams, so the assignment above must come before these puts.
		ACache mACache = ACache.get(context);
		mACache.put("gameid", mGameParams.getGameId());
		mACache.put("game", mGameParams.getGame());
		mACache.put("referer", mGameParams.getReferer());
		if (mGameParams == null) {
			checkInitSDK();
		}
		Log.e("tag", "上报sdk:" + CommonUtil.reportPayBySdK(mContext));
		if (CommonUtil.reportPayBySdK(mContext).equals("true")) {
			// 定时查询订单，上报支付
			OrderUtils.initOrderQuery(mContext, mGameParams.getGameId(), (String) SharedPreferenceUtil.getPreference(context, "referer", ""));
		}
	}


	/**
	 * Stored by login and pay; each new call replaces the earlier callback, and this class never
	 * invokes them itself.
	 */
	public static CSCallback<LoginResponse> loginResponseCSCallback;
	public static CSCallback<PayResponse> paycallback;

	/**
	 * Decision, with autoLogin defaulting to true: no saved account and no mobile flag, or
	 * autoLogin false, shows the dialog. Otherwise LogoutTag shows the dialog, the mobile flag
	 * uses token login, and an expired login time shows the dialog. If none of these apply, stored
	 * credentials are used. Example: a saved, unexpired account with both flags false reaches
	 * autoLogin.
	 */
	public void login(final Context context, CSCallback<LoginResponse> callback) {
		int writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
			// The cast requires context to be an Activity. The request is asynchronous, so login
			// goes on without waiting for the user's answer.
			ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19377);
		}

		L.i("login() invoked");
		// While a login is in progress a second call returns at once, keeping the first callback.
		if (isLogining) {
			return;
		}
		isLogining = true;
		// Runs before the callback is stored, so a missing init throws without changing
		// loginResponseCSCallback.
		checkInitSDK();
		loginResponseCSCallback = callback;

		if ((CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE) == null && !((Boolean) SharedPreferenceUtil.getPreference(mContext, "mobileLoginTag", false))) || !((Boolean) SharedPreferenceUtil.getPreference(mContext, "autoLogin", true))) {

			showLogin(context);

		} else {
			if ((Boolean) SharedPreferenceUtil.getPreference(mContext, "LogoutTag", false)) {
				showLogin(context);
			} else if ((Boolean) SharedPreferenceUtil.getPreference(mContext, "mobileLoginTag", false)) {
				mobileLogin();
			} else if (CommonUtil.isLoginExpired(CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE).getLoginTime())) {
				showLogin(context);
			} else {
				autoLogin();
			}
		}
	}

	/**
	 * Logs in with the JWT saved under "cs_jwt_token", or "" when none is stored. The callback
	 * passed ignores both outcomes.
	 */
	private void mobileLogin() {
		CSLogin cs = new CSLogin(mContext);
		String  jwt_token = (String) SharedPreferenceUtil.getPreference(mContext, "cs_jwt_token", "");
		cs.mobileLogin(jwt_token, new CSCallback() {

			@Override
			public void onSuccess(int code, Object data) {
			}

			@Override
			public void onFailure() {
			}

		});
	}

	/**
	 * Called only when login has found a saved account, so lastAccount is not null here.
	 */
	private void autoLogin() {
		Account lastAccount = CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE);
		// 如果是手机登陆，跳过密码判断
		if ("mobile".equals(lastAccount.getLoginType())) {
			CSLogin cs = new CSLogin(mContext);
			String  jwt_token =lastAccount.getJwt_token();
			cs.mobileLogin(jwt_token, new CSCallback() {

				@Override
				public void onSuccess(int code, Object data) {
				}

				@Override
				public void onFailure() {
				}

			});
		}else {
			CSLogin cs = new CSLogin(mContext);
			cs.login(lastAccount.getUserName(), lastAccount.getPassword(), new CSCallback() {

				@Override
				public void onSuccess(int code, Object data) {
				}

				@Override
				public void onFailure() {
				}

			});
		}
	}

	private void showLogin(Context context) {
		CSLogin cs = new CSLogin(context);
		cs.show();
	}

	/**
	 * Throws when init has not stored GameParams. Otherwise it reloads a previously generated
	 * random device id, so later payloads reuse the same value.
	 */
	private void checkInitSDK() {

		if (mGameParams == null) {
			throw new RuntimeException("请初始化SDK");
		}
		if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", ""))) {
			device_imei = (String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", "");
		}
	}

	/**
	 * When not logged in it only shows a toast, and payCallback is not stored. Otherwise it stores
	 * the callback, builds a query from the game id and payParams, and opens BASE_URL + PAY_URL +
	 * encoded params in WebViewActivity. It also saves the amount under "ttAmount".
	 */
	public void pay(Context context, H5PayParams payParams, CSCallback<PayResponse> payCallback) {
		L.i("pay() invoked");

		if (!isLogined) {
			Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
		} else {
			paycallback = payCallback;
			/**
			 * 循环查询订单
			 */
			if (CommonUtil.reportPayBySdK(mContext).equals("true")) {
				// 定时查询订单，上报支付
				OrderUtils.payOrderQeury(mContext, mGameParams.getGameId(), (String) SharedPreferenceUtil.getPreference(context, "referer", ""));
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("event", "pay");
			params.put("gid", mGameParams.getGameId());
			params.put("username", payParams.getUsername());
			params.put("_sid", payParams.getZoneId());
			params.put("amount", payParams.getAmount());
			params.put("product", payParams.getProductName());
			params.put("extra_info", payParams.getExtra_info());

			if (ToutiaoSDKUtils.getConfigInfo(mContext).getIs_switch() != null && ToutiaoSDKUtils.getConfigInfo(mContext).getIs_switch().equals("true")) {
				JSONObject js = new JSONObject();
				try {
					js.put("appId", ToutiaoSDKUtils.getConfigInfo(mContext).getAppId());
					js.put("appKey", ToutiaoSDKUtils.getConfigInfo(mContext).getAppKey());
					js.put("referer", ChannelUtil.getChannelId(mContext));
					js.put("imei", device_imei);
					js.put("serial", DevicesUtil.getSerialNumber());
					js.put("openudid", DevicesUtil.getAndroidId(mContext));
				} catch (JSONException e) {
				}
			}

			// PAY_URL ends in "?", so the encoded parameter string is appended directly.
			String url = Constant.BASE_URL + Constant.PAY_URL + HttpUtil.prepareParam(params);
			Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", url);
			SharedPreferenceUtil.savePreference(mContext, "ttAmount", payParams.getAmount());
			Log.e("tag", "充值链接：" + url);

			mContext.startActivity(intent);
		}
	}

	/**
	 * Scans the installed APK, which is a zip, for the first entry starting with
	 * "META-INF/mtchannel" and returns the text after its first underscore. Example:
	 * "META-INF/mtchannel_abc_1" gives split[0] "META-INF/mtchannel", and the channel is "abc_1".
	 * It returns null when no entry matches, the name has no underscore, or the zip cannot be
	 * read.
	 */
	private String getChannel(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = null;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/mtchannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle whether or not the scan threw.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String channel = null;
		if (ret != null) {
			String[] split = ret.split("_");
			if (split != null && split.length >= 2) {
				// A substring is used instead of split[1], so underscores after the first are kept
				// in the channel.
				channel = ret.substring(split[0].length() + 1);
				L.e("渠道号", channel);
			}
		}
		return channel;
	}

	/**
	 * Sends the activation request only while the "data_active" preference is false. Because that
	 * flag is set only after a response, each call retries until one succeeds.
	 */
	public void dataActive(Context context) {
		L.i("dataActive() invoked");
		Boolean active = (Boolean) SharedPreferenceUtil.getPreference(context, "data_active", false);

		if (active == false) {
			active(context);
		}
	}

	public static Runnable checkOrderRunnable;
	public static Handler mainThreadHandler;

	// 激活
	private void active(final Context context) {
		Map<String, Object> headers = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		// Keeps the first 10 digits of the millisecond clock, which is whole seconds for current
		// times. Example: 1234567890123 becomes "1234567890".
		String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
		String referer = mGameParams.getReferer();
		device_imei = DevicesUtil.getIMEI(context);

		// Without a device id a random UUID is used and saved as "randomIMEI", so enterdata and
		// checkInitSDK send the same value later.
		if (TextUtils.isEmpty(device_imei)) {
			device_imei = UUID.randomUUID().toString();
			SharedPreferenceUtil.savePreference(mContext, "randomIMEI", device_imei);
			Log.e("tag", "uuid device_imei:" + device_imei);
		}

		String game = mGameParams.getGameId();
		String union = mGameParams.getUnion();
		params.put("do", "device_data");
		params.put("time", timestamp);
		params.put("union", union);
		// The signature is MD5 of the manifest CS_SIGN_KEY followed by game id, device id, referer
		// and timestamp. enterdata builds it in the same order.
		params.put("sign", MD5.getMD5(AppUtil.getMetaValue(context, "CS_SIGN_KEY") + game + device_imei + referer + timestamp));
		params.put("game", mGameParams.getGameId());
		params.put("platform", 3);
		params.put("device_imei", device_imei);
		params.put("referer", referer);
		params.put("ad_param", mGameParams.getAd_param());
		params.put("device_model", DevicesUtil.getPhoneModel());
		params.put("device_resolution", DevicesUtil.getDisplay(context));
		params.put("device_os", DevicesUtil.getSysVersion());
		params.put("device_carrier", DevicesUtil.getCarrierType(context));
		params.put("device_network", DevicesUtil.buildNetworkState(context));
		params.put("device_brand", Build.BRAND);
		params.put("device_oaid", DevicesUtil.getOaid());
		params.put("timestamp", timestamp);
		HashMap<String, Object> map = new HashMap<String, Object>();

		/**
		 * 加密数据
		 */
			map.put("data", RSAUtil.encrypt(HttpUtil.prepareParam(params)));
			map.put("method","POST");
			String url = Constant.DATA_ACTIVE_ENCRYPT;
	
		// Any response marks the device active, whatever its body says. A cancel leaves the flag
		// false, so the next dataActive call retries.
		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, url, map, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "激活成功");

				SharedPreferenceUtil.savePreference(context, "data_active", true);

			}

			@Override
			public void onCancel() {

			}

		});
	}

	/**
	 * When logged in, posts a logout. On a response it clears isLogined and sets LogoutTag, which
	 * makes the next login show the dialog. It then notifies callback, stops the sensor helper,
	 * hides the float menu and exits the data SDK. A cancel does nothing.
	 */
	public void logout(Context context, final AccountManagerFragment.AccountManagerListener callback) {
		L.i("logout() invoked");
		if (!isLogined) {
			Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("do", "logout");
			params.put("return_json", "1");
			CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.URL_LOGOUT, params, null, new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					isLogined = false;
					SharedPreferenceUtil.savePreference(mContext, "LogoutTag", true);
					if (callback != null) {
						callback.onLogoutListener();
					}
					SensorManagerHelper.getInstance(context);
					SensorManagerHelper.stop();
					FloatMenuManager.getInstance().hideFloatMenu();

					GismDataUtil.onExitGismSdk(mContext);
				}

				@Override
				public void onCancel() {

				}

			});

		}
	}

	public interface LogoutListener {
		void onLogout();
	}

	public static LogoutListener listener;

	/**
	 * Does not log out by itself. It stores in the static listener an action that, once invoked,
	 * performs the logout request. The caller's callback runs after a response or a cancel, but
	 * not when the user was never logged in.
	 */
	public void setOnLogoutListener(final Context context, final LogoutListener callback) {
		L.i("setOnLogoutListener() invoked");
		listener = new LogoutListener() {
			@Override
			public void onLogout() {
				if (!isLogined) {
					Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("do", "logout");
					params.put("return_json", "1");
					CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.URL_LOGOUT, params, null, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							isLogined = false;
							SharedPreferenceUtil.savePreference(mContext, "LogoutTag", true);
							callback.onLogout();

						}

						@Override
						public void onCancel() {
							callback.onLogout();
						}

					});
				}
			}
		};
	}

	/**
	 * Records the server id in GameParams, then posts role-entry data signed like active. It uses
	 * the stored random id when the device gives none, which stays empty if active never generated
	 * one. Sets "enter_data" only when the response status is 0.
	 */
	public void enterdata(final Context context, Entrydata entrydata) {
		L.i("enterdata() invoked");
		mGameParams.setDeveloperServer(entrydata.getServerId());
		Map<String, Object> params = new HashMap<String, Object>();
		String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
		String referer = mGameParams.getReferer();

		device_imei = DevicesUtil.getIMEI(context);
		if (TextUtils.isEmpty(device_imei)) {
			device_imei = (String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", "");
		}

		String game = mGameParams.getGameId();
		params.put("do", "enter_data");
		params.put("username", entrydata.getUsername());
		params.put("time", timestamp);
		params.put("sign", MD5.getMD5(AppUtil.getMetaValue(context, "CS_SIGN_KEY") + game + device_imei + referer + timestamp));
		Log.e("tag", game + device_imei + referer + timestamp);
		params.put("game", mGameParams.getGameId());
		params.put("platform", "3");
		params.put("device_imei", device_imei);
		params.put("referer", referer);
		params.put("_server", mGameParams.getDeveloperServer());
		Log.e("tag", "游戏服：" + mGameParams.getDeveloperServer());
		params.put("ad_param", mGameParams.getAd_param());
		params.put("device_model", DevicesUtil.getPhoneModel());
		params.put("device_resolution", DevicesUtil.getDisplay(context));
		params.put("device_os", DevicesUtil.getSysVersion());
		params.put("device_carrier", DevicesUtil.getCarrierType(context));
		params.put("device_network", DevicesUtil.buildNetworkState(context));
		params.put("device_oaid", DevicesUtil.getOaid());

		CSGameSDKMasterAsyTask.newInstance().doPost(context, Constant.ENTER_DATA, params, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "ydsdk活跃统计:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getInt throws JSONException when "status" is missing or not a number. The
					// catch below handles it, so the flag stays unset.
					if (jsonObject.getInt("status") == 0) {
						Log.e("tag", "ydsdk活跃统计成功:" + response);
						SharedPreferenceUtil.savePreference(context, "enter_data", true);
					}
				} catch (JSONException e) {
					Log.e("tag", "ydsdk活跃统计失败：" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				Log.e("tag", "ydsdk活跃统计失败");
			}

		});

	}

	/**
	 * An empty or null session id fails at once without a request. Otherwise it URL-encodes the id
	 * and sends a GET. Any JSON object response counts as success, even without a LOGIN_ACCOUNT
	 * key. Unparsable JSON and cancels report failure.
	 */
	public void loginCheck(Context context, String session_id, final CSCallback<String> callback) {
		L.i("loginCheck() invoked");
		if (TextUtils.isEmpty(session_id)) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("session_id", URLEncoder.encode(session_id, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CSGameSDKMasterAsyTask.newInstance().doGet(context, Constant.LOGIN_CHECK, params, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String LOGIN_ACCOUNT = json.optString("LOGIN_ACCOUNT");
					if (callback != null) {
						callback.onSuccess(200, LOGIN_ACCOUNT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}

			}

			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onFailure();
				}
			}

		});
	}

	public Account getLastLoginAccount() {
		L.i("getLastLoginAccount() invoked");
		return CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE);
	}

	/**
	 * Only logs; there is no lifecycle work to do here.
	 */
	public void onStop() {
		L.i("onStop() invoked");
	}

	/**
	 * Forwards the resume event to GDTDataUtils.
	 */
	public void onResume(Context context) {
		L.i("onResume() invoked");
		GDTDataUtils.onResume(context);
	}

	public void onPause(Context context) {
		L.i("onPause() invoked");
	}
}
