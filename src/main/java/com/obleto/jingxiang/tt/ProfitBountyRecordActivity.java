/*
 * Shows the user's bonus records as an expandable list with one group per month, loaded page by
 * page from the "user.community.flowbonus" endpoint. initView builds the views and an adapter over
 * modelList, then initData sets the month label, wires scrolling and pull-to-refresh, and requests
 * page 1. Each response is parsed into TurnoverRecordModel groups, appended to modelList, and
 * every group is expanded. The fields page, begintime and endtime are shared by the refresh
 * listener, the date picker and jsonGeted, and together they decide which slice the next request
 * fetches.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.TurnoverRecordAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TurnoverRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.ChooseDatePop;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitBountyRecordActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private TextView total_tv;
    private RelativeLayout date_layout,rlDefaultLayout;
    private TextView datetime_tv;
    private TextView statistics_tv;
    private PullToRefreshExpandableListView ptrlv;
    private TurnoverRecordAdapter trAdapter;
    /**
     * Backing list handed to the adapter, so it is changed in place: cleared on a fresh load and
     * appended to on later pages, then the adapter is notified.
     */
    private List<TurnoverRecordModel> modelList;
    private ChooseDatePop cdp;//日期选择
    /**
     * Next page to request: pull-down and a month choice set it back to 1, and each response that
     * reaches the list branch moves it up by one.
     */
    private int page = 1;
    /**
     * begintime and endtime start as null. A pull-down sets both to empty strings, and a month
     * choice sets both to the same year+month value.
     */
    private String begintime;
    private String endtime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_bounty_record);

        context = this;

        initView();
        initData();
    }

    private void initView(){
        Intent intent = getIntent();
        // Total passed in by the caller; it is only displayed, not recomputed from the records.
        String profit_bounty = intent.getStringExtra("profit_bounty");

        findViewById(R.id.iv_back).setOnClickListener(this);

        total_tv = (TextView) findViewById(R.id.total_tv);

        total_tv.setText("总额 "+profit_bounty);

        ptrlv = (PullToRefreshExpandableListView) findViewById(R.id.prel_bounty);
        date_layout = (RelativeLayout) findViewById(R.id.date_layout);
        datetime_tv = (TextView) findViewById(R.id.datetime_tv);
        statistics_tv = (TextView) findViewById(R.id.statistics_tv);
        ((ImageView)findViewById(R.id.choose_date_iv)).setOnClickListener(this);

        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);

        findViewById(R.id.service_regulations_tv).setOnClickListener(this);

        cdp = new ChooseDatePop(context);

        modelList = new ArrayList<>();
        // The adapter shares modelList, so notifyDataSetChanged alone is enough to show appended
        // groups.
        trAdapter = new TurnoverRecordAdapter(context,modelList,"bounty");

    }

    private void initData(){
        /**
         * 设置时间
         */
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR); //获取年
        // Calendar.MONTH counts from 0, so March gives 2+1=3, which the branch below pads to
        // year+"年03月".
        int month = ca.get(Calendar.MONTH)+1; //获取月份，0表示1月份
        if (month<10){
            datetime_tv.setText(year+"年0"+ month+"月");
        }else{
            datetime_tv.setText(year+"年"+ month+"月");
        }

        ptrlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                /**
                 * 根据滚动位置动态改变时间选择器上的值
                 */
                if (modelList.size() > 0){
                    if (firstVisibleItem > 0){
                        // firstVisibleItem is a flat list position, so it is converted to a packed
                        // position before the group index is read.
                        long packed = ptrlv.getRefreshableView().getExpandableListPosition(firstVisibleItem);
                        int i = ExpandableListView.getPackedPositionGroup(packed);
                        // Skips positions that do not map to a group held in modelList.
                        if (i >= 0 && i < modelList.size()) {
                            datetime_tv.setText(modelList.get(i).getDatetime());
                            statistics_tv.setText("收入 "+modelList.get(i).getRevenueAmount()+" "+"支出 "+modelList.get(i).getExpenseAmount());
                        }
                    }

                    else{
                        datetime_tv.setText(modelList.get(0).getDatetime());
                        statistics_tv.setText("收入 " + modelList.get(0).getRevenueAmount() + " " + "支出 " + modelList.get(0).getExpenseAmount());
                    }
                }

            }
        });

        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        // Removing the indicator and consuming group clicks (returning true below) keeps every
        // group expanded, since refresh() opens them all.
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(trAdapter);
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down starts over from page 1 with no month filter, replacing whatever month
                // the picker had set.
                page = 1;
                begintime = "";
                endtime = "";
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-up uses the page value already advanced by the previous response.
                requestData();
            }
        });
        // page is still 1 here, so the first page is always requested on creation.
        if (page == 1){
            requestData();
        }
    }

    private void requestData(){
        Map<String,String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("begintime",begintime);
        params.put("endtime",endtime);
        params.put("page",page+"");

        AsyncHttpUtil.get(context, 0, "", "user.community.flowbonus", params, jsonGeted);

    }

    private JsonGeted jsonGeted = new JsonGeted(){
        @Override
        public void jsonGeted(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                Type listType = new TypeToken<List<TurnoverRecordModel>>(){}.getType();
                // The list is parsed with a Gson type token because GsonUtils needs the full
                // generic list type.
                List<TurnoverRecordModel> temp = GsonUtils.fromJsonList(list.toString(),listType);
                // Totals reset to zero; the scroll listener fills real values from the group at
                // the top on the next scroll callback.
                statistics_tv.setText("收入 "+"0.00元" +" "+"支出 "+"0.00元");
                // The empty view is used only for page 1, when there are no groups or the first
                // group has no entries. Later empty pages instead fall through and call
                // setEndOver.
                if (page == 1 && (temp.isEmpty() || temp.get(0).getData().size() == 0)){
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    ptrlv.setVisibility(View.GONE);
                    ptrlv.setEndOver();
                }else{
                    rlDefaultLayout.setVisibility(View.GONE);
                    ptrlv.setVisibility(View.VISIBLE);
                    ptrlv.setEndDefult(context);
                    // Page 1 replaces the list, while later pages append to it.
                    if (page == 1){
                        modelList.clear();
                    }
                    if (temp.size() == 0){
                        ptrlv.setEndOver();
                    }else{
                        ptrlv.setEndDefult(context);
                    }

                    // Example: page 1 returns two groups, page becomes 2, and the next pull-up
                    // sends page=2.
                    page ++;
                    modelList.addAll(temp);
                    refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFinish() {
            super.requestFinish();
            // Ends the pull-to-refresh indicator for both directions once the request is done.
            ptrlv.onRefreshComplete();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.choose_date_iv:
                cdp.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The listener is set again on each tap, and each time it replaces the one before.
                cdp.setOnDate(new ChooseDatePop.OnDate() {
                    @Override
                    public void getSelectDate(String year, String month) {
                        // Start and end are the same year+month, so the query covers one month.
                        // The label shows the raw concatenation, unlike the zero-padded form from
                        // initData.
                        begintime = year + month;
                        endtime = year + month;
                        datetime_tv.setText(year + month);
                        // Clearing and notifying before the request removes the previous month's
                        // rows right away instead of waiting for the response.
                        modelList.clear();
                        trAdapter.notifyDataSetChanged();
                        page = 1;

                        requestData();
                    }
                });
                break;
            case R.id.service_regulations_tv:
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("url", ConstsObject.web_url + "Introduction/Index/bonusUseRule");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("牛粮奖励金明细");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛粮奖励金明细");
        MobclickAgent.onResume(this);
    }

    private void refresh(){
        trAdapter.notifyDataSetChanged();
        // Expands every group after each data change, since new groups arrive collapsed and group
        // clicks are consumed.
        for (int i = 0; i < trAdapter.getGroupCount(); i++) {
            ptrlv.getRefreshableView().expandGroup(i);

        }
    }
}
