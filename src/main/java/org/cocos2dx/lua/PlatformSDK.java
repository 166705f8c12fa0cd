/*
 * Connects the Lua game layer to the channel SDK through one static class. Lua-facing calls such
 * as login, pay, gift codes and role reports go to the SDK, and results come back as
 * pipe-separated strings like "onLogin|..." passed to LuaJavaBridge.pushPlatformFunc. All state is
 * static and shared: the activity, the SDK handle, the login flag and user, and the last role and
 * zone data that later pay and report calls reuse. initSDK must run before the SDK calls, since
 * most of them check masterSDK for null and do nothing without it. When the debug resource is "1"
 * the SDK is never created, so those calls are skipped.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.flby2.xxsy1.yyjsqq.R;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.callback.CSMasterUpdateCallback;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterCpUserInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
	private static String TAG = "PlatformSDK";

	/**
	 * Set by both init and initSDK; the lifecycle hooks and the callbacks use it, so they act on
	 * whichever activity was passed last.
	 */
	private static Activity mainActivity;
	/**
	 * Null until initSDK creates it outside debug mode, and set back to null by showExit; most
	 * methods treat null as "no SDK" and return quietly.
	 */
	private static YdMasterSDK masterSDK;

	private static boolean mShowExit = false;
	/**
	 * Read from the app_name resource in init and sent as the app name with each payment; still
	 * null if payment runs before init.
	 */
	private static String appName = null;

	//用户信息
	private static int mJob = 0;
	private static int mSex = 0;
	private static String mJobName = null;
	/**
	 * Computed in init, sent to Lua in the onInit message, and reused as the terminal id on
	 * payments.
	 */
	private static String mDeviceId = null;

	/**
	 * The role, zone and guild fields are filled only by submitUserInfo and read by payForVcoin
	 * and doLoginServer, so a payment made before any role report carries nulls and zeros.
	 */
	private static String mRoleId = null;
	private static String mRoleName = null;
	private static String mRoleLevel = null;

	private static String mZoneId = null;
	private static String mZoneName = null;

	private static String mGuildName = null;
	private static int mGuildId = 0;
	private static int mGuildTitle = 0;
	private static String mGuildTitleName = null;

	private static int mRoleVipLevel = 0;


	private static long mRoleCreateTime = 0;
	private static long mRoleLvUpTime = 0;
	//是否已经登录
	private static boolean isLogin = false;
	/**
	 * Set by onLogin and cleared by onLogout and a successful logoutSDK; payForVcoin,
	 * submitGiftCode, submitUserInfo and checkUpdate return early while it is null.
	 */
	private static CSMasterGotUserInfo mUserInfo;
	private static String mUMengToken = null;

	/**
	 * Registered in initSDK as the floating view's account-switch listener. Success runs the same
	 * onLogin path as a normal login and adds a toast; failure with either of the two codes below
	 * clears the login through onLogout, while other codes are only logged.
	 */
	private static CSMasterCallBack<CSMasterGotUserInfo> switchCallback = new CSMasterCallBack<CSMasterGotUserInfo>() {
		@Override
		public void onSuccess(final CSMasterGotUserInfo userInfo) {
			PlatformSDK.onLogin(userInfo);
			Log.i(TAG, "切换账号登录成功");
			Toast.makeText(mainActivity, "切换账号登录成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailed(CSMasterErrorInfo errorInfo) {
			switch (errorInfo.getErrorCode()) {
				case -1000103:
					onLogout();
					break;
				case -100101:
					onLogout();
					break;
			}
			Log.i(TAG, errorInfo.getErrorMsg() + errorInfo.getErrorCode());
		}
	};

	/**
	 * Used both as the SDK's auto-login callback and for explicit logins from loginSDK; unlike the
	 * switch listener, it shows every failure message as a toast, after the same logout handling
	 * for the two codes.
	 */
	private static CSMasterCallBack<CSMasterGotUserInfo> loginCallBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
		@Override
		public void onSuccess(CSMasterGotUserInfo userInfo) {
			Log.i(TAG, "登录成功：" + userInfo.getToken());
			PlatformSDK.onLogin(userInfo);
		}

		@Override
		public void onFailed(CSMasterErrorInfo errorInfo) {
			switch (errorInfo.getErrorCode()) {
				case -1000103:
					onLogout();
					break;
				case -100101:
					onLogout();
					break;
			}

			Log.i(TAG, errorInfo.getErrorMsg() + errorInfo.getErrorCode());
			Toast.makeText(mainActivity, "" + errorInfo.getErrorMsg(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Sends Lua one onInit message in fixed order: platform id twice, OS release, manufacturer,
	 * device id, model, version name, version code, debug flag. If the package lookup fails, the
	 * exception is swallowed and both version fields stay empty, giving "||" in the message. It
	 * uses AppActivity.instance for the device id and monitoring, so that activity must exist
	 * first.
	 */
	static public void init(Activity sActivity) {
		mainActivity = sActivity;

		String versionName = "";
		String versionCode = "";
		try {
			PackageInfo pi = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode + "";
		} catch (Exception e) {
		}

		appName = sActivity.getString(R.string.app_name);
		String platformid = sActivity.getString(R.string.platform_id);
		String deviceOs = android.os.Build.VERSION.RELEASE;
		String deviceVender = android.os.Build.MANUFACTURER;
		mDeviceId = YileUtil.getUUID(AppActivity.instance);
		String deviceType = android.os.Build.MODEL;
		String isDebug = sActivity.getString(R.string.debug);
		
		String rst = "onInit|" + platformid + "|" +
				platformid + "|" + deviceOs + "|" +
				deviceVender + "|" + mDeviceId + "|" +
				deviceType + "|" + versionName + "|"+ versionCode + "|" + isDebug;
		LuaJavaBridge.pushPlatformFunc(rst);
		Log.d(TAG, "初始化成功");

		AppActivity.instance.monitorBatteryState();
		AppActivity.instance.monitorNetworkState();

		Log.d(TAG, "设置电池、网络状态成功");

	}

	static public void initUMToken(String umengtoken) {
		mUMengToken = umengtoken;
	}

	/**
	 * The auto-login callback is set before initGameActivity and onCreate, so it is already in
	 * place when those run.
	 */
	static public void initSDK(Activity sActivity) {
		mainActivity = sActivity;

		String isDebug = sActivity.getString(R.string.debug);
		// 调试模式下不初始化SDK
		if (!isDebug.equals("1")) {
			masterSDK = YdMasterSDK.getInstance();
			masterSDK.setAutoLoginCallBack(loginCallBack);
			masterSDK.initGameActivity(mainActivity);
			masterSDK.onCreate(mainActivity);
			masterSDK.setFloatViewSwitchAccountListener(mainActivity, switchCallback);
		}
	}

	/**
	 * The SDK login is posted to the UI thread and the null check sits inside the runnable, so in
	 * debug mode the call does nothing and Lua gets no reply.
	 */
	static public void loginSDK(final Activity sActivity) {
		if (null == sActivity) {
			return;
		}

		// A repeat call while logged in replays the cached login to Lua without opening the SDK
		// login again. It sends only user name, token and timestamp, with no channel, quit flag or
		// age. The user is read once, as the UI thread may be setting or clearing it.
		CSMasterGotUserInfo userInfo = mUserInfo;
		if (isLogin && null != userInfo) {
			LuaJavaBridge.pushPlatformFunc("onLogin|" + userInfo.getUserName() +
					"|" + userInfo.getToken() + "|" + userInfo.getTimestamp());
		} else {
			sActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (null != masterSDK) {
						masterSDK.login(sActivity, loginCallBack);
					}
				}
			});
		}
	}

	static public void reloginSDK(Activity sActivity) {
	}

	/**
	 * The activity argument is ignored; the request goes to AppActivity.instance with the
	 * permission code unchanged.
	 */
	static public void checkCanPermission(Activity sActivity, int per) {
		AppActivity.instance.checkCanPermission(per);
	}

	/**
	 * If the clipboard service is unavailable the copy is dropped without telling the caller.
	 */
	static public void copyClipboard(Activity sActivity, String content) {
		ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("Label", content);
		if(cm!=null){
			cm.setPrimaryClip(mClipData);
		}
	}

	static public void enterWaitingScene() {
		LuaJavaBridge.pushPlatformFunc("onEnterWaiting|true");
	}

	/**
	 * Reached only from the two SDK login callbacks, since it reads masterSDK without a null
	 * check. The message carries user name, token, timestamp, channel, quit flag and age, e.g.
	 * onLogin|u|t|ts|ch|0|18; the two branches differ only in that flag.
	 */
	static public void onLogin(CSMasterGotUserInfo userInfo) {
		isLogin = true;
		mUserInfo = userInfo;
		String via = masterSDK.getChannelName();
		String age = userInfo.getAge() + "";

		if (masterSDK.hadPlatformQuitUI()) {//平台有自己的退出界面时传0，否则传1
			LuaJavaBridge.pushPlatformFunc("onLogin|" + mUserInfo.getUserName() + "|" +mUserInfo.getToken() + "|" +
					mUserInfo.getTimestamp() + "|" + via + "|0|" + age);
		} else {
			LuaJavaBridge.pushPlatformFunc("onLogin|" + mUserInfo.getUserName() + "|" +mUserInfo.getToken() + "|" +
					mUserInfo.getTimestamp() + "|" + via + "|1|" + age);
		}
	}

	/**
	 * Clearing the cached user makes the next loginSDK open the SDK login instead of replaying the
	 * cached one.
	 */
	static public void onLogout() {
		isLogin = false;
		mUserInfo = null;
		LuaJavaBridge.pushPlatformFunc("onLogout|");
	}

	/**
	 * Unlike onLogout, a successful SDK logout clears the state here but sends nothing to Lua, and
	 * a failure leaves the login state untouched.
	 */
	static public void logoutSDK(final Activity sActivity) {
		if (null != masterSDK) {
			sActivity.runOnUiThread(new Runnable() {
				public void run() {
					masterSDK.logout(sActivity, new CSMasterCallBack<String>() {
						@Override
						public void onSuccess(String s) {
							isLogin = false;
							mUserInfo = null;
							Toast.makeText(sActivity, "注销成功:", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailed(CSMasterErrorInfo errorInfo) {
						}
					});
				}
			});
		}
	}

	/**
	 * With the SDK's own quit UI, the app closes only after the user confirms there and cancel
	 * leaves it running; otherwise the SDK, if any, is destroyed and the process ends at once.
	 */
	static void showExit(final Activity sActivity, boolean isingame) {
		if (null != masterSDK && masterSDK.hadPlatformQuitUI()) {
			masterSDK.quit(sActivity, new CSMasterQuitCallBack() {
				@Override
				public void quit() {
					masterSDK.destroySDK(sActivity);
					sActivity.finish();
					masterSDK = null;
					System.exit(0);
				}

				@Override
				public void cancel() {
				}
			});
		} else {
			Log.i(TAG, "使用游戏的退出UI已经确定了");
			if (null != masterSDK) {
				masterSDK.destroySDK(sActivity);
			}
			sActivity.finish();
			masterSDK = null;
			System.exit(0);
		}
	}

	/**
	 * 购物
	 */
	static public void payForVcoin(final Activity sActivity, final JSONObject jsonObject) {
		// Without a logged-in user or the SDK the request is dropped with no reply to Lua.
		if (null == mUserInfo || null == masterSDK) {
			return;
		}

		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// 缺少订单号时抛出异常，不发起支付
					jsonObject.getString("orderId");
					String callBackUrl = jsonObject.optString("curl"); // 回调URL
					String name = jsonObject.optString("goodsName"); // 商品名称
					String goodsNameNoCount = jsonObject.optString("goodsName1"); // 商品名不带数量
					String id = jsonObject.optString("id"); // 商品ID
					// optInt gives 0 for a missing or non-numeric key, so a request without price
					// sends amount "0" and count 0.
					int ratio = jsonObject.optInt("ratio"); // 比例
					int price = jsonObject.optInt("price");
					int number = jsonObject.optInt("count");
					String productName = jsonObject.optString("productName");
					String extra = jsonObject.optString("extra"); //扩展字段

					CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();

					CSMasterCpUserInfo.Builder userBuild = new CSMasterCpUserInfo.Builder();
					userBuild.setRoleName(mRoleName)
							.setRoleId(mRoleId)
							.setUserName(mUserInfo.getUserName())
							.setGameLevel(mRoleLevel)
							.setVipLevel("" + mRoleVipLevel)
							.setBalance("0");
					payInfo.setCpUserInfo(userBuild.build());

					payInfo.setDeveloperUrl(callBackUrl); // 游戏开发商回调URL地址
					payInfo.setAmount("" + price);// 金额
					payInfo.setRatio(ratio);// 汇率
					payInfo.setProductName(name);// 商品名称
					payInfo.setProductNameNoCount(goodsNameNoCount);// 商品名称
					payInfo.setProductId(id); // 商品ID
					payInfo.setAppName(appName); // 应用名称
					payInfo.setZoneId(mZoneId); // 区服ID
					payInfo.setZoneName(mZoneName); // 区服名称
					payInfo.setTerminalId(mDeviceId);
					payInfo.setExtraData(extra); //扩展字段
					// This later call replaces the goodsName1 value set above, so the no-count
					// name sent is productName, or an empty string when that key is missing.
					payInfo.setProductNameNoCount(productName);
					payInfo.setCount(number);// 商品数量

					// Results only produce a toast; neither outcome is reported to Lua.
					masterSDK.doPayBySDK(sActivity, payInfo, new CSMasterCallBack<Bundle>() {
						@Override
						public void onSuccess(Bundle bundle) {
							Toast.makeText(sActivity, "支付成功:" + bundle.get("key_order_id"), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailed(CSMasterErrorInfo masterErrorInfo) {
							Toast.makeText(sActivity, "支付失败:" + masterErrorInfo.getErrorMsg(), Toast.LENGTH_LONG).show();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交序列号
	 */
	static public void submitGiftCode(final Activity sActivity, final String code) {
		if (null == mUserInfo || null == masterSDK) {
			return;
		}

		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				masterSDK.submitGiftCode(sActivity, code);
			}
		});
	}

	/**
	 * 提交游戏行为
	 */
	static public void submitUserInfo(final Activity sActivity, final JSONObject jsonObject) {
		if (null == mUserInfo || null == masterSDK) {
			return;
		}

		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				int subType;
				try {
					// Each key uses a strict getter, so one missing or mistyped key throws; fields
					// assigned before it keep their new values, the rest keep old ones, and no
					// action is reported.
					subType = jsonObject.getInt("subType");
					mJob = jsonObject.getInt("job");
					mJobName = jsonObject.getString("jobName");
					mSex = jsonObject.getInt("sex");
					mRoleVipLevel = jsonObject.getInt("vipLevel");
					mGuildName = jsonObject.getString("guildName");
					mGuildId = jsonObject.getInt("guildId");
					mGuildTitle = jsonObject.getInt("guildTitle");
					mGuildTitleName = jsonObject.getString("guildTitleName");
					mRoleId = jsonObject.getString("roleId");
					mRoleName = jsonObject.getString("roleName");
					mRoleLevel = jsonObject.getString("roleLevel");
					mRoleCreateTime = jsonObject.getLong("roleCreateTime");
					mRoleLvUpTime = jsonObject.getLong("roleLevelUpTime");
					mZoneId = jsonObject.getString("zoneId");
					mZoneName = jsonObject.getString("zoneName");

					// Values outside 2 to 6 only refresh the stored fields without reporting an
					// action.
					switch (subType) {
						case 2:
							doLoginServer(sActivity, CSMasterGameAction.ENTER_SERVER);
							break;
						case 3:
							doLoginServer(sActivity, CSMasterGameAction.CREATE_ROLE);
							break;
						case 4:// subType 4
							doLoginServer(sActivity, CSMasterGameAction.LEVEL_UP);
							break;
						case 5://subType 5
							doLoginServer(sActivity, CSMasterGameAction.LOGIN);
							break;
						case 6://subType 6
							doLoginServer(sActivity, CSMasterGameAction.ROLE_LOGOUT);
							break;
					}
				} catch (final JSONException e) {
					Log.e(TAG, "【-----原始数据错误-----】");
					e.printStackTrace();
					Log.e(TAG, "【-----end-----】");
				}
			}
		});
	}

	/**
	 * Builds the report from the shared fields the caller just filled; power is always 0, and
	 * gender is the male label only for mSex 1, the female label for any other value.
	 */
	static private void doLoginServer(Activity sActivity, CSMasterGameAction action) {
		if (masterSDK != null) {
			CSMasterPlatformSubUserInfo.Builder info = new CSMasterPlatformSubUserInfo.Builder();
			info.setPower(0)
				.setProfessionId(mJob)
				.setProfession(mJobName)
				.setGuildName(mGuildName)
				.setGuildId(mGuildId)
				.setGuildTitleId(mGuildTitle)
				.setGuildTitleName(mGuildTitleName)
				.setGender(mSex == 1 ? "男" : "女")

				.setUserName(mUserInfo.getUserName()) // 用户名
				.setRoleName(mRoleName) // 角色名
				.setRoleId(mRoleId)// 角色ID
				.setGameLevel(mRoleLevel) // 游戏等级

				.setZoneId(mZoneId)// 区服ID
				.setZoneName(mZoneName)// 区服名称

				.setRoleCTime(mRoleCreateTime)// 创角时间
				.setVipLevel("" + mRoleVipLevel);// vip等级

			masterSDK.submitUserInfo(sActivity, action, info.build());
		}
	}

	/**
	 * Before login or without the SDK nothing is sent, so Lua gets no onUpdate reply in that case.
	 */
	static public void checkUpdate(final Activity sActivity) {
		if (null == mUserInfo || null == masterSDK) {
			return;
		}

		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				masterSDK.onCheckUpdate(sActivity, new CSMasterUpdateCallback() {
					@Override
					public void checkFinish(boolean hasUpdate) {
						// true 为有游戏更新，false 为无更新
						if (hasUpdate) {
							Log.e("tag", "有更新");
							LuaJavaBridge.pushPlatformFunc("onUpdate|" + "1");
						} else {
							Log.e("tag", "没更新");
							LuaJavaBridge.pushPlatformFunc("onUpdate|" + "0");
						}
					}
				});
			}
		});
	}

	static public void switchToolBar(final Activity sActivity, boolean isShow) {
	}

	/**
	 * The hooks below forward to the SDK only while it exists; onStart, onRestart, onResume,
	 * onPause, onStop and onDestroy use the stored activity, the others the one they are given.
	 */
	static public void onStart(){
		if (null != masterSDK){
			masterSDK.onStart(mainActivity);
		}
	}

	static public void onRestart(){
		if (null != masterSDK){
			masterSDK.onRestart(mainActivity);
		}
	}

	static public void onResume(){
		if (null != masterSDK){
			masterSDK.onResume(mainActivity);
		}
	}

	static public void onActivityResult(Activity sActivity, int requestCode, int resultCode, Intent data ){
		if (null != masterSDK){
			masterSDK.onActivityResult( sActivity, requestCode,  resultCode, data);
		}
	}
	static public void onNewIntent(Activity sActivity, Intent intent ){
		if (null != masterSDK){
			masterSDK.onNewIntent( sActivity, intent);
		}

	}
	static public void onSaveInstanceState(Activity sActivity, Bundle outstate ){
		if (null != masterSDK){
			masterSDK.onSaveInstanceState( sActivity,outstate);
		}

	}
	static public void onConfigurationChanged(Activity sActivity, Configuration config ){
		if (null != masterSDK){
			masterSDK.onConfigurationChanged( sActivity, config);
		}
	}
	static public void onPause(){
		if (null != masterSDK){
			masterSDK.onPause(mainActivity);
		}
	}

	static public void onStop(){
		if (null != masterSDK){
			masterSDK.onStop(mainActivity);
		}
	}


	static public void onDestroy(){
		if (null != masterSDK){
			masterSDK.onDestroy(mainActivity);
		}
	}

	/**
	 * A denied write-storage permission sends onRefuseWrite|1 once per matching entry; granted
	 * results send nothing. The full result then goes to the SDK whatever permission it concerns.
	 */
	static public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			if (Objects.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

					LuaJavaBridge.pushPlatformFunc("onRefuseWrite" + "|" + "1");
					Log.i(TAG, "You denied the permission");
				}
			}

		}
		if (null != masterSDK){
			masterSDK.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}
}
