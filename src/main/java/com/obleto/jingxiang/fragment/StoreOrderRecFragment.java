/*
 * Shows a store's coupon orders in a pull-to-refresh expandable list, with every group kept open
 * and no way to collapse one. Orders are fetched page by page from one of two endpoints, chosen by
 * the rotype argument. The fragment's list is the same list the adapter was built with, so the
 * screen changes by clearing or appending to it and then calling notifyDataSetChanged. Pull down,
 * onResume, upData and a successful payResult all reset page to 1, and that reply replaces the
 * list; pull up raises page first, and that reply is appended.
 */
package com.obleto.jingxiang.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StoreOrderRecAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreRecOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体店优惠券订单列表页面
 */
@SuppressLint("ValidFragment")
public class StoreOrderRecFragment extends BaseFragment implements StoreOrderRecAdapter.OnNotice {
    //界面
    private PullToRefreshExpandableListView ptrlv;
    /**
     * Empty-state view, made visible when a response leaves the list with no orders.
     */
    private RelativeLayout rlDefaultLayout;

    //数据
    private StoreOrderRecAdapter cpadapter;

    /**
     * Backing rows: emptied when a page-1 reply arrives and appended to for any later page.
     */
    private List<StoreRecOrderModel.DataBean.ListBean> list;

    /**
     * The default is overwritten in onCreate by the "type" argument; sent as the orderlisttype
     * parameter.
     */
    private String orderlisttype = "1";
    /**
     * Page of the request being sent, starting at 1; pull up raises it before requesting.
     */
    private int page = 1;
    /**
     * Picks the endpoint: 1 gives the store-manager coupon list, any other value the product
     * coupon list; also handed to the adapter.
     */
    private int rotype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must have been set before creation, otherwise this line throws a
        // NullPointerException.
        orderlisttype = getArguments().getString("type");
        rotype = getArguments().getInt("rotype", 0);

        list = new ArrayList<>();
        cpadapter = new StoreOrderRecAdapter(getActivity(), rotype, orderlisttype, list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pruductorder, null);
        rlDefaultLayout = view.findViewById(R.id.rl_default_data_layout);
        ptrlv = view.findViewById(R.id.prel_productorder);
        // BOTH turns on pull-down refresh and pull-up load-more, which are handled by the listener
        // set below.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(cpadapter);

        //列表在数据返回前隐藏
        ptrlv.setVisibility(View.GONE);

        //默认打开下拉列表
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            ptrlv.getRefreshableView().expandGroup(i);
        }

        //设置下拉列表始终为打开状态
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView never toggles the
                // tapped group.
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
                // Example: after page 1 is shown, a pull up sets page to 2, and that reply is
                // appended to the existing rows.
                page++;
                requestHttp();
            }
        });
        return view;
    }

    //获取订单列表
    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderlisttype", orderlisttype);
        map.put("page", page + "");

        String action = "";
        if (rotype == 1) {
            action = "stobusiness.stomanagerorder.couponorderlist";
        } else {
            action = "product.Coupon.showOrderList";
        }
        AsyncHttpUtil.post(getActivity(), action, map, new JsonGeted() {
            @Override
            public void jsonGeted(String data) {

                try {
                    StoreRecOrderModel storeRecOrderModel = GsonUtils.fromJson(data, StoreRecOrderModel.class);
                    //数据处理
                    if (page == 1) {
                        // Only a page-1 reply discards earlier rows; any other page adds to them.
                        list.clear();
                    }
                    // Any exception from parsing or from this access is caught below and only
                    // logged, so the previous rows and visibility stay as they were.
                    list.addAll(storeRecOrderModel.getData().getList());
                    //通知更新
                    cpadapter.notifyDataSetChanged();

                    // The list has stayed hidden since onCreateView; the first reply that gets
                    // this far reveals it.
                    ptrlv.setVisibility(View.VISIBLE);
                    if (list.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setEndDefult(getActivity());
                    }

                    //默认打开下拉列表
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        // Groups added by notifyDataSetChanged are not expanded by default, so
                        // each reply expands every group again.
                        ptrlv.getRefreshableView().expandGroup(i);
                    }

                } catch (Exception e) {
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
        // Only code 0 reloads from page 1; any other code leaves the list as it is.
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
        MobclickAgent.onPageEnd("实体店优惠券订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实体店优惠券订单列表");
        // The list is cleared before the request so old orders are not shown while page 1 loads.
        page = 1;
        list.clear();
        cpadapter.notifyDataSetChanged();
        requestHttp();
    }

}
