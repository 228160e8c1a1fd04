/*
 * Shows one tab of merchant orders, chosen by orderlisttype, in an always-expanded list rendered
 * by BusinessOrderAdapter. Loading starts in onResume, which resets to page 1 every time.
 * Pull-down and pull-up call the same requestHttp, whose callback replaces or appends to the
 * shared list and advances page only after a non-empty reply. orderlisttype comes from the
 * constructor and is carried across recreation through the saved-state bundle.
 */
package com.obleto.jingxiang.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.BusinessOrderAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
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
 * 商家订单列表：1 未付款，2 待发货，3 已完成
 */
@SuppressLint("ValidFragment")
public class BusinessOrderFragment extends BaseFragment {

    private PullToRefreshExpandableListView ptrlv;
    private BusinessOrderAdapter adapter;
    /**
     * Passed to BusinessOrderAdapter in onCreate; it is cleared and refilled in place, never
     * reassigned.
     */
    private List<ProductOrderModel> list;
    private RelativeLayout rlDefaultLayout;
    /**
     * Stays "1" when the no-argument constructor is used and no saved state exists.
     */
    private String orderlisttype = "1";
    private int page = 1;

    /**
     * Used when the system recreates the fragment; orderlisttype is then restored in onCreate.
     */
    public BusinessOrderFragment() {
    }

    public BusinessOrderFragment(String orderlisttype) {
        this.orderlisttype = orderlisttype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the value written by onSaveInstanceState, falling back to the current field
            // if the key is missing.
            orderlisttype = savedInstanceState.getString("orderlisttype", orderlisttype);
        }
        list = new ArrayList<>();
        // Built after the restore so the adapter gets the restored orderlisttype.
        adapter = new BusinessOrderAdapter(getActivity(), list, orderlisttype);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderlisttype", orderlisttype);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pruductorder, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshExpandableListView) view.findViewById(R.id.prel_productorder);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(adapter);
        //下拉列表始终为打开状态
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                page = 1;
                requestHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestHttp();
            }
        });
        // No request here; onResume loads the first page.
        return view;
    }

    private void requestHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("orderlisttype", orderlisttype + "");
        params.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), "order.business.orderlist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("list");
                    List<ProductOrderModel> mlist = GsonUtils.fromJsonList(array.toString(),
                            new TypeToken<List<ProductOrderModel>>() {
                            }.getType());
                    //第一页没有数据
                    if (page == 1 && mlist.size() == 0) {
                        // An empty first page clears stale orders, shows the placeholder and marks
                        // the end, returning before page changes, so page stays 1.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                        return;
                    }
                    // Reached with a non-empty reply, or an empty later page while earlier orders
                    // are still listed.
                    rlDefaultLayout.setVisibility(View.GONE);
                    if (page == 1) {
                        list.clear();
                    }
                    // An empty page marks the end and leaves page unchanged; otherwise page
                    // advances for the next pull-up.
                    if (mlist.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        page++;
                    }
                    list.addAll(mlist);
                    adapter.notifyDataSetChanged();
                    // Every group is expanded after each load because newly added groups start
                    // collapsed.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        ptrlv.getRefreshableView().expandGroup(i);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; list and page keep their previous state.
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

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商家订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商家订单列表");
        // Every resume, including a return from another screen, reloads from page 1 and drops any
        // further pages already loaded.
        page = 1;
        requestHttp();
    }
}
