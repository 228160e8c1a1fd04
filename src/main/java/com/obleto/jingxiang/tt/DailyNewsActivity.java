/*
 * Lists articles from mall.mallindex.articleList in a pull-to-refresh list. listData is owned here
 * and read by DailyNewsAdapter, so each response changes it and then notifies the adapter. The
 * page field links the pull listeners to the response handler.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.DailyNewsAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.DailyNewsModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日新闻: all daily articles, page by page. A tap opens the article and reports the read
 * (DailyNewsAdapter does both).
 */
public class DailyNewsActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv_news;
    private LinearLayout ll_record;
    private List<DailyNewsModel.DataBean.ListBean> listData;
    private DailyNewsAdapter adapter;
    /** Next page to request; it advances only after a page that brought rows. */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);
        listData = new ArrayList<>();
        adapter = new DailyNewsAdapter(context, listData);
        // Pulling down restarts at page 1; pulling up requests whatever the page field currently
        // holds.
        lv_news.setMode(PullToRefreshBase.Mode.BOTH);
        lv_news.setAdapter(adapter);
        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        AsyncHttpUtil.post(context, -1, "mall.mallindex.articleList", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull animation from requestFinish, outside the parsing done in
                // jsonGeted.
                lv_news.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    DailyNewsModel model = GsonUtils.fromJson(json, DailyNewsModel.class);
                    // A page-1 response replaces the rows, so pulling down shows a fresh list
                    // instead of duplicates.
                    if (page == 1) {
                        listData.clear();
                    }
                    listData.addAll(model.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Example: page 1 brings 10 rows and page becomes 2; if page 2 then brings
                    // none, page stays 2 and the next pull up asks for page 2 again.
                    if (model.getData().getList().size() > 0) {
                        page++;
                    }
                    // Depends on the whole list, not the latest page, so an empty later page keeps
                    // the rows that are shown.
                    ll_record.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // A null from getData or getList also lands here; it is only logged, and the
                    // list keeps whatever state it had reached.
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
        }
    }
}
