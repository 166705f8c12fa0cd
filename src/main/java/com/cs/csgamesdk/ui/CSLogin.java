/*
 * Shows the username/password login dialog and runs both login requests it can trigger. The view
 * overrides bind widgets by resource name, pre-fill the last saved "cslogin" account, and wire the
 * buttons. The login click reads the shared loginType and token fields, which initAccount or the
 * account popup set. It sends an RSA-encrypted password login for most accounts, and a token-based
 * request when loginType is "mobile". On status "0", both paths store session data in
 * SharedPreferenceUtil and ACache, set CSGameSDK's static login flags, and notify
 * CSGameSDK.loginResponseCSCallback. They then hand off to loginSuccess, which later shows the
 * float menu and may open real-name certification.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.MultiAccountPopupWindow;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.ACache;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DateCompareUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.NetWorkUtil;
import com.cs.csgamesdk.util.RSAUtil;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名登录
 */
public class CSLogin extends BaseDialog {

    /**
     * Username and password inputs; login() reads them on click, and initAccount and the account
     * popup fill them.
     */
    private EditText et_username;
    private EditText et_password;

    private Button btn_login;

    private TextView tv_register;//注册

    private TextView mMobileLogin;
    private ImageView mImgLoginMore;
    /**
     * Login type and JWT of the account now selected; they stay null when no account was saved,
     * which sends the click down the password path.
     */
    private String loginType;
    private String token;

    private RelativeLayout mRlayoutUserName;

    /**
     * Copied from the last successful login response and passed by bulletin to
     * DateCompareUtil.isShowBulletin, so it is null until a login has succeeded.
     */
    private String registerTime;//用于收取登录用户收取公告内容对比用
    private TextView txt_login_forget_password;
    private ImageView cs_iv_custom_service;

    /**
     * Context kept from the constructor and used for preferences, HTTP calls and every dialog this
     * class opens.
     */
    private Context mContext;

    public CSLogin(Context context) {

        super(context, 0.9f);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        // Views are looked up by string id, so each id must exist in the "cs_h5_login_test" layout
        // set in loadLayout.
        btn_login = findViewById("btn_login_login");
        et_username = findViewById("et_login_username");
        et_password = findViewById("et_login_password");
        tv_register = findViewById("txt_register");
        mImgLoginMore = findViewById("img_login_more");
        mRlayoutUserName = findViewById("login_rlayout_username");
        mMobileLogin = findViewById("txt_login_phone");
        txt_login_forget_password = findViewById("txt_login_forget_password");
        cs_iv_custom_service = findViewById("cs_iv_custom_service");
    }

    @Override
    protected void processLogic() {
        initAccount();
    }

    /**
     * Pre-fills the form from the most recent "cslogin" account. The account-switch arrow is made
     * visible only when more than one account is saved (two saved shows it, one leaves the
     * layout's default). The password is filled only while CommonUtil.isLoginExpired reports the
     * saved login time as not expired.
     */
    private void initAccount() {
        Account account = CommonUtil.getLastLoginAccount("cslogin");
        if (account != null) {
            List<Account> allAccount = CommonUtil.getAllAccount("cslogin");
            if (allAccount.size() > 1) {
                mImgLoginMore.setVisibility(View.VISIBLE);
            }
            et_username.setText(account.getUserName());
            loginType = account.getLoginType();
            token = account.getJwt_token();
            // Reads the last login account again to get its login time, rather than reusing the
            // local account variable.
            if (!CommonUtil.isLoginExpired(CommonUtil.getLastLoginAccount("cslogin").getLoginTime())) {
                et_password.setText(account.getPassword());
                if ("mobile".equals(account.getLoginType())) {
                    // For mobile accounts the field gets asterisks only for display; the click
                    // handler ignores the password field when loginType is "mobile" and sends the
                    // saved token instead.
                    et_password.setText("*******");
                }
            }
        }
    }

