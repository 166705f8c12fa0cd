/*
 * Collects a real name and an ID number and submits them for certification. The trial-package flag
 * from CommonUtil picks one of two paths. Trial builds only require both fields to be filled, send
 * them to the ID-check endpoint, and on success open CSRegister with the same values. Other builds
 * validate the fields locally, run the same check, then store the name and ID on the user with a
 * second request and close on success. Both check requests carry the MD5 sign from buildSign. A
 * forceOpen of 1 hides the close icon and ignores back, while trial builds hide the icon but still
 * allow back.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.AppUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSRealnameCertification extends BaseDialog {

    private Context mContext;

    private Button btn_realname_certification;

    private ImageView iv_close_dialog;

    private EditText et_realname_cer_name;

    private EditText et_realname_cer_identification;

    /**
     * A value of 1 makes the dialog mandatory. Any other value leaves back enabled and keeps the
     * close icon unless this is a trial build.
     */
    private int forceOpen;

    public CSRealnameCertification(Context context, int forceOpen) {
        super(context, 0.9f);
        mContext = context;
        this.forceOpen = forceOpen;
    }

    @Override
    protected void findViewById() {
        btn_realname_certification = findViewById("btn_realname_certification");
        et_realname_cer_name = findViewById("et_realname_cer_name");
        et_realname_cer_identification = findViewById("et_realname_cer_identification");
        iv_close_dialog = findViewById("iv_close_dialog");

        // Without the close icon, the dialog can only be left by succeeding or, when forceOpen is
        // not 1, by pressing back.
        if (forceOpen == 1 || "true".equals(CommonUtil.getTrialPackage(mContext))) {
            iv_close_dialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        btn_realname_certification.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // The trial path does no name or ID format check, only an emptiness check. Format
                // checks happen only in realnameCertification.
                if ("true".equals(CommonUtil.getTrialPackage(mContext))) {
                    if (TextUtils.isEmpty(et_realname_cer_name.getText().toString())
                            || TextUtils.isEmpty(et_realname_cer_identification.getText().toString())) {
                        Toast.makeText(mContext, "请完成实名验证填写!", Toast.LENGTH_LONG).show();
                    } else {
                        doRealNameCertification();
                    }
                } else {
                    realnameCertification();
                }
            }
        });
        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_real_name_certification");
    }

    private void realnameCertification() {
        // These are final so the nested callback stores exactly the values that passed validation.
        // Later edits to the fields do not change what is stored.
        final String name = et_realname_cer_name.getText().toString();
        final String identification = et_realname_cer_identification.getText().toString();

        // When either check returns false, no request is sent and the dialog stays open.
        if (CommonUtil.checkName(mContext, name)) {
            if (CommonUtil.isValiteId(identification)) {

                Map<String, Object> params = new HashMap<>();
                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                params.put("id_card", et_realname_cer_identification.getText().toString());
                params.put("real_name", et_realname_cer_name.getText().toString());
                // buildSign reads the two fields again at call time, so the sign matches the
                // id_card and real_name values put just above.
                params.put("sign", buildSign());
                final CSGameSDKMasterAsyTask csGameSDKMasterAsyTask = CSGameSDKMasterAsyTask.newInstance();
                CSMasterHttpCallBack csMasterHttpCallBack = new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 for a missing or non-numeric status, so this test
                            // treats such a response the same as a pass. The ID-check endpoint
                            // uses 0 for success.
                            if (jsonObject.optInt("status") == 0) {
                                // ID check passed, now store the real-name info on the user
                                Map<String, Object> params = new HashMap<>();
                                params.put("do", "userinfo_up");
                                params.put("name", name);
                                params.put("idCardNumber", identification);
                                params.put("return_json", "1");//返回json
                                // This second request sends neither game_id nor a sign. Its
                                // success status is the string "1", unlike the numeric 0 from the
                                // check endpoint.
                                CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/users/users_do.php", params, null, new CSMasterHttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        Response csGameSDKResponse = JSON.parseObject(response, Response.class);
                                        if ("1".equals(csGameSDKResponse.getStatus())) {
                                            Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                            dismiss();
                                        } else {
                                            // On failure the server's msg is shown and the dialog
                                            // stays open, so the user can correct and resubmit.
                                            CommonUtil.showMessage(mContext, csGameSDKResponse.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                });

                            } else {
                                CommonUtil.showMessage(mContext, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtil.showMessage(mContext, "认证失败");
                        }
                    }

                    // Cancellation is ignored here and in the other requests, leaving the dialog
                    // as it was.
                    @Override
                    public void onCancel() {

                    }
                };
                // Passes null as the fourth argument, where doRealNameCertification passes the
                // text 实名认证中。。。.
                csGameSDKMasterAsyTask.doPost(mContext, "/h5/api/wap/sdk_idcard_check.php", params, null, csMasterHttpCallBack);

            }
        }


    }


    private void doRealNameCertification() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("id_card", et_realname_cer_identification.getText().toString());
        params.put("real_name", et_realname_cer_name.getText().toString());
        params.put("sign", buildSign());
        final CSGameSDKMasterAsyTask csGameSDKMasterAsyTask = CSGameSDKMasterAsyTask.newInstance();
        CSMasterHttpCallBack csMasterHttpCallBack = new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "请求返回信息：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws if status is missing. That lands in the catch, which shows a
                    // generic failure and leaves the dialog open.
                    if (json.getInt("status") == 0) {
                        // Dismissing first and then reading the fields still works, because
                        // dismiss leaves the EditText contents in place. CSRegister gets the name
                        // and ID as typed.
                        dismiss();
                        CSRegister register = new CSRegister(mContext, et_realname_cer_name.getText().toString(), et_realname_cer_identification.getText().toString());
                        register.show();
                    } else {
                        // Any non-zero status gets this fixed message rather than the server's
                        // msg.
                        Toast.makeText(mContext, "验证失败，请提交正确的信息！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.showMessage(mContext, "认证失败");
                }
            }

            @Override
            public void onCancel() {

            }
        };
        csGameSDKMasterAsyTask.doPost(mContext, "/h5/api/wap/sdk_idcard_check.php", params, "实名认证中。。。", csMasterHttpCallBack);
    }

    /**
     * The sign is the MD5 of game id, ID number, name and the manifest's CS_SIGN_KEY, joined in
     * that order with no separator. For example, game id 12, ID "X" and name "Y" hash "12XY"
     * followed by the key.
     */
    private String buildSign() {
        String key = AppUtil.getMetaValue(mContext, "CS_SIGN_KEY");
        String str = CSGameSDK.mGameParams.getGameId() + et_realname_cer_identification.getText().toString() + et_realname_cer_name.getText().toString() + key;
        return MD5.getMD5(str);
    }


    @Override
    public void onBackPressed() {
        // A forced certification dialog cannot be dismissed with back
        if (forceOpen == 1) {

        } else {
            super.onBackPressed();
        }
    }
}
