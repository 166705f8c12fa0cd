/*
 * Lets the user choose a new avatar from a server list. processLogic fetches the list with a GET
 * request, parses it into GetHeadPortraitResponse items and shows their image paths in a grid
 * through a SimpleAdapter whose binder loads each image with Glide. Tapping a cell sends that
 * item's name to users_do.php with do=avatar. On status "0" the chosen path is saved in shared
 * preferences and the user returns to CSFloatDialog with a toast. Any other status shows the
 * server's message and leaves the picker open.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.CSGameSDKMasterAsyTaskNoChangeDomain;
import com.cs.csgamesdk.http.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.response.GetHeadPortraitResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSChangeHeadPortrait extends BaseFloatDialog {
    private ImageView iv_back_dialog;
    private GridView gridview_head_portrait;

    private Context mContext;
    public CSChangeHeadPortrait(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    protected void findViewById() {
        iv_back_dialog=findViewById("iv_back_dialog");
        gridview_head_portrait=findViewById("gridview_head_portrait");

    }

    @Override
    protected void processLogic() {
        // This request uses the NoChangeDomain task with a full URL, while the other requests give
        // a path to CSGameSDKMasterAsyTask.
        CSGameSDKMasterAsyTaskNoChangeDomain myAsyTask = CSGameSDKMasterAsyTaskNoChangeDomain.newInstance();
        myAsyTask.doGet(mContext, "http://bbs.example/api/get_avatar.php", null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // The list is final because the item-click listener indexes it by grid position;
                // the adapter rows are built in the same order, so position n in the grid is
                // element n here.
                final List<GetHeadPortraitResponse> headPortraitList = JSON.parseArray(result, GetHeadPortraitResponse.class);
                List<Map<String, String>> list = new ArrayList<>();
                // Each avatar becomes a one-key map. The SimpleAdapter binds the "ItemImage" key
                // to the view cs_head_portrait_item_image inside the cs_adapter_head_portrait
                // layout.
                for (GetHeadPortraitResponse headPortrait :
                        headPortraitList) {
                    Map<String, String> map = new HashMap<>();
                    map.put("ItemImage",headPortrait.getPath());
                    list.add(map);
                }
                SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, list, ResourceUtil.getLayoutId(getContext(), "cs_adapter_head_portrait"), new String[]{"ItemImage"}, new int[]{ResourceUtil.getId(mContext, "cs_head_portrait_item_image")});
                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                    @Override
                    public boolean setViewValue(View view, Object data,
                                                String textRepresentation) {
                        // 判断是否为我们要处理的对象
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            // data is the path string stored under "ItemImage", and Glide loads it
                            // into the cell.
                            Glide.with(mContext).load(data.toString()).into(iv);
                            return true;

                        } else {
                            return false;
                        }
                    }
                });
                gridview_head_portrait.setAdapter(simpleAdapter);
                //绑定监听器
                gridview_head_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // For example, tapping the third cell (position 2) sends element 2's name
                        // as the file and keeps element 2's path to save if the server accepts it.
                        changeHeadPortrait(headPortraitList.get(position).getName(),headPortraitList.get(position).getPath());
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * file is the avatar name the server expects, and path is the image location; the path is
     * stored locally only after the server accepts the change.
     */
    private void changeHeadPortrait(String file, final String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "avatar");
        params.put("file", file);

        CSGameSDKMasterAsyTask myAsyTask = CSGameSDKMasterAsyTask.newInstance();
        myAsyTask.doGet(mContext, "/h5/api/wap/users_do.php", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Response response = JSON.parseObject(result, Response.class);
                // Comparing against the literal "0" does not fail on a null status; a null status
                // goes to the else branch.
                if ("0".equals(response.getStatus())) {
                    // The chosen image path is stored under the key cs_user_icon.
                    SharedPreferenceUtil.savePreference(mContext, "cs_user_icon", path);
                    backToCSFloatDialog();
                }else {
                    CommonUtil.showMessage(mContext,response.getMsg());
                }
            }


            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * This runs only after the server has accepted the change. It shows the success toast, closes
     * the picker and opens a new CSFloatDialog.
     */
    private void backToCSFloatDialog() {
        Toast.makeText(mContext, "头像修改成功",Toast.LENGTH_SHORT).show();
        dismiss();
        CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
        csFloatDialog.show();
    }

    @Override
    protected void setListener() {
        // Back leaves without changing the avatar and returns to CSFloatDialog.
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_change_head_portrait");
    }
}
