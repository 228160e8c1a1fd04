/*
 * Shows the channel's total earnings with two tabs: a paged earnings list from
 * user.channel.flowlist and an area list from user.channel.arealist, both requested together in
 * onCreate. Each reply refills its own list and then calls selectTab with whichever tab is
 * selected, which is how tv_no_data keeps up with the data. selectTab is the single place that
 * decides which list and which empty message are visible, so it must run after any change to
 * flowList or areaList.
 */
package com.obleto.jingxiang.tt;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ChannelAdapter;
import com.obleto.jingxiang.adapter.ChannelAreaAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ChannelAreaModel;
import com.obleto.jingxiang.entity.ChannelModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道中心：渠道收益总额，收益明细（分页）和代理区域两个页签。
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_amount, tv_tab1, tv_tab2, tv_no_data;
    private PullToRefreshListView lv_flow;
    private ListView lv_area;
    private List<ChannelModel.DataBean.ListBean> flowList;
    private List<ChannelAreaModel.DataBean> areaList;
    private ChannelAdapter flowAdapter;
    private ChannelAreaAdapter areaAdapter;
    /**
     * Next earnings page to request; it starts at 1, rises by one after every reply, and pull-down
     * resets it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        lv_flow = (PullToRefreshListView) findViewById(R.id.lv_flow);
        lv_area = (ListView) findViewById(R.id.lv_area);
        flowList = new ArrayList<>();
        areaList = new ArrayList<>();
        flowAdapter = new ChannelAdapter(context, flowList);
        areaAdapter = new ChannelAreaAdapter(context, areaList);
        lv_flow.setAdapter(flowAdapter);
        // A divider one pixel high between earnings rows.
        lv_flow.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        lv_flow.getRefreshableView().setDividerHeight(1);
        lv_area.setAdapter(areaAdapter);
        lv_flow.setMode(PullToRefreshBase.Mode.BOTH);
        lv_flow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestFlow();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFlow();
            }
        });
        // Tab 1 is shown first; since both lists are still empty, the no-data text shows until the
        // replies arrive.
        selectTab(1);
        requestFlow();
        requestArea();
    }

    /**
     * 1 收益明细，2 代理区域
     */
    private void selectTab(int tab) {
        tv_tab1.setSelected(tab == 1);
        tv_tab2.setSelected(tab == 2);
        lv_flow.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        lv_area.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        // The empty message follows the selected tab's own list, e.g. earnings loaded but no areas
        // shows 暂无代理区域 only on tab 2.
        tv_no_data.setVisibility((tab == 1 ? flowList : areaList).size() == 0 ? View.VISIBLE : View.GONE);
        tv_no_data.setText(tab == 1 ? "暂无收益明细" : "暂无代理区域");
    }

    /**
     * 渠道收益明细
     */
    private void requestFlow() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "user.channel.flowlist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ChannelModel model = GsonUtils.fromJson(json, ChannelModel.class);
                // The total is rewritten from every page's reply, so the latest response wins.
                tv_amount.setText(model.getData().getAmount());
                // Page 1 replaces the earnings rows; later pages are appended.
                if (page == 1) {
                    flowList.clear();
                }
                // An empty page sets the list's end-over state, any other page its default end
                // state.
                if (model.getData().getList().size() == 0) {
                    lv_flow.setEndOver();
                } else {
                    lv_flow.setEndDefult(context);
                }
                // After the first reply page is 2, so the next pull-up asks for page 2.
                page++;
                flowList.addAll(model.getData().getList());
                flowAdapter.notifyDataSetChanged();
                // Keeps the current tab and recomputes the no-data text now that flowList has
                // changed.
                selectTab(tv_tab1.isSelected() ? 1 : 2);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull animation that either gesture started.
                lv_flow.onRefreshComplete();
            }
        });
    }

    /**
     * 代理区域
     */
    private void requestArea() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "user.channel.arealist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ChannelAreaModel model = GsonUtils.fromJson(json, ChannelAreaModel.class);
                areaList.clear();
                // Not paged: every reply replaces the whole area list.
                areaList.addAll(model.getData());
                areaAdapter.notifyDataSetChanged();
                selectTab(tv_tab1.isSelected() ? 1 : 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_tab1:
                // Switching tabs only toggles visibility; neither list is requested again.
                selectTab(1);
                break;
            case R.id.tv_tab2:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name goes to onPageStart and onPageEnd so analytics can pair them.
        MobclickAgent.onPageEnd("渠道中心");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("渠道中心");
        MobclickAgent.onResume(this);
    }
}
