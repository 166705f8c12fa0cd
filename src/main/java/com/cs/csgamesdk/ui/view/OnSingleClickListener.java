/*
 * Passes a click to onSingleClick only when at least 1000 ms of elapsedRealtime separate it from
 * this listener's last accepted click.
 */
package com.cs.csgamesdk.ui.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：一秒内的第二次点击不处理
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting at -1000 admits the first click even 500 ms after boot: 500 - (-1000) = 1500.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
