/*
 * Runs the first step of password recovery: it takes a username and asks the server whether a
 * phone number is bound to it. When submit is tapped, the username is checked locally, then posted
 * to getpass.php as step 2. A status of "0" triggers a step 3 post, and if that returns status 1
 * the CSForgetPasswordAuthCode dialog opens with the username and phone. Any other step 2 status
 * opens CSAccountNotBindMobileDialog instead. The other buttons open the account-find screen, go
 * back to CSLogin or close the dialog. Pressing the back key reports a login failure to the SDK
 * callback.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.BindPhoneNumberResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSForgetPassword extends BaseDialog{

	/**
	 * Used for the network calls, for starting the account-find activity and for building each
	 * follow-up dialog.
	 */
	private Context mContext;
	/**
	 * May be null or empty, in which case the username field keeps whatever the layout gives it.
	 */
	private String mUsername;

	private TextView cs_txt_fast_find;


	private ImageView ivBackDialog;
	private ImageView iv_close_dialog;
	private EditText et_login_username;
	private Button btn_login_login;

	public CSForgetPassword(Context context, String username) {
		super(context,0.9f);
		mContext = context;
		mUsername = username;

	}

	@Override
	protected void findViewById() {
		cs_txt_fast_find = findViewById("cs_txt_fast_find");
		ivBackDialog = findViewById("iv_back_dialog");
		iv_close_dialog = findViewById("iv_close_dialog");
		et_login_username = findViewById("et_login_username");
		btn_login_login = findViewById("btn_login_login");

	}

	@Override
	protected void processLogic() {
		// Pre-fills only a non-empty name, so an empty name never overwrites a layout hint or
		// default text.
		if (!TextUtils.isEmpty(mUsername)){
			et_login_username.setText(mUsername);
		}
	}

	@Override
	protected void setListener() {
		// 快速找回账号
		cs_txt_fast_find.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed before the activity starts, so only the new screen stays
                // on top.
                dismiss();
                Intent intent = new Intent(mContext, AccountFindFragment.class);
                mContext.startActivity(intent);
            }
        });

		// 返回登录
		ivBackDialog.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {

				backLogin();

			}
		});

		// 关闭
		iv_close_dialog.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {

				closeDialog();
			}
		});


		// 点击修改密码
		btn_login_login.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {


				// 用户名正确时，查询绑定的手机号并发送验证码
				if (CommonUtil.isUserNameCorrect(et_login_username.getText().toString())) {

					// The username is read from the field at click time, not from mUsername, so
					// the user's edits are what gets sent.
					Map<String, Object> params = new HashMap<String, Object>();

					params.put("do", "cellphone");
					params.put("step", "2");
					params.put("username", et_login_username.getText().toString());
					params.put("return_json", "1");
					params.put("no_code", "1");


					CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/getpass.php", params, null, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							BindPhoneNumberResponse data = JSON.parseObject(response, BindPhoneNumberResponse.class);
							String code = data.getStatus();
							L.e("code", code);
							// Only the string "0" counts as having a bound phone. Every other
							// status, whatever its cause, is handled as no phone and leads to
							// CSAccountNotBindMobileDialog.
							if (data.getStatus().equals("0")) {
								String phone = data.getPhone();
								// 发送验证码
								sendValidateCodeToPhone(phone);

							} else {
								dismiss();
								CSAccountNotBindMobileDialog csAccountNotBindMobileDialog =
										new CSAccountNotBindMobileDialog(mContext, (String) params.get("username"));
								csAccountNotBindMobileDialog.show();
							}
						}

						@Override
						public void onCancel() {

						}
					});
					L.e("修改密码验证码", "https://www.passport.example/getpass.php" + params);
				} else {
					// Shown when CommonUtil.isUserNameCorrect rejects the text, and no request is
					// made.
					CommonUtil.showMessage(mContext, "用户名4-20位字母 数字 下划线");
				}

			}
		});

	}

	@Override
	protected void loadLayout() {
		setContentView("cs_forget_password_test");
	}

	/** 通过手机号码来发送验证码 */
	private void sendValidateCodeToPhone(String phone) {

		// The step 3 request carries only these three keys. The phone argument goes only to the
		// next dialog.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("do", "cellphone");
		params.put("step", "3");
		params.put("return_json", "1");


		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/getpass.php", params, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// This step uses a numeric status of 1 for success, unlike the string "0" in
					// step 2. A missing or non-numeric status throws JSONException, which leads to
					// the same failure toast.
					if (json.getInt("status") == 1) {
						Toast.makeText(getContext(), "发送成功", Toast.LENGTH_LONG).show();
						dismiss();
						CSForgetPasswordAuthCode csForgetPasswordAuthCode =
								new CSForgetPasswordAuthCode(mContext, et_login_username.getText().toString(), phone);
						csForgetPasswordAuthCode.show();
					} else {
						Toast.makeText(getContext(), "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Closes this dialog and opens a new CSLogin dialog in its place, so the user is back at
	 * login.
	 */
	private void backLogin() {
		dismiss();
		CSLogin login = new CSLogin(getContext());
		login.show();
	}

	/**
	 * 返回，取消 退出登录流程
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the failure through CSGameSDK.loginResponseCSCallback, then still passes the key
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			CSGameSDK.loginResponseCSCallback.onFailure();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
