/*
 * Sets up the app-wide SDKs when the process starts. The master SDK is always initialised first,
 * in landscape mode. Next the Umeng app key is read from manifest meta-data, and unless it equals
 * "1" the Umeng common configuration is initialised with the channel from the platform_id string
 * resource and the secret from meta-data. Push registration then runs asynchronously and hands the
 * device token to PlatformSDK, after which the Xiaomi, Huawei and Meizu push channels are
 * registered using their own meta-data keys.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flby2.xxsy1.yyjsqq.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yd.lib.csmaster.sdk.YdMasterApplication;
import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.entity.CSMasterConfig;

import java.util.Objects;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends YdMasterApplication {

    private static final String TAG = MyApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        CSMasterConfig cfg = new CSMasterConfig();
        cfg.setLandscape(true);
        YdMasterSDK.getInstance().initApplication(this, cfg);

        String channel = getString(R.string.platform_id);
        String umnegKey = getMetaDataValue(this,"com.umeng.appkey");
        // appkey为"1"时不初始化友盟推送
        if(Objects.equals(umnegKey, "1")){
            // Returning here also skips push registration and every vendor channel setup, not only
            // the Umeng init.
            return;
        }
        String umengSecret = getMetaDataValue(this,"com.umeng.appsecret");
        UMConfigure.init(this, umnegKey , channel, UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        Log.i(TAG, "umnegKey:"+umnegKey+"channel:"+channel);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        //注册推送服务
        mPushAgent.setNotificaitonOnForeground(false);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                // The token reaches PlatformSDK only on success; on failure the error is only
                // logged.
                PlatformSDK.initUMToken(deviceToken);
            }
            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "注册失败：-------->  " + "errCode:" + errCode + ",errDesc:" + errDesc);
            }
        });
        //推送小米平台初始化
        String xiaomiid = getMetaDataValue(this,"com.umeng.xiaomi.appid");
        String xiaomikey = getMetaDataValue(this,"com.umeng.xiaomi.appkey");
        MiPushRegistar.register(this, xiaomiid, xiaomikey);
        //华为平台初始化
        HuaWeiRegister.register(this);
        //魅族平台初始化
        String meizuid = getMetaDataValue(this,"com.umeng.meizu.appid");
        String meizukey = getMetaDataValue(this,"com.umeng.meizu.appkey");
        MeizuRegister.register(this ,meizuid,meizukey);

    }

    /**
     * Returns the named manifest meta-data entry as a string, or an empty string when the entry or
     * the package info is missing; a numeric entry such as 12345 comes back as "12345".
     */
    private String getMetaDataValue(Context context, String meatName) {
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object object = applicationInfo.metaData.get(meatName);
                if (object != null) {
                    value = String.valueOf(object);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
