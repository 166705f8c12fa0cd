/*
 * Template for the SDK's dialogs: onCreate drops the title bar, then runs loadLayout,
 * findViewById, processLogic and setListener in that order, and finally sizes the window to a
 * fraction of the screen width. Layouts and views are looked up by resource name through
 * ResourceUtil, and closeDialog ends the dialog while reporting a login failure to the game.
 */
package com.cs.csgamesdk.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base of the SDK's dialogs. The four steps run from onCreate, not from the constructor, because
 * subclasses set their own fields (mContext and the like) only after super returns.
 */
public abstract class BaseDialog extends Dialog {

    protected static final float DEFAULT_WIDTH_RATIO = 0.7f;

    private float mWidthRatio;

    public BaseDialog(Context context) {
        this(context, DEFAULT_WIDTH_RATIO);
    }

    public BaseDialog(Context context, float widthRatio) {
        super(context);
        mWidthRatio = widthRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must precede setting content, which loadLayout does next;
        // Android rejects the request once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        findViewById();
        processLogic();
        setListener();
        // 宽度 = 屏幕宽度 * 比例
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example a 1080 px wide screen with ratio 0.9 gives 972 px; the int cast drops any
        // fraction.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthRatio);
        window.setAttributes(lp);
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    public <T extends View> T findViewById(String idName) {
        return super.findViewById(ResourceUtil.getId(getContext(), idName));
    }

    /**
     * 关闭，退出登录流程：与返回键一样通知游戏登录失败
     */
    public void closeDialog() {
        dismiss();
        if (CSGameSDK.loginResponseCSCallback != null) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
    }
}
