/*
 * Shows the user's team records of one list type in a pull-to-refresh ListView, loading pages with
 * a GET to the user.transfer.myteamflow endpoint. One JsonGeted field handles every reply: page 1
 * replaces modelList, later pages append, and page advances after each parsed reply. onCreateView
 * starts the first load, pull down and upData restart from page 1, and pull up requests the
 * current page.
 */
package com.obleto.jingxiang.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.TeamCenterAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TeamCenterModel;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队中心界面
 */
public class TeamCenterFragment extends BaseFragment implements OnDataNotice {
    View view;
    private TeamCenterAdapter trAdapter;
    private RelativeLayout rl_default_data_layout;//无数据时显示的默认布局
    private PullToRefreshListView ptrlv;
    /**
     * Backing rows handed to the adapter in onCreate; they are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<TeamCenterModel.DataBean.ListBean> modelList;
    /**
     * Overwritten in onCreate by the "listtype" argument and sent as the type parameter.
     */
    private String listtype = "";
    /**
     * Next page to request; it stays 1 until the first reply has been parsed.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listtype = getArguments().getString("listtype");
        modelList = new ArrayList<>();
        trAdapter = new TeamCenterAdapter(getActivity(), modelList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend_income_pager, null);
        rl_default_data_layout = view.findViewById(R.id.rl_default_data_layout);
        ptrlv = view.findViewById(R.id.prel_recommend_income);
        // A transparent drawable together with a zero height removes the row dividers.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        ptrlv.setAdapter(trAdapter);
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
        // page is still 1 until a reply has been parsed, so a view recreated after data loaded
        // does not fetch again. A view recreated before that sends another request.
        if (page == 1) {
            requestData();
        }
        return view;
    }

    /**
     * A single callback instance, reused for every request that requestData sends.
     */
    private JsonGeted jsonGeted = new JsonGeted() {

        @Override
        public void jsonGeted(String data) {
            try {
                TeamCenterModel teamCenterModel = GsonUtils.fromJson(data, TeamCenterModel.class);

                if (page == 1) {
                    // A page-1 reply drops earlier rows, so a refresh replaces them rather than
                    // duplicating them.
                    modelList.clear();
                }
                if (teamCenterModel.getData().getList().size() == 0) {
                    ptrlv.setEndOver();
                } else {
                    ptrlv.setEndDefult(getActivity());
                }
                // Example: page 1 returns 20 rows, page becomes 2, and the next pull up asks for
                // page 2. An empty page also advances it.
                page++;
                modelList.addAll(teamCenterModel.getData().getList());
                trAdapter.notifyDataSetChanged();
                // The empty state is judged from all accumulated rows, so an empty later page
                // keeps the earlier rows visible without the default layout.
                if (modelList.size() == 0) {
                    rl_default_data_layout.setVisibility(View.VISIBLE);
                } else {
                    rl_default_data_layout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure is only logged; a failure before page++ leaves both page and the
                // rows unchanged.
                e.printStackTrace();
            }
        }

        @Override
        public void requestFinish() {
            super.requestFinish();
            ptrlv.onRefreshComplete();
        }
    };

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // The token is read from preferences here and sent as mtoken.
        map.put("mtoken", PreferencesUtils.getString(getActivity(), PreferencesUtils.mtoken));
        map.put("type", "" + listtype);
        map.put("page", page + "");
        AsyncHttpUtil.get(getActivity(), 0, "",
                "user.transfer.myteamflow", map, jsonGeted);
    }

    @Override
    public void upData() {
        // Resets to page 1 so the reply replaces modelList.
        page = 1;
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking for this screen ends when it is paused.
        MobclickAgent.onPageEnd("团队中心");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
