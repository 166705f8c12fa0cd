/*
 * A welcome dialog at half the screen width that shows "欢迎回来，" followed by the username given to
 * the constructor. It registers no listeners, so dismissing it is left to the caller or to the
 * default dialog behaviour.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.widget.TextView;

import com.cs.csgamesdk.ui.base.BaseDialog;

/**
 * 登录成功提示：欢迎语
 */
public class CSLoginSuccessDialog extends BaseDialog {

    private String mUsername;
    private TextView tv_login_success_username;

    public CSLoginSuccessDialog(Context context, String username) {
        super(context, 0.5f);
        mUsername = username;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_login_success");
    }

    @Override
    protected void findViewById() {
        tv_login_success_username = findViewById("tv_login_success_username");
    }

    @Override
    protected void processLogic() {
        tv_login_success_username.setText("欢迎回来，" + mUsername);
    }

    @Override
    protected void setListener() {

    }
}
