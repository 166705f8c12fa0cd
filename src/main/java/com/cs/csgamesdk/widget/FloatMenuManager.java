/*
 * Shows one floating icon over the game by adding an ImageView to the activity's content view at
 * the start edge, centred vertically. The singleton remembers the view and its activity: a repeat
 * call for the same activity does nothing, and a call for another activity first removes the old
 * icon. A tap opens CSFloatDialog. A long press removes the icon, saves show_float_view_prompt as
 * false and shows a message.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.csgamesdk.ui.CSFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * 悬浮菜单：游戏界面上的小图标，点击打开浮标页面，长按隐藏（摇一摇可重新显示）。
 * The icon is added to the activity's own content view, so no overlay permission is needed.
 */
public class FloatMenuManager {

    private static FloatMenuManager sInstance;

    /**
     * This field and mActivity are set together in showFloatMenu and cleared together in
     * hideFloatMenu.
     */
    private ImageView mFloatView;
    private Activity mActivity;

    private FloatMenuManager() {
    }

    public static synchronized FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    public void showFloatMenu(Context context) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        // When the same activity already shows an icon, that icon is kept, so repeated calls add
        // no duplicates.
        if (mFloatView != null && mActivity == activity) {
            return;
        }
        hideFloatMenu();

        ImageView floatView = new ImageView(activity);
        floatView.setImageResource(activity.getResources().getIdentifier("cs_float_icon", "drawable", activity.getPackageName()));
        floatView.setContentDescription("悬浮菜单");
        // Converts 48 dp to pixels; a density of 3.0 gives a 144 px square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);

        floatView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSFloatDialog csFloatDialog = new CSFloatDialog(activity);
                csFloatDialog.show();
            }
        });
        floatView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideFloatMenu();
                SharedPreferenceUtil.savePreference(activity, "show_float_view_prompt", false);
                CommonUtil.showMessage(activity, "悬浮图标已隐藏，摇一摇手机可重新显示");
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatView, lp);
        mFloatView = floatView;
        mActivity = activity;
    }

    public void hideFloatMenu() {
        // Removes the view only while it is still attached, but clears both fields either way so
        // the next show starts fresh.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
        mActivity = null;
    }

    // Dialogs hand over their own context, which wraps the activity.
    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until it finds an Activity; a plain Context, or a chain
        // with no activity, yields null and no icon is shown.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
