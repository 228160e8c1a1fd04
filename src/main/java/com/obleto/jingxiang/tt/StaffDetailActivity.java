/*
 * Shows one staff member's collection records as a paged pull-to-refresh list. onCreate reads the
 * staff customerid and an optional name for the title, wires refresh and load-more to requestData,
 * and loads page 1. requestData fills listData, which the item click also reads to open
 * StoreOrderDetailActivity with the tapped record. An empty first page swaps the list for a
 * placeholder layout.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ReciverMoneyAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReciverMoneyListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工详情：该员工（extra "id" 为员工的 customerid）经手的收款记录，点一条看收款详情。
 */
public class StaffDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The staff member's customerid, read from the extra "id"; it is sent with every page request.
     */
    private String customerid;
    private PullToRefreshListView lv_staff_record;
    private RelativeLayout rlDefaultLayout;
    private ReciverMoneyAdapter rmAdapter;
    private List<ReciverMoneyListModel> listData;
    /**
     * Next page to request; pull down resets it to 1, and every reply except an empty first page
     * advances it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        customerid = getIntent().getStringExtra("id");
        String staffName = getIntent().getStringExtra("staffName");
        // Without a name, the title from the layout stays.
        if (!TextUtils.isEmpty(staffName)) {
            ((TextView) findViewById(R.id.tv_title)).setText(staffName);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_staff_record = (PullToRefreshListView) findViewById(R.id.lv_staff_record);
        listData = new ArrayList<>();
        rmAdapter = new ReciverMoneyAdapter(context, listData);
        lv_staff_record.setAdapter(rmAdapter);
        // A 1 px divider in the given ARGB colour between rows.
        lv_staff_record.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        lv_staff_record.getRefreshableView().setDividerHeight(1);
        lv_staff_record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_staff_record.setOnItemClickListener(this);
        lv_staff_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * 员工收款记录
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("customerid", customerid);
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "Stobusiness.StoBusinessStaff.staffflow", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String list = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<ReciverMoneyListModel> result = GsonUtils.fromJsonList(list, new TypeToken<List<ReciverMoneyListModel>>() {
                    }.getType());
                    // Only an empty first page means there are no records: the placeholder
                    // replaces the list and the list is marked as ended.
                    if (page == 1 && result.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_staff_record.setVisibility(View.GONE);
                        lv_staff_record.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_staff_record.setVisibility(View.VISIBLE);
                        // Old rows are cleared when the reply arrives rather than at the pull, so
                        // they stay visible while refreshing.
                        if (page == 1) {
                            listData.clear();
                        }
                        // An empty later page marks the end of the list; a non-empty one puts the
                        // list back into its normal end state.
                        if (result.size() == 0) {
                            lv_staff_record.setEndOver();
                        } else {
                            lv_staff_record.setEndDefult(context);
                        }
                        // The page advances even when a later page came back empty, so the next
                        // pull up asks for the page after it.
                        page++;
                        listData.addAll(result);
                        rmAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the rows and page stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull animation once the request is over, whatever branch the reply
                // took.
                lv_staff_record.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表的刷新头占了 position 0
        Intent intent = new Intent(context, StoreOrderDetailActivity.class);
        // Tapping the first record gives position 1 and listData.get(0); the record is cast to
        // Serializable and passed whole as "model".
        intent.putExtra("model", (Serializable) listData.get(position - 1));
        startActivity(intent);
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
        MobclickAgent.onPageEnd("员工详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("员工详情");
        MobclickAgent.onResume(this);
    }
}
