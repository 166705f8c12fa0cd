/*
 * Shown when claiming a gift has failed. It offers two ways out. Back dismisses the dialog and
 * reopens CSFloatDialog. The appeal button starts the CSAppealWebView activity and leaves this
 * dialog open.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.widget.CSAppealWebView;

public class CSGiftFail extends BaseFloatDialog {

    private Context mContext;

    private Button btn_mobile_login_step1;
    private ImageView iv_back_dialog;

    public CSGiftFail(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
        btn_mobile_login_step1 = findViewById("btn_mobile_login_step1");
    }

    @Override
    protected void processLogic() {


    }

    @Override
    protected void setListener() {

        // 返回
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Dismiss comes before the new float page is shown, so the two never stack.
                dismiss();
                // 进入浮标页面
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });


        btn_mobile_login_step1.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // 点击申诉，进入申诉页面

                Intent intent = new Intent();
                // Starts the activity through mContext without dismissing this dialog first.
                intent.setClass(mContext, CSAppealWebView.class);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_gift_fail");
    }
}
