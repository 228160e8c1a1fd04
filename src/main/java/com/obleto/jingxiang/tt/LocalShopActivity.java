/*
 * Shows a paged list of local shops for the signed-in user's role and the re_role passed in, with
 * pull down to reload and pull up to load more. page holds the number of the next page to request.
 * A pull down resets it to 1, and every response except an empty first page advances it by one
 * after the rows are added. An empty first page swaps the list for a placeholder layout, while a
 * later empty page only marks the end of the list.
 */
package com.obleto.jingxiang.tt;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.LocalShopAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LocalShopModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地店铺：运营商区域内的实体店，显示分享流水和粉丝数，点一家看它的粉丝记录。
 */
public class LocalShopActivity extends BaseActivity implements View.OnClickListener {

    private String re_role;
    private PullToRefreshListView lv_local_shop;
    private RelativeLayout rlDefaultLayout;
    private LocalShopAdapter lsAdapter;
    private List<LocalShopModel> modelList;
    /**
     * Next page to request, sent as a string. It starts at 1 for the first load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_shop);
        // Sent with every page request as the re_role parameter. It is null if the caller did not
        // supply the extra.
        re_role = getIntent().getStringExtra("re_role");
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_local_shop = (PullToRefreshListView) findViewById(R.id.lv_local_shop);
        modelList = new ArrayList<>();
        lsAdapter = new LocalShopAdapter(context, modelList);
        lv_local_shop.setAdapter(lsAdapter);
        // A transparent divider of zero height removes the lines between shop rows.
        lv_local_shop.getRefreshableView().setDivider(new ColorDrawable(0));
        lv_local_shop.getRefreshableView().setDividerHeight(0);
        // BOTH enables both gestures. The listener below maps pull down to a reload from page 1
        // and pull up to the next page.
        lv_local_shop.setMode(PullToRefreshBase.Mode.BOTH);
        lv_local_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("re_role", re_role);
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "user.community.localstolist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Only data.list is read. A missing key throws JSONException, which is printed
                    // and leaves the list unchanged.
                    String list = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<LocalShopModel> result = GsonUtils.fromJsonList(list, new TypeToken<List<LocalShopModel>>() {
                    }.getType());
                    // When the first page is empty, the placeholder replaces the list and the list
                    // is marked as ended.
                    if (page == 1 && result.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_local_shop.setVisibility(View.GONE);
                        lv_local_shop.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_local_shop.setVisibility(View.VISIBLE);
                        // A reload clears the old rows only once new data is in hand, so the rows
                        // stay visible while the request is pending.
                        if (page == 1) {
                            modelList.clear();
                        }
                        if (result.size() == 0) {
                            lv_local_shop.setEndOver();
                        } else {
                            lv_local_shop.setEndDefult(context);
                        }
                        // For example, a first load of 10 shops clears the list, adds 10 and sets
                        // page to 2, so the next pull up asks for page 2.
                        page++;
                        modelList.addAll(result);
                        lsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull animation in the finish hook, apart from parsing, so it is not
                // skipped when jsonGeted catches an error.
                lv_local_shop.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("本地店铺");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("本地店铺");
        MobclickAgent.onResume(this);
    }
}
