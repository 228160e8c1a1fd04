/*
 * Lists the goods of one product type page by page in a pull-to-refresh list. onCreate picks the
 * title from the type, wires pull down (back to page 1) and pull up (next page) to getData, and
 * loads the first page. getData asks apiName for the call name, and apiName also adds the type to
 * the parameters, so a subclass can override it to list something else with the same paging. The
 * page counter is shared by the refresh listener and the response handler.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A special zone of the mall: the goods of one product type, given as the int extra "type" (2
 * 优惠券, 3 赚优惠券, 4 拼团). Search stays inside the zone: SearchActivity passes the type on to
 * ProductListActivity as "producttype".
 */
public class SpecialtyMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected, so subclasses can retitle the screen or reuse the search view.
     */
    protected TextView tv_title, tv_search;
    private PullToRefreshListView lv_product;
    private LinearLayout ll_record;
    private List<MallProductListModel> listData;
    private MallListAdapter adapter;
    /**
     * Product type from the intent, 2 when absent; it picks the title, is sent to the server as
     * "producttype" and is handed on to search.
     */
    protected int type;
    /**
     * Next page to ask for: it starts at 1, pull down resets it to 1, and it grows only after a
     * page that returned goods.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty_mall);
        type = getIntent().getIntExtra("type", 2);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        // The default branch covers 2 and any other value with the 优惠券 title.
        switch (type) {
            case 3:
                tv_title.setText("赚优惠券");
                break;
            case 4:
                tv_title.setText("拼团");
                break;
            default:
                tv_title.setText("优惠券");
                break;
        }
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        listData = new ArrayList<>();
        adapter = new MallListAdapter(context, listData);
        lv_product = (PullToRefreshListView) findViewById(R.id.lv_product);
        // BOTH enables pull down for refresh and pull up for the next page.
        lv_product.setMode(PullToRefreshBase.Mode.BOTH);
        lv_product.getRefreshableView().setDividerHeight(0);
        lv_product.setAdapter(adapter);
        lv_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        getData();
    }

    /** The call that lists this screen's goods; it gets mtoken and page besides. */
    protected String apiName(Map<String, String> params) {
        // Fills the caller's map as a side effect, so getData must pass the same map it then
        // sends.
        params.put("producttype", type + "");
        return "mall.index.productlist";
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        // apiName(params) runs before the request is sent, so the producttype entry it adds goes
        // out with mtoken and page.
        AsyncHttpUtil.post(context, -1, apiName(params), params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull animation once the request is over.
                lv_product.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    List<MallProductListModel> data = GsonUtils.fromJsonList(new JSONObject(json).getJSONObject("data")
                            .getJSONArray("list").toString(), new TypeToken<List<MallProductListModel>>() {
                    }.getType());
                    // Page 1 replaces the list and later pages append. Example: after two pages of
                    // 10, page is 3; a pull down sets it to 1, the reply clears the 20 rows and
                    // shows the new 10, and page becomes 2.
                    if (page == 1) {
                        listData.clear();
                    }
                    listData.addAll(data);
                    adapter.notifyDataSetChanged();
                    // An empty page leaves page unchanged, so the next pull up asks for the same
                    // page again.
                    if (data.size() > 0) {
                        page++;
                    }
                    // The empty view appears only when no goods are loaded at all, not when a
                    // later page comes back empty.
                    ll_record.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // Any parse failure, including a missing "list", leaves the list as it was.
                    e.printStackTrace();
                }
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
                Intent intent = new Intent(context, SearchActivity.class);
                // "type" is the fixed value 2 for SearchActivity; this zone's own type travels
                // separately as "producttype".
                intent.putExtra("type", 2);
                intent.putExtra("producttype", type);
                startActivity(intent);
                break;
        }
    }
}
