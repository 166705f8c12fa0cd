/*
 * Registration dialog that fills in a suggested username and six-digit password. The user can
 * instead type their own, and the name is then filtered and validated. Device, channel and game
 * details go out as one RSA-encrypted POST. On success the account is saved, a one-second success
 * dialog is shown, and a login with the same credentials follows. processLogic hands its result to
 * the handler rather than writing the views from the callback, and register later reads whatever
 * the fields hold. randomUserName and IS_CUSTOM_REGISTER carry state between the two so the
 * request can report whether the server's suggestion was used.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.NewAccountResponse;
import com.cs.csgamesdk.http.response.RegisterResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTDataUtils;
import com.cs.csgamesdk.util.GismDataUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.NetWorkUtil;
import com.cs.csgamesdk.util.RSAUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CSRegister extends BaseDialog {

    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView tvGenerateAccount;
    private CheckBox check_box;
    private TextView mTxtBackLogin;
    private Button mBtnRegister;
    private Context mContext;
    /**
     * Tracks which transformation the check box last applied; it starts false, so the first click
     * applies the masking transformation regardless of the box's own checked state.
     */
    private boolean isChecked = false;
    private TextView txt_register_custom;
    /**
     * 0 until the custom-register link is tapped, then 1 for the rest of this dialog's life;
     * register combines it with randomUserName to pick reg_client_mode.
     */
    private int IS_CUSTOM_REGISTER = 0;
    /**
     * Set only when the server answers with status 0; a failed fetch leaves the previous value, so
     * a locally generated name never matches it unless it happens to equal an earlier suggestion.
     */
    private String randomUserName;
    /**
     * Local fallback name in 0..999,999,999: Math.random() times 1E9, truncated, so 0.1234567891
     * gives 123456789.
     */
    private int genUserName;
    /**
     * With idCardNum, this is sent only when the trial-package flag is "true"; both stay null when
     * the one-argument constructor is used.
     */
    private String realUserName;
    private String idCardNum;

    public CSRegister(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    /**
     * Keeps the real name and ID number so register can attach them to the request for trial
     * packages.
     */
    public CSRegister(Context context, String realName, String idCard) {
        super(context, 0.9f);
        mContext = context;
        this.realUserName = realName;
        this.idCardNum = idCard;
    }


    @Override
    protected void findViewById() {
        mEtUserName = findViewById("et_register_username");
        mEtPassword = findViewById("et_register_password");
        tvGenerateAccount = findViewById("tv_generate_account");
        check_box = findViewById("check_box");
        mTxtBackLogin = findViewById("txt_login_phone");
        mBtnRegister = findViewById("btn_register_register");
        txt_register_custom = findViewById("txt_register_custom");
    }

    /**
     * Applies what == 1 messages on the handler's thread: obj becomes the username text (string
     * concatenation, so an Integer fallback shows as its digits) and arg1 the password; other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mEtUserName.setText(msg.obj + "");
                    mEtPassword.setText(msg.arg1 + "");
                default:
                    break;
            }
        }
    };

    @Override
    protected void processLogic() {
        // GET with no parameters. It runs again on every tap of the generate link, overwriting
        // whatever the user typed.
        CSGameSDKMasterAsyTask.newInstance().doGet(mContext, "/api/get_new_account.php", null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                NewAccountResponse newAccountResponse = JSON.parseObject(response, NewAccountResponse.class);
                Message mg = handler.obtainMessage();


                // Status 0 means the server supplied a name; any other status uses a local random
                // number instead.
                if (newAccountResponse.getStatus() == 0) {
                    mg.obj = newAccountResponse.getUsername();
                    randomUserName = newAccountResponse.getUsername();
                    Log.e("tag", "测试：" + newAccountResponse.getUsername());
                } else {

                    genUserName = (int) (Math.random() * 1E9);

                    mg.obj = genUserName;
                }

                // six-digit password, 100000..999999
                int password = new SecureRandom().nextInt(900000) + 100000;
                mg.what = 1;
                mg.arg1 = password;

                // The message is the only path by which this callback fills the fields; the
                // handler does the setText calls.
                handler.sendMessage(mg);


            }

            @Override
            public void onCancel() {

                // Same fallback as a failed status, but the views are written directly here
                // instead of through the handler.
                genUserName = (int) (Math.random() * 1E9);
                mEtUserName.setText(genUserName + "");
                int password = new SecureRandom().nextInt(900000) + 100000;
                mEtPassword.setText(password + "");
            }
        });
    }

    @Override
    protected void setListener() {
        // Regenerating does not reset IS_CUSTOM_REGISTER, so once the custom link has been tapped
        // even a fetched name is sent with reg_client_mode 0.
        tvGenerateAccount.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                processLogic();
            }
        });
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isChecked on every click, alternating masked and plain display of the
                // password field.
                if (!isChecked) {
                    //改为密码不可见的
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isChecked = true;
                } else if (isChecked) {
                    //改为密码可见的
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isChecked = false;
                }
            }
        });
        mTxtBackLogin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                backLogin();
            }
        });
        mBtnRegister.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                register();
            }
        });

        // Switches to typed registration: both fields are cleared and the cursor moves to the
        // username so the user starts fresh.
        txt_register_custom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                IS_CUSTOM_REGISTER = 1;
                mEtUserName.setText("");
                mEtPassword.setText("");
                mEtUserName.requestFocus();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_h5_register_test");
    }

    private void register() {
        // Set to 2 on every tap, before any validation, so it changes even when nothing is sent.
        Constant.REGISTER_TAG = 2;
        String userName = mEtUserName.getText().toString().trim();

        // Empty names and names containing Chinese characters go straight to the toast in the else
        // branch without touching the fields.
        if (!TextUtils.isEmpty(userName) && !CommonUtil.isContainChinese(userName)) {
            //每次注册先将用户名检测过滤后再做后续提交
            String formatedUsername = userName.replace("fuck", "****")
                    .replace("AIDS", "****").replace("aids", "****").replace("Aids", "****").replace("DICK", "****").replace("dick", "****").replace("Dick", "****").replace("penis", "****")
                    .replace("sex", "***").replace("SM", "**").replace("urban", "*****").replace("cao", "***").replace("TMD", "***").replace("urban-rivals", "****").replace("rivals", "****")
                    .replace("UR", "**").replace("ur", "**").replace("bt", "**").replace("butthead", "****").replace("butthole", "****").replace("cctv", "****").replace("CCTV", "****")
                    .replace("@sshole", "****").replace("a$$hole", "****").replace("a$shole", "****").replace("Admin", "****").replace("as$hole", "****").replace("ASS", "**")
                    .replace("asshole", "****").replace("bastard", "****").replace("bbscity", "****").replace("beijingspring", "****").replace("bignews", "****").replace("bitch", "****")
                    .replace("Bitch", "****").replace("bjzc", "****").replace("boxun", "****").replace("chengmingmag", "****").replace("chinesenewsweek", "****").replace("cunt", "****")
                    .replace("dajiyuan", "****").replace("damm", "****").replace("damn", "****").replace("dick", "****").replace("Dick", "****").replace("DICK", "****")
                    .replace("epochtimes", "****").replace("F.L.G", "***").replace("falun", "****").replace("fawanghuihui", "****").replace("fgmtv", "****")
                    .replace("flg", "***").replace("FLG", "***").replace("fofg", "****").replace("fosaon", "****").replace("fu(", "***").replace("fuc", "***").replace("Fuck", "****")
                    .replace("FUCK", "****").replace("FUCKYOU", "****").replace("fuckyou", "****").replace("fuk", "***").replace(",fv(", "**").replace("fvc", "***")
                    .replace("gamemaster", "****").replace("GAMEMASTER", "****").replace("gameMASTER", "****").replace("GAMEmaster", "****").replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****")
                    .replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****").replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****").replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****")
                    .replace("GameMaste", "****").replace("GameMaster", "****").replace("GAMEMASTER", "****").replace("gc365", "****").replace("globalrescue", "****").replace("Gm", "**")
                    .replace("gM", "**").replace("gm", "**").replace("minghui", "****").replace("mingpaonews", "****").replace("minhui", "****").replace("NMD", "**").replace("NND", "***")
                    .replace("nnd", "***").replace("on9", "***").replace("ON9", "***").replace("orgasmus", "****").replace("T.M.D", "****").replace("JB", "**").replace("jb", "**")
                    .replace("peacehall", "****").replace("penis", "****").replace("phuc", "****").replace("piss", "****").replace("PUSSY", "****").replace("pussy", "****")
                    .replace("renminbao", "****").replace("ri", "**").replace("SB", "**").replace("sb", "**").replace("screw", "****").replace("secretchina", "****").replace("sega", "****")
                    .replace("sex", "****").replace("sf", "****").replace("sh!t", "****").replace("shengda", "****").replace("SHIT", "****").replace("shit", "****").replace("shyt", "****")
                    .replace("SM", "**").replace("snatch", "****").replace("soundofhope", "****").replace("SUCK", "****").replace("suck", "****").replace("Suck", "****").replace("TMD", "****")
                    .replace("tmd", "***").replace("TNND", "****").replace("tnnd", "****").replace("WG", "**").replace("wg", "**").replace("WG", "**").replace("Wg", "**").replace("wG", "**")
                    .replace("wg", "**").replace("xinguangming", "****").replace("xinsheng", "****").replace("yuanming", "****").replace("zhengjian", "****").replace("zhengqing", "****")
                    .replace("zhengwunet", "****").replace("zhongguohun", "****").replace("j8", "**").replace("NPC", "***");

            // The filtered name is written back so the user sees exactly what will be validated,
            // sent and saved. Replacements run in order, so an earlier one can change a later
            // match: "GameMaster" becomes "****r" because "GameMaste" is replaced first.
            mEtUserName.setText(formatedUsername);
            String password = mEtPassword.getText().toString().trim();

            // When checkFormat returns false, register does nothing further here.
            boolean validatePass = CommonUtil.checkFormat(getContext(), formatedUsername, password);

            if (validatePass) {

                String imei = DevicesUtil.getIMEI(getContext());

                // Falls back to the "randomIMEI" preference, or "" if that is absent; the chosen
                // value is both sent and hashed into the sign.
                if (TextUtils.isEmpty(imei)) {

                    imei = (String) SharedPreferenceUtil.getPreference(getContext(), "randomIMEI", "");

                }


                String model = android.os.Build.MODEL;
                String sysVersion = android.os.Build.VERSION.RELEASE;
                String device_os = "Android" + " " + sysVersion;//设备操作系统
                String device_network = NetWorkUtil.getNetworkType(getContext());// 获取网络类型
                String referer_ex = StatisticsManager.getReferer(getContext());//渠道号
                String ad_param = StatisticsManager.getAdParam(getContext());

                String sourceTime = System.currentTimeMillis() + "";

                // Keeps the first ten digits of the millisecond clock, i.e. whole seconds for
                // 13-digit values: 1234567890123 gives "1234567890". The same string is sent as
                // time and timestamp and hashed in the sign.
                String signTime = sourceTime.substring(0, 10);
                Map<String, Object> params = new HashMap<>();
                params.put("do", "register");//请求方式
                params.put("LOGIN_ACCOUNT", formatedUsername);//帐号
                params.put("PASSWORD", password);//密码
                params.put("PASSWORD1", password);//密码
                params.put("return_json", "1");//公用参数
                params.put("platform", "3");//平台类型
                params.put("device_imei", imei);//设备标识
                params.put("device_model", model);//设备型号
                params.put("device_os", device_os);//设备操作系统
                params.put("device_network", device_network);//网络类型
                params.put("referer_ex", referer_ex);//渠道号
                params.put("ad_param", ad_param);
                params.put("referer_param", "");
                params.put("uuid", UUID.randomUUID().toString());//uuid
                params.put("ver", DevicesUtil.getVersionName(mContext));//游戏版本号
                params.put("sdkver", "v4.0.0");//sdk版本号
                params.put("device_resolution", DevicesUtil.getDisplay(mContext));
                params.put("is_ajax", "1");
                params.put("register", "1");
                params.put("client", "1");
                params.put("device_carrier", DevicesUtil.getCarrierType(mContext));
                params.put("time", signTime);
                params.put("sign", buildSign(imei, signTime));
                params.put("device_oaid", DevicesUtil.getOaid());
                params.put("timestamp", signTime);

                //用来判断用户是系统生成账号还是用户自己输入的账号,0为用户自己输入,1为使用系统生成账号
                if (IS_CUSTOM_REGISTER == 0 && formatedUsername.equals(randomUserName)) {
                    params.put("reg_client_mode", "1");
                } else {
                    params.put("reg_client_mode", "0");
                }

                //真实姓名与身份证号
                if ("true".equals(CommonUtil.getTrialPackage(mContext))) {
                    params.put("ID_CARD_NUMBER", idCardNum);//身份证号码
                    params.put("NAME", realUserName);//用户真实姓名,
                }

                // Without game params, referer and gameid are left out entirely; null values
                // inside them are sent as empty strings.
                if (CSGameSDK.mGameParams != null) {
                    params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
                    params.put("gameid", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());
                }

                Map<String, Object> encrypt_params = new HashMap<>();
                // The whole map is serialized by HttpUtil.prepareParam and RSA-encrypted into one
                // "data" field. Reassigning params means only the encrypted map is logged and
                // posted.
                encrypt_params.put("data", RSAUtil.encrypt(HttpUtil.prepareParam(params)));
                encrypt_params.put("method", "POST");
                String url = "/h5/encrypt_api/register.php";
                params = encrypt_params;
                Log.e("ydsdk", params.toString());
                CSGameSDKMasterAsyTask.newInstance().doPost(mContext, url, params, null, new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {
                        RegisterResponse data = JSON.parseObject(response, RegisterResponse.class);
                        // Status is compared as the string "0"; any other value shows the server's
                        // message in a toast and the dialog stays open.
                        if (data.getStatus().equals("0")) {
                            //账号注册成功
                            //统计调用信息
                            ToutiaoSDKUtils.collectToutiaoRegister(formatedUsername);
                            GDTDataUtils.register(mContext);
                            GismDataUtil.onGismSdkRegister("mobile");
                            // Stores the credentials under the "csregister" tag so they can be
                            // offered again later.
                            CommonUtil.saveAccount(new Account(formatedUsername, password), "csregister");
                            // Written only once; later registrations leave the existing flag
                            // alone.
                            if (!SharedPreferenceUtil.contains(mContext, "firstRegistered")) {
                                SharedPreferenceUtil.savePreference(mContext, "firstRegistered", true);
                            }
                            //在调用时获取屏幕截屏保存到本地
                            ScreenUtils.screenShot(mContext, CSRegister.this);
                            // The screenshot is taken before dismissing, while this dialog is
                            // still on screen.
                            CSRegister.this.dismiss();
                            final CSRegisterSuccessDialog csRegisterSuccessDialog = new CSRegisterSuccessDialog(mContext);
                            csRegisterSuccessDialog.setCancelable(false);
                            csRegisterSuccessDialog.show();
                            // A single one-second interval: onTick does nothing, and onFinish
                            // closes the success dialog and starts the login.
                            new CountDownTimer(1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (csRegisterSuccessDialog.isShowing()) {
                                        csRegisterSuccessDialog.dismiss();
                                    }
                                    CSLogin csLogin = new CSLogin(mContext);
                                    // Logs in with the filtered name and the same password that
                                    // were registered; this dialog ignores the outcome, so any
                                    // handling happens inside CSLogin.
                                    csLogin.login(formatedUsername, password, new CSCallback() {
                                        @Override
                                        public void onSuccess(int code, Object info) {

                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                                }
                            }.start();
                        } else {
                            //账号注册失败
                            Toast.makeText(mContext, data.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // A cancelled request leaves the dialog open with no message.
                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {

            Toast.makeText(mContext, "用户名不能为空或不能包含中文", Toast.LENGTH_LONG).show();


        }
    }

    private String buildSign(String imei, String signTime) {
        // MD5 over the concatenation of the fixed key, game id, device identifier, referer and the
        // ten-digit seconds string, in that order.
        return MD5.getMD5("SIGN_KEY_PLACEHOLDER" + CSGameSDK.mGameParams.getGameId() + imei + CSGameSDK.mGameParams.getReferer() + signTime);
    }

    private void backLogin() {
        // This dialog is dismissed before a fresh login dialog is shown.
        dismiss();
        CSLogin login = new CSLogin(mContext);
        login.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back reports failure to the global login callback, and the event
        // still goes to default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
