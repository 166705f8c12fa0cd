/*
 * Hosts the Cocos2d-x activity and keeps the running instance in a static field. Each lifecycle,
 * result, intent, saved-state, configuration and permission callback is handed to PlatformSDK
 * after the superclass has handled it. A back press goes to the script layer as "onBackPressed|"
 * when YileUtil's custom-dialog flag is set, and to PlatformSDK's exit flow otherwise. Battery and
 * connectivity broadcasts become "name|value" strings pushed through LuaJavaBridge. The storage
 * permission is requested on demand, and its answer comes back through the forwarded
 * onRequestPermissionsResult.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Assigned in onCreate, so it stays null until the first onCreate and then holds the newest
	 * activity, which replaces any earlier one.
	 */
	public static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// instance is assigned first, so it already points at this activity while initSDK runs.
		PlatformSDK.initSDK(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlatformSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformSDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformSDK.onNewIntent(this, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PlatformSDK.onSaveInstanceState(this, outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformSDK.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/*
	 * Lua自定义弹框时由Lua处理返回键，否则走退出流程
	 */
	@Override
	public void onBackPressed() {
		// YileUtil only ever sets this flag and never clears it, so once a custom dialog has been
		// declared, every later back press goes to the script layer.
		if (YileUtil.isCustomDialog()) {
			LuaJavaBridge.pushPlatformFunc("onBackPressed|");
		} else {
			PlatformSDK.showExit(this, true);
		}
	}

	/*
	 * 电量变化推送到Lua层
	 */
	public void monitorBatteryState() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is delivered as soon
		// as the receiver is registered, not only at the next change.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// The multiplication happens before the integer division, so the result is a
				// percentage and not a truncated fraction: level 37 of scale 50 gives 37*100/50 =
				// 74, pushed as "onBattery|74". When the scale extra is absent, it defaults to
				// 100.
				LuaJavaBridge.pushPlatformFunc("onBattery|" + level * 100 / scale);
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/*
	 * 网络变化推送到Lua层
	 */
	public void monitorNetworkState() {
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent is not read; every connectivity broadcast reports whatever
				// LuaJavaBridge.getNetworkType returns at that moment.
				LuaJavaBridge.pushPlatformFunc("onNetwork|" + LuaJavaBridge.getNetworkType());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/*
	 * 没有存储权限时申请，结果由onRequestPermissionsResult返回
	 */
	public void checkCanPermission(int per) {
		// per is passed as the request code so the caller can match the answer. When the
		// permission is already granted, nothing is requested and no result callback follows.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, per);
		}
	}

	/*
	 * 重启app
	 */
	public void restart() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// NEW_TASK together with CLEAR_TASK removes the current task's activities, so the launch
		// activity starts a fresh task. The process is then killed, so static state such as
		// instance and YileUtil's flag starts over in the new process.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
