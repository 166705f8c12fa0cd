/*
 * The settings screen of the float menu, drawn at the default 0.7 width ratio that BaseFloatDialog
 * passes on. Each of its four controls first dismisses this dialog and then shows a newly built
 * one, so one screen is open at a time: the back arrow returns to CSFloatDialog, two buttons open
 * CSBindMobile in different modes, and the last opens CSSwitchAccountDialog. Nothing is loaded in
 * processLogic, so the screen is static apart from its layout.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

/**
 * 用户设置：绑定手机、修改密码、切换账号
 */
public class CSUserSetting extends BaseFloatDialog {

    /**
     * Kept so the follow-up dialogs can be built after this one has been dismissed.
     */
    private Context mContext;
    private ImageView iv_back_dialog;
    private Button btn_bind_mobile;
    private Button btn_change_password;
    private Button btn_switch_account;

    public CSUserSetting(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_user_setting");
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
        btn_bind_mobile = findViewById("btn_bind_mobile");
        btn_change_password = findViewById("btn_change_password");
        btn_switch_account = findViewById("btn_switch_account");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // 返回浮标页面
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });
        // 绑定手机
        btn_bind_mobile.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                // "bindMobile" is the mode string CSBindMobile receives for binding; the
                // change-password button below builds the same dialog with another string.
                CSBindMobile csBindMobile = new CSBindMobile(mContext, "bindMobile", null);
                csBindMobile.show();
            }
        });
        // 修改密码：先验证手机
        btn_change_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                // This button differs from the bind button only by the "changePassword" mode
                // string; both pass null as the third argument.
                CSBindMobile csBindMobile = new CSBindMobile(mContext, "changePassword", null);
                csBindMobile.show();
            }
        });
        // 切换账号
        btn_switch_account.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSSwitchAccountDialog csSwitchAccountDialog = new CSSwitchAccountDialog(mContext);
                csSwitchAccountDialog.show();
            }
        });
    }
}
