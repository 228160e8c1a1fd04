/*
 * Paged, pull-to-refresh list of the user's shops from "stobusiness.physicalShop.storeList", sent
 * with the user's role and an empty store name so that all shops are returned. requestData and its
 * callback share the page counter with the refresh listener. The search field opens
 * SearchShopActivity, and tapping a row opens ShopOperateHomeActivity with that shop's id. The
 * onResume/onPause pair reports the page to the analytics agent.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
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
import com.obleto.jingxiang.adapter.ShopManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShopManagerModel;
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
 * 店铺管理：名下的店铺列表，可搜索；点一家进入它的运营首页。
 */
public class ShopManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_shop;
    private RelativeLayout rlDefaultLayout;
    private ShopManagerAdapter smAdapter;
    private List<ShopManagerModel> modelList;
    /**
     * Next page to request; reset to 1 by pull-down and advanced by every non-empty-list response.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.search_shop_tv).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
        modelList = new ArrayList<>();
        smAdapter = new ShopManagerAdapter(context, modelList);
        lv_shop.setAdapter(smAdapter);
        // The refresh view wraps a plain ListView, so dividers are set on getRefreshableView().
        lv_shop.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        lv_shop.getRefreshableView().setDividerHeight(1);
        lv_shop.setMode(PullToRefreshBase.Mode.BOTH);
        lv_shop.setOnItemClickListener(this);
        lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response clear the old rows before adding the new ones.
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

    /**
     * 店铺列表，与搜索店铺同一接口，storename 为空即全部
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        // The user's role is sent with every page as selfRoleType.
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("storename", "");
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.storeList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String arr = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<ShopManagerModel> resultList = GsonUtils.fromJsonList(arr, new TypeToken<List<ShopManagerModel>>() {
                    }.getType());
                    // An empty first page swaps the list for the empty-state layout and marks the
                    // list as ended.
                    if (page == 1 && resultList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_shop.setVisibility(View.GONE);
                        lv_shop.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_shop.setVisibility(View.VISIBLE);
                        // Page 1 replaces the rows; later pages append to them.
                        if (page == 1) {
                            modelList.clear();
                        }
                        // An empty later page marks the end; a non-empty one restores the normal
                        // footer.
                        if (resultList.size() == 0) {
                            lv_shop.setEndOver();
                        } else {
                            lv_shop.setEndDefult(context);
                        }
                        // The counter advances even after an empty later page, so if page 3 is
                        // empty the next pull-up asks for page 4.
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
                // The refresh spinner is stopped whatever the outcome of the request.
                lv_shop.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.search_shop_tv:
                startActivity(new Intent(context, SearchShopActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This assumes exactly one header row and no rows below the shops.
        Intent intent = new Intent(context, ShopOperateHomeActivity.class);
        // 列表的刷新头占了 position 0
        intent.putExtra("id", modelList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺管理");
        MobclickAgent.onResume(this);
    }
}
