/*
 * A dialog that shows a bulletin's title and content and, when a link is given, a details text
 * that opens it. It fills BaseDialog's four hooks: loadLayout names the cs_bulletin_dialog layout,
 * and findViewById looks up the views by name. processLogic fills those views, and setListener
 * wires the close icon and the details link. Both of these use the fields set in findViewById, so
 * the views must be found before either runs.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.ui.base.BaseDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;

/**
 * 公告：标题、内容，有链接时可查看详情
 */
public class CSBulletinDialog extends BaseDialog {

    private Context mContext;
    private String mTitle;
    private String mUrl;
    private String mContent;

    private TextView tv_bulletin_title;
    private TextView tv_bulletin_content;
    private TextView tv_bulletin_url;
    private ImageView iv_close_dialog;

    public CSBulletinDialog(Context context, String title, String url, String content) {
        super(context, 0.9f);
        mContext = context;
        mTitle = title;
        mUrl = url;
        mContent = content;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_bulletin_dialog");
    }

    @Override
    protected void findViewById() {
        tv_bulletin_title = findViewById("tv_bulletin_title");
        tv_bulletin_content = findViewById("tv_bulletin_content");
        tv_bulletin_url = findViewById("tv_bulletin_url");
        iv_close_dialog = findViewById("iv_close_dialog");
    }

    @Override
    protected void processLogic() {
        tv_bulletin_title.setText(mTitle);
        tv_bulletin_content.setText(mContent);
        // A null or empty link hides the details text, so its listener can't be clicked with
        // nothing to open.
        if (TextUtils.isEmpty(mUrl)) {
            tv_bulletin_url.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        iv_close_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        // 查看详情
        tv_bulletin_url.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hands the link to the system as an ACTION_VIEW Intent, so another app such as a
                // browser opens it; the dialog stays open.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
            }
        });
    }
}