    @Override
    protected void setListener() {
        btn_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Routing depends on loginType, not on what is typed. The callbacks passed here do
                // nothing, because dismissing, re-showing and messages happen inside login and
                // mobileLogin themselves.
                if ("mobile".equals(loginType)) {
                    mobileLogin(token, new CSCallback() {
                        @Override
                        public void onSuccess(int state, Object data) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    // The username is trimmed and the password is not, so spaces in the password
                    // are sent exactly as typed.
                    login(et_username.getText().toString().trim(), et_password.getText().toString(), new CSCallback() {
                        @Override
                        public void onSuccess(int state, Object data) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }

            }
        });
        // Each navigation handler below calls a helper that dismisses this dialog before showing
        // the next one, so only one SDK dialog is open at a time.
        tv_register.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                accessRegister();
            }
        });

        mImgLoginMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                multiAccountShow();
            }
        });

        mMobileLogin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mobileLogin();
            }
        });
        txt_login_forget_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                forgetPassword();
            }
        });
        cs_iv_custom_service.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goCustomServiceHint();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_h5_login_test");
    }

    /**
     * Closes the login dialog and opens the customer-service hint dialog in its place.
     */
    private void goCustomServiceHint() {
        dismiss();
        CSCustomServiceHint csCustomServiceHint = new CSCustomServiceHint(mContext);
        csCustomServiceHint.show();
    }

    //忘记密码
    private void forgetPassword() {
        dismiss();
        // Passes the currently typed username so the forgot-password dialog can start from it.
        CSForgetPassword forgetPassword = new CSForgetPassword(getContext(), et_username.getText().toString());
        forgetPassword.show();
    }

    //手机号登录
    private void mobileLogin() {
        dismiss();
        CSMobileLogin mobile = new CSMobileLogin(getContext());
        mobile.show();
    }

    /**
     * 点击 图标显示  popupWindow 进行 多账号之间的切换
     */
    private void multiAccountShow() {
        //实例化标题栏弹窗
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());
        // Picking an account overwrites both fields and the routing state, so the next login click
        // uses that account's type and token; a null account changes nothing.
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    et_username.setText(account.getUserName());
                    et_password.setText(account.getPassword());

                    loginType = account.getLoginType();
                    token = account.getJwt_token();
                }
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // The popup is sized to the username row's width and anchored below that row, so the list
        // lines up with it.
        pop.showAsDropDown(mRlayoutUserName);
    }

    /**
     * 注册入口
     */
    private void accessRegister() {
        dismiss();
        // The trial-package flag is compared as the string "true"; trial builds skip registration
        // and open real-name certification with forceOpen 0.
        if ("true".equals(CommonUtil.getTrialPackage(mContext))) {
            //如果是试玩
            realnameCertification(0);
        } else {
            CSRegister register = new CSRegister(mContext);
            register.show();
        }

    }

    /**
     * 登录逻辑
     */
    public void login(String username, String password, final CSCallback csCallback) {
        // Only encrypt_params is posted. The plain params are serialized by HttpUtil.prepareParam
        // and RSA-encrypted into its "data" entry, beside method "POST".
        Map<String, Object> encrypt_params = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        params.put("do", "login");
        params.put("username", username);
        params.put("password", password);
        params.put("return_json", "2");

        //-------参数------//
        // device_network wifi or 4g, -android自带判断
        // device_os 安卓系统版本
        // referer_ex 渠道号-自动获取
        // ad_param 广告参数ad_param
        // referer_param 母包参数
        // device_resolution 设备分辨率device_resolution
        // device_carrier 运营商device_carrier
        //-------参数------//

        params.put("platform", 3);

        // When no IMEI is available, the id saved under "randomIMEI" is sent instead, or "" if
        // none was saved.
        String device_imei = DevicesUtil.getIMEI(mContext);
        if (TextUtils.isEmpty(device_imei)) {
            device_imei = (String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", "");
        }
        params.put("device_imei", device_imei);
        params.put("device_model", Build.MODEL);

        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_network", NetWorkUtil.getNetworkType(mContext));
        params.put("referer_ex", StatisticsManager.getReferer(mContext));
        params.put("ad_param", "");
        params.put("referer_param", "");
        params.put("device_resolution", DevicesUtil.getDisplay(mContext));
        params.put("device_carrier", DevicesUtil.getCarrierType(mContext));
        params.put("sdkver", "v4.0.0");
        // A fresh random UUID is generated for every request, so two login attempts never share
        // one.
        params.put("uuid", UUID.randomUUID().toString());
        params.put("ver", DevicesUtil.getVersionName(mContext));
        params.put("client", "android");
        params.put("user_token", "1");
        // Seconds since the epoch, taken as the first ten digits of the millisecond clock. For
        // example, 1234567890123 becomes "1234567890". This holds while the millisecond value has
        // 13 digits.
        params.put("timestamp", (System.currentTimeMillis() + "").substring(0, 10));
        // Without game params nothing is sent and neither callback is called, so the dialog just
        // stays as it is.
        if (CSGameSDK.mGameParams != null) {
            params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
            params.put("gid", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());

            encrypt_params.put("data", RSAUtil.encrypt(HttpUtil.prepareParam(params)));
            encrypt_params.put("method", "POST");

            CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/encrypt_api/login.php", encrypt_params, "正在登陆中，请稍候...", new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    // A null parse result only shows a network-error toast; csCallback is not
                    // called and the dialog is neither dismissed nor re-shown.
                    LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                    if (data == null) {
                        Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    } else {
                        // Status "0" means success. The caller's callback fires first, then
                        // session data is persisted.
                        if ("0".equals(data.getStatus())) {
                            csCallback.onSuccess(1, "ok");
                            // Saves false under "mobileLoginTag" to mark the session as a password
                            // login; mobileLogin saves true under the same key.
                            SharedPreferenceUtil.savePreference(mContext, "mobileLoginTag", false);
                            CSGameSDK.isLogined = true;
                            SharedPreferenceUtil.savePreference(mContext, "LogoutTag", false);
                            ToutiaoSDKUtils.collectToutiaoLogin(mContext, username);
                            ToutiaoSDKUtils.setUserUniqueID(username);

                            registerTime = data.getRegister_time();
                            SharedPreferenceUtil.savePreference(mContext, "user", data.getUsername());
                            SharedPreferenceUtil.savePreference(mContext, "sid", data.getSessionId());
                            SharedPreferenceUtil.savePreference(mContext, "cs_user_icon", data.getPhoto());
                            SharedPreferenceUtil.savePreference(mContext, "cs_jwt_token", data.getJwt_token());
                            SharedPreferenceUtil.savePreference(mContext, "referer", data.getReferer());
                            Log.e("tag", "用户返回的渠道号：" + SharedPreferenceUtil.getPreference(mContext, "referer", ""));

                            ACache ac = ACache.get(getContext());
                            ac.put("sessionId", data.getSessionId());
                            //登陆成功后，浮标隐藏标记为1
                            ac.put("float_close", "1");
                            ac.put("sign", "2");
                            // The account is saved as type "normal" under "cslogin", the list
                            // initAccount and the popup read, and again under "csloginhistory".
                            CommonUtil.saveLoginAccount(username, password, "cslogin", "normal", data.getJwt_token());
                            CommonUtil.saveLoginAccount(username, password, "csloginhistory", "normal", data.getJwt_token());

                            // The dialog is dismissed and isLogining cleared before the external
                            // callback and the success dialog run.
                            CSLogin.this.dismiss();
                            CSGameSDK.isLogining = false;

                            //对外接口
                            if (CSGameSDK.loginResponseCSCallback != null) {
                                CSGameSDK.loginResponseCSCallback.onSuccess(100, data);
                            }

                            // Long names are cut for the success dialog. "abcdefghijk" (11
                            // characters) becomes "abcdefghi...", while a name of exactly 9
                            // characters is shown whole.
                            if (username.length() > 9) {
                                loginSuccess(username.substring(0, 9) + "...");
                            } else {
                                loginSuccess(username);
                            }
                            // 初始化SensorManager
                            SensorManagerHelper sensorHelper = SensorManagerHelper.getInstance(mContext);
                            sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    System.out.println("shake");
                                    if (!(boolean) SharedPreferenceUtil.getPreference(mContext, "show_float_view_prompt", true)) {
                                        floatMenuManager();
                                    }
                                }
                            });
                        } else {
                            // On a failure status, the server message is shown, onFailure is
                            // reported, and show() is called so the login dialog is displayed
                            // again for another attempt.
                            Log.e("tag", "===登录失败===：" + data.getMsg());
                            csCallback.onFailure();
                            CommonUtil.showMessage(mContext, data.getMsg());
                            CSLogin.this.show();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
    //============手机号码登录逻辑===========================

    public void mobileLogin(String token, final CSCallback csCallback) {
        // Logs in with a saved access token instead of a password. The params are posted
        // unencrypted to the cellphone auto-login endpoint, with "is_ajax" added and no timestamp
        // or user_token. The username used afterwards comes from the response, not from the input
        // field.
        Map<String, Object> params = new HashMap<>();

        params.put("do", "login");
        params.put("access_token", token);
        params.put("return_json", "2");

        //-------参数------//
        // device_network wifi or 4g, -android自带判断
        // device_os 安卓系统版本
        // referer_ex 渠道号-自动获取
        // ad_param 广告参数ad_param
        // referer_param 母包参数
        // device_resolution 设备分辨率device_resolution
        // device_carrier 运营商device_carrier
        //-------参数------//

        params.put("platform", 3);

        String device_imei = DevicesUtil.getIMEI(mContext);
        if (TextUtils.isEmpty(device_imei)) {
            device_imei = (String) SharedPreferenceUtil.getPreference(mContext, "randomIMEI", "");
        }
        params.put("device_imei", device_imei);
        params.put("device_model", Build.MODEL);

        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_network", NetWorkUtil.getNetworkType(mContext));
        params.put("referer_ex", StatisticsManager.getReferer(mContext));
        params.put("ad_param", "");
        params.put("referer_param", "");
        params.put("device_resolution", DevicesUtil.getDisplay(mContext));
        params.put("device_carrier", DevicesUtil.getCarrierType(mContext));
        params.put("sdkver", "v4.0.0");
        params.put("uuid", UUID.randomUUID().toString());
        params.put("ver", DevicesUtil.getVersionName(mContext));
        params.put("client", "android");
        params.put("is_ajax", "1");
        // As with login, no request is sent and no callback runs when CSGameSDK.mGameParams is
        // null.
        if (CSGameSDK.mGameParams != null) {
            params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
            params.put("gid", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());

            CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/cellphone_auto_login.php", params, "正在登陆中，请稍候...", new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                    if (data == null) {
                        Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    } else {
                        if ("0".equals(data.getStatus())) {
                            csCallback.onSuccess(1, "ok");

                            // Marks the session as a mobile login and stores the returned username
                            // under "mobile". Unlike login, this path neither saves the account
                            // through CommonUtil.saveLoginAccount nor stores "referer".
                            SharedPreferenceUtil.savePreference(mContext, "mobileLoginTag", true);
                            SharedPreferenceUtil.savePreference(mContext, "mobile", data.getUsername());

                            CSGameSDK.isLogined = true;
                            SharedPreferenceUtil.savePreference(mContext, "LogoutTag", false);
                            ToutiaoSDKUtils.collectToutiaoLogin(mContext, data.getUsername());
                            ToutiaoSDKUtils.setUserUniqueID(data.getUsername());

                            registerTime = data.getRegister_time();
                            SharedPreferenceUtil.savePreference(mContext, "user", data.getUsername());
                            SharedPreferenceUtil.savePreference(mContext, "sid", data.getSessionId());
                            SharedPreferenceUtil.savePreference(mContext, "cs_user_icon", data.getPhoto());
                            SharedPreferenceUtil.savePreference(mContext, "cs_jwt_token", data.getJwt_token());

                            ACache ac = ACache.get(getContext());
                            ac.put("sessionId", data.getSessionId());
                            //登陆成功后，浮标隐藏标记为1
                            ac.put("float_close", "1");
                            ac.put("sign", "2");

                            CSLogin.this.dismiss();
                            CSGameSDK.isLogining = false;

                            //对外接口
                            if (CSGameSDK.loginResponseCSCallback != null) {
                                CSGameSDK.loginResponseCSCallback.onSuccess(100, data);
                            }

                            // The response username is cut the same way as in login: more than 9
                            // characters keeps the first 9 plus "...".
                            if (data.getUsername().length() > 9) {
                                loginSuccess(data.getUsername().substring(0, 9) + "...");
                            } else {
                                loginSuccess(data.getUsername());
                            }
                            // 初始化SensorManager
                            SensorManagerHelper sensorHelper = SensorManagerHelper.getInstance(mContext);
                            sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    System.out.println("shake");
                                    if (!(boolean) SharedPreferenceUtil.getPreference(mContext, "show_float_view_prompt", true)) {
                                        floatMenuManager();
                                    }
                                }
                            });
                        } else {
                            // The failure path here neither logs nor changes stored state; it
                            // reports onFailure, shows the server message and shows the dialog
                            // again.
                            csCallback.onFailure();
                            CommonUtil.showMessage(mContext, data.getMsg());
                            CSLogin.this.show();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 登录成功后，弹确定框提示用户
     */
    private void loginSuccess(final String username) {
        // Shows a success dialog that cannot be cancelled. A CountDownTimer(2000, 2000) then fires
        // onFinish once after two seconds, and onTick does no work.
        final CSLoginSuccessDialog csLoginSuccessDialog = new CSLoginSuccessDialog(mContext, username);
        csLoginSuccessDialog.setCancelable(false);
        csLoginSuccessDialog.show();
        //在2s时候才消失
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The follow-up runs only if the success dialog is still showing, so if something
                // else closed it first, neither the float menu nor the certification check
                // happens.
                if (csLoginSuccessDialog.isShowing()) {
                    csLoginSuccessDialog.dismiss();
                    floatMenuManager();
                    // Asks the server whether to show real-name certification. The request carries
                    // the game id, username, app version and the count stored under
                    // "dialogidcard".
                    Map<String, Object> params = new HashMap<>();
                    params.put("gameId", CSGameSDK.mGameParams.getGameId());
                    params.put("username", username);
                    // shownTotal is the stored count of non-forced certification prompts, sent as
                    // a string and "0" when none was saved.
                    params.put("shownTotal", SharedPreferenceUtil.getPreference(mContext, "dialogidcard", 0) + "");
                    params.put("referer", CSGameSDK.mGameParams.getReferer());
                    params.put("version", DevicesUtil.getVersionCode(mContext));
                    params.put("do", "auth");
                    // The sign is the MD5 of the game id, the username and a fixed suffix joined
                    // in that order, so all three must match what the server computes.
                    params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId() + username + "YOUR_SIGN_SALT"));
                    CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/dialog_switch.php", params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The dialog opens only when status is "0" and data.switch is "1".
                                // A missing "data" object or "forceOpen" value throws
                                // JSONException, which is caught and printed.
                                if ("0".equals(jsonObject.optString("status"))) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if ("1".equals(jsonObject.optJSONObject("data").optString("switch"))) {
                                        int showNum = (int) SharedPreferenceUtil.getPreference(mContext, "dialogidcard", 0);
                                        int forceOpen = data.getInt("forceOpen");
                                        // A forced prompt (forceOpen 1) does not touch the
                                        // counter. Any other value increments it first, for
                                        // example from 2 to 3, then opens the dialog with that
                                        // forceOpen.
                                        if (forceOpen == 1) {
                                            realnameCertification(forceOpen);
                                        } else {
                                            SharedPreferenceUtil.savePreference(mContext, "dialogidcard", showNum + 1);
                                            realnameCertification(forceOpen);
                                        }
                                    }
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
        }.start();
    }

    /**
     * Shows the float menu through the FloatMenuManager singleton, using this dialog's context.
     */
    private void floatMenuManager() {
        FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
        floatMenuManager.showFloatMenu(getContext());
    }

    //实名认证
    private void realnameCertification(int forceOpen) {
        // Opens the real-name dialog. forceOpen comes from the server, or is 0 from the
        // trial-package register path.
        CSRealnameCertification csRealnameCertification = new CSRealnameCertification(mContext, forceOpen);
        csRealnameCertification.show();
    }

    //**************************公告*************************************


    /**
     * 获取公告
     */
    private void bulletin() {
        // Fetches the game's Android SDK notice list. The exact response "[]" means there is
        // nothing to show, while a null response shows a failure toast.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("do", "filter_data");
        data.put("name", "安卓sdk分游戏公告");
        data.put("map[thumb]", CSGameSDK.mGameParams.getGameId());
        data.put("postfix", "android_sdk_notice");
        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/sdk.php", data, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    if (!response.equals("[]")) {
                        String bulletintitle = null;
                        String bulletinurl = null;
                        String bulletinext = null;
                        String startTime = null;
                        String endTime = null;
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each pass overwrites the same locals, so only the last element of
                            // the array decides what is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                bulletintitle = jsonObject.optString("title");
                                bulletinurl = jsonObject.optString("url");
                                bulletinext = jsonObject.optString("ext4");
                                startTime = jsonObject.optString("ext1");
                                endTime = jsonObject.optString("ext2");
                                L.e("tag", startTime + "===" + endTime);
                            }
                            // A notice is built only when its ext4 value is not empty, and shown
                            // only when DateCompareUtil.isShowBulletin accepts the ext1 and ext2
                            // window against registerTime.
                            if (!(bulletinext.equals(""))) {
                                CSBulletinDialog bulletin = new CSBulletinDialog(getContext(), bulletintitle, bulletinurl, bulletinext);
                                if (DateCompareUtil.isShowBulletin(startTime, endTime, registerTime)) {
                                    bulletin.show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("tag", "报错:" + e.toString());
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "获取公告失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //添加返回键的监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press reports onFailure to the external login callback, then the event still goes
        // to the superclass so the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //参照用户名登录的登录失败
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
