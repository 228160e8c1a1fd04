/*
 * Shows the user's return and refund records in a pull-to-refresh list with paging. Pulling down
 * resets page to 1 and reloads, and pulling up loads the page held in page. Each request posts the
 * user's mtoken and page to order.refund.returnlist and parses data.list into ReturnGoodsListModel
 * items. An empty first page swaps the list for a placeholder layout. Tapping a row opens one of
 * two detail screens chosen by the item's skip_type, and onResume and onPause report page start
 * and end to Umeng analytics.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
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
import com.obleto.jingxiang.adapter.ReturnGoodsListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnGoodsListModel;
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
 * 退货退款列表
 */
public class ReturnGoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Context context;
    private PullToRefreshListView ptrlv;
    private RelativeLayout rlDefaultLayout;
    private ReturnGoodsListAdapter mAdapter;
    private List<ReturnGoodsListModel> mList;
    /**
     * Next page to request; starts at 1, is reset to 1 on pull-down, and is incremented after each
     * parsed response except an empty first page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_list);
        context = this;
        appbarInit();
        viewInit();
        dataInit();
    }


    private void viewInit() {
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // A transparent divider with zero height removes the separator lines between rows.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        // BOTH enables pull-down refresh and pull-up load-more, handled by the two callbacks
        // below.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestHttpGetList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestHttpGetList();
            }
        });
        // The first request is issued before dataInit creates mList and mAdapter; the response
        // callback uses both, so onCreate must keep dataInit right after viewInit.
        requestHttpGetList();
        ptrlv.setOnItemClickListener(this);
    }


    private void dataInit() {
        mList = new ArrayList<>();
        mAdapter = new ReturnGoodsListAdapter(context, mList, R.layout.item_return_goods);
        ptrlv.setAdapter(mAdapter);
    }


    private void appbarInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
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
        MobclickAgent.onPageEnd("退货退款列表");
        MobclickAgent.onPause(ReturnGoodsListActivity.this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货退款列表");
        MobclickAgent.onResume(ReturnGoodsListActivity.this);
    }


    /**
     * 获取退款退货列表
     */
    private void requestHttpGetList() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        map.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "order.refund.returnlist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {
                    JSONArray jsonArray = new JSONObject(jsonString).getJSONObject("data").getJSONArray("list");
                    Type clazz = new TypeToken<List<ReturnGoodsListModel>>() {}.getType();
                    List<ReturnGoodsListModel> newList = GsonUtils.fromJsonList(jsonArray.toString(), clazz);
                    // Example: page 1 returning no items shows the placeholder and leaves page at
                    // 1. Page 2 returning no items instead marks the footer as ended, leaves mList
                    // unchanged and still advances page to 3.
                    if (page == 1 && newList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        ptrlv.setEndDefult(context);
                        // Clearing only for page 1 makes a pull-down replace the list while later
                        // pages append.
                        if (page == 1) {
                            mList.clear();
                        }
                        if (newList.size() == 0) {
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(context);
                        }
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
                ptrlv.onRefreshComplete();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list position is one ahead of the mList index, so position 1 maps to mList.get(0). A
        // skip_type of "1" opens ReturnDetailActivity; any other value opens
        // ReturnSucceedDetailActivity. Both get orderno, productid and skuid as extras.
        if (mList.get(position-1).getSkip_type().equals("1")) {
            intent.setClass(context, ReturnDetailActivity.class);
        } else {
            intent.setClass(context, ReturnSucceedDetailActivity.class);
        }
        intent.putExtra("orderno", mList.get(position-1).getOrderno());
        intent.putExtra("productid", mList.get(position-1).getOrderitem().getProductid());
        intent.putExtra("skuid", mList.get(position-1).getOrderitem().getSkuid());
        startActivity(intent);
    }
}
