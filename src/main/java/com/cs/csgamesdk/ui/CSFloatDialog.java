/*
 * Builds the floating account menu: it shows the stored username and avatar, then fetches a server
 * list of menu items and routes each click by the item's numeric type. Types 4 to 7 open a web
 * dialog, 1 and 2 claim a gift after checking the user's info, and 3 opens a gift list. Nearly
 * every route dismisses this dialog and shows another one, passing along mContext. The customer
 * service button is the exception: it starts an activity and leaves the menu open. The overridden
 * hooks need findViewById to have bound the view fields before setListener and processLogic use
 * them.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.FloatDialogAdapter;
import com.cs.csgamesdk.entity.FloatItem;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.FloatItemSettingResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnItemSingleClickListener;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.CSAppealWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFloatDialog extends BaseFloatDialog {
	/**
	 * Kept because the anonymous callbacks and every follow-up dialog are built from it.
	 */
	private Context mContext;
	private Button cs_btn_customer_service;//客服中心button
	private TextView cs_float_dialog_username;//用户账号
	private ImageView cs_imageview_user_settting;//用户设置图片按钮
	private ImageView cs_circle_imageview;//头像
	private ListView lv_float_dialog;

	public CSFloatDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void findViewById() {
		cs_btn_customer_service = findViewById("cs_btn_customer_service");
		cs_float_dialog_username = findViewById("cs_float_dialog_username");
		cs_imageview_user_settting = findViewById("cs_imageview_user_settting");
		cs_circle_imageview = findViewById("cs_circle_imageview");
		lv_float_dialog = findViewById("lv_float_dialog");

	}

	@Override
	protected void processLogic() {

		// Reads key "user" with an empty default, so the label is simply blank when no account is
		// stored.
		String user = (String) SharedPreferenceUtil.getPreference(mContext, "user", "");
		cs_float_dialog_username.setText(user);
		setHeadPortrait(cs_circle_imageview);

		Map<String, Object> params = new HashMap<>();
		params.put("gameId", CSGameSDK.mGameParams.getGameId());
		params.put("do", "itemSettingList");

		// The list is filled only when this reply has status "0". On any other status the list
		// stays empty and gets no item click listener.
		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/itemSettingList.php", params, null, new CSMasterHttpCallBack() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onResponse(String response) {
				final FloatItemSettingResponse floatItemSettingResponse = JSON.parseObject(response, FloatItemSettingResponse.class);

				if ("0".equals(floatItemSettingResponse.getStatus())) {
					// Captured as final so the click handler indexes the same list the adapter
					// shows. A row's position is used directly as the list index.
					final List<FloatItem> floatItems = floatItemSettingResponse.getData();
					final FloatDialogAdapter floatDialogAdapter = new FloatDialogAdapter(mContext, floatItems);
					lv_float_dialog.setAdapter(floatDialogAdapter);
					lv_float_dialog.setOnItemClickListener(new OnItemSingleClickListener() {
						@Override
						public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
							int type = floatItems.get(position).getType();

							// Types outside 1 to 7 match no branch and the click does nothing.
							if (type == 4 || type == 5 || type == 6 || type == 7) {
                                // This map shadows the outer request map. It adds username and
                                // isNative=1 to the item's link before the web dialog opens it.
                                Map<String,Object> params = new HashMap<String, Object>();
                                params.put("username", SharedPreferenceUtil.getPreference(mContext,"user",""));
                                params.put("isNative", "1");
								// The type is passed on so the web dialog can choose its title.
								String url = HttpUtil.addParamToUrl(floatItems.get(position).getLink(), params);
								goWebview(url, type);
							} else if (type == 1) {
								goMobileGift(floatItems.get(position).getGiftId());
							} else if (type == 2) {
								goRealNameGift(floatItems.get(position).getGiftId());
							} else if (type == 3) {
								goOtherGift(floatItems.get(position).getGpId());
							}

						}
					});
				}
			}
		});
	}


	private void goOtherGift(String gpId) {
		dismiss();
		CSGiftList csGiftList = new CSGiftList(mContext, gpId);
		csGiftList.show();
	}

	/**
	 * Asks for user info with the stored session id. A non-empty ID_CARD_NUMBER counts as already
	 * certified, so the gift is claimed at once with flag "realname". Otherwise the certification
	 * dialog opens with the gift id so it can claim after certifying. If the key is missing,
	 * getString throws; the error is only logged and this dialog stays open.
	 */
	private void goRealNameGift(final String giftId) {
		Map<String, Object> map = new HashMap<>();
		map.put("session_id", SharedPreferenceUtil.getPreference(getContext(), "sid", ""));
		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.GET_USER_INFO, map, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String id_card = jsonObject.getString("ID_CARD_NUMBER");

					if (!TextUtils.isEmpty(id_card)) {
						getGift(giftId, "realname");
					} else {
						dismiss();
						CSFloatRealnameCertification csFloatRealnameCertification = new CSFloatRealnameCertification(mContext, giftId);
						csFloatRealnameCertification.show();
					}
				} catch (JSONException e) {
					Log.e("tag","json解析错误");
				}
			}

			@Override
			public void onCancel() {
				Log.e("tag","请求取消");
			}
		});

	}

	/**
	 * Same flow as goRealNameGift, but it keys on BIND_CELLPHONE. Only the exact string "1" claims
	 * directly with flag "mobile". Any other value opens the phone binding dialog in "mobileGift"
	 * mode carrying the gift id.
	 */
	private void goMobileGift(final String giftId) {
		Map<String, Object> map = new HashMap<>();
		map.put("session_id", SharedPreferenceUtil.getPreference(getContext(), "sid", ""));
		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.GET_USER_INFO, map, null, new CSMasterHttpCallBack() {
			@Override
			public void onCancel() {
				Log.e("tag","请求取消");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String isBindPhone = jsonObject.getString("BIND_CELLPHONE");

					if (isBindPhone.equals("1")) {
						getGift(giftId, "mobile");
					} else {
						dismiss();
						CSBindMobile csBindMobile = new CSBindMobile(mContext, "mobileGift", giftId);
						csBindMobile.show();
					}
				} catch (JSONException e) {
					Log.e("tag","json解析错误");
				}

			}
		});
	}

	/**
	 * Claims the gift for the current game. Status "0" leads to the success dialog with the
	 * returned serialNo and the caller's flag. Any other status leads to the failure dialog;
	 * optString gives "" for a missing status, which also takes the failure path. Both paths
	 * dismiss this menu first.
	 */
	private void getGift(String giftId, final String flag) {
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
						CSGetGiftSuccess csGetGiftSuccess = new CSGetGiftSuccess(mContext, data.optString("serialNo"), flag);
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

	@Override
	protected void setListener() {
		// Starts an activity from mContext and leaves this dialog open.
		cs_btn_customer_service.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CSAppealWebView.class);
				mContext.startActivity(intent);
			}
		});
		cs_imageview_user_settting.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				dismiss();
				CSUserSetting csUserSetting = new CSUserSetting(mContext);
				csUserSetting.show();
			}
		});
		// Tapping the avatar swaps this menu for the avatar change dialog.
		cs_circle_imageview.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				changeHeadPortrait();
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_float_dialog");
	}

	private void goWebview(String url, int type) {
		dismiss();
		CSFloatWebview csFloatWebview = new CSFloatWebview(mContext, url, type);
		csFloatWebview.show();
	}


	private void changeHeadPortrait() {
		dismiss();
		CSChangeHeadPortrait csChangeHeadPortrait = new CSChangeHeadPortrait(mContext);
		csChangeHeadPortrait.show();
	}

}
