/*
 * Shows a paged, pull-to-refresh list of a merchant's orders of one list type and opens the order
 * detail when a row is tapped. onCreate reads orderlisttype from the arguments and builds the
 * adapter over the shared list, and onCreateView wires up the list view. onResume and the
 * adapter's callbacks reset page to 1 and call requestHttp, which posts mtoken, the list type and
 * page to apiname, then replaces or appends rows. putListType and apiname are the hooks a subclass
 * changes to alter the request and the detail extras.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.BTakeOutOrderAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BTakeoutOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.TakeOutOrderDetailActivity;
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
 * 商家端 外卖订单列表（准备配送、配送中、已完成），由参数 "orderlisttype" 区分
 */
public class BTakeOutOrderFragment extends BaseFragment implements BTakeOutOrderAdapter.OnNotice {

    //界面
    private PullToRefreshListView ptrlv;
    /**
     * Empty-state view, shown only when page 1 comes back with no rows.
     */
    private RelativeLayout rlDefaultLayout;

    //数据
    private BTakeOutOrderAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so the
     * adapter always reads the same instance.
     */
    private List<BTakeoutOrderModel> list;

    /**
     * The default is replaced in onCreate by the "orderlisttype" argument before any request is
     * sent.
     */
    private String orderlisttype = "2";
    /**
     * Next page to request: at 1 the next reply replaces the list, and it advances only after a
     * non-empty page.
     */
    private int page = 1;
    /**
     * Protected so a subclass can point the same list logic at another endpoint; it must be set in
     * onCreate, before onResume triggers the first requestHttp.
     */
    protected String apiname = "stobusiness.stobusinessorder.orderlist";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderlisttype = getArguments().getString("orderlisttype");
        list = new ArrayList<>();
        // The fragment is passed as the adapter's OnNotice listener, so upData, upNextPage and
        // payResult below are called from row actions.
        adapter = new BTakeOutOrderAdapter(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_takeout_order, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.prel_productorder);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setAdapter(adapter);
        //点击进入订单详情（商家端）
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ListView positions include header views, so they are subtracted to get the list
                // index; with one header, position 1 maps to index 0, and a tap on the header
                // gives -1 and is ignored.
                int index = position - ptrlv.getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= list.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TakeOutOrderDetailActivity.class);
                intent.putExtra("ORDER_NUM", list.get(index).getOrderno());
                intent.putExtra("currentRole", 1);
                // Null map means only the intent is offered to the hook; this base version adds
                // nothing to it.
                putListType(intent, null);
                startActivity(intent);
            }
        });

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 so the reply replaces rows; pull-up keeps page, which
                // already points past the last page loaded.
                page = 1;
                requestHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestHttp();
            }
        });
        return view;
    }

    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        putListType(null, map);
        map.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), apiname, map, new JsonGeted() {
            @Override
            public void jsonGeted(String data) {
                try {
                    // Expects {data:{list:[...]}}; a missing key throws JSONException, which is
                    // only logged, so the list stays as it was.
                    JSONArray array = new JSONObject(data).getJSONObject("data").getJSONArray("list");
                    List<BTakeoutOrderModel> mlist = GsonUtils.fromJsonList(array.toString(),
                            new TypeToken<List<BTakeoutOrderModel>>() {
                            }.getType());

                    //当前是第一页加载，并且没数据
                    if (page == 1 && mlist.size() == 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                        return;
                    }
                    rlDefaultLayout.setVisibility(View.GONE);
                    // Page 1 is cleared here only for a non-empty reply; the empty first page was
                    // already handled above.
                    if (page == 1) {
                        list.clear();
                    }
                    // An empty later page leaves page unchanged, so the next pull-up asks for the
                    // same page again. Example: after pages 1 and 2 load, page is 3; if page 3 is
                    // empty, page stays 3.
                    if (mlist.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        page++;
                    }
                    list.addAll(mlist);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh animation is ended here rather than in jsonGeted, whose exception
                // path would otherwise skip it.
                ptrlv.onRefreshComplete();
            }
        });
    }

    /**
     * 列表类型：请求时作为 orderlisttype 发送；详情页不需要
     */
    protected void putListType(Intent intent, Map<String, String> map) {
        // Only the map is used; the intent argument is ignored here, so the detail screen gets no
        // list type from this class.
        if (map != null) {
            map.put("orderlisttype", "" + orderlisttype);
        }
    }

    @Override
    public void upData() {
        // Called through OnNotice; resetting to page 1 makes the reply replace the whole list.
        page = 1;
        requestHttp();
    }

    @Override
    public void upNextPage() {
        // Fetches whatever page currently points to, without resetting.
        requestHttp();
    }

    @Override
    public void payResult(String orderNo, int paytype) {
        // A payment result reloads the whole list from page 1; orderNo and paytype are not used.
        page = 1;
        requestHttp();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商家外卖订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商家外卖订单列表");
        // Reloading on every resume refreshes the list after returning from the detail screen, and
        // it is also the first load, since onCreateView sends no request.
        page = 1;
        requestHttp();
    }
}
