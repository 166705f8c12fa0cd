package com.cs.csgamesdk.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Base of the float menu's screens: a BaseDialog that can also show the user's avatar.
 */
public abstract class BaseFloatDialog extends BaseDialog {

    public BaseFloatDialog(Context context) {
        super(context, DEFAULT_WIDTH_RATIO);
    }

    /**
     * 头像：登录时保存的 cs_user_icon，没有时显示默认头像
     */
    public void setHeadPortrait(ImageView imageView) {
        Context context = getContext();
        int placeholder = context.getResources().getIdentifier("cs_avatar_placeholder", "drawable", context.getPackageName());
        String icon = (String) SharedPreferenceUtil.getPreference(context, "cs_user_icon", "");
        if (!TextUtils.isEmpty(icon)) {
            // The application context keeps Glide off its support-library activity lookup.
            Glide.with(context.getApplicationContext()).load(icon).placeholder(placeholder).error(placeholder).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
