/*
 * An Activity that reads every account in the login history file through CommonUtil.getAllAccount
 * and lists them, one row per account with its user name and password. Each Account becomes a map
 * holding labeled strings under the keys username and password. SimpleAdapter binds those keys to
 * the row's two text views by matching positions in its from and to arrays. The close icon
 * finishes the activity.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.Constant;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速找回账号：列出本机登录过的账号和密码
 */
public class AccountFindFragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cs_account_find"));

        List<Map<String, String>> list = new ArrayList<>();
        for (Account account : CommonUtil.getAllAccount(Constant.LOGIN_HISTORY_FILE)) {
            Map<String, String> map = new HashMap<>();
            // The labels are added here, so the row layout shows the text unchanged; a null user
            // name or password appears as the label followed by "null".
            map.put("username", "账号：" + account.getUserName());
            map.put("password", "密码：" + account.getPassword());
            list.add(map);
        }
        ListView lv_account_find = findViewById(ResourceUtil.getId(this, "lv_account_find"));
        // The from keys and to ids pair by index, so their order must stay matched.
        lv_account_find.setAdapter(new SimpleAdapter(this, list, ResourceUtil.getLayoutId(this, "cs_adapter_account_find"),
                new String[]{"username", "password"},
                new int[]{ResourceUtil.getId(this, "tv_account_username"), ResourceUtil.getId(this, "tv_account_password")}));

        // 关闭
        findViewById(ResourceUtil.getId(this, "iv_close_dialog")).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
