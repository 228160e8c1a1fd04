/*
 * Shows the user's settled and pending commission totals above an expandable list of commission
 * records, loaded page by page from user.distribute.brokeragelist. onCreate wires up the list and
 * the pull listeners, then fires the first request. requestData sends the current page. Its
 * callback rewrites the totals, replaces or extends modelList (which the adapter reads directly)
 * and re-expands every group. The page field is shared between the pull listeners and the
 * callback: pulling down resets it to 1, and each handled response advances it.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.CommissionAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CommissionModel;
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
 * 佣金明细：已结和待结佣金合计，以及按日期分组的佣金记录。
 */
public class CommissionActivity extends BaseActivity implements View.OnClickListener {

    private TextView commission_tv, wait_commission_tv;
    private PullToRefreshExpandableListView ptrlv;
    private RelativeLayout rlDefaultLayout;
    private List<CommissionModel> modelList;
    private CommissionAdapter trAdapter;
    /**
     * Page to send next; a value of 1 means the list is replaced rather than extended.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        findViewById(R.id.tv_back).setOnClickListener(this);
        commission_tv = (TextView) findViewById(R.id.commission_tv);
        wait_commission_tv = (TextView) findViewById(R.id.wait_commission_tv);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshExpandableListView) findViewById(R.id.prel_commission);
        modelList = new ArrayList<>();
        trAdapter = new CommissionAdapter(context, modelList);
        // BOTH enables pulling down to reload from page 1 and pulling up to fetch the following
        // page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        // No expand arrow is drawn, because groups are always open.
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(trAdapter);
        // 分组不能收起
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list never runs its own collapse, and
                // groups stay as expandGroup left them.
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "user.distribute.brokeragelist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    // The totals come with every page and are overwritten each time, so a pull up
                    // refreshes them as well.
                    commission_tv.setText("¥" + data.getString("brokerage"));
                    wait_commission_tv.setText("¥" + data.getString("waitbrokerage"));
                    List<CommissionModel> list = GsonUtils.fromJsonList(data.getJSONArray("list").toString(),
                            new TypeToken<List<CommissionModel>>() {
                            }.getType());
                    // Only an empty first page swaps in the empty-state layout; an empty later
                    // page keeps the rows already shown.
                    if (page == 1 && list.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        if (page == 1) {
                            // Cleared only here, after the response has parsed, so a reload whose
                            // JSON fails to parse leaves the old rows visible.
                            modelList.clear();
                        }
                        if (list.size() == 0) {
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(context);
                        }
                        // Advanced in this branch even when a later page is empty; for example,
                        // after page 2 returns nothing, page becomes 3.
                        page++;
                        modelList.addAll(list);
                        trAdapter.notifyDataSetChanged();
                        // Groups added by notifyDataSetChanged start collapsed and clicks cannot
                        // open them, so every group is expanded again here.
                        for (int i = 0; i < trAdapter.getGroupCount(); i++) {
                            ptrlv.getRefreshableView().expandGroup(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The pull indicator is stopped from requestFinish rather than from jsonGeted.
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
        // Umeng pairs onPageEnd with the onPageStart of the same name in onResume, so both strings
        // must stay equal.
        MobclickAgent.onPageEnd("佣金明细");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("佣金明细");
        MobclickAgent.onResume(this);
    }
}
