/*
 * Shows each Gift as a row with its name, content and a receive button, and claims that gift when
 * the button is pressed. A claim posts the game id from CSGameSDK.mGameParams, the gift id and the
 * gpId given at construction to Constant.GET_GIFT. The JSON reply then opens either a success
 * dialog carrying the returned serial number or a failure dialog. Rows are recycled through
 * convertView, so each bind replaces both texts and the click listener.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.CSGetGiftSuccess;
import com.cs.csgamesdk.ui.CSGiftFail;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包列表：每行显示礼包名称、内容和领取按钮
 */
public class GiftListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Gift> mGifts;
    /**
     * Sent unchanged with every claim made from this list.
     */
    private String mGpId;

    public GiftListAdapter(Context context, List<Gift> gifts, String gpId) {
        mContext = context;
        mGifts = gifts;
        mGpId = gpId;
    }

    @Override
    public int getCount() {
        return mGifts == null ? 0 : mGifts.size();
    }

    @Override
    public Object getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_gift_list"), parent, false);
        }
        // Final so the listener built below claims the gift of the row it was bound for; when the
        // view is recycled, the next bind installs a new listener for the new gift.
        final Gift gift = mGifts.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv_gift_name"))).setText(gift.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv_gift_content"))).setText(gift.getContent());
        Button receive = convertView.findViewById(ResourceUtil.getId(mContext, "btn_gift_receive"));
        receive.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                receiveGift(gift.getGiftId());
            }
        });
        return convertView;
    }

    //领取礼包
    private void receiveGift(String giftId) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId());
        params.put("giftId", giftId);
        params.put("gpId", mGpId);

        // A null loading message means no progress dialog is shown. The callback runs on the main
        // thread, which lets it show dialogs directly.
        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.GET_GIFT, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status "0" selects the success branch; any other value, including a
                    // missing status (optString gives ""), shows the failure dialog.
                    if ("0".equals(jsonObject.optString("status"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        CSGetGiftSuccess csGetGiftSuccess = new CSGetGiftSuccess(mContext, data.optString("serialNo"), "other");
                        csGetGiftSuccess.show();
                    } else {
                        CSGiftFail csGiftFail = new CSGiftFail(mContext);
                        csGiftFail.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
