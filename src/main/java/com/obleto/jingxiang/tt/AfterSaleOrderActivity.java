/*
 * Lists the refund and return requests for the merchant, paged through
 * order.refund.businessreturnlist with the user's mtoken. Pull-down resets page to 1 and reloads,
 * pull-up asks for the current page, and requestData's callback is the only place that advances
 * page, fills mList and switches between the list and the empty-state layout. The first load
 * starts from onCreate.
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
import com.obleto.jingxiang.adapter.ReturnGoodsListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnGoodsListModel;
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
 * 售后订单：商家店铺收到的退款/退货申请列表。
 */
public class AfterSaleOrderActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView ptrlv;
    private RelativeLayout rlDefaultLayout;
    private ReturnGoodsListAdapter mAdapter;
    private List<ReturnGoodsListModel> mList;
    /**
     * Next page to request; it starts at 1 and is raised by one after each reply that is not an
     * empty first page, so once page 1 arrives a pull-up asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_order);
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mList = new ArrayList<>();
        mAdapter = new ReturnGoodsListAdapter(context, mList, R.layout.item_return_goods);
        // A transparent, zero-height divider removes the list's separator lines.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        ptrlv.setAdapter(mAdapter);
        // BOTH enables pull-down for refreshing and pull-up for the next page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

    /**
     * 获取商家售后订单列表
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "order.refund.businessreturnlist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String array = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<ReturnGoodsListModel> newList = GsonUtils.fromJsonList(array, new TypeToken<List<ReturnGoodsListModel>>() {
                    }.getType());
                    // An empty first page shows the default layout and hides the list; page is not
                    // raised and mList is not cleared, so the old rows stay in memory while the
                    // list is hidden.
                    if (page == 1 && newList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        // Only a first-page load replaces the rows; later pages are appended.
                        if (page == 1) {
                            mList.clear();
                        }
                        // An empty page sets the list's end-over state, any other page its default
                        // end state.
                        if (newList.size() == 0) {
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(context);
                        }
                        // After pages 1 and 2 have loaded page holds 3, and pull-down sets it back
                        // to 1 before requesting.
                        page++;
                        mList.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull animation that either gesture started.
                ptrlv.onRefreshComplete();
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
        // The page name matches the one given to onPageStart so analytics can pair the visit.
        MobclickAgent.onPageEnd("售后订单");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("售后订单");
        MobclickAgent.onResume(this);
    }
}
