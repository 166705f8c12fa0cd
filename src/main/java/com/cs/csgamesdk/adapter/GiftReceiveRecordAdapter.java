/*
 * Lists gifts already claimed, one row each with the gift name and its serial number after the 兑换码
 * label. Rows come from the cs_adapter_gift_receive_record layout and are reused through
 * convertView. Unlike GiftListAdapter, these rows have no button and send no requests.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 礼包领取记录：每行显示礼包名称和兑换码
 */
public class GiftReceiveRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Gift> mGifts;

    public GiftReceiveRecordAdapter(Context context, List<Gift> gifts) {
        mContext = context;
        mGifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_gift_receive_record"), parent, false);
        }
        Gift gift = mGifts.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv_gift_name"))).setText(gift.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv_gift_serialNo"))).setText("兑换码：" + gift.getSerialNo());
        return convertView;
    }
}
