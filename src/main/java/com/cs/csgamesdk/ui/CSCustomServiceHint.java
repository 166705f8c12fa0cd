/*
 * Shows a contact-customer-service hint at 90% of the screen width whose only control is the back
 * image, which dismisses it and opens a new CSLogin. The device back key instead reports a login
 * failure to the game through CSGameSDK.loginResponseCSCallback.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

/**
 * 联系客服提示，返回到登录
 */
public class CSCustomServiceHint extends BaseDialog {

    private Context mContext;
    private ImageView iv_back_dialog;

    public CSCustomServiceHint(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_custom_service_hint");
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // 返回登录
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSLogin csLogin = new CSLogin(mContext);
                csLogin.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The failure is reported on key-down only and skipped when no callback is registered;
        // super still handles the key, so the default back behaviour follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
