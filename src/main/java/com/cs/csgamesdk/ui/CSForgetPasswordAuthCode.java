/*
 * Second step of password recovery: shows the phone the code went to, starts a one-minute
 * countdown on the resend button as soon as the dialog is created, and lets the user request a new
 * code (step 3) or submit the code with a new password (step 4), both posted to
 * Constant.FIND_PASSWORD. The timer created in processLogic is reused by sendAuthCode, which
 * restarts it only after a successful send. A successful reset dismisses this dialog and opens
 * CSLogin; the back arrow rebuilds CSForgetPassword, while the close icon and the back key report
 * a login failure to the game.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步：输入发到绑定手机的验证码和新密码
 */
public class CSForgetPasswordAuthCode extends BaseDialog {

    private Context mContext;
    private String mUsername;
    private String mPhone;

    private ImageView iv_back_dialog;
    private ImageView iv_close_dialog;
    private TextView tv_phone_hint;
    private EditText edit_auth_code;
    private Button btn_get_auth_code;
    private EditText et_new_password;
    private Button btn_forget_password_confirm;
    private AuthCodeTimer timer;

    /**
     * mPhone is only displayed; mUsername is sent as the account in step 4 and handed back to
     * CSForgetPassword when the user goes back.
     */
    public CSForgetPasswordAuthCode(Context context, String username, String phone) {
        super(context, 0.9f);
        mContext = context;
        mUsername = username;
        mPhone = phone;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_forget_password_auth_code");
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
        iv_close_dialog = findViewById("iv_close_dialog");
        tv_phone_hint = findViewById("tv_phone_hint");
        edit_auth_code = findViewById("cs_edit_auth_code");
        btn_get_auth_code = findViewById("cs_btn_get_auth_code");
        et_new_password = findViewById("et_new_password");
        btn_forget_password_confirm = findViewById("btn_forget_password_confirm");
    }

    @Override
    protected void processLogic() {
        tv_phone_hint.setText("验证码已发送至手机：" + mPhone);
        // CSForgetPassword opens this dialog only after the code was sent, so the count starts now.
        timer = new AuthCodeTimer(60000, 1000, btn_get_auth_code);
        timer.start();
    }

    @Override
    protected void setListener() {
        // 返回
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSForgetPassword csForgetPassword = new CSForgetPassword(mContext, mUsername);
                csForgetPassword.show();
            }
        });
        // 关闭
        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeDialog();
            }
        });
        // 重新获取验证码
        btn_get_auth_code.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendAuthCode();
            }
        });
        // 确认修改
        btn_forget_password_confirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String authCode = edit_auth_code.getText().toString();
                String password = et_new_password.getText().toString();
                // The && short-circuits, so at most one error toast appears: a five-digit code
                // such as "12345" fails checkAuthCode and the password is never checked.
                // checkFormat also rejects the reset when mUsername itself is not 4-20 letters,
                // digits or underscores.
                if (CommonUtil.checkAuthCode(mContext, authCode) && CommonUtil.checkFormat(mContext, mUsername, password)) {
                    resetPassword(authCode, password);
                }
            }
        });
    }

    /**
     * Requests a fresh code; only status 1 restarts the countdown, while any other status or an
     * unparsable body just shows a toast and leaves the button enabled for another try.
     */
    private void sendAuthCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "cellphone");
        params.put("step", "3");
        params.put("return_json", "1");

        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FIND_PASSWORD, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when status is missing or not numeric, which
                    // lands in the catch below with the same failure toast.
                    if (json.getInt("status") == 1) {
                        CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
                        timer.start();
                    } else {
                        Toast.makeText(getContext(), "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void resetPassword(String authCode, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "cellphone");
        params.put("step", "4");
        params.put("username", mUsername);
        params.put("captcha", authCode);
        params.put("password", password);
        params.put("return_json", "1");

        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FIND_PASSWORD, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Step 4 reports success as the integer 1, like step 3.
                    if (json.getInt("status") == 1) {
                        CommonUtil.showMessage(mContext, "密码修改成功，请重新登录");
                        // Dismissing first leaves the login dialog as the only one open.
                        dismiss();
                        CSLogin csLogin = new CSLogin(mContext);
                        csLogin.show();
                    } else {
                        // optString yields "" when the reply has no msg, giving an empty toast.
                        CommonUtil.showMessage(mContext, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(mContext, "修改失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backing out of this step ends the login flow the same way as the close icon: the game
        // hears onFailure when a callback is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
