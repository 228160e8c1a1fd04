/*
 * Lists team members of one kind, given by the "type" argument, page by page in a pull-to-refresh
 * list from "user.distribute.teamlist". Every request shares the single jsonGeted callback. Each
 * response passes three counts to the hosting MyTeamActivity. An empty first page shows a
 * placeholder layout; otherwise the members are put into the adapter's list. The page field is
 * shared by the pull handlers and the callback, which reads it when the response arrives.
 */
package com.obleto.jingxiang.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MyTeamAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TeamModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.MyTeamActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamFragment extends BaseFragment {


    private PullToRefreshListView ptrlv;
    private MyTeamAdapter trAdapter;
    private List<TeamModel> modelList;
    private RelativeLayout rlDefaultLayout;
    /**
     * Read from the arguments and sent unchanged as the request's "type" parameter.
     */
    private int type = 0;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelList = new ArrayList<>();
        type = getArguments().getInt("type");
        // The adapter keeps a reference to modelList, which the callback clears and fills in
        // place.
        trAdapter = new MyTeamAdapter(getActivity(),modelList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_pager, null);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.prel_team);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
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
        // The first request is made only while no page has loaded; if the view is created again
        // after loading, the retained modelList is shown without a new request.
        if(page == 1){
            requestData();
        }
        return view;
    }

    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String result) {
            try {
                JSONObject object = new JSONObject(result);
                JSONObject data = object.getJSONObject("data");

                // The three counts are passed on as strings; the cast requires the host activity
                // to be MyTeamActivity.
                String totalcount = data.getString("totalcount");
                String firstcount = data.getString("firstcount");
                String secondcount =  data.getString("secondcount");
                ((MyTeamActivity)getActivity()).setCount(totalcount,firstcount,secondcount);
                JSONArray array = data.getJSONArray("list");
                Type liType = new TypeToken<List<TeamModel>>() {
                }.getType();
                List<TeamModel> list = GsonUtils.fromJsonList(array.toString(),liType);
                // An empty first page hides the list and shows the placeholder layout instead.
                if (page == 1 && list.size() == 0) {
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    ptrlv.setVisibility(View.GONE);
                    ptrlv.setEndOver();
                } else  {
                    rlDefaultLayout.setVisibility(View.GONE);
                    ptrlv.setVisibility(View.VISIBLE);
                    ptrlv.setEndDefult(getActivity());
                    // Page 1 replaces the current members; later pages are appended.
                    if (page == 1) {
                        modelList.clear();
                    }
                    // An empty later page sets the footer to its end state, and the counter still
                    // advances, e.g. from 3 to 4.
                    if (list.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                    }
                    page++;
                    modelList.addAll(list);
                    trAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void requestFinish() {
            super.requestFinish();

            // Stops the refresh animation for whichever pull started this request.
            ptrlv.onRefreshComplete();
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("团队成员列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("团队成员列表");
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("type",type+"");
        params.put("page",page+"");
        AsyncHttpUtil.get(getActivity(), 0, "", "user.distribute.teamlist", params, jsonGeted);
    }
}
