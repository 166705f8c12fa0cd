/*
 * Shows the screen for an account that has no bound mobile number and offers three ways out. The
 * back icon returns to CSForgetPassword with the same username. The close icon calls the base
 * class's closeDialog. The button opens the CSAppealWebView activity. The override methods supply
 * views, listeners and the layout to BaseDialog, and a back-key press reports a failed login
 * through CSGameSDK before the key is handled normally.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.widget.CSAppealWebView;

public class CSAccountNotBindMobileDialog extends BaseDialog {
    private ImageView ivBackDialog;
    private ImageView iv_close_dialog;
    private Button btn_login_login;
    private Context mContext;
    private String mUsername;
    /**
     * The username is stored only so it can be handed back to CSForgetPassword when the user goes
     * back.
     */
    public CSAccountNotBindMobileDialog(Context context,String username) {
        super(context, 0.9f);
        this.mContext=context;
        this.mUsername=username;
    }

    @Override
    protected void findViewById() {
        ivBackDialog = findViewById("iv_back_dialog");
        iv_close_dialog = findViewById("iv_close_dialog");
        btn_login_login = findViewById("btn_login_login");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBackDialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This dialog is dismissed before the forgot-password dialog is created and shown,
                // so that dialog takes its place.
                dismiss();
                CSForgetPassword csForgetPassword = new CSForgetPassword(mContext,mUsername);
                csForgetPassword.show();
            }
        });
        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSAccountNotBindMobileDialog.super.closeDialog();
            }
        });
        btn_login_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An explicit intent is built with setClass, and it is started from the context
                // given to the constructor.
                Intent intent=new Intent();
                intent.setClass(mContext,CSAppealWebView.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_account_not_bind_mobile_test");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按下返回键时通知登录失败
        // The failure callback runs first, and the event then still goes to super, so the dialog's
        // normal back-key handling follows the report.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
