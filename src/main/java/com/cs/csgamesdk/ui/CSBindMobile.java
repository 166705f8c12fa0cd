/*
 * Runs the first step of binding a phone number. It reads the number, checks it with
 * CommonUtil.checkPhone, and posts a bind_cellphone step-1 request to users_do.php. When the reply
 * has status 1, it shows a toast, dismisses itself and opens CSBindMobileAuthCode with the phone,
 * flag and gift id. Any other status, or a reply that can't be read, only shows a failure toast.
 * The back icon leaves for CSFloatDialog or CSUserSetting, chosen by the flag.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSBindMobile extends BaseFloatDialog {
    private String mFlag;
    /**
     * The gift id is not used here; it is only passed on to CSBindMobileAuthCode, which uses it
     * for the gift claim after the code is checked.
     */
    private String mGiftId;
    private ImageView iv_back_dialog;
    private  EditText et_login_phone;
    private Button btn_mobile_login_step1;
    private Context mContext;
    /**
     * flag decides where back and the later steps lead; "mobileGift" returns to CSFloatDialog,
     * any other value, null included, to CSUserSetting.
     */
    public CSBindMobile(Context context,String flag,String giftId) {
        super(context);
        this.mContext=context;
        this.mFlag=flag;
        this.mGiftId=giftId;
    }


    @Override
    protected void findViewById() {
        iv_back_dialog=findViewById("iv_back_dialog");
        et_login_phone=findViewById("et_login_phone");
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
                if ("mobileGift".equals(mFlag)) {
                    dismiss();
                    CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                    csFloatDialog.show();
                } else {
                    dismiss();
                    CSUserSetting csUserSetting=new CSUserSetting(mContext);
                    csUserSetting.show();
                }

            }
        });
        btn_mobile_login_step1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goAuthCode();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_bind_mobile");
    }

    /**
     * When CommonUtil.checkPhone rejects the number, the method returns without sending any
     * request.
     */
    private void goAuthCode() {
        // The number is final because the response callback captures it to pass to the next
        // dialog, so step 2 uses exactly the number that was sent here.
        final String phone = et_login_phone.getText().toString();
        boolean pass = CommonUtil.checkPhone(mContext, phone);
        if (pass) {
            // Step "1" asks the server to send the SMS code; CSBindMobileAuthCode sends the same
            // parameter set for a resend and uses step "2" to submit the code.
            Map<String, Object> params = new HashMap<>();
            params.put("do", "bind_cellphone");
            params.put("step", "1");
            params.put("cellphone", phone);
            params.put("no_code", "1");
            params.put("return_json", "1");
            params.put("referer_param", "");


            CSGameSDKMasterAsyTask myAsyTask = CSGameSDKMasterAsyTask.newInstance();
            // onCancel is empty, so a cancelled request leaves this dialog open with nothing
            // shown.
            myAsyTask.doPost(mContext, "/h5/users/users_do.php", params, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // org.json's getInt also accepts a numeric string. So {"status":1} and
                        // {"status":"1"} both succeed, {"status":0} shows the failure toast, and a
                        // reply with no status throws JSONException, which ends in the same
                        // failure toast.
                        int status = json.getInt("status");
                        if (status == 1) {
                            Toast.makeText(getContext(),"发送成功",Toast.LENGTH_LONG).show();
                            // This dialog is dismissed before the code-entry dialog is shown, so
                            // only one step is on screen at a time.
                            dismiss();
                            CSBindMobileAuthCode csBindMobileAuthCode=new CSBindMobileAuthCode(mContext,phone,mFlag,mGiftId);
                            csBindMobileAuthCode.show();

                        } else {
                            Toast.makeText(getContext(),"发送失败，请稍后重试",Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(),"发送失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }
}
