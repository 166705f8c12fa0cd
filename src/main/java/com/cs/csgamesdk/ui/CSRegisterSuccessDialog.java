/*
 * Shows the cs_register_success layout at half the screen width; it binds no views and sets no
 * listeners, so the caller decides when it goes away.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;

import com.cs.csgamesdk.ui.base.BaseDialog;

/**
 * 注册成功提示，随后自动登录
 */
public class CSRegisterSuccessDialog extends BaseDialog {

    public CSRegisterSuccessDialog(Context context) {
        super(context, 0.5f);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_register_success");
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }
}
