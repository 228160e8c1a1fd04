/*
 * Lists store product orders in a pull-to-refresh expandable list whose groups stay open. The
 * rotype argument decides two things: the endpoint, which is fixed once in onCreate, and the name
 * of the parameter that carries the list type. page always holds the next page to fetch. A parsed
 * reply advances it, a pull up just requests it again, and pull down, onResume, upData and a
 * successful payResult reset it to 1, so that reply replaces the list instead of extending it.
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
import com.obleto.jingxiang.adapter.StoreOrderAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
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

/**
 * 实体店商品订单 页面
 */
@SuppressLint("ValidFragment")
public class StoreOrderShopFragment extends BaseFragment implements StoreOrderAdapter.OnNotice {
    //界面
    private PullToRefreshExpandableListView ptrlv;
    /**
     * Empty-state view; its visibility is set on every parsed reply.
     */
    private RelativeLayout rlDefaultLayout;

    //数据
    private StoreOrderAdapter cpadapter;
    private List<ProductOrderModel> list;

    /**
     * Overwritten in onCreate by the "type" argument; sent as orderlisttype or as listtype,
     * depending on rotype.
     */
    private String orderlisttype = "1";
    /**
     * Next page to request; it is raised only after a reply has been parsed.
     */
    private int page = 1;
    private int rotype;
    /**
     * Endpoint name, fixed once in onCreate from rotype.
     */
    private String apiname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderlisttype = getArguments().getString("type");
        // Bundle.getInt returns 0 when the key is absent, which selects the order.stoindex
        // endpoint.
        rotype = getArguments().getInt("rotype");
        if (rotype == 0) {
            apiname = "order.stoindex.orderlist";
        } else {
            apiname = "stobusiness.stomanagerorder.orderlist";
        }

        list = new ArrayList<>();
        cpadapter = new StoreOrderAdapter(getActivity(), list, rotype, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pruductorder, null);
        rlDefaultLayout = view.findViewById(R.id.rl_default_data_layout);
        ptrlv = view.findViewById(R.id.prel_productorder);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(cpadapter);

        //默认打开下拉列表
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            // Groups cannot be expanded until the adapter has rows, so the same loop runs again
            // after each reply.
            ptrlv.getRefreshableView().expandGroup(i);
        }

        //设置下拉列表始终为打开状态
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView never collapses the
                // group.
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
                // page is not raised here because each parsed reply already advanced it. Example:
                // page 1 returns rows, page becomes 2, and this pull then requests page 2.
                requestHttp();
            }
        });
        return view;
    }

    //获取订单列表
    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // With rotype 0 the type is sent as orderlisttype; with any other value it is sent as
        // listtype.
        if (rotype == 0) {
            map.put("orderlisttype", "" + orderlisttype);
        } else {
            map.put("listtype", "" + orderlisttype);
        }
        map.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), apiname, map, new JsonGeted() {
            @Override
            public void jsonGeted(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "data" object or "list" array throws a JSONException, which is
                    // caught below and leaves the list unchanged.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                    // The TypeToken keeps the element type ProductOrderModel, which List.class
                    // alone would lose to erasure.
                    Type type = new TypeToken<List<ProductOrderModel>>() {
                    }.getType();
                    List<ProductOrderModel> mlist = GsonUtils.fromJsonList(array.toString(), type);

                    //当前页面没有数据
                    if (list.size() == 0) {
                        // This visibility is only provisional, because both branches below set it
                        // again.
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                    }

                    //当前是第一页加载，并且没数据
                    if (page == 1 && mlist.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                        // Clearing here drops rows left from an earlier load when a refresh comes
                        // back empty.
                        list.clear();
                        cpadapter.notifyDataSetChanged();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setEndDefult(getActivity());

                        if (page == 1) {
                            // Page 1 replaces the content.
                            list.clear();
                        }
                        if (mlist.size() == 0) {
                            // An empty later page shows the end state; page is still advanced
                            // below.
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(getActivity());
                        }
                        // Example: page 2 returns 10 orders; they are appended after page 1's rows
                        // and page becomes 3.
                        page++;
                        list.addAll(mlist);
                        //通知更新
                        cpadapter.notifyDataSetChanged();
                    }


                    //默认打开下拉列表
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        // Groups added by notifyDataSetChanged start collapsed, so every group is
                        // expanded again after each reply.
                        ptrlv.getRefreshableView().expandGroup(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull indicator that a pull gesture started.
                ptrlv.onRefreshComplete();
            }
        });
    }

    public void upAliPayResult() {
        if (cpadapter == null) {
            return;
        }
    }

    @Override
    public void upData() {
        page = 1;
        requestHttp();
    }

    //支付结果
    @Override
    public void payResult(String result, int resultCode) {
        // Only code 0 reloads from page 1; any other code is ignored.
        switch (resultCode) {
            case 0://支付成功
                page = 1;
                requestHttp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume for Umeng page-duration tracking.
        MobclickAgent.onPageEnd("牛品订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛品订单列表");
        page = 1;
        // The list is emptied first so stale orders disappear while page 1 loads.
        list.clear();
        cpadapter.notifyDataSetChanged();
        requestHttp();
    }
}
