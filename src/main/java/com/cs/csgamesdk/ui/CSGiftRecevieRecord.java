/*
 * Shows the gifts the player has already claimed, loaded from giftList.php with do=myGift for the
 * current game. Tapping a row copies that gift's serial number to the clipboard, shows a toast and
 * cancels the dialog. Back dismisses the dialog and opens a new CSGiftList with the same gpId. The
 * row click listener is only attached once the response has arrived and the adapter is in place.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.GiftReceiveRecordAdapter;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包领取记录页面
 */
public class CSGiftRecevieRecord extends BaseFloatDialog {

    private Context mContext;
    /**
     * Not used in the request; it is kept only to rebuild CSGiftList on back.
     */
    private String mGpid;

    private ImageView iv_back_dialog;

    private ListView lv_gift_receive_record;

    public CSGiftRecevieRecord(Context context, String gpId) {
        super(context);
        mContext = context;
        mGpid = gpId;
    }

    @Override
    protected void findViewById() {
        iv_back_dialog = findViewById("iv_back_dialog");
        lv_gift_receive_record = findViewById("lv_gift_receive_record");
    }

    @Override
    protected void processLogic() {

        // 从服务器获取数据
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId());
        params.put("do", "myGift");

        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/giftList.php", params,
                null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the gift list, the adapter is built from getData() whatever the
                        // status, with no empty-state hint.
                        final GiftListResponse result = JSON.parseObject(response,
                                GiftListResponse.class);
                        GiftReceiveRecordAdapter mAdapter = new GiftReceiveRecordAdapter(mContext, result.getData());

                        lv_gift_receive_record.setAdapter(mAdapter);

                        // Set inside the response, so rows respond only after data has loaded.
                        // position indexes the same list given to the adapter, so row 2 copies the
                        // serial of getData().get(2).
                        lv_gift_receive_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // 点击复制，拷贝到剪切板
                                DevicesUtil.copyTextToClipboard(getContext(),
                                        result.getData().get(position).getSerialNo());
                                CommonUtil.showMessage(getContext(), "复制成功，请前往游戏内领取");
                                // Cancelling ends the flow here, without returning to the gift
                                // list.
                                cancel();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void setListener() {

        // 返回
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // 从领取记录界面，返回进入礼包列表界面
                dismiss();
                // A new CSGiftList is created, so the list is requested from the server again.
                CSGiftList csGiftList = new CSGiftList(mContext, mGpid);
                csGiftList.show();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_gift_receive_record");
    }
}
