/*
 * Drop-down under the login box listing every account saved in the "cslogin" store by username,
 * newest first. The list is read once in the constructor and the names are built in the same
 * order, so a clicked position indexes straight back into the accounts. A click hands the chosen
 * Account to the listener set through setOnItemClickListener, if any, and then dismisses the
 * popup.
 */
package com.cs.csgamesdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录框下拉的多账号列表，点选一个账号后回调并关闭
 */
public class MultiAccountPopupWindow extends PopupWindow {

    private OnItemClickListener mListener;

    public MultiAccountPopupWindow(Context context, int width) {
        super(context);
        // A missing or unreadable store gives an empty list, and the popup then has no rows.
        final List<Account> accounts = CommonUtil.getAllAccount("cslogin");
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getUserName());
        }
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_multi_account_popup"), null);
        ListView listView = view.findViewById(ResourceUtil.getId(context, "lv_multi_account"));
        listView.setAdapter(new ArrayAdapter<>(context, ResourceUtil.getLayoutId(context, "cs_adapter_multi_account"),
                ResourceUtil.getId(context, "tv_multi_account_username"), names));
        listView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener may still be unset; the popup dismisses either way.
                if (mListener != null) {
                    mListener.onItemClick(accounts.get(position));
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a background drawable lets a tap outside dismiss
        // the popup; the transparent colour keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }
}
