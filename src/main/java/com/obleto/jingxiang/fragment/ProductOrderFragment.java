/*
 * Shows product orders of one orderlisttype in an expandable list, loaded by POST to
 * "order.index.orderlist" one page at a time. Every group is kept expanded and cannot be
 * collapsed. Each onResume clears the list and reloads from page 1, and this is also the first
 * load. Pull-down, upData and a payResult of type 0 also reload page 1, while pull-up appends the
 * next page. The adapter calls back through the OnNotice interface this fragment implements, and
 * orderlisttype survives recreation through the saved-instance bundle.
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
import com.obleto.jingxiang.adapter.ProductOrderAdapter;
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
 * Lint's ValidFragment warning is suppressed because of the one-argument constructor. When Android
 * recreates the fragment, it uses the no-argument constructor, and orderlisttype is restored from
 * the saved state.
 */
@SuppressLint("ValidFragment")
public class ProductOrderFragment extends BaseFragment  implements ProductOrderAdapter.OnNotice{

    private PullToRefreshExpandableListView ptrlv;
    private ProductOrderAdapter cpadapter;
    private List<ProductOrderModel> list;
    private RelativeLayout rlDefaultLayout;
    /**
     * Used as is when the no-argument constructor runs and there is no saved value.
     */
    private String orderlisttype = "1";
    private int page = 1;

    public ProductOrderFragment(){
    }
    public ProductOrderFragment(String orderlisttype){
        this.orderlisttype = orderlisttype;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is passed as the default, so it is kept when the key is absent.
            orderlisttype = savedInstanceState.getString("orderlisttype", orderlisttype);
        }
        list = new ArrayList<>();
        // The fragment passes itself as the adapter's OnNotice listener; this is how upData and
        // payResult get called.
        cpadapter = new ProductOrderAdapter(getActivity(), list,this);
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
        ptrlv.getRefreshableView().setAdapter(cpadapter);
        // Expands any groups the adapter already holds when the view is built again.
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            ptrlv.getRefreshableView().expandGroup(i);
        }
        // Returning true consumes the group click, so groups cannot be collapsed by tapping their
        // headers.
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // No request is made when the view is created; onResume makes it.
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
        return view;
    }

    private void requestHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("orderlisttype", orderlisttype+"");
        params.put("page", page+"");
        AsyncHttpUtil.post(getActivity(), "order.index.orderlist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject =jsonObject.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("list");
                    Type listType = new TypeToken<List<ProductOrderModel>>() {
                    }.getType();
                    List<ProductOrderModel> listMsg = GsonUtils.fromJsonList(array.toString(), listType);

                    if(list.size() == 0){
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                    }
                    // An empty first page clears the shown orders, shows the placeholder and sets
                    // the footer to its end state.
                    if (page == 1 && listMsg.size() == 0) {
                        list.clear();
                        cpadapter.notifyDataSetChanged();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setEndOver();
                    } else  {
                        // The footer is set to its default here and then set again below,
                        // depending on whether this page was empty.
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setEndDefult(getActivity());
                        // Page 1 replaces the list; later pages are appended.
                        if (page == 1) {
                            list.clear();
                        }
                        if (listMsg.size() == 0) {
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(getActivity());
                        }
                        // Advances after every non-empty-first response, e.g. a page-2 response
                        // leaves page at 3 for the next pull-up.
                        page++;
                        list.addAll(listMsg);
                        cpadapter.notifyDataSetChanged();
                    }
                    // Groups start collapsed, so each group is expanded again after every
                    // response, including groups that were just added.
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        ptrlv.getRefreshableView().expandGroup(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                ptrlv.onRefreshComplete();
            }
        });
    }


    public void upAliPayResult(){
        if(cpadapter == null)
            return;
    }

    @Override
    public void upData() {
        page = 1;
        requestHttp();
    }

    @Override
    public void payResult(String content,int type) {

        // Only type 0 reloads from page 1; other types leave the list as it is.
        if(type == 0){
            page = 1;
            requestHttp();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("牛品订单列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session for this page, closed again in onPause under the same name.
        MobclickAgent.onPageStart("牛品订单列表");
        // Each resume clears the list and reloads page 1, so returning to this screen always shows
        // fresh orders.
        page = 1;
        list.clear();
        cpadapter.notifyDataSetChanged();
        requestHttp();
    }
}
