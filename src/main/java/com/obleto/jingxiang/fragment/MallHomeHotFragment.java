/*
 * Shows a shop's products in a pull-to-refresh list and loads them one page at a time. The "type"
 * argument picks the API method, and type 0 also adds a banner header. onCreate reads the
 * arguments and builds the list and its adapter. onCreateView wires the list and makes the first
 * request. Each response sends shop and share details up to the hosting MallHomeActivity and puts
 * the products into the adapter's list. The page counter is shared by the pull handlers and the
 * response callback, and banner autoplay follows onResume and onPause.
 */
package com.obleto.jingxiang.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MallHomeBannerModel;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.MallHomeActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.CustomBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallHomeHotFragment extends BaseFragment {

    private PullToRefreshListView ptrListView;
    private MallListAdapter plAdapter;
    private CustomBanner vHeadBanner;
    private List<MallProductListModel>  listData;
    /**
     * Next page to request, starting at 1; pull-down sets it back to 1 and every parsed product
     * response moves it on by one.
     */
    private int page = 1;
    private String businessid;
    private String apiName = "business.index.home";
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a missing "type" reads as 0 from the Bundle
        // and so selects the home API.
        businessid = getArguments().getString("businessid");
        type = getArguments().getInt("type");
        // Type 0 uses the home method, whose products sit under data.productlist.list; any other
        // value uses goodsList, whose products sit under data.list.
        if(type == 0) {
            apiName = "business.index.home";
        } else {
            apiName = "business.index.goodsList";
        }
        listData = new ArrayList<>();
        // The adapter holds this same list object, so later updates clear and fill it in place and
        // then notify the adapter instead of replacing it.
        plAdapter = new MallListAdapter(getActivity(), listData);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_home_hot, null);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.mercant_detail_lv);
        if(type == 0) {
            // The banner header goes in before the adapter is set at the setAdapter call below,
            // which older ListView versions require.
            ptrListView.getRefreshableView().addHeaderView(getHeadView());
        }
        ptrListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrListView.getRefreshableView().setOnScrollListener(onScrollListener);
        ptrListView.getRefreshableView().setDividerHeight(0);
        ptrListView.setAdapter(plAdapter);
        // BOTH enables pull-down for a reload of page 1 and pull-up for the next page.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        requestData();
        return view;
    }

    /**
     * Inflates the banner header and keeps the banner in vHeadBanner; for types other than 0 this
     * never runs, so vHeadBanner stays null and every later banner call is skipped.
     */
    public View getHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_mall_home, null);
        vHeadBanner = (CustomBanner) view.findViewById(R.id.banner_product);
        vHeadBanner.setMallhomePicH();
        return view;
    }

    public void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", UserInfo.getInstance().getMtoken());
        param.put("businessid", businessid);
        // The page is sent as a decimal string, e.g. "2" for the second page.
        param.put("page", "" + page);
        AsyncHttpUtil.get(getActivity(), apiName, param, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                JSONObject json = null;
                // If the body is not valid JSON, json stays null and both later blocks fail into
                // their catch, so only the refresh indicator is reset by requestFinish.
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shop and share data are parsed apart from the product list, so a missing
                // business, banner or sharecontent field cannot stop the products from updating.
                try {
                    JSONObject data = json.getJSONObject("data");
                    JSONObject business = data.getJSONObject("business");
                    String businessname = business.getString("businessname");
                    String businesslogo = business.getString("businesslogo");
                    String iscollect = business.getString("iscollect");
                    String isservice = business.getString("isservice");
                    ((MallHomeActivity) getActivity()).setMallData(businessname,businesslogo,iscollect,isservice);


                    // The TypeToken keeps the generic element type, so Gson builds
                    // MallHomeBannerModel objects instead of plain maps.
                    Type listTba = new TypeToken<List<MallHomeBannerModel>>(){}.getType();
                    List<MallHomeBannerModel> banners = GsonUtils.fromJsonList(business.getJSONArray("banner").toString(), listTba);
                    // Only the home layout has a banner, so the banner data is dropped for the
                    // goodsList type.
                    if(vHeadBanner != null) {
                        vHeadBanner.setMallHomeBanner(banners);
                        vHeadBanner.setMallhomePicH();
                    }

                    JSONObject sharecontent = data.getJSONObject("sharecontent");
                    String title = sharecontent.getString("title");
                    String image = sharecontent.getString("image");
                    String url = sharecontent.getString("url");
                    String description = sharecontent.getString("description");
                    ((MallHomeActivity)getActivity()).setShareData(title,description,image,url);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject data = json.getJSONObject("data");
                    Type listTba = new TypeToken<List<MallProductListModel>>(){}.getType();
                    List<MallProductListModel> list;
                    // The two API methods nest the product array differently, so the path depends
                    // on type.
                    if(type == 0) {
                        list = GsonUtils.fromJsonList(data.getJSONObject("productlist").getJSONArray("list").toString(), listTba);
                    } else {
                        list = GsonUtils.fromJsonList(data.getJSONArray("list").toString(), listTba);
                    }

                    // A page-1 response replaces what is shown; later pages are appended.
                    if(page == 1) {
                        listData.clear();
                    }
                    // An empty page switches the footer to its end state; a non-empty page
                    // restores the default footer.
                    if(list.size() == 0) {
                        ptrListView.setEndOver();
                    } else {
                        ptrListView.setEndDefult(getActivity());
                    }

                    // The counter moves on even for an empty page. For example, after a pull-down
                    // the page-1 response clears the list, appends its items and sets page to 2,
                    // so the next pull-up asks for page 2.
                    page++;
                    listData.addAll(list);
                    plAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh animation started by either pull direction or by the
                // first load.
                ptrListView.onRefreshComplete();
            }
        });
    }

    /**
     * Both callbacks are empty, so attaching this listener to the list changes no scrolling
     * behaviour.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume under the same page name.
        MobclickAgent.onPageEnd("牛品店铺");
        if(vHeadBanner!=null){
            // Autoplay stops while the fragment is paused, and onResume starts it again.
            vHeadBanner.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛品店铺");
        if(vHeadBanner!=null){
            vHeadBanner.start();
        }
    }
}
