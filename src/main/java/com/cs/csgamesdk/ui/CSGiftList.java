/*
 * Loads the gift list for the current game from giftList.php with do=other. It shows the list
 * through GiftListAdapter, or shows the hint text when there is nothing to show. mGpId is passed
 * to the adapter and to CSGiftRecevieRecord, whose back button reopens this list with the same id,
 * so the value survives moving between the two pages. Back opens CSFloatDialog instead. The
 * request starts in processLogic, and its response updates the views found in findViewById.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.GiftListAdapter;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包列表
 */
public class CSGiftList extends BaseFloatDialog {

    private Context mContext;
    /**
     * Not sent in the request; it only goes to the adapter and to the record page.
     */
    private String mGpId;

    private ImageView iv_back_dialog;

    private TextView tv_hint;

    private ListView lv_gift_list;

    private Button cs_btn_gift_record;

    public CSGiftList(Context context, String gpId) {
        super(context);
        mContext = context;
        mGpId = gpId;
    }

    @Override
    protected void findViewById() {

        iv_back_dialog = findViewById("iv_back_dialog");
        tv_hint = findViewById("tv_hint");
        lv_gift_list = findViewById("lv_gift_list");
        cs_btn_gift_record = findViewById("cs_btn_gift_record");
    }

    @Override
    protected void processLogic() {
        // 从服务器获取数据
        Map<String, Object> params = new HashMap<String, Object>();
        // The game id comes from the SDK's global mGameParams, which must already be set when this
        // dialog is built.
        params.put("gameId", CSGameSDK.mGameParams.getGameId());
        params.put("do", "other");


        CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "/h5/api/wap/giftList.php", params,
                null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        final GiftListResponse result = JSON.parseObject(response,
                                GiftListResponse.class);
                        // The list is shown only when the status is "0" and there is at least one
                        // item. Any other status, or an empty list, shows tv_hint and hides the
                        // list.
                        if ("0".equals(result.getStatus()) && result.getData().size() > 0) {
                            tv_hint.setVisibility(View.GONE);
                            lv_gift_list.setVisibility(View.VISIBLE);

                            // A new adapter is created for each response and gets both the items
                            // and mGpId.
                            GiftListAdapter mAdapter = new GiftListAdapter(mContext, result.getData(), mGpId);

                            lv_gift_list.setAdapter(mAdapter);
                        } else {
                            tv_hint.setVisibility(View.VISIBLE);
                            lv_gift_list.setVisibility(View.GONE);
                        }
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
                // Leaving the list always returns to the float page, not to whichever page opened
                // the list.
                dismiss();
                // 从礼包列表界面，进入浮标页面
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });


        cs_btn_gift_record.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // 进入领取记录显示界面
                dismiss();
                // This dialog is dismissed first, and the record page gets the same mGpId so its
                // back button can rebuild this list.
                CSGiftRecevieRecord csGiftRecevieRecord = new CSGiftRecevieRecord(mContext, mGpId);
                csGiftRecevieRecord.show();

            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_gift_list");
    }
}
