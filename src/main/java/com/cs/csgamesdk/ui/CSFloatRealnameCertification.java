/*
 * Collects a real name and an ID number and checks both locally. It then runs two requests in
 * sequence: a signed ID check, and on success a profile update that stores the name and number.
 * When the update succeeds, it claims the gift whose id was handed in by the float menu, then
 * shows the success or failure dialog. The back button reopens the float menu instead.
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
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.AppUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFloatRealnameCertification extends BaseFloatDialog {
	private Context mContext;
	private Button btn_realname_certification;
	private EditText et_realname_cer_name;
	private EditText et_realname_cer_identification;
	private ImageView iv_back_dialog;
	/**
	 * Gift to claim once certification succeeds; it comes from the float menu.
	 */
	private String mGiftId;


	public CSFloatRealnameCertification(Context context, String giftId) {
		super(context);
		mContext = context;
		mGiftId = giftId;
	}

	@Override
	protected void findViewById() {
		btn_realname_certification = findViewById("btn_realname_certification");
		et_realname_cer_name = findViewById("et_realname_cer_name");
		et_realname_cer_identification = findViewById("et_realname_cer_identification");
		iv_back_dialog = findViewById("iv_back_dialog");

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		btn_realname_certification.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				realnameCertification();
			}
		});
		iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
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
		setContentView("cs_float_real_name_certification");
	}

	private void realnameCertification() {
		final String name = et_realname_cer_name.getText().toString();
		final String identification = et_realname_cer_identification.getText().toString();

		// Both local checks must pass; otherwise no request is sent.
		if (CommonUtil.checkName(mContext, name) && CommonUtil.isValiteId(identification)) {
			Map<String, Object> params = new HashMap<>();
			params.put("game_id", CSGameSDK.mGameParams.getGameId());
			params.put("id_card", et_realname_cer_identification.getText().toString());
			params.put("real_name", et_realname_cer_name.getText().toString());
			// The signature is MD5 over game id, then ID number, then name, then the CS_SIGN_KEY
			// meta value, joined with no separators. For example, game id "100", number "X" and
			// name "Y" give MD5("100XY" + key). Reordering or changing any field changes the
			// digest.
			params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId()
					+ et_realname_cer_identification.getText().toString()
					+ et_realname_cer_name.getText().toString()
					+ AppUtil.getMetaValue(mContext, "CS_SIGN_KEY")));

			CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/sdk_idcard_check.php", params, null, new CSMasterHttpCallBack() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The ID check counts status 0 as success. The profile update below
						// instead treats status "1" as success.
						if (jsonObject.optInt("status") == 0) {
							Map<String, Object> params = new HashMap<>();
							params.put("do", "userinfo_up");
							// Uses the final locals captured before the first request, so both
							// requests send the same values.
							params.put("name", name);
							params.put("idCardNumber", identification);
							params.put("return_json", "1");

							CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/users/users_do.php", params, null, new CSMasterHttpCallBack() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onResponse(String response) {
									Response r = JSON.parseObject(response, Response.class);
									if ("1".equals(r.getStatus())) {
										dismiss();
										// The dialog is dismissed first, but the claim still runs
										// because it uses mContext.
										realNameGift(mGiftId);
									} else {
										CommonUtil.showMessage(mContext, r.getMsg());
									}
								}
							});
						} else {
							// Shows the server's own message when the ID check rejects the input.
							CommonUtil.showMessage(mContext, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparseable reply gets a generic failure message.
						CommonUtil.showMessage(mContext, "认证失败");
					}
				}
			});
		}
	}

	/**
	 * Same claim request as the float menu's getGift, but the flag is fixed to "realname".
	 */
	private void realNameGift(String giftId) {
		Map<String, Object> params = new HashMap<>();
		params.put("gameId", CSGameSDK.mGameParams.getGameId());
		params.put("giftId", giftId);

		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/getGift.php", params, null, new CSMasterHttpCallBack() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					if ("0".equals(status)) {
						dismiss();
						JSONObject data = jsonObject.optJSONObject("data");
						CSGetGiftSuccess csGetGiftSuccess = new CSGetGiftSuccess(mContext, data.optString("serialNo"), "realname");
						csGetGiftSuccess.show();
					} else {
						dismiss();
						CSGiftFail csGiftFail = new CSGiftFail(mContext);
						csGiftFail.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
