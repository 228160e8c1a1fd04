/*
 * Shows take-out orders in a pull-to-refresh ListView, fetching pages from one endpoint with the
 * orderlisttype argument. The fragment's list backs the adapter. page holds the next page to fetch
 * and advances after each parsed reply. Pull down, onResume, upData and a successful payResult
 * reset page to 1, so that reply replaces the list. The fragment implements the notice callbacks
 * of two adapters, but it creates only the TakeOutOrderAdapter.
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
import com.obleto.jingxiang.adapter.ProductOrderAdapter;
import com.obleto.jingxiang.adapter.TakeOutOrderAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TakeoutOrderModel;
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
 * 外卖 订单列表页面
 */
public class TakeOutOrderFragment extends BaseFragment implements ProductOrderAdapter.OnNotice, TakeOutOrderAdapter.OnNotice {

    //界面
    private PullToRefreshListView ptrlv;
    /**
     * Empty-state view; its visibility is set on every parsed reply.
     */
    private RelativeLayout rlDefaultLayout;

    //数据
    private TakeOutOrderAdapter tooAdpter;
    private List<TakeoutOrderModel> list;

    /**
     * Overwritten in onCreate by the "orderlisttype" argument and sent under the same name.
     */
    private String orderlisttype = "1";
    /**
     * Next page to request; it advances only after a reply has been parsed.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, or this line throws.
        orderlisttype = getArguments().getString("orderlisttype");
        list = new ArrayList<>();

        tooAdpter = new TakeOutOrderAdapter(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_takeout_order, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.prel_productorder);
        // BOTH turns on pull-down refresh and pull-up load-more, handled by the listener below.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setAdapter(tooAdpter);

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is not raised here because the previous parsed reply already advanced it.
                requestHttp();
            }
        });
        return view;
    }

    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderlisttype", "" + orderlisttype);
        map.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), "stobusiness.stouserorder.orderlist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "data" object or "list" array throws a JSONException, which is
                    // caught below and leaves the list and views unchanged.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                    // The TypeToken keeps the TakeoutOrderModel element type for Gson, which
                    // List.class alone would lose to erasure.
                    Type type = new TypeToken<List<TakeoutOrderModel>>() {
                    }.getType();
                    List<TakeoutOrderModel> mlist = GsonUtils.fromJsonList(array.toString(), type);

                    //当前页面没有数据
                    if (list.size() == 0) {
                        // This visibility is provisional, because both branches below set it
                        // again.
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                    }

                    //当前是第一页加载，并且没数据
                    if (page == 1 && mlist.size() == 0) {
                        // Clearing on an empty first page removes rows left from an earlier load.
                        list.clear();
                        tooAdpter.notifyDataSetChanged();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setEndDefult(getActivity());

                        if (page == 1) {
                            // A page-1 reply replaces earlier rows; any other page adds to them.
                            list.clear();
                        }
                        if (mlist.size() == 0) {
                            // An empty later page shows the end state; page is still advanced
                            // below.
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(getActivity());
                        }
                        // Example: page 1 returns 15 orders, which replace the list, and page
                        // becomes 2 for the next pull up.
                        page++;
                        list.addAll(mlist);
                        //通知更新
                        tooAdpter.notifyDataSetChanged();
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
        if (tooAdpter == null) {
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
        switch (resultCode) {
            // Only code 0 reloads from page 1; any other code is ignored.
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
        MobclickAgent.onPageEnd("外卖订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("外卖订单列表");
        // Resume reloads page 1, which replaces the list (an empty page 1 clears it).
        page = 1;
        requestHttp();
    }
}
