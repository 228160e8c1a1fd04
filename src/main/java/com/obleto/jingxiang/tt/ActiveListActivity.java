/*
 * Shows a paged list of products for one activity type, with pull-to-refresh in both directions.
 * The type and title come from intent extras. getData posts the mtoken, page and, when present,
 * "actype" to "mall.index.activelist". The response's list is converted into MallProductListModel
 * items and put into listData, which backs MallListAdapter. Page 1 replaces the list. A non-empty
 * result moves page forward, so a later pull-up asks for the next page. An empty list shows the
 * ll_record placeholder.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ActivieModel;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView cg_mall_product;
    private List<MallProductListModel> listData;
    private MallListAdapter plAdapter;
    private int page = 1;
    private LinearLayout ll_record;
    /**
     * These defaults are overwritten in onCreate; an absent extra leaves null.
     */
    private String type = "29";
    private String title = "会员五折";
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activie_list);
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        ll_record = (LinearLayout) find(R.id.ll_record);
        listData = new ArrayList<>();
        plAdapter = new MallListAdapter(context, listData);
        cg_mall_product = (PullToRefreshListView) findViewById(R.id.cg_mall_product);
        cg_mall_product.setMode(PullToRefreshBase.Mode.BOTH);
        cg_mall_product.getRefreshableView().setDividerHeight(0);
        cg_mall_product.getRefreshableView().setVerticalScrollBarEnabled(false);
        cg_mall_product.setAdapter(plAdapter);
        // A null or empty type is handled in getData by leaving actype out of the request.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        cg_mall_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pulling down starts over from the first page; pulling up reuses whatever page
                // the last response left.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getData();
            }
        });
        getData();
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", "" + PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        if (!TextUtils.isEmpty(type)) {
            params.put("actype", type);
        }
        params.put("page", "" + page);
        AsyncHttpUtil.post(context, -1, "mall.index.activelist", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                cg_mall_product.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    ActivieModel activieModel = GsonUtils.fromJsonType(json, ActivieModel.class);
                    // The data list is turned back into JSON and parsed again, so its elements
                    // become MallProductListModel objects whatever type ActivieModel gives them.
                    List<MallProductListModel> productList = GsonUtils.fromJsonList(new Gson().toJson(activieModel.getData().getList()), new TypeToken<List<MallProductListModel>>() {
                    }.getType());
                    // Only a page 1 response clears the list; later pages append. For example,
                    // pages 1 and 2 with 10 rows each give 20 rows.
                    if (page == 1) {
                        listData.clear();
                    }
                    listData.addAll(productList);
                    plAdapter.notifyDataSetChanged();
                    // The placeholder depends on the whole list, not this page, so an empty later
                    // page still keeps the earlier rows visible.
                    if (listData.size() == 0) {
                        ll_record.setVisibility(View.VISIBLE);
                    } else {
                        ll_record.setVisibility(View.GONE);
                        // Page advances only when the list is non-empty, after a successful parse;
                        // a failed request leaves page unchanged.
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
