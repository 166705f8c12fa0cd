/*
 * Adapts the game-facing master API to CSGameSDK.defaultSDK(), turning the game's arguments into
 * CSGameSDK types and the results into CSMaster callbacks. initGameActivity builds GameParams from
 * the CS_GAME_ID, CS_GAME and CS_REFERER manifest meta-data and passes them to init. Login results
 * become CSMasterGotUserInfo and payment results become a Bundle, while failures carry fixed error
 * codes. The lifecycle hooks pass on to CSGameSDK or do nothing.
 */
package com.yd.lib.csmaster.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PayResponse;
import com.cs.csgamesdk.h5pay.H5PayParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.AppUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.callback.CSMasterUpdateCallback;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterConfig;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

/**
 * The master layer: the game's calls, each handed on to CSGameSDK.
 */
public class YdMasterSDK {

	private static YdMasterSDK instance;

	private Application application;
	private CSMasterConfig config;
	/**
	 * The fallback callback for login when the caller passes null.
	 */
	private CSMasterCallBack<CSMasterGotUserInfo> autoLoginCallBack;

	public static synchronized YdMasterSDK getInstance() {
		if (instance == null) {
			instance = new YdMasterSDK();
		}
		return instance;
	}

	public void initApplication(Application application, CSMasterConfig config) {
		this.application = application;
		this.config = config;
	}

	public void setAutoLoginCallBack(CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		autoLoginCallBack = callBack;
	}

	public void initGameActivity(Activity activity) {
		GameParams params = new GameParams();
		params.setGameId(AppUtil.getMetaValue(activity, "CS_GAME_ID"));
		params.setGame(AppUtil.getMetaValue(activity, "CS_GAME"));
		params.setReferer(AppUtil.getMetaValue(activity, "CS_REFERER"));
		CSGameSDK.defaultSDK().init(activity, params);
	}

	public void onCreate(Activity activity) {
		CSGameSDK.defaultSDK().dataActive(activity);
	}

	public void login(Activity activity, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		// One of the two callbacks must be non-null, since loginCallback calls it without a check.
		CSGameSDK.defaultSDK().login(activity, loginCallback(callBack != null ? callBack : autoLoginCallBack));
	}

	/*
	 * 登录结果转给游戏；用户退出登录界面时结束本次登录，下次可再打开
	 */
	private CSCallback<LoginResponse> loginCallback(final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		return new CSCallback<LoginResponse>() {
			@Override
			public void onSuccess(int code, LoginResponse response) {
				callBack.onSuccess(new CSMasterGotUserInfo(response.getUsername(), response.getToken(),
						response.getTimestamp(), response.getAge()));
			}

			@Override
			public void onFailure() {
				CSGameSDK.isLogining = false;
				// The game can tell a cancelled login apart by error code -100101; payment failure
				// uses -100201.
				callBack.onFailed(new CSMasterErrorInfo(-100101, "登录取消"));
			}
		};
	}

	public void setFloatViewSwitchAccountListener(final Activity activity, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		// Registers a logout listener that at once reopens login, so after a logout the new user's
		// result goes to callBack.
		CSGameSDK.defaultSDK().setOnLogoutListener(activity, new CSGameSDK.LogoutListener() {
			@Override
			public void onLogout() {
				CSGameSDK.defaultSDK().login(activity, loginCallback(callBack));
			}
		});
	}

	public void logout(Activity activity, final CSMasterCallBack<String> callBack) {
		// Only the success path is wired here: callBack gets onSuccess with an empty string after
		// logout, and this method never calls onFailed.
		CSGameSDK.defaultSDK().logout(activity, new AccountManagerFragment.AccountManagerListener() {
			@Override
			public void onLogoutListener() {
				callBack.onSuccess("");
			}
		});
	}

	public void doPayBySDK(Activity activity, CSMasterCpPayInfo payInfo, final CSMasterCallBack<Bundle> callBack) {
		// Copies the user name, zone id, amount, product name and extra data into H5PayParams, and
		// the other CSMasterCpPayInfo fields are not passed. payInfo needs a cpUserInfo, since its
		// user name is read without a check.
		H5PayParams params = new H5PayParams();
		params.setUsername(payInfo.getCpUserInfo().getUserName());
		params.setZoneId(payInfo.getZoneId());
		params.setAmount(payInfo.getAmount());
		params.setProductName(payInfo.getProductName());
		params.setExtra_info(payInfo.getExtraData());
		CSGameSDK.defaultSDK().pay(activity, params, new CSCallback<PayResponse>() {
			@Override
			public void onSuccess(int code, PayResponse response) {
				Bundle bundle = new Bundle();
				// The game receives the order id in the Bundle under key_order_id.
				bundle.putString("key_order_id", response.getOrderId());
				callBack.onSuccess(bundle);
			}

			@Override
			public void onFailure() {
				// Any failure is reported as -100201, order not paid.
				callBack.onFailed(new CSMasterErrorInfo(-100201, "订单未支付"));
			}
		});
	}

	public void submitUserInfo(Activity activity, CSMasterGameAction action, CSMasterPlatformSubUserInfo info) {
		// Every action sends the same user name and zone id; neither the action nor the other
		// fields of info are used.
		CSGameSDK.defaultSDK().enterdata(activity, new Entrydata(info.getUserName(), info.getZoneId()));
	}

	public String getChannelName() {
		return CSGameSDK.mGameParams.getReferer();
	}

	/*
	 * CS SDK没有自己的退出界面
	 */
	public boolean hadPlatformQuitUI() {
		return false;
	}

	public void quit(Activity activity, CSMasterQuitCallBack callBack) {
		// Quits at once through callBack.quit and never calls cancel.
		callBack.quit();
	}

	public void destroySDK(Activity activity) {
		// Removes the floating icon and unregisters the shake sensor; a later
		// SensorManagerHelper.getInstance registers a new one.
		FloatMenuManager.getInstance().hideFloatMenu();
		SensorManagerHelper.stop();
	}

	/*
	 * CS服务没有更新检查
	 */
	public void onCheckUpdate(Activity activity, CSMasterUpdateCallback callback) {
		callback.checkFinish(false);
	}

	/*
	 * CS服务没有礼包码兑换
	 */
	public void submitGiftCode(Activity activity, String code) {
		L.i("submitGiftCode() invoked, code:" + code);
	}

	/**
	 * Only onCreate, onResume, onPause and onStop reach CSGameSDK; the other lifecycle hooks here
	 * do nothing.
	 */
	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
		CSGameSDK.defaultSDK().onResume(activity);
	}

	public void onPause(Activity activity) {
		CSGameSDK.defaultSDK().onPause(activity);
	}

	public void onStop(Activity activity) {
		CSGameSDK.defaultSDK().onStop();
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onConfigurationChanged(Activity activity, Configuration config) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
