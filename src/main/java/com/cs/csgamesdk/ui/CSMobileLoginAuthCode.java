/*
 * Second step of phone login: the user enters the texted code, and it is posted to the register
 * endpoint together with device, channel and signature fields. A full response marks the SDK as
 * logged in, stores session data, notifies the game's login callback and shows a success dialog.
 * After two seconds that dialog gives way to the float menu and a server check that may open
 * real-name certification. A response without session fields falls back to CSLogin.login. The
 * dialog can also resend the code, return to step one, or switch to password login for the same
 * number.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.ACache;
import com.cs.csgamesdk.util.AppUtil;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GismDataUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.NetWorkUtil;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMobileLoginAuthCode extends BaseDialog {

    private ImageView ivBackDialog;
    private ImageView  iv_close_dialog;
    private TextView cs_tv_mobile_login_by_password;
    private Button btn_mobile_login_step2;
    private EditText edit_auth_code;
    private Button btn_get_auth_code;
    private Context mContext;
    private String mMobile;
    /**
     * Resend countdown bound to the get-code button. It is created once per dialog instance and
     * restarted after each successful resend.
     */
    private AuthCodeTimer timer;

    public CSMobileLoginAuthCode(Context mContext, String mMobile) {
        super(mContext, 9.0f/10.0f);
        this.mContext = mContext;
        this.mMobile = mMobile;
    }

    @Override
    protected void findViewById() {
        ivBackDialog = this.findViewById("iv_back_dialog");
        btn_mobile_login_step2 = this.findViewById("btn_mobile_login_step2");
        edit_auth_code = this.findViewById("cs_edit_auth_code");
        btn_get_auth_code  = this.findViewById("cs_btn_get_auth_code");
        iv_close_dialog = this.findViewById("iv_close_dialog");
        cs_tv_mobile_login_by_password  = this.findViewById("cs_tv_mobile_login_by_password");
    }

    @Override
    protected void processLogic() {
        // Starts the 60-second countdown at 1-second steps right away, because the previous dialog
        // has already sent a code. Every new instance restarts it, including one opened by
        // returning from the password dialog.
        if(timer==null) {
            timer = new AuthCodeTimer(60000, 1000, btn_get_auth_code);
        }
        timer.start();

    }

    @Override
    protected void setListener() {
        // 返回
        ivBackDialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backMobileLogin();
            }
        });

        // 登陆
        btn_mobile_login_step2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mobileLogin();

            }
        });

        // 获取验证码
        btn_get_auth_code.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                
                // 发送获取验证码请求
                final HashMap<String, Object> params = new HashMap<>();
                // Same request body as the first step, sent to the same endpoint, for the number
                // this dialog was opened with.
                params.put("LOGIN_ACCOUNT", mMobile);
                params.put("cellphone", "1"); //手机注册
                params.put("return_json", "2"); //返回数据格式
                params.put("send_captcha", "send");
                params.put("client","1");

                CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/register.php", params,
                        null, new CSMasterHttpCallBack() {


                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // A resend restarts the countdown only on status 0. A body
                                    // that cannot be parsed is only printed, with no message to
                                    // the user.
                                    if (json.getInt("status")==0) {
                                        // 验证码发送成功
                                        CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
                                        timer.start();
                                    } else {
                                        String message = json.getString("msg");
                                        CommonUtil.showMessage(getContext(), message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });

        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSMobileLoginAuthCode.super.closeDialog();

            }
        });

        cs_tv_mobile_login_by_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSMobileLoginByPassword csMobileLoginByPassword = new CSMobileLoginByPassword(mContext, mMobile);
                csMobileLoginByPassword.show();
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_mobile_login_auth_code_test");
    }

    private void backMobileLogin() {
        dismiss();
        CSMobileLogin csMobileLogin = new CSMobileLogin(mContext);
        csMobileLogin.show();
    }

    /**
     * Nothing is sent unless CommonUtil.checkAuthCode accepts the entered code.
     */
    private void mobileLogin() {
        String authCode = edit_auth_code.getText().toString();
        if (CommonUtil.checkAuthCode(mContext, authCode)) {

            // 发送获取注册（登陆）请求
            Constant.REGISTER_TAG = 2;

            String deviceModel = android.os.Build.MODEL;  //设备型号
            String os = "Android " + android.os.Build.VERSION.RELEASE;
            String netWorkType = NetWorkUtil.getNetworkType(getContext());
            String referer_ex = StatisticsManager.getReferer(getContext());
            String ad_param = StatisticsManager.getAdParam(getContext());


            String appId = AppUtil.getMetaValue(getContext(), "app_id");

            String device_imei = DevicesUtil.getIMEI(mContext);
            // When no IMEI is available, the value saved under randomIMEI is used instead, or an
            // empty string if none was saved. The same value is used in the signature below, so
            // both must match.
            if (TextUtils.isEmpty(device_imei)) {
                device_imei = (String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", "");
            }
            // Keeps the first ten digits of the millisecond clock. For a current 13-digit value,
            // that is the whole seconds since the epoch. The same string is sent as time and
            // signed.
            String signTime =  (System.currentTimeMillis() + "").substring(0,10);
            String game = CSGameSDK.mGameParams.getGameId();

            final HashMap<String, Object> params = new HashMap<>();
            params.put("do","register");
            params.put("cellphone", "1"); //LOGIN_ACCOUNT为手机号
            params.put("return_json", "2"); //返回数据格式
            params.put("device_imei",device_imei);
            params.put("LOGIN_ACCOUNT", mMobile);
            params.put("captcha", authCode);
            params.put("is_ajax", "1");
            params.put("register", "1");
            params.put("client","1");
            params.put("platform", "3");
            params.put("uuid", UUID.randomUUID().toString());
            params.put("ver", DevicesUtil.getVersionName(getContext()));
            params.put("sdkver", "v4.0.0");
            params.put("device_model", deviceModel);//设备型号
            params.put("device_os", os);
            params.put("device_network", netWorkType);
            params.put("referer_ex", referer_ex);
            params.put("ad_param", ad_param);
            params.put("app_id", appId);
            // HashMap.put replaces the earlier client value of "1", so this request carries
            // "android".
            params.put("client", "android");

            params.put("time", signTime);
            // The signature is the MD5 of a fixed prefix followed by game ID, device IMEI, referer
            // and the time string, concatenated in that order. Changing the order or any of these
            // values changes the hash.
            params.put("sign", MD5.getMD5("REGISTER_SIGN_SALT_PLACEHOLDER"+game+device_imei+CSGameSDK.mGameParams.getReferer()+signTime));
            if (CSGameSDK.mGameParams != null) {
                // A null referer or game ID is sent as an empty string.
                params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
                String gameId = CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId();
                params.put("gid", gameId);
            }


            CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/register.php", params,
                    null, new CSMasterHttpCallBack() {


                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getInt("status")==0) {

                                    // Saved for any status-0 reply, whether or not it carries
                                    // session data.
                                    SharedPreferenceUtil.savePreference(mContext, "mobileLoginTag", true);
                                    SharedPreferenceUtil.savePreference(mContext,"mobile", mMobile);
                                    // 返回数据缺少登录信息时，再走一次登录
                                    if (!json.has("session_id") || !json.has("username") || !json.has("token")) {
                                        GismDataUtil.onGismSdkRegister("mobile");

                                        CSLogin csLogin = new CSLogin(mContext);
                                        csLogin.login(mMobile, authCode,new CSCallback() {
                                            @Override
                                            public void onSuccess(int code, Object object) {

                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    } else {

                                        // Global login state is set before the game callback runs.
                                        CSGameSDK.isLogined = true;
                                        SharedPreferenceUtil.savePreference(mContext, "LogoutTag",false);

                                        // 调用今日头条登录接口处理
                                        ToutiaoSDKUtils.collectToutiaoLogin(mContext, mMobile);

                                        // The mobile number serves as the user's unique ID.
                                        ToutiaoSDKUtils.setUserUniqueID(mMobile);

                                        SharedPreferenceUtil.savePreference(getContext(), "user", mMobile);

                                        // session_id uses getString, so it must be present, which
                                        // the check above ensures. photo and jwt_token use
                                        // optString and are stored as empty strings when absent.
                                        SharedPreferenceUtil.savePreference(mContext, "sid", json.getString("session_id"));
                                        SharedPreferenceUtil.savePreference(mContext, "cs_user_icon", json.optString("photo"));

                                        SharedPreferenceUtil.savePreference(mContext, "cs_jwt_token", json.optString("jwt_token"));

                                        ACache aCache = ACache.get(getContext());
                                        aCache.put("sessionId", json.getString("session_id"));
                                        aCache.put("sign", "1");
                                        CommonUtil.saveLoginAccount(mMobile, "", "cslogin", "mobile", json.optString("jwt_token"));

                                        // Dismissed before the game is notified and before the
                                        // success dialog opens.
                                        dismiss();

                                        //登录完成
                                        CSGameSDK.isLogining = false;
                                        //通知游戏已经登录成功
                                        if (CSGameSDK.loginResponseCSCallback != null) {
                                            LoginResponse data = new LoginResponse();
                                            // timestamp and register_time are not covered by the
                                            // check above. getString throws JSONException if one
                                            // is missing. The catch below then only prints it,
                                            // after the preferences and cache above have already
                                            // been written.
                                            data.setUsername(json.getString("username"));
                                            data.setSessionId(json.getString("session_id"));
                                            data.setTimestamp(json.getString("timestamp"));
                                            data.setToken(json.getString("token"));
                                            data.setRegister_time(json.getString("register_time"));

                                            // 100 is the code the game receives for this login
                                            // success.
                                            CSGameSDK.loginResponseCSCallback.onSuccess(100, data);
                                        }
                                        loginSuccess(mMobile);

                                        //摇一摇显示悬浮菜单
                                        SensorManagerHelper sensorHelper = SensorManagerHelper.getInstance(getContext());
                                        // After login, shaking the device opens the float menu
                                        // through the shared SensorManagerHelper instance.
                                        sensorHelper
                                                .setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

                                                    public void onShake() {

                                                        // 摇一摇操作执行的函数
                                                        System.out.println("shake");

                                                        FloatMenuManager.getInstance().showFloatMenu(getContext());

                                                    }
                                                });



                                    }


                                } else {
                                    // A non-zero status shows the server's msg text to the user.
                                    String message = json.getString("msg");
                                    CommonUtil.showMessage(getContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }
    }
    /**
     * Shows a success dialog that cannot be cancelled. A single CountDownTimer with a 2000 ms
     * total and 2000 ms interval makes onFinish run after about two seconds.
     */
    private void loginSuccess(final String username) {

        final CSLoginSuccessDialog loginSuccessDialog = new CSLoginSuccessDialog(mContext, username);
        loginSuccessDialog.setCancelable(false);
        loginSuccessDialog.show();
        CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // The follow-up steps run only if the success dialog is still showing. If
                // something else closed it earlier, the float menu and the certification check are
                // skipped.
                if (loginSuccessDialog.isShowing()) {
                    loginSuccessDialog.dismiss();
                    floatMenuManager();
                    Map<String, Object> params = new HashMap<>();
                    params.put("gameId", CSGameSDK.mGameParams.getGameId());
                    params.put("username",username);
                    // How many times the certification dialog has been counted as shown on this
                    // device, sent as a string. It defaults to 0.
                    params.put("shownTotal",SharedPreferenceUtil.getPreference(mContext,"dialogidcard",0)+"");
                    params.put("referer",CSGameSDK.mGameParams.getReferer());
                    params.put("version",DevicesUtil.getVersionCode(mContext));
                    params.put("do","auth");
                    // Signed as the MD5 of game ID, then username, then a fixed suffix, in that
                    // order.
                    params.put("sign",MD5.getMD5(CSGameSDK.mGameParams.getGameId()+username+"DIALOG_SIGN_SALT_PLACEHOLDER"));
                    CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/dialog_switch.php",params,
                            null, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // optString turns a numeric status into text, so both 0
                                        // and "0" in the reply pass this test.
                                        if ("0".equals(jsonObject.optString("status"))) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String aSwitch = jsonObject.optJSONObject("data").optString("switch");
                                            // Only a switch value of "1" opens certification. Any
                                            // other value, or a missing data object, shows
                                            // nothing.
                                            if ("1".equals(aSwitch)) {
                                                int shownTotal = (Integer) SharedPreferenceUtil.getPreference(mContext, "dialogidcard", 0);
                                                int forceOpen = data.getInt("forceOpen");
                                                // A forced opening is not counted. Otherwise the
                                                // stored counter goes up by one before the dialog
                                                // opens: for example, a stored 2 with forceOpen 0
                                                // saves 3, and the next login sends shownTotal "3".
                                                if (forceOpen == 1) {
                                                    realnameCertification(forceOpen);
                                                }else {
                                                    SharedPreferenceUtil.savePreference(mContext, "dialogidcard", shownTotal+1);
                                                    realnameCertification(forceOpen);
                                                }
                                            }

                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
        };
        countDownTimer.start();




    }
    private void floatMenuManager(){

        FloatMenuManager.getInstance().showFloatMenu(getContext());


    }
    /**
     * Passes forceOpen on unchanged. What the value changes is up to CSRealnameCertification.
     */
    private void realnameCertification(int forceOpen){
        CSRealnameCertification realnameCertification = new CSRealnameCertification(mContext,forceOpen);
        realnameCertification.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in the first step, leaving with the back key tells the game the login failed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
