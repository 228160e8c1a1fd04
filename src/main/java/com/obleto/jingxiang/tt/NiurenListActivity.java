/*
 * Shows a paged list of community members for the signed-in user's role, with pull down to reload
 * and pull up to append the next page. The whole response is parsed into TeamCenterModel, and its
 * data.list rows drive the same placeholder and end-marker handling as the other paged lists.
 * Tapping a row opens NiuShopListActivity for that member's customerid.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.TeamAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TeamCenterModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 牛人列表：社群里的牛人（加入时间、ID、昵称、带来金额），点一位看他下面的牛店。
 */
public class NiurenListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_niuren;
    private RelativeLayout rlDefaultLayout;
    private TeamAdapter teamAdapter;
    /**
     * Shared with the adapter. Rows are appended or cleared in place, so click positions map onto
     * this list.
     */
    private List<TeamCenterModel.DataBean.ListBean> modelList;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niuren_list);
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_niuren = (PullToRefreshListView) findViewById(R.id.lv_niuren);
        modelList = new ArrayList<>();
        teamAdapter = new TeamAdapter(context, modelList);
        lv_niuren.setAdapter(teamAdapter);
        // A light grey line one pixel high separates the rows.
        lv_niuren.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        lv_niuren.getRefreshableView().setDividerHeight(1);
        lv_niuren.setMode(PullToRefreshBase.Mode.BOTH);
        lv_niuren.setOnItemClickListener(this);
        lv_niuren.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting page back to 1 makes the answer replace the rows instead of being
                // appended.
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
     * 获取社群牛人列表
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "user.community.communitylist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // Parsed with Gson directly from the full response rather than through JSONObject,
                // taking the rows from data.list.
                List<TeamCenterModel.DataBean.ListBean> result = GsonUtils.fromJson(json, TeamCenterModel.class).getData().getList();
                // An empty first page hides the list behind the placeholder layout and marks it as
                // ended.
                if (page == 1 && result.size() == 0) {
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    lv_niuren.setVisibility(View.GONE);
                    lv_niuren.setEndOver();
                } else {
                    rlDefaultLayout.setVisibility(View.GONE);
                    lv_niuren.setVisibility(View.VISIBLE);
                    // The old rows are cleared only when page 1's answer arrives, so the list is
                    // not blank while waiting.
                    if (page == 1) {
                        modelList.clear();
                    }
                    if (result.size() == 0) {
                        lv_niuren.setEndOver();
                    } else {
                        lv_niuren.setEndDefult(context);
                    }
                    // For example, page 2 returning 15 rows appends them after the first page's
                    // rows and sets page to 3.
                    page++;
                    modelList.addAll(result);
                    teamAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the pull indicator after every request, whether the data came back empty
                // or not.
                lv_niuren.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表的刷新头占了 position 0
        Intent intent = new Intent(context, NiuShopListActivity.class);
        // With the header at position 0, a tap on the first member gives position 1 and reads
        // index 0.
        intent.putExtra("customerId", modelList.get(position - 1).getCustomerid());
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
        // Uses the same page name as onResume so the visit pairs up in analytics.
        MobclickAgent.onPageEnd("牛人列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛人列表");
        MobclickAgent.onResume(this);
    }
}
