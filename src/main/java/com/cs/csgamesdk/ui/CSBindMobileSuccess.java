/*
 * Confirms that a phone number was bound; CSBindMobileAuthCode opens it for the "bindMobile" flag.
 * It sends no requests, and both the back icon and the button dismiss it and open a new
 * CSFloatDialog, so they lead to the same place.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

public class CSBindMobileSuccess extends BaseFloatDialog {
    private Button btn_mobile_login_step1;
    private ImageView iv_back_dialog;
    private Context mContext;
    public CSBindMobileSuccess(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    protected void findViewById() {
        iv_back_dialog=findViewById("iv_back_dialog");
        btn_mobile_login_step1=findViewById("btn_mobile_login_step1");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });
        // The confirm button repeats the back icon's action; neither has any other effect.
        btn_mobile_login_step1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_bind_mobile_success");
    }
}
