/*
 * Runs the second step of binding a phone: the user types the SMS code sent by the first step. A
 * 60-second AuthCodeTimer on the resend button starts when the dialog is set up. The resend button
 * posts the step-1 request again and restarts that timer. The confirm button checks the code
 * locally with CommonUtil.checkAuthCode and then posts step 2. On status "0" the dialog routes by
 * flag to CSBindMobileSuccess, to CSChangePassword, or to a gift claim at getGift.php. Step 1
 * counts integer status 1 as success, while step 2 and the gift claim count status "0" as success.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSBindMobileAuthCode extends BaseFloatDialog {
    private String mFlag;
    private String mMobile;
    private String mGiftId;
    private ImageView iv_back_dialog;
   private Button btn_mobile_login_step2;
    private Button btn_get_auth_code;
    private EditText edit_auth_code;
    /**
     * The timer is created once in processLogic and then reused: both the first countdown and each
     * resend restart the same instance.
     */
    private AuthCodeTimer timer;
    private Context mContext;
    public CSBindMobileAuthCode(Context context,String mobile,String flag,String giftId) {
        super(context);
        this.mContext=context;
        this.mMobile=mobile;
        this.mFlag=flag;
        this.mGiftId=giftId;
    }

    @Override
    protected void findViewById() {
        iv_back_dialog=findViewById("iv_back_dialog");
        btn_mobile_login_step2=findViewById("btn_mobile_login_step2");
        btn_get_auth_code=findViewById("cs_btn_get_auth_code");
        edit_auth_code=findViewById("cs_edit_auth_code");
    }

    @Override
    protected void processLogic() {
        // If processLogic runs again, the existing timer is restarted instead of a second one
        // being made for the same button.
        if (timer == null) {
            // 60000 ms in total with a 1000 ms interval, so the countdown runs for 60 seconds in
            // one-second ticks.
            timer = new AuthCodeTimer(60000, 1000, btn_get_auth_code);
        }
        // The countdown starts right away because the previous dialog has already requested the
        // first code.
        timer.start();
    }

    @Override
    protected void setListener() {
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back is routed like CSBindMobile: "mobileGift" returns to CSFloatDialog, and any
                // other flag returns to CSUserSetting.
                dismiss();
                if ("mobileGift".equals(mFlag)) {
                    CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                    csFloatDialog.show();
                } else {
                    CSUserSetting csUserSetting=new CSUserSetting(mContext);
                    csUserSetting.show();
                }

            }
        });
        btn_mobile_login_step2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only a code that passes CommonUtil.checkAuthCode reaches the server; a rejected
                // code sends nothing.
                String authCode = edit_auth_code.getText().toString();
                boolean pass = CommonUtil.checkAuthCode(mContext, authCode);
                if (pass) {
                    checkAuthCode(authCode);
                }
            }
        });
        btn_get_auth_code.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The parameters match CSBindMobile's step 1 and use the mMobile given at
                // construction, so a resend goes to the number that was already accepted.
                Map<String, Object> params = new HashMap<>();
                params.put("do", "bind_cellphone");
                params.put("step", "1");
                params.put("cellphone", mMobile);
                params.put("no_code", "1");
                params.put("return_json", "1");
                params.put("referer_param", "");

                CSGameSDKMasterAsyTask myAsyTask = CSGameSDKMasterAsyTask.newInstance();
                myAsyTask.doPost(mContext, "/h5/users/users_do.php", params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            if (status == 1) {
                                CommonUtil.showMessage(mContext,"短信验证码已发送到您的手机");
                                // The countdown restarts only when the server confirms the send; a
                                // failed resend leaves the timer as it is.
                                timer.start();

                            } else {
                                Toast.makeText(getContext(),"发送失败，请稍后重试",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(),"发送失败，请稍后重试",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }


    @Override
    protected void loadLayout() {
        setContentView("cs_bind_mobile_auth_code");
    }

    /**
     * Submits the phone and the typed code as step 2, and parses the reply with fastjson into
     * Response. There are three outcomes: an unreadable reply, status "0" (success, so route by
     * flag), or any other status (the server's msg is shown).
     */
    private void checkAuthCode(String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "bind_cellphone");
        params.put("step", "2");
        params.put("cellphone", mMobile);
        params.put("captcha", authCode);
        params.put("unbind", "0");
        params.put("referer_param", "");
        params.put("return_json", "1");

        CSGameSDKMasterAsyTask myAsyTask = CSGameSDKMasterAsyTask.newInstance();
        myAsyTask.doPost(mContext, "/h5/users/users_do.php", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Response response = null;
                try {
                    // A parse exception is caught here, so response stays null and falls into the
                    // first branch below.
                    response = JSON.parseObject(result, Response.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                if (response == null || response.getStatus() == null) {
                    // An answer that can't be read leaves the dialog open for another try.
                    CommonUtil.showMessage(mContext, "验证失败，请稍后重试");
                } else if (response.getStatus().equals("0")) {
                    dismiss();
                    // When mFlag matches none of the three values, the dialog is dismissed and
                    // nothing else is shown.
                    if ("bindMobile".equals(mFlag)) {
                        CSBindMobileSuccess csBindMobileSuccess = new CSBindMobileSuccess(mContext);
                        csBindMobileSuccess.show();
                    }  else if ("changePassword".equals(mFlag)) {
                        CSChangePassword csChangePassword = new CSChangePassword(mContext,"fromBindMobile");
                        csChangePassword.show();
                    }else if ("mobileGift".equals(mFlag)) {
                        // The gift id passed in at construction, and carried through CSBindMobile,
                        // is used here.
                        mobileGift(mGiftId);
                    }
                }else {
                    CommonUtil.showMessage(mContext,response.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
    //领取礼包
    private void mobileGift(String giftId) {
        // The game id is read from the global CSGameSDK.mGameParams, so that object must already
        // be set when a gift is claimed.
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId());
        params.put("giftId", giftId);

        CSGameSDKMasterAsyTask myAsyTask = CSGameSDKMasterAsyTask.newInstance();
        myAsyTask.doPost(mContext, "/h5/api/wap/getGift.php", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString does not throw when status is missing, so a missing status simply
                    // fails the "0" check and leads to CSGiftFail.
                    String status = json.optString("status");

                    if ("0".equals(status)) {//领取礼包成功
                        dismiss();
                        // The serial number comes from the reply's data object, and "mobile" is
                        // passed to CSGetGiftSuccess as the source of the claim.
                        CSGetGiftSuccess csGetGiftSuccess = new CSGetGiftSuccess(mContext,json.optJSONObject("data").optString("serialNo"),"mobile");
                        csGetGiftSuccess.show();
                    } else {
                        dismiss();
                        CSGiftFail csGiftFail = new CSGiftFail(mContext);
                        csGiftFail.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON also ends in CSGiftFail.
                    CSGiftFail csGiftFail = new CSGiftFail(mContext);
                    csGiftFail.show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
