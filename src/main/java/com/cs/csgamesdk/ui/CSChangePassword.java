/*
 * A dialog that sets a new account password. The button first checks that the first entry is 6 to
 * 20 characters and that both entries match, then posts both to Constant.MODIFY_PASSWORD with
 * return_json set. A reply with status "0" saves the local login record again with the new
 * password and leaves the dialog; any other status shows the server's message. Leaving always
 * dismisses this dialog and opens a new CSUserSetting.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：新密码输入两次。Opened after the phone check ("fromBindMobile"); back and success
 * both return to the user settings that flow started from.
 */
public class CSChangePassword extends BaseFloatDialog {

    private Context mContext;
    private ImageView iv_back_dialog;
    private EditText et_new_password;
    private EditText et_new_password_again;
    private Button btn_change_password;

    public CSChangePassword(Context context, String from) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_change_password");
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
        et_new_password = findViewById("et_new_password");
        et_new_password_again = findViewById("et_new_password_again");
        btn_change_password = findViewById("btn_change_password");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backUserSetting();
            }
        });
        btn_change_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String password = et_new_password.getText().toString();
                String passwordAgain = et_new_password_again.getText().toString();
                // Length is counted in chars, and 6 to 20 inclusive passes; a 5-character entry is
                // rejected before the match check. The second entry needs no separate length check
                // because it must equal the first.
                if (password.length() < 6 || password.length() > 20) {
                    CommonUtil.showMessage(mContext, "密码为6-20位");
                } else if (!password.equals(passwordAgain)) {
                    CommonUtil.showMessage(mContext, "两次输入的密码不一致");
                } else {
                    // Both values are sent, because the request carries them as password and
                    // password1.
                    modifyPassword(password, passwordAgain);
                }
            }
        });
    }

    private void modifyPassword(final String password, String passwordAgain) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "modify_password");
        params.put("password", password);
        params.put("password1", passwordAgain);
        params.put("return_json", "1");

        // A null loading message means no progress dialog. The callback runs on the main thread,
        // so it can show messages and open the next dialog.
        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.MODIFY_PASSWORD, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Response response = JSON.parseObject(result, Response.class);
                // Only status "0" is treated as success; anything else shows msg.
                if ("0".equals(response.getStatus())) {
                    // 更新本地保存的账号密码
                    String user = (String) SharedPreferenceUtil.getPreference(mContext, "user", "");
                    String jwt = (String) SharedPreferenceUtil.getPreference(mContext, "cs_jwt_token", "");
                    CommonUtil.saveLoginAccount(user, password, "cslogin", "normal", jwt);
                    CommonUtil.showMessage(mContext, "密码修改成功");
                    backUserSetting();
                } else {
                    CommonUtil.showMessage(mContext, response.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Dismisses this dialog before showing a new CSUserSetting, so only one of the two is on
     * screen.
     */
    private void backUserSetting() {
        dismiss();
        CSUserSetting csUserSetting = new CSUserSetting(mContext);
        csUserSetting.show();
    }
}
