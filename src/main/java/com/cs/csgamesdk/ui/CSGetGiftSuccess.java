/*
 * Shows the serial number of a gift after a phone or real-name check has passed. The flag "mobile"
 * or "realname" picks the hint text, and any other flag leaves the layout's text. The copy button
 * puts the serial on the clipboard, shows a toast and cancels the dialog. Back dismisses the
 * dialog and reopens CSFloatDialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;

public class CSGetGiftSuccess extends BaseFloatDialog {

    private Context mContext;
    /**
     * Displayed as given, and also the exact text copied to the clipboard.
     */
    private String mSerialNo;
    private String mFlag;

    private Button btn_mobile_login_step1;
    private ImageView iv_back_dialog;
    private TextView cs_tv_gift_serialNo;
    private TextView tv_hint;

    public CSGetGiftSuccess(Context context, String serialNo, String flag) {
        super(context);
        mContext = context;
        mSerialNo = serialNo;
        mFlag = flag;

    }

    @Override
    protected void findViewById() {
        cs_tv_gift_serialNo = findViewById("cs_tv_gift_serialNo");
        iv_back_dialog = findViewById("iv_back_dialog");
        btn_mobile_login_step1 = findViewById("btn_mobile_login_step1");
        tv_hint = findViewById("tv_hint");
    }

    @Override
    protected void processLogic() {
        cs_tv_gift_serialNo.setText(mSerialNo);
        // Comparing from the literal side keeps a null flag from throwing; null falls through both
        // branches.
        if ("mobile".equals(mFlag)) {
            tv_hint.setText("手机验证成功，礼包为您奉上！");
        } else if ("realname".equals(mFlag)) {
            tv_hint.setText("实名验证成功，礼包为您奉上！");
        }
    }

    @Override
    protected void setListener() {
        // 返回
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Dismissing first and then showing a new CSFloatDialog swaps one floating page
                // for the other.
                dismiss();

                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();


            }
        });

        btn_mobile_login_step1.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // 点击复制，拷贝到剪切板
                DevicesUtil.copyTextToClipboard(getContext(), mSerialNo);

                CommonUtil.showMessage(mContext, "复制成功，请前往游戏内领取");

                // The dialog is cancelled here, not dismissed, and no float page is reopened.
                cancel();


            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_get_gift_success");
    }
}
