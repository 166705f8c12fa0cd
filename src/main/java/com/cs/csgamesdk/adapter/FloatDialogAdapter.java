/*
 * Supplies a ListView with one row per FloatItem, showing only the item's name. Rows are inflated
 * from the cs_adapter_float_dialog layout and reused through convertView, and ResourceUtil looks
 * up the layout and view ids by name.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.FloatItem;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 浮标菜单列表：每行显示菜单名称
 */
public class FloatDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<FloatItem> mItems;

    public FloatDialogAdapter(Context context, List<FloatItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the item if
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to hand back; passing false leaves
        // attaching the row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_float_dialog"), parent, false);
        }
        TextView name = convertView.findViewById(ResourceUtil.getId(mContext, "tv_float_item_name"));
        name.setText(mItems.get(position).getName());
        return convertView;
    }
}
