/*
 * Lists evaluations of the given listtype, loading pages into a list shared with
 * CommentListAdapter. onResume, pull-down and upData all reset page to 1 and call requestHttp;
 * pull-up fetches the current page. The reply handler clears the list on page 1, appends the new
 * rows, and advances page only when the reply had rows. The adapter receives this fragment as an
 * OnDataNotice so it can trigger a full reload through upData.
 */
package com.obleto.jingxiang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.CommentListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CommentListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表：listtype 1 商品评价，2 实体店评价，3 商家收到的评价（可回复）
 */
public class CommentListFragment extends BaseFragment implements OnDataNotice {

    private PullToRefreshListView ptrlv;
    private RelativeLayout rlDefaultLayout;

    private CommentListAdapter adapter;
    /**
     * The same list instance the adapter renders; it is only cleared and refilled, never replaced.
     */
    private List<CommentListModel> list;
    private int listtype = 1;
    /**
     * Next page to request; left unchanged after an empty reply, so the next pull-up asks for that
     * page again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only from the arguments with a default of 1; sent as the type parameter.
        listtype = getArguments().getInt("listtype", 1);
        list = new ArrayList<>();
        adapter = new CommentListAdapter(getActivity(), list, listtype, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_list, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv_list);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestHttp();
            }
        });
        // No request here; onResume performs the first load.
        return view;
    }

    private void requestHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("type", listtype + "");
        params.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), "user.index.evaluatelist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Needs data.list in the reply; otherwise the JSONException is logged and
                    // nothing changes.
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    List<CommentListModel> mlist = GsonUtils.fromJsonList(array.toString(),
                            new TypeToken<List<CommentListModel>>() {
                            }.getType());
                    // Clearing only when the page-1 reply arrives keeps the old rows visible
                    // during a refresh.
                    if (page == 1) {
                        list.clear();
                    }
                    // Example: after page 1 returns rows, page becomes 2; if page 2 is empty the
                    // footer shows the end and page stays 2.
                    if (mlist.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        page++;
                    }
                    list.addAll(mlist);
                    adapter.notifyDataSetChanged();
                    // The placeholder shows only when the whole list is empty.
                    rlDefaultLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the refresh spinner once the request finishes.
                ptrlv.onRefreshComplete();
            }
        });
    }

    /**
     * 删除或回复评价后重新加载
     */
    @Override
    public void upData() {
        // Resetting page first makes the reply clear the list, so the reloaded first page replaces
        // everything shown.
        page = 1;
        requestHttp();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评价列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("评价列表");
        // Every resume reloads page 1 and discards any further pages loaded.
        page = 1;
        requestHttp();
    }
}
