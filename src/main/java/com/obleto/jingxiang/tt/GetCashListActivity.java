/*
 * Shows withdrawal records from user.withdrawals.list in a pull-to-refresh list backed by a
 * SimpleAdapter over string maps. Each response is flattened into one map per record, holding the
 * displayed keys plus the id. A tap reads that id back and opens GetCashResultActivity for it. The
 * page field is reset by pulling down and advanced by each non-empty response.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录: the user's withdrawals, newest first, page by page. A tap opens its detail.
 */
public class GetCashListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The order must line up with the view ids given to the SimpleAdapter: bank_name goes to
     * tv_bank_name, addtime to tv_time, and so on.
     */
    private static final String[] KEYS = {"bank_name", "addtime", "amount", "status_text"};
    private PullToRefreshListView lv_cash;
    private LinearLayout ll_record;
    private List<Map<String, String>> listData;
    private SimpleAdapter adapter;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_list);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        listData = new ArrayList<>();
        adapter = new SimpleAdapter(context, listData, R.layout.item_get_cash, KEYS,
                new int[]{R.id.tv_bank_name, R.id.tv_time, R.id.tv_amount, R.id.tv_status});
        lv_cash = (PullToRefreshListView) findViewById(R.id.lv_cash);
        lv_cash.setMode(PullToRefreshBase.Mode.BOTH);
        lv_cash.setAdapter(adapter);
        lv_cash.setOnItemClickListener(this);
        lv_cash.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        AsyncHttpUtil.post(context, -1, "user.withdrawals.list", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                lv_cash.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    // Cleared only after a page-1 reply has yielded its list, so a failed reload
                    // keeps the old rows.
                    if (page == 1) {
                        listData.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // Not bound to any view; it is kept so that onItemClick can pass it on.
                        row.put("id", item.optString("id"));
                        for (String key : KEYS) {
                            // A key missing from the record becomes an empty string.
                            row.put(key, item.optString(key));
                        }
                        // Rewritten after the copy so it reads as an outflow: 100.00 becomes
                        // -100.00, and a missing amount shows just "-".
                        row.put("amount", "-" + row.get("amount"));
                        listData.add(row);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: page 1 brings 20 records and page becomes 2; an empty reply leaves
                    // it unchanged, so the next pull up retries the same page.
                    if (array.length() > 0) {
                        page++;
                    }
                    // Driven by the total row count, not by the latest page.
                    ll_record.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts any header rows of the pulled list, and parent's adapter indexes the
        // same way; the instanceof check skips positions that are not record maps.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Map) {
            // The id was stored as a String, so toString returns it as it is; it is the only extra
            // that GetCashResultActivity reads.
            startActivity(new Intent(context, GetCashResultActivity.class).putExtra("id", ((Map) item).get("id").toString()));
        }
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
