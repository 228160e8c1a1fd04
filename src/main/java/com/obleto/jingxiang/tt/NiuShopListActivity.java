/*
 * Shows a paged list of shops for the customer id passed in the intent, using a pull-to-refresh
 * list that works in both directions. Pulling down, and every onResume, resets page to 1 and
 * requests again; pulling up requests the current value of page. requestData sends the token, the
 * user's role, the customer id and the page number to the list endpoint. It parses data.list into
 * models, replaces or extends the shared modelList that the adapter shows, then advances page.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.NiuShopListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.NiuShopListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛人下牛店列表
 */
public class NiuShopListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private RelativeLayout rlDefaultLayout;
    private PullToRefreshListView lv_niushop;
    private NiuShopListAdapter smAdapter;
    private List<NiuShopListModel> modelList;
    private String customerId;
    /**
     * The page number to request next, starting at 1; it is set back to 1 for a fresh load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niushop_list);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        // 牛人customerId
        customerId = getIntent().getStringExtra("customerId");
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_niushop = (PullToRefreshListView) findViewById(R.id.lv_niushop);
        modelList = new ArrayList<>();
        // The adapter holds this same list instance, so the later clear and addAll calls, followed
        // by notifyDataSetChanged, update what is shown.
        smAdapter = new NiuShopListAdapter(context, modelList);
        lv_niushop.setAdapter(smAdapter);
        lv_niushop.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        lv_niushop.getRefreshableView().setDividerHeight(1);
        // BOTH enables pull-down and pull-up refresh.
        lv_niushop.setMode(PullToRefreshBase.Mode.BOTH);
        lv_niushop.setOnItemClickListener(this);
        lv_niushop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the request makes the response replace the rows instead of
                // appending to them.
                page = 1;
                // 获取店铺数据
                requestData(customerId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获取店铺数据
                requestData(customerId);
            }
        });
    }

    /**
     * 获取牛店列表
     * @param customerId
     */
    private void requestData(String customerId) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("customerid", customerId);
        // The role sent is always "2", separate from the user's own role in selfRoleType.
        params.put("role", "2");
        params.put("page", page + "");
        AsyncHttpUtil.get(context, 0, "", "user.community.communitystolist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonStr) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject data = jsonObj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    Type type = new TypeToken<List<NiuShopListModel>>() {}.getType();
                    List<NiuShopListModel> listTemp = GsonUtils.fromJsonList(jsonArray.toString(), type);
                    // An empty first page shows the placeholder layout and hides the list.
                    if (page == 1 && listTemp.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_niushop.setVisibility(View.GONE);
                        lv_niushop.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_niushop.setVisibility(View.VISIBLE);
                        lv_niushop.setEndDefult(context);
                        // Old rows are cleared only when the first-page response arrives, so they
                        // stay visible while it loads.
                        if (page == 1) {
                            modelList.clear();
                        }
                        if (listTemp.size() == 0) {
                            //加载完毕
                            lv_niushop.setEndOver();
                        } else {
                            lv_niushop.setEndDefult(context);
                        }
                        // page advances after every response that is not an empty first page.
                        // Example: page 2 returns 10 rows, so page becomes 3, and the next pull-up
                        // asks for page 3.
                        page++;
                        modelList.addAll(listTemp);
                        smAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh indicator once the request is done.
                lv_niushop.onRefreshComplete();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("牛人下牛店列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛人下牛店列表");
        MobclickAgent.onResume(this);
        // onCreate sends no request, so this first resume makes the initial load. Every later
        // resume reloads from page 1.
        page = 1;
        // 获取店铺数据
        requestData(customerId);
    }
}
