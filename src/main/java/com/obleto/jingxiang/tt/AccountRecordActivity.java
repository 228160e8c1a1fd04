/*
 * Shows a paged account flow list with pull-to-refresh in both directions, for either the user
 * account or the company account. The intent extra "type" picks the titles and the endpoint.
 * getData posts the mtoken and the current page. Each response sets the summed amount and appends
 * its list entries to modelList, which WbAdapter shows. Page 1 replaces the list. Pulling down
 * resets page to 1, and pulling up increments page before it fetches.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.WbAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.WbDetailModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRecordActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView el_content;
    private List<WbDetailModel.DataBean.ListBean> modelList;
    private WbAdapter adapter;
    private TextView tv_yd_money;
    private TextView tv_title;
    private TextView tv_info;
    private int type = 1;//1 用户 2 企业
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record);
        // Without the extra, the screen falls back to 1 and keeps the layout's titles.
        type = getIntent().getIntExtra("type",1);
        tv_title = (TextView) find(R.id.tv_title);
        tv_yd_money = (TextView) find(R.id.tv_yd_money);
        el_content = (PullToRefreshListView)find(R.id.el_content);
        tv_info = (TextView) find(R.id.tv_info);
        find(R.id.tv_back).setOnClickListener(this);
        if (type == 2){
            tv_title.setText("企业账户明细");
            tv_info.setText("企业资金记录");
        }
        modelList = new ArrayList<>();
        adapter = new WbAdapter(context,modelList);
        el_content.setMode(PullToRefreshBase.Mode.BOTH);
        el_content.setAdapter(adapter);
        // The list stays hidden until the first response is parsed, so a failed first load leaves
        // it invisible.
        el_content.setVisibility(View.GONE);
        el_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull waits 300 ms on the main thread before it changes page and requests.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getData();
                    }
                },300);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number grows before the request, whether or not the last page
                        // returned rows.
                        page ++;
                        getData();
                    }
                },300);
            }
        });
        getData();
    }
    /**
     * Builds the request from the shared page and type fields, so it must run after those are set;
     * the response callback reads page again to decide whether to clear.
     */
    public void getData(){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            params.put("page", page + "");
            String url = "user.amount.flowUserCash";
            if (type ==2){
                url = "user.amount.flowComCash";
            }
            // The -1 argument is passed through to AsyncHttpUtil as it stands.
            AsyncHttpUtil.post(context, -1, url, params, new JsonGeted() {
                @Override
                public void requestFinish() {
                    // Ends the pull indicator whatever the outcome, so the list can be pulled
                    // again.
                    super.requestFinish();
                    el_content.onRefreshComplete();
                }
                @Override
                public void jsonGeted(String json) {
                    try{
                        WbDetailModel model = GsonUtils.fromJsonType(json,WbDetailModel.class);
                        // Page 1 means a fresh load, so earlier rows are dropped before the new
                        // ones are added.
                        if (page == 1){
                            modelList.clear();
                        }
                        // The sum is shown as sent, a string from the response, with no
                        // formatting.
                        tv_yd_money.setText(model.getData().getSum());
                        modelList.addAll(model.getData().getList());
                        adapter.notifyDataSetChanged();
                        el_content.setVisibility(View.VISIBLE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error, the adapter is refreshed anyway, so a clear that
                        // already happened shows on screen.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
