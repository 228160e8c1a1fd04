/*
 * Searches shops by name and shows the matches as a paged list. Tapping the search button stores
 * the typed name, resets `page` to 1 and calls `requestData`, which sends the token, role, name
 * and page to the store-list endpoint. The response's data.list either replaces the shared
 * `modelList` (on page 1) or is appended to it. Pulling up at the end of the list calls
 * `requestData` again for the next page. Tapping a row opens `ShopOperateHomeActivity` with that
 * shop's id.
 */
package com.obleto.jingxiang.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ShopManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShopManagerModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText search_edit;
    private PullToRefreshListView lv_shop_search;
    private ShopManagerAdapter smAdapter;
    /**
     * This is the same list instance given to the adapter, so `requestData` changes it in place
     * with clear and addAll rather than replacing it; the adapter would stop seeing updates if the
     * reference changed.
     */
    private List<ShopManagerModel> modelList;
    private Context context;
    /**
     * Next page to request. It starts at 1, a new search sets it back to 1, and it only advances
     * after a response has been parsed and shown.
     */
    private int page = 1;
    /**
     * The last submitted search text. Pull-up loads reuse it, so paging continues the same query
     * even if the edit box has been changed since.
     */
    private String search_content;
    private RelativeLayout rlDefaultLayout;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        context = this;
        initView();
    }

    private void initView() {
        search_edit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_shop_search = (PullToRefreshListView) findViewById(R.id.lv_shop_search);
        modelList = new ArrayList<>();
        smAdapter = new ShopManagerAdapter(context, modelList);
        lv_shop_search.setAdapter(smAdapter);
        lv_shop_search.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        lv_shop_search.getRefreshableView().setDividerHeight(1);
        // Only pulling from the end of the list is enabled, so loading more is the only refresh
        // gesture; the pull-down callback below is left empty.
        lv_shop_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_shop_search.setOnItemClickListener(this);
        lv_shop_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("storename", search_content);
        params.put("page", page + "");
        AsyncHttpUtil.get(context, 0, "", "stobusiness.physicalShop.storeList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without data.list throws `JSONException`, which is caught below;
                    // the list and page then stay unchanged.
                    JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("list");
                    Type type = new TypeToken<List<ShopManagerModel>>() {
                    }.getType();
                    List<ShopManagerModel> resultList = GsonUtils.fromJsonList(arr.toString(), type);
                    // An empty first page means the search has no results. The placeholder layout
                    // replaces the list and the footer is marked as finished.
                    if (page == 1 && resultList.size() == 0) {
                        modelList.clear();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_shop_search.setVisibility(View.GONE);
                        lv_shop_search.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        // Resets the footer first; the branch below may then mark it finished
                        // again.
                        lv_shop_search.setEndDefult(context);
                        lv_shop_search.setVisibility(View.VISIBLE);
                        // A fresh search (page 1) discards the previous query's rows before the
                        // new ones are added.
                        if (page == 1) modelList.clear();
                        // An empty later page means there are no more results. The page counter
                        // still advances, so an empty page 3 leaves `page` at 4.
                        if (resultList.size() == 0) {
                            lv_shop_search.setEndOver();
                        } else {
                            lv_shop_search.setEndDefult(context);
                        }
                        // Example: page 1 returns 10 shops, so `page` becomes 2 and the next
                        // pull-up requests page 2.
                        page++;
                        modelList.addAll(resultList);
                        smAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-up indicator once the request has finished, so the list can be
                // pulled again.
                lv_shop_search.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                search_content = search_edit.getText().toString();
                // Blank input only shows a toast asking for a store name and sends no request;
                // text made only of spaces is not empty and is searched.
                if (search_content.isEmpty()) {
                    ToastUtils.show(context, "请输入门店名称");
                } else {
                    page = 1;
                    requestData();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(context, ShopOperateHomeActivity.class);
        // The click position is one ahead of the `modelList` index, so position 1 maps to the
        // first shop.
        intent.putExtra("id", modelList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session started in `onResume`; the two calls are kept as a pair
        // across the lifecycle.
        MobclickAgent.onPageEnd("搜索店铺");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索店铺");
        MobclickAgent.onResume(this);
    }
}
