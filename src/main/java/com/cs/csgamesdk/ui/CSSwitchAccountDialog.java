/*
 * Confirmation dialog for switching accounts. Confirming notifies the game's logout listener if
 * one is registered, stops the sensor helper, hides the floating menu and dismisses; cancelling
 * shows the floating menu again.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.widget.FloatMenuManager;

public class CSSwitchAccountDialog extends BaseDialog {
    private Context mContext;
    private TextView tv_confirm_switch_account;
    private TextView tv_cancel;

    public CSSwitchAccountDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        tv_confirm_switch_account = findViewById("tv_confirm_switch_account");
        tv_cancel = findViewById("tv_cancel");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        tv_confirm_switch_account.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (CSGameSDK.listener != null) {
                    CSGameSDK.listener.onLogout();
                }

                // The helper is obtained with this context before the static stop call.
                SensorManagerHelper.getInstance(mContext);
                SensorManagerHelper.stop();
                FloatMenuManager.getInstance().hideFloatMenu();

                // dismiss rather than cancel, so the overridden cancel does not bring the floating
                // menu back.
                CSSwitchAccountDialog.this.dismiss();

            }
        });

        tv_cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                cancel();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_switch_account_dialog");
    }

    @Override
    public void cancel() {
        super.cancel();
        FloatMenuManager.getInstance().showFloatMenu(mContext);
    }
}
