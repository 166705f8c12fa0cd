/*
 * Password variant of phone login, for the number already entered in the first step. The login
 * button dismisses this dialog and calls CSLogin.login with that number and the typed password.
 * The result is left to CSLogin. The back arrow and the code-login link both return to a new
 * CSMobileLoginAuthCode for the same number. The close icon closes through the base dialog, and
 * the back key reports a login failure to the game.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

public class CSMobileLoginByPassword extends BaseDialog{

    private Context mContext;
    private String mMobile;
    private ImageView ivBackDialog;
    private TextView cs_tv_mobile_login_auth_code;
    private ImageView iv_close_dialog;
    private Button btn_mobile_login_step2;
    private EditText et_login_password;

    public CSMobileLoginByPassword(Context mContext, String mMobile) {
        super(mContext, 9.0f/10.0f);
        this.mContext = mContext;
        this.mMobile = mMobile;
    }

    @Override
    protected void findViewById() {
        ivBackDialog = this.findViewById("iv_back_dialog");
        cs_tv_mobile_login_auth_code = this.findViewById("cs_tv_mobile_login_auth_code");
        iv_close_dialog = this.findViewById("iv_close_dialog");
        btn_mobile_login_step2 = this.findViewById("btn_mobile_login_step2");
        et_login_password = this.findViewById("et_login_password");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // 返回
        ivBackDialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backMobileLoginAuthCode();
            }
        });
        //  验证码登录
        cs_tv_mobile_login_auth_code.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same action as the back arrow. The new code dialog restarts its 60-second
                // countdown without sending another SMS.
                backMobileLoginAuthCode();
            }
        });

        // 关闭
        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSMobileLoginByPassword.super.closeDialog();
            }
        });

        btn_mobile_login_step2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed before the login request, so it is already gone when
                // onSuccess calls dismiss again. The typed password goes to CSLogin.login without
                // any check here, and a failure leaves nothing on screen from this dialog.
                dismiss();
                CSLogin autoLoginhelper = new CSLogin(mContext);
                autoLoginhelper.login(mMobile,et_login_password.getText().toString(), new CSCallback() {
                    @Override
                    public void onSuccess(int code, Object object) {
                        dismiss();
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_mobile_login_by_password_test");
    }

    /**
     * Always creates a new code dialog rather than reopening an earlier one, so its timer state
     * starts fresh.
     */
    private void backMobileLoginAuthCode() {
        dismiss();
        CSMobileLoginAuthCode csMobileLoginAuthCode = new CSMobileLoginAuthCode(mContext, mMobile);
        csMobileLoginAuthCode.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires the failure callback once per back press, then lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }


}
