/*
 * Bridges Lua script calls to Android and the platform SDK, and sends platform events back to Lua.
 * Lua calls callPlatformFunc with a JSON string whose "func" field picks an action, and that
 * action runs on the UI thread. Results travel the other way through pushPlatformFunc, which calls
 * the Lua function handle saved by setPlatfromListener on the GL thread. The other static methods
 * answer direct queries from Lua (version, network, storage, config strings) or act at once (open
 * a URL, show a toast, install an APK). Methods that touch the activity use mContext and return a
 * default or do nothing when it is null, while the network queries read
 * Cocos2dxActivity.getContext() instead.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {

	/**
	 * Network type codes returned by getNetworkType; 0, which is not listed here, means no
	 * connected network.
	 */
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_4G = 3;
	public static final int NETWORK_CMNET = 4;
	public static final int NETWORK_WIFI = 5;
	public static final int NETWORK_CMWAP = 6;
	private static String TAG = "LuaJavaBridge";

	/**
	 * Read once when the class is initialised and never reassigned here, so if no activity exists
	 * at that moment every method guarded by a null check stays a no-op for the life of the
	 * process.
	 */
	private static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity.getContext();
	/**
	 * Lua function handle set by setPlatfromListener; 0 means none has been registered yet.
	 */
	private static int platformListener = 0;

	/*
	 * Lua调用java层函数
	 */
	public static void callPlatformFunc(final String dict) {
		Log.i(TAG, "调用Lua函数:" + dict);
		if (mContext != null) {
			try {
				// Parsing happens on the caller's thread, so malformed JSON or a missing "func"
				// key is caught by the outer JSON handler and nothing is posted to the UI thread.
				final JSONObject jsonObject = new JSONObject(dict);
				final String func = jsonObject.getString("func");
				// Each action runs later on the UI thread; a func value that matches no branch is
				// silently ignored.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Required fields such as code, per, msg or alias are read here on the UI
						// thread, so a missing one throws into the catch at the end of run, not
						// into the outer JSON handler.
						try{
							if (func.equals("login")) {
								PlatformSDK.loginSDK(mContext);
							} else if (func.equals("logout")) {
								PlatformSDK.logoutSDK(mContext);
							} else if (func.equals("pay")) {
								PlatformSDK.payForVcoin(mContext, jsonObject);
							} else if (func.equals("submitUserInfo")) {
								PlatformSDK.submitUserInfo(mContext, jsonObject);
							} else if (func.equals("submitGiftCode")) {
								String code = jsonObject.getString("code");
								PlatformSDK.submitGiftCode(mContext, code);
							} else if (func.equals("checkUpdate")) {
								PlatformSDK.checkUpdate(mContext);
							} else if (func.equals("checkCanPermission")) {
								int per = jsonObject.getInt("per");
								PlatformSDK.checkCanPermission(mContext, per);
							} else if (func.equals("showExit")) {
								PlatformSDK.showExit(mContext, true);
							} else if (func.equals("relogin")) {
								PlatformSDK.reloginSDK(mContext);
							} else if (func.equals("alert")) {
								String msg = jsonObject.getString("msg");
								int time = jsonObject.getInt("time");
								// A time of 3 or less gives a short toast, so time 3 is short here
								// but long in showToast, which uses a strict below-3 test.
								Toast.makeText(mContext, msg,
										time <= 3 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).
										show();
							} else if (func.equals("showToolBar")) {
								// 显示工具条
								PlatformSDK.switchToolBar(mContext, true);
							} else if (func.equals("hideToolBar")) {
								// 隐藏工具条
								PlatformSDK.switchToolBar(mContext, false);
							} else if (func.equals("copyClipboard")) {
								String content = jsonObject.getString("content");
								PlatformSDK.copyClipboard(mContext, content);
							} else if(func.equals("bindPushAlias")){
								String alias = jsonObject.getString("alias");
								String alias_type = jsonObject.getString("alias_type");
								// Alias and tag requests go to the private push helpers at the end
								// of the class, which only log the asynchronous result.
								bindPushAlias(mContext,alias,alias_type);
							} else if(func.equals("bindPushDeleteAlias")){
								String alias = jsonObject.getString("alias");
								String alias_type = jsonObject.getString("alias_type");
								bindPushDeleteAlias(mContext,alias,alias_type);
							} else if(func.equals("setPushTags")){
								String tags = jsonObject.getString("tags");
								int tag_type = jsonObject.getInt("tag_type");
								setPushTags(mContext,tags,tag_type);
							}
						}catch (Exception e){
							Log.e(TAG, "出错了");
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e){
				Log.e(TAG, "Json解析出错");
				e.printStackTrace();
			}
		}
	}



	/*
	 * 自定义弹框回调
	 */
	public static void setCustomDialog() {
		YileUtil.setCustomDialog();
	}

	/*
	 * 注册回调函数
	 */
	public static void setPlatfromListener(int listener) {
		// The handle is stored before the SDK is initialised, so pushPlatformFunc already has a
		// target for anything sent from that point on.
		platformListener = listener;
		PlatformSDK.init(AppActivity.instance);
	}

	/*
	 * 重启app
	 */
	public static void restartApp() {
		AppActivity.instance.restart();
	}

	/*
	 * 平台消息回调推送到Lua层
	 */
	public static void pushPlatformFunc(final String dict) {
		if (mContext != null) {
			// The Lua function is called on the GL thread, not the caller's thread. The call is
			// still made when platformListener is 0; only the log line is skipped.
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (platformListener != 0) {
						Log.i(TAG, "往客户端推送消息:" + dict);
					}
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
				}
			});
		}
	}

	/*
	 * 打开url
	 */
	public static void openURL(String url) {
		if (mContext != null) {
			// The parsed URI goes to whichever app handles ACTION_VIEW for it, for example a
			// browser for an http address.
			Uri uri = Uri.parse(url);
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/*
	 * 显示Toast，delay小于3时短显示，否则长显示
	 */
	public static void showToast(final String msg, final int delay) {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (delay < 3) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	public static void initRecord(final Context context) {
	}

	public static void recordModeSetting(final int mode, final int leaderMode) {
	}

	public static void openMic() {
	}

	public static void closeMic() {
	}

	public static void playAudio(final boolean on) {
	}

	/*
	 * 版本号
	 */
	public static String getVersion() {
		// Returns the manifest versionName, or an empty string when there is no activity or the
		// package lookup fails.
		if (mContext == null) {
			return "";
		} else {
			PackageInfo pi;
			try {
				pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				return pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/*
	 * 版本代码
	 */
	public static int getVersionCode() {
		// Stays 0 when there is no activity or the lookup throws; otherwise it takes the manifest
		// versionCode.
		int res = 0;
		if (mContext != null) {
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				System.out.print(pi.versionCode);
				res = pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/*
	 * 安装App
	 */
	public static void installApk(String apkpath) {
		if (mContext != null) {
			File apkfile = new File(apkpath);
			// A missing file ends the call before any permission change, intent or process kill.
			if (!apkfile.exists()) {
				return;
			}
			try {
				// Mode 604 gives the owner read and write and everyone else read, so the system
				// installer can open a file kept in app-private storage. If the command fails it
				// is only logged, and installation is still attempted.
				String[] command = {"chmod", "604", apkpath};
				Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK starts the installer in its own task, because this process is killed right
			// after startActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// Ends the app immediately after handing off to the installer.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获取配置字符串
	 */
	public static String getConfigString(String key) {
		// Keys that have a comment but no return statement, and any unknown key, fall through to
		// the empty string at the end.
		if (mContext == null) {
			return "";
		} else if (key.equals("system_code")) {
			// 硬件系统号
			return YileUtil.getUUID(mContext);
		} else if (key.equals("system_name")) {
			// Android
			return YileUtil.getSystemName();
		} else if (key.equals("platform_name")) {
			// 信道名称
		} else if (key.equals("platform_tag")) {
			// 信道id(标签)
		} else if (key.equals("platform_id")) {
			// 信道id int
			
		} else if (key.equals("app_sku")) {
			// 包名
			
		} else if (key.equals("version_name")) {
			// 版本名称
			
		} else if (key.equals("version_code")) {
			// 版本号

		} else if (key.equals("assets_code")) {
			// 资源版本号

		} else if (key.equals("device_size")) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int winW = dm.widthPixels;// 当前分辨率 宽
			int winH = dm.heightPixels;// 当前分辨率 高
			// Width and height in pixels joined by a pipe, so a 1920 by 1080 screen in landscape
			// gives "1920|1080"; the order follows the current orientation.
			return winW + "|" + winH;
		}
		return "";
	}

	public static boolean ExistSDCard() {
		// True only for the exact mounted state; a read-only mount reports a different state and
		// gives false.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static String getSDCardPath() {
		// Uses the same mounted test as ExistSDCard and returns an empty string instead of a path
		// when that test fails.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		} else
			return "";
	}

	/**
	 * 网络状态
	 * @return 0-无网络, 1-非WiFi网络, 2-WiFi已开启
	 */
	public static int getNetState() {
		int netstate = 0;
		ConnectivityManager conn = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			boolean isconn;
			try {
				// With no active network getActiveNetworkInfo returns null, so this call throws
				// and the catch treats it as not connected.
				isconn = conn.getActiveNetworkInfo().isAvailable();
			} catch (Exception e) {
				isconn = false;
			}
			if (isconn) {
				WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// This checks whether the Wi-Fi radio is enabled, not which network is active, so
				// mobile data with Wi-Fi switched on still returns 2.
				if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					netstate = 2;
				} else {
					netstate = 1;
				}
			}
		}
		return netstate;

	}

	// 获取网络类型
	public static int getNetworkType() {
		int type = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// The APN name gives CMNET for "cmnet" and CMWAP for anything else, including
				// missing extra info; a recognised subtype below overwrites this value.
				String lower = networkInfo.getExtraInfo() == null ? "" : networkInfo.getExtraInfo().toLowerCase();
				// 判断cmnet与cmwap接入点
				if (lower.equals("cmnet")) {
					type = NETWORK_CMNET;
				} else {
					type = NETWORK_CMWAP;
				}
				String subTypeName = networkInfo.getSubtypeName();
				int networkType = networkInfo.getSubtype();
				// For example subtype LTE gives 3 and HSPA gives 2. An unlisted subtype named
				// WCDMA gives 2, and any other unlisted subtype keeps the APN code 4 or 6.
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = NETWORK_2G;
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = NETWORK_3G;
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:
					type = NETWORK_4G;
					break;
				default:
					if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
							|| subTypeName.equalsIgnoreCase("CDMA2000")) {
						type = NETWORK_3G;
					}
					break;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				// Wi-Fi gives 5; any other connected type, or no connection, leaves 0.
				type = NETWORK_WIFI;
			}

		}
		return type;
	}

	/**
	 * Adds the alias under the given type through the push agent; the outcome arrives later in the
	 * callback and is only logged.
	 */
	private static void bindPushAlias(Context context,final String alias,final String alias_type){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.addAlias(alias, alias_type, new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				if (isSuccess){
					Log.i(TAG,"bind alias="+alias+",pid="+alias_type);
				}else{
					Log.i(TAG,"bind alias failed="+alias+",pid="+alias_type+"msg="+message);
				}
			}
		});
	}

	private static void bindPushDeleteAlias(Context context,final String alias,final String alias_type){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.deleteAlias(alias, alias_type, new UTrack.ICallBack(){

			@Override
			public void onMessage(boolean isSuccess, String message)
			{
				// Logs the same message whether or not the removal succeeded.
				Log.i(TAG,"bind alias delete="+alias+",pid="+alias_type);
			}
		});
	}

	private static void setPushTags(Context context, final String tags, int type){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// A tag_type of 1 adds the tags; every other value, including 0, deletes them, with the
		// tags string passed as one argument.
		if (type == 1){
			mPushAgent.getTagManager().addTags(new TagManager.TCallBack(){
				@Override
				public void onMessage(boolean isSuccess, ITagManager.Result result) {
					Log.i(TAG,"set push tags:" + tags + result.toString());
				}
			},tags);
		}else{
			mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack(){
				@Override
				public void onMessage(boolean isSuccess, ITagManager.Result result) {
					Log.i(TAG,"delete push tags:" + tags + result.toString());
				}
			},tags);
		}
	}
}
