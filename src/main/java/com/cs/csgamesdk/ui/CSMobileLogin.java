/*
 * First step of phone-number login: the user types a phone number, and the dialog asks the server
 * to text a verification code to it. When the server accepts, this dialog closes and hands the
 * number to CSMobileLoginAuthCode, the second step. The back arrow returns to CSLogin. The close
 * icon closes through the base dialog. The hardware back key reports a login failure to the game's
 * global login callback.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//手机号登录第一步
public class CSMobileLogin extends BaseDialog {

    private ImageView ivBackDialog;
    private Button btn_mobile_login_step1;
    private Context mContext;
    private EditText et_login_phone;
    private ImageView iv_close_dialog;

    /**
     * The 9/10 factor is passed straight to BaseDialog. The same value is used by both follow-up
     * dialogs.
     */
    public CSMobileLogin(Context context) {
        super(context, 9.0f/10.0f);
        mContext = context;
    }

    /**
     * Views are looked up by resource name strings rather than generated IDs. A name missing from
     * the layout loaded in loadLayout would leave its field null, and setListener would then fail
     * on it.
     */
    protected void findViewById() {
        ivBackDialog = this.findViewById("iv_back_dialog");
        btn_mobile_login_step1 = this.findViewById("btn_mobile_login_step1");
        et_login_phone = this.findViewById("et_login_phone");
        iv_close_dialog = this.findViewById("iv_close_dialog");


    }

    protected void processLogic() {


    }

    protected void setListener() {
        // 返回
        ivBackDialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backLogin();
            }
        });

        // 获取验证码
        btn_mobile_login_step1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goAuthCode();
            }
        });

        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSMobileLogin.super.closeDialog();
            }
        });

    }

    protected void loadLayout() {
        setContentView("cs_h5_login_phone_test");
    }


    /**
     * Dismisses before showing CSLogin, so only one login dialog is on screen at a time.
     */
    private void backLogin() {
        dismiss();
        CSLogin csLogin = new CSLogin(getContext());
        csLogin.show();
    }

    /**
     * Does nothing when CommonUtil.checkPhone rejects the number. Any rejection feedback comes
     * from that helper.
     */
    private void goAuthCode() {
        // Marked final so the response callback below can pass the same number on to the next
        // dialog.
        final String phone = et_login_phone.getText().toString();
        // 校验手机号
        if (CommonUtil.checkPhone(mContext, phone)) {
            // 发送获取验证码请求
            final HashMap<String, Object> params = new HashMap<>();
            params.put("LOGIN_ACCOUNT", phone);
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
                                // Status 0 is the only success value. Any other status shows the
                                // server's msg text. A body that is not valid JSON, or lacks
                                // status or msg, ends in the generic retry message.
                                if (json.getInt("status")==0) {
                                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_LONG).show();
                                    dismiss();
                                    CSMobileLoginAuthCode csMobileLoginAuthCode = new CSMobileLoginAuthCode(mContext, phone);
                                    csMobileLoginAuthCode.show();
                                } else {
                                    String message = json.getString("msg");
                                    CommonUtil.showMessage(getContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtil.showMessage(getContext(), "发送失败，请稍后重试");
                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The failure is reported only on key-down, so one press does not fire it twice. The key
        // is then still passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
