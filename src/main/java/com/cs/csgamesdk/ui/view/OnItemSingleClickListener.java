/*
 * Throttles list-item clicks: one reaches onItemSingleClick only if 1000 ms of elapsedRealtime
 * have passed since the last accepted one. The time is kept per listener, so two different rows
 * tapped within a second still count as a repeat.
 */
package com.cs.csgamesdk.ui.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止列表项重复点击：一秒内的第二次点击不处理
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onItemSingleClick(parent, view, position, id);
        }
    }

    public abstract void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
