/*
 * Shows the mall home screen: a pull-to-refresh product list whose header holds a banner, two
 * horizontal category strips, a "week goods" strip, a row of category tabs, and a container filled
 * with module views built from server JSON. requestProductData fetches every section for the
 * current menuid and page in one call. Its callback fills each section, writes the module and list
 * JSON to cache files keyed by menuid, appends products and advances page. On first view creation
 * the cached JSON is rendered before the network request. Tab clicks and setTab change menuid,
 * reset page to 1 and request again, while isRefreshing drops calls made during a request that is
 * already running.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.BargainAdapter;
import com.obleto.jingxiang.adapter.HomeDailyAdapter;
import com.obleto.jingxiang.adapter.HomeTabAdapter;
import com.obleto.jingxiang.adapter.HomeWeekAdapter;
import com.obleto.jingxiang.adapter.HomeYearAdapter;
import com.obleto.jingxiang.adapter.MainMallSalewasAdapter;
import com.obleto.jingxiang.adapter.MallActivitiesAdapter8;
import com.obleto.jingxiang.adapter.MallActivitiesAdapter9;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AnnouncementModel;
import com.obleto.jingxiang.entity.MainMallModuleModel;
import com.obleto.jingxiang.entity.MainMallSaleWayModel;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.entity.RowListModel;
import com.obleto.jingxiang.entity.TabModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.DailyNewsActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.MalOutsideCategoryActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SearchActivity;
import com.obleto.jingxiang.tt.ShoppingCartActivity;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.CustomBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar buttons, the back-to-top button and the user header.
 * The fields page, menuid and isRefreshing are shared between the scroll, refresh and tab
 * callbacks and the network callback, so any new entry point that loads products must go through
 * requestProductData to keep them consistent.
 */
public class MainMallFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Backs plAdapter and is mutated in place, never replaced, because the adapter keeps this
     * exact list reference; setListData clears it on page 1 and appends on later pages.
     */
    private List<MallProductListModel> listData;
    private MallListAdapter plAdapter;

    private List<AnnouncementModel> listAnnouncement;
    private RecyclerView cg_mall;
    private RecyclerView cg_mall2;
    private RecyclerView rlv_tab;
    /**
     * Receives the parsed "brand" array of each response, shown in cg_mall; setCategory refills it
     * in place.
     */
    private List<MainMallSaleWayModel> salewas;
    /**
     * Receives the parsed "saleWay" array of each response, shown in cg_mall2.
     */
    private List<MainMallSaleWayModel> classifyList;
    private RecyclerView rlv_content;
    private LinearLayout ll_week_goods_main;
    private ViewFlipper viewFlipper;
    private TextView user_name_tv;
    private ImageView user_head_iv;
    private ImageView iv_level;
    private ImageView tv_grade;
    private ImageView iv_oneproduct;
    /**
     * Next page number to send. It is reset to 1 on pull-down, tab click and setTab, and is
     * incremented only after a response whose product list is non-empty, so an empty page is
     * requested again instead of skipped.
     */
    private int page = 1;//商品接口需要
    private LinearLayout ll_main_mall_module;
    private CustomBanner customBanner;
    private View head;
    private ImageButton ib_back_up;
    private float topAlpha;
    private PullToRefreshListView cg_mall_product;
    /**
     * Items of the week-goods strip, shared by weekAdapter and both of its click listeners;
     * setWeekGoos refills it in place so positions from the adapter index directly into it.
     */
    private List<RowListModel> mList;
    /**
     * Category tabs shared with homeTabAdapter; a check value of 1 marks the selected tab and 0
     * every other one.
     */
    private List<TabModel> tabList;
    private HomeTabAdapter homeTabAdapter;
    /**
     * Current category id. It is sent as the "menuid" parameter only when non-empty, and it is
     * appended to both cache file names, so each category has its own cached modules and list.
     */
    private String menuid = "";
    private HomeWeekAdapter weekAdapter;
    /**
     * Root view, built once and returned again by later onCreateView calls, so the header,
     * adapters and loaded data survive view recreation; setWeekGoos also looks up its title views
     * through it.
     */
    private View v;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started without arguments (the main tab) or without a "menuid" key, menuid stays null,
        // which the tab code treats as "check the first tab".
        menuid = getArguments() == null ? null : getArguments().getString("menuid");
        listData = new ArrayList<>();
        // The adapter is created here, before any view exists, so it and listData outlive the view
        // and the same data is shown again when onCreateView reuses v.
        plAdapter = new MallListAdapter(getActivity(), listData);
        salewas = new ArrayList<>();
        classifyList = new ArrayList<>();
        listAnnouncement = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything below runs only the first time a view is requested; later calls skip straight
        // to returning the cached root view.
        if (v == null) {
            // headInit must run before addHeaderView below, because it is what inflates head and
            // creates mList, tabList and their adapters used by the first response.
            headInit();//初始化头部
            v = inflater.inflate(R.layout.mall_fragment2, null);
            v.findViewById(R.id.iv_catagory).setOnClickListener(this);
            v.findViewById(R.id.tv_car).setOnClickListener(this);
            v.findViewById(R.id.search_edit).setOnClickListener(this);
            ib_back_up = (ImageButton) v.findViewById(R.id.ib_back_up);
            ib_back_up.setOnClickListener(this);
            cg_mall_product = (PullToRefreshListView) v.findViewById(R.id.cg_mall_product);
            // The header is added before setAdapter; older ListView versions reject addHeaderView
            // once an adapter has been set.
            cg_mall_product.getRefreshableView().addHeaderView(head);
            cg_mall_product.getRefreshableView().setDividerHeight(0);
            cg_mall_product.getRefreshableView().setVerticalScrollBarEnabled(false);
            cg_mall_product.setAdapter(plAdapter);//适配器
            cg_mall_product.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                    // Alpha grows by a quarter per scrolled row and is clamped to 1, e.g.
                    // firstVisibleItem 2 gives 0.5 and any value from 4 up gives 1. The position
                    // counts header rows too.
                    topAlpha = (float) firstVisibleItem * 0.25f;
                    if (topAlpha > 1) {
                        topAlpha = 1;
                    }
                    // The back-to-top button appears once the first visible row index is 10 or
                    // more and hides again below that.
                    if (firstVisibleItem >= 10) {
                        ib_back_up.setVisibility(View.VISIBLE);
                    } else {
                        ib_back_up.setVisibility(View.GONE);
                    }
                }

            });
            // Reaching the last row requests the page number left by the previous successful load,
            // which has already advanced it, so this loads the next page; repeated triggers while
            // loading are dropped by the isRefreshing guard.
            cg_mall_product.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    //上拉最后一个Item时调用
                    requestProductData();
                }
            });
            cg_mall_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //下拉刷新
                    page = 1;
                    // Resetting page to 1 first makes setListData clear the old rows instead of
                    // appending.
                    requestProductData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //上拉加载更多
                    requestProductData();

                }
            });
            // Runs on first creation only: cached modules and products are shown immediately, then
            // the network request replaces them. After a cached load listData is no longer empty,
            // because setListData adds a placeholder when the list is empty.
            if (listData.size() == 0) {
                getModulebannerCache();

                getListCache();
                requestProductData();
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 点击后跳转登录页
     */
    private void onClick(View... v) {
        // Each view gets its own listener that opens the login screen and finishes the host
        // activity. onResume uses this for the logged-out state and replaces it with the fragment
        // listener once a user is present.
        for (View v1 : v) {
            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            });

        }
    }

    /**
     * 头部控件的初始化
     */
    private void headInit() {
        // Inflated with no parent, so the header root takes its layout parameters from the
        // ListView when added as a header view.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.head_main_mall, null);
        ll_main_mall_module = (LinearLayout) head.findViewById(R.id.ll_main_mall_module);
        customBanner = (CustomBanner) head.findViewById(R.id.banner);
        customBanner.setType(1);
        customBanner.setMallhomePicH();
        user_head_iv = (ImageView) head.findViewById(R.id.user_head_iv);
        user_name_tv = (TextView) head.findViewById(R.id.user_name_tv);
        iv_level = (ImageView) head.findViewById(R.id.iv_level);
        tv_grade = (ImageView) head.findViewById(R.id.tv_grade);
        iv_oneproduct = (ImageView) head.findViewById(R.id.iv_oneproduct);
        cg_mall = (RecyclerView) head.findViewById(R.id.cg_mall);
        cg_mall2 = (RecyclerView) head.findViewById(R.id.cg_mall2);
        viewFlipper = (ViewFlipper) head.findViewById(R.id.view_flipper);
        rlv_content = (RecyclerView) head.findViewById(R.id.rlv_content);
        ll_week_goods_main = (LinearLayout) head.findViewById(R.id.ll_week_goods_main);
        ((ImageView) head.findViewById(R.id.iv_niu_zixun)).setImageResource(R.drawable.ic_niudianzixun);

        // The week-goods list is created here rather than in onCreate, so it exists before the
        // first response callback calls setWeekGoos.
        mList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_content.setLayoutManager(mLayoutManager);
        weekAdapter = new HomeWeekAdapter(R.layout.view_week_goos, mList);
        rlv_content.setAdapter(weekAdapter);
        weekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // The position indexes mList directly because weekAdapter was given this same
                // list.
                i.putExtra("url", mList.get(position).getUrl());
                getActivity().startActivity(i);
            }
        });

        tabList = new ArrayList<>();
        rlv_tab = (RecyclerView) head.findViewById(R.id.rlv_tab);
        homeTabAdapter = new HomeTabAdapter(R.layout.item_tab_layout, tabList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_tab.setLayoutManager(manager);
        rlv_tab.setAdapter(homeTabAdapter);
        // A tab click unchecks every tab, checks the clicked one, switches menuid and reloads from
        // page 1. The response then rebuilds tabList from its menu_list and re-checks the tab
        // matching the new menuid.
        homeTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (TabModel item : tabList) {
                    item.setCheck(0);
                }
                tabList.get(position).setCheck(1);
                homeTabAdapter.notifyDataSetChanged();
                menuid = tabList.get(position).getMenuid();
                page = 1;
                requestProductData();
            }
        });
    }

    /**
     * 切换到指定分类（menuid）并刷新商品列表
     */
    public void setTab(String tab) {
        // Precondition: tab must be non-null, since tab.equals is called, and the view must
        // already be created, because tabList and homeTabAdapter are built in headInit. If no tab
        // id matches, every tab ends up unchecked.
        menuid = tab;
        page = 1;
        for (TabModel item : tabList) {
            item.setCheck(tab.equals(item.getMenuid()) ? 1 : 0);
        }
        homeTabAdapter.notifyDataSetChanged();
        requestProductData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Set in requestStart and cleared in requestFinish; while it is true requestProductData
     * returns at once, so at most one product request started here is in flight.
     */
    private boolean isRefreshing;

    public void requestProductData() {
        if (isRefreshing) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns a null token into the text "null" rather than leaving
        // the value out.
        params.put("mtoken",UserInfo.getInstance().getMtoken() + "");
        // With a null or empty menuid the parameter is omitted, which requests the default
        // category.
        if (!TextUtils.isEmpty(menuid)) {
            params.put("menuid", menuid + "");
        }
        params.put("page", page + "");
        // Every section of the screen comes from this single call. A missing key in the response
        // throws JSONException, which ends parsing at that point: sections after it are not
        // updated, nothing is cached for that response, and page is not incremented.
        AsyncHttpUtil.post(getActivity(), "Mall.Mallindex.index", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject dataObj = new JSONObject(json).getJSONObject("data");
                    //广告栏
                    JSONArray array = dataObj.getJSONArray("banner");
                    // The banner JSON is handed over as a string and its height is set again after
                    // each refresh.
                    customBanner.setMainMallBanner(array.toString());
                    customBanner.setMallhomePicH();
                    // An empty banner array hides the banner view.
                    if (array.length() == 0) {
                        customBanner.setVisibility(View.GONE);
                    }
                    //品牌
                    array = dataObj.getJSONArray("brand");
                    // setCategory refills the list in place and hides the strip when the array
                    // parses to nothing.
                    setCategory(array.toString(), salewas, cg_mall);
                    //细分
                    array = dataObj.getJSONArray("saleWay");
                    setCategory(array.toString(), classifyList, cg_mall2);
                    //精选
                    JSONObject object = dataObj.getJSONObject("rowlist");
                    // The "rowlist" object carries a module name and a list; setWeekGoos hides the
                    // section when the list is empty.
                    setWeekGoos(object.toString());

                    //首页分类
                    array = dataObj.getJSONArray("menu_list");
                    // The tab list is replaced only when the server sends at least one tab, so an
                    // empty menu_list leaves the current tabs as they are.
                    if (array.length() > 0) {
                        List<TabModel> list = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<TabModel>>() {
                        }.getType());
                        tabList.clear();
                        tabList.addAll(list);
                        for (int i = 0; i < tabList.size(); i++) {
                            // Tabs keep whatever check value the JSON gave them; only a tab whose
                            // id equals menuid is forced to checked here.
                            if (menuid != null && menuid.equals(tabList.get(i).getMenuid())) {
                                tabList.get(i).setCheck(1);
                            }
                        }
                        if (tabList.size() == 0) {
                            rlv_tab.setVisibility(View.GONE);
                        } else {
                            // A null menuid, as on the main tab, selects the first tab; an empty
                            // string does not reach this branch.
                            if (menuid == null) {
                                tabList.get(0).setCheck(1);
                            }
                            rlv_tab.setVisibility(View.VISIBLE);
                            homeTabAdapter.notifyDataSetChanged();
                        }
                    }
                    //模块
                    JSONArray arrayModulebanner = dataObj.getJSONArray("modulebanner");
                    // Cache file name is the cache directory plus "/mall_cache/modulebanner" plus
                    // menuid, e.g. menuid "12" gives ".../mall_cache/modulebanner12"; a null
                    // menuid concatenates as the text "null", and getModulebannerCache builds the
                    // same name to read it back.
                    FileUtils.writeFile(FileUtils.getCacheFile(getActivity()) + "/" + "mall_cache/modulebanner" + menuid, arrayModulebanner.toString());
                    addModuleView(arrayModulebanner.toString());

                    //列表
                    JSONArray data = dataObj.getJSONObject("proData").getJSONArray("list");
                    // Written for every page, so the list cache holds the most recently fetched
                    // page only, not the accumulated list; getListCache renders just that page.
                    FileUtils.writeFile(FileUtils.getCacheFile(getActivity()) + "/" + "mall_cache/list" + menuid, data.toString());
                    // setListData reads page before the increment below, so page 1 clears the list
                    // and page then becomes 2 for the next load.
                    setListData(data.toString());
                    // Advancing only on a non-empty page keeps an end-of-list or empty response
                    // from skipping page numbers.
                    if (data.length() > 0) {
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestStart() {
                super.requestStart();
                // Marks the request as running so further triggers from scrolling, pulling or tab
                // clicks are ignored until requestFinish.
                isRefreshing = true;
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh indicator and releases the guard so the next page or
                // tab can be requested.
                cg_mall_product.onRefreshComplete();

                isRefreshing = false;
            }
        });
    }

    // 商家分类
    public void setCategory(String json, List<MainMallSaleWayModel> list, RecyclerView recyclerView) {
        try {
            List<MainMallSaleWayModel> tempList = GsonUtils.fromJsonList(json, new TypeToken<List<MainMallSaleWayModel>>() {
            }.getType());
            list.clear();
            list.addAll(tempList);
            //recyclerview
            MainMallSalewasAdapter adapter = new MainMallSalewasAdapter(R.layout.item_main_mall_salewas, list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            if (list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }


    //一周好货
    public void setWeekGoos(String json) {
        try {

            JSONObject object = new JSONObject(json);
            TextView text = (TextView) v.findViewById(R.id.tv_week_goods_title);
            TextView tv_more = (TextView) v.findViewById(R.id.tv_more);
            text.setText(object.getString("modulename"));
            List<RowListModel> tempList = GsonUtils.fromJsonList(object.getJSONArray("list").toString(), new TypeToken<List<RowListModel>>() {
            }.getType());
            if (tempList.size() > 0) {
                ll_week_goods_main.setVisibility(View.VISIBLE);
                mList.clear();
                mList.addAll(tempList);
                weekAdapter.notifyDataSetChanged();
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                        // The "more" link reads the first item at click time, so it follows the
                        // latest contents of mList rather than the list at the time the listener
                        // was set.
                        i.putExtra("url", mList.get(0).getUrl());
                        getActivity().startActivity(i);
                    }
                });
            } else {
                ll_week_goods_main.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the navigation type, url and title taken from one banner when the view is built and
     * forwards them to EnterByTypeUtils.enterType on click, so each image keeps its own target.
     */
    class OnEnterModuleBanner implements View.OnClickListener {
        private String type, url, title;

        public OnEnterModuleBanner(String type, String url, String title) {
            this.type = type;
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            EnterByTypeUtils.enterType(getActivity(), type, url, title);

        }
    }

    private void addModuleViewNew(String json) {
        try {

            List<MainMallModuleModel> list = GsonUtils.fromJsonList(json, new TypeToken<List<MainMallModuleModel>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                final MainMallModuleModel model = list.get(i);
                if (model.getModulecode().equals("Oneproduct")) {
                    ViewHelper.setHeight(getActivity(), iv_oneproduct, 0.14f);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_oneproduct);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the module container from a JSON array of modules. Each modulecode is matched
     * against fixed codes and unknown codes add nothing. Fixed-slot layouts read banners by index,
     * so a module with too few banners throws; the outer catch then stops the loop, keeping the
     * views already added and skipping later modules.
     */
    private void addModuleView(String json) {
        try {

            List<MainMallModuleModel> list = GsonUtils.fromJsonList(json, new TypeToken<List<MainMallModuleModel>>() {
            }.getType());
            // Clearing first is what lets the cached render and the network render run one after
            // the other without duplicating modules.
            ll_main_mall_module.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final MainMallModuleModel model = list.get(i);
                // Needs at least one banner; the image is sized with ratio 0.33 through ViewHelper
                // and opens the first banner's own target.
                if (model.getModulecode().equals("Oneproduct")) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_1, null);
                    ImageView iv_activity_1 = (ImageView) v.findViewById(R.id.iv_activity_1);
                    ViewHelper.setHeight(getActivity(), iv_activity_1, 0.33f);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
                    iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(),model.getBanner().get(0).getUrl(),model.getBanner().get(0).getBname()));
                    ll_main_mall_module.addView(v);
                }
                //标题+商品
                if (model.getModulecode().equals("floorprice")) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_10, null);
                    TextView text = (TextView) v.findViewById(R.id.tv_week_goods_title);
                    TextView tv_more = (TextView) v.findViewById(R.id.tv_more);
                    text.setText(model.getModulename() );
                    if (model.getBanner().size() > 0) {
                        tv_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//查看更多
                                EnterByTypeUtils.enterType(getActivity(), model.getUrltype(), model.getUrl(), model.getModulename());
                            }
                        });
                    }

                    RecyclerView rlv_content = (RecyclerView) v.findViewById(R.id.rlv_content);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_content.setLayoutManager(mLayoutManager);
                    // Raw list kept final so the item listener can read the banner at the clicked
                    // position; each banner opens its own target.
                    final List osnList = new ArrayList();
                    if (model.getBanner().size() > 0) {
                        osnList.clear();
                        osnList.addAll(model.getBanner());
                        HomeYearAdapter adapter = new HomeYearAdapter(R.layout.view_week_goos, osnList);
                        rlv_content.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                EnterByTypeUtils.enterType(getActivity(), ((MainMallModuleModel.Banner) osnList.get(position)).getUrltype(), ((MainMallModuleModel.Banner) osnList.get(position)).getUrl(), ((MainMallModuleModel.Banner) osnList.get(position)).getBname());
                            }
                        });
                        ll_main_mall_module.addView(v);
                    }

                }
                //砍价
                if (model.getModulecode().equals("bargain")) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_11, null);
                    CardView rl_content = (CardView) v.findViewById(R.id.rl_content);
                    ImageView iv_background = (ImageView) v.findViewById(R.id.iv_background);
                    ImageView iv_activity_1 = (ImageView) v.findViewById(R.id.iv_activity_1);
                    ImageLoader.getInstance().displayImage(model.getBannerImg(), iv_activity_1, ImageLoaderHelper.options_600_300);
                    ViewHelper.setHeight(getActivity(), iv_activity_1, 0.315f);
                    rl_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {//查看更多
                            EnterByTypeUtils.enterType(getActivity(), model.getUrltype(), model.getUrl(), model.getModulename());
                        }
                    });
                    RecyclerView rlv_content = (RecyclerView) v.findViewById(R.id.rlv_content);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_content.setLayoutManager(mLayoutManager);
                    ImageLoader.getInstance().displayImage(model.getBackground(), iv_background, ImageLoaderHelper.options_600_300);
                    List osnList = new ArrayList();
                    if (model.getBanner().size() > 0) {
                        osnList.clear();
                        osnList.addAll(model.getBanner());
                        BargainAdapter adapter = new BargainAdapter(R.layout.view_bargain_goos, osnList);
                        rlv_content.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Every item in the bargain strip opens the module-level target,
                                // not the clicked banner's.
                                EnterByTypeUtils.enterType(getActivity(), model.getUrltype(), model.getUrl(), model.getModulename());
                            }
                        });
                    }
                    ll_main_mall_module.addView(v);

                }
                //每日新闻
                if (model.getModulecode().equals("dailynews")) {
                    // Daily-news block: "more" opens DailyNewsActivity, and the list is vertical
                    // with nested scrolling off so it sizes to its items inside the header. It is
                    // added only when there are banners.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_10, null);
                    TextView text = (TextView) v.findViewById(R.id.tv_week_goods_title);
                    TextView tv_more = (TextView) v.findViewById(R.id.tv_more);
                    text.setText(model.getModulename());
                    tv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {//查看更多
                            startActivity(new Intent().setClass(getActivity(), DailyNewsActivity.class));
                        }
                    });
                    final RecyclerView rlv_content = (RecyclerView) v.findViewById(R.id.rlv_content);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rlv_content.setNestedScrollingEnabled(false);
                    rlv_content.setLayoutManager(mLayoutManager);
                    final List osnList = new ArrayList();
                    if (model.getBanner().size() > 0) {
                        osnList.clear();
                        osnList.addAll(model.getBanner());
                        final HomeDailyAdapter adapter = new HomeDailyAdapter(R.layout.view_daily_layout, osnList);
                        rlv_content.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                                // After opening the article target, the article id is posted to
                                // "mall.mallindex.readArticle". The response is ignored, and the
                                // page value sent is the product list's current page at click
                                // time.
                                EnterByTypeUtils.enterType(getActivity(), ((MainMallModuleModel.Banner) osnList.get(i)).getUrltype(), ((MainMallModuleModel.Banner) osnList.get(i)).getUrl(), ((MainMallModuleModel.Banner) osnList.get(i)).getBname());
                                // 上报文章已读
                                Map params = new HashMap<>();
                                params.put("mtoken",UserInfo.getInstance().getMtoken() + "");
                                params.put("page", page + "");
                                params.put("articleId", ((MainMallModuleModel.Banner) osnList.get(i)).getId());
                                AsyncHttpUtil.post(getActivity(), "mall.mallindex.readArticle", params, new JsonGeted() {
                                    @Override
                                    public void jsonGeted(String json) {

                                    }
                                });
                            }
                        });

                        ll_main_mall_module.addView(v);
                    }

                }
                //升级礼包
                if (model.getModulecode().equals("uplevel")) {
                    // Upgrade-package block: a horizontal strip where each item opens its own
                    // banner's target; the view is added only when the module has banners.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_9, null);
                    RecyclerView rlv_activities = (RecyclerView) v.findViewById(R.id.rlv_activities);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities.setLayoutManager(mLayoutManager);
                    final List osnList = new ArrayList();
                    if (model.getBanner().size() > 0) {
                        osnList.clear();
                        osnList.addAll(model.getBanner());
                        MallActivitiesAdapter9 adapter = new MallActivitiesAdapter9(R.layout.item_level_layout, osnList);
                        rlv_activities.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                EnterByTypeUtils.enterType(getActivity(), ((MainMallModuleModel.Banner) osnList.get(position)).getUrltype(), ((MainMallModuleModel.Banner) osnList.get(position)).getUrl(), ((MainMallModuleModel.Banner) osnList.get(position)).getBname());
                            }
                        });
                        ll_main_mall_module.addView(v);
                    }

                }
                //主题套装
                if (model.getModulecode().equals("Majorsuit")) {
                    // Uses fixed slots 0 to 2, so the module needs at least three banners; the
                    // block is sized with ratio 0.48.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_3, null);
                    LinearLayout ll_week_da = (LinearLayout) v.findViewById(R.id.ll_week_da);
                    ViewHelper.setHeight(getActivity(), ll_week_da, 0.48f);
                    TextView tv_activity = (TextView) v.findViewById(R.id.tv_activity);
                    tv_activity.setText(model.getModulename());


                    ImageView iv_activity_1 = (ImageView) v.findViewById(R.id.iv_activity_1);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
                    iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(),model.getBanner().get(0).getUrl(),model.getBanner().get(0).getBname()));
                    ImageView iv_activity_2 = (ImageView) v.findViewById(R.id.iv_activity_2);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
                    iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(),model.getBanner().get(1).getUrl(),model.getBanner().get(1).getBname()));
                    ImageView iv_activity_3 = (ImageView) v.findViewById(R.id.iv_activity_3);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
                    iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(),model.getBanner().get(2).getUrl(),model.getBanner().get(2).getBname()));
                    ll_main_mall_module.addView(v);
                }
                //特惠专区
                if (model.getModulecode().equals("Favourablearea")) {
                    // Uses fixed slots 0 to 3, so at least four banners are needed; the block is
                    // sized with ratio 0.50.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_4, null);
                    LinearLayout ll_week_hui = (LinearLayout) v.findViewById(R.id.ll_week_hui);
                    ViewHelper.setHeight(getActivity(), ll_week_hui, 0.50f);
                    TextView tv_activity = (TextView) v.findViewById(R.id.tv_activity);
                    tv_activity.setText(model.getModulename());
                    RoundedImageView iv_activity_1 = (RoundedImageView) v.findViewById(R.id.iv_activity_1);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
                    iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(),model.getBanner().get(0).getUrl(),model.getBanner().get(0).getBname()));
                    RoundedImageView iv_activity_2 = (RoundedImageView) v.findViewById(R.id.iv_activity_2);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
                    iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(),model.getBanner().get(1).getUrl(),model.getBanner().get(1).getBname()));
                    RoundedImageView iv_activity_3 = (RoundedImageView) v.findViewById(R.id.iv_activity_3);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
                    iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(),model.getBanner().get(2).getUrl(),model.getBanner().get(2).getBname()));
                    RoundedImageView iv_activity_4 = (RoundedImageView) v.findViewById(R.id.iv_activity_4);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
                    iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(),model.getBanner().get(3).getUrl(),model.getBanner().get(3).getBname()));

                    ll_main_mall_module.addView(v);
                }
                //全新推荐
                if (model.getModulecode().equals("Recommendnew")) {
                    // Uses fixed slots 0 to 4, so at least five banners are needed; the block is
                    // sized with ratio 0.6.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_5, null);
                    LinearLayout ll_week_new = (LinearLayout) v.findViewById(R.id.ll_week_new);
                    ViewHelper.setHeight(getActivity(), ll_week_new, 0.6f);
                    TextView tv_activity = (TextView) v.findViewById(R.id.tv_activity);
                    tv_activity.setText(model.getModulename());
                    ImageView iv_activity_1 = (ImageView) v.findViewById(R.id.iv_activity_1);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
                    iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(),model.getBanner().get(0).getUrl(),model.getBanner().get(0).getBname()));
                    ImageView iv_activity_2 = (ImageView) v.findViewById(R.id.iv_activity_2);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
                    iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(),model.getBanner().get(1).getUrl(),model.getBanner().get(1).getBname()));
                    ImageView iv_activity_3 = (ImageView) v.findViewById(R.id.iv_activity_3);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
                    iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(),model.getBanner().get(2).getUrl(),model.getBanner().get(2).getBname()));
                    ImageView iv_activity_4 = (ImageView) v.findViewById(R.id.iv_activity_4);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
                    iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(),model.getBanner().get(3).getUrl(),model.getBanner().get(3).getBname()));
                    ImageView iv_activity_5 = (ImageView) v.findViewById(R.id.iv_activity_5);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(4).getThumb(), iv_activity_5, ImageLoaderHelper.options_400_400);
                    iv_activity_5.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(4).getUrltype(),model.getBanner().get(4).getUrl(),model.getBanner().get(4).getBname()));
                    ll_main_mall_module.addView(v);
                }
                //品牌推荐，最多分三行，每行20个
                if (model.getModulecode().equals("brand")) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_8, null);
                    RecyclerView rlv_activities1 = (RecyclerView) v.findViewById(R.id.rlv_activities1);
                    RecyclerView rlv_activities2 = (RecyclerView) v.findViewById(R.id.rlv_activities2);
                    RecyclerView rlv_activities3 = (RecyclerView) v.findViewById(R.id.rlv_activities3);
                    TextView tv_activity = (TextView) v.findViewById(R.id.tv_activity);
                    tv_activity.setText(model.getModulename());
                    // Splits banners into rows of 20. For example, 45 banners give row 1 indices 0
                    // to 19, row 2 indices 20 to 39 and row 3 indices 40 to 44. 30 banners give
                    // rows of 20 and 10 with row 3 empty. 15 banners all go to row 1 and rows 2
                    // and 3 are hidden.
                    final List<MainMallModuleModel.Banner> osnList1 = new ArrayList();
                    final List<MainMallModuleModel.Banner> osnList2 = new ArrayList();
                    final List<MainMallModuleModel.Banner> osnList3 = new ArrayList();

                    if(model.getBanner().size()>20){
                        osnList1.addAll(model.getBanner().subList(0,20));
                        osnList2.addAll(model.getBanner().subList(20,model.getBanner().size()));
                    }

                    if(model.getBanner().size()>40){
                        // The block above already put everything past index 20 into row 2, so it
                        // is cleared and refilled with indices 20 to 39 only before row 3 takes
                        // the rest.
                        osnList2.clear();
                        osnList2.addAll(model.getBanner().subList(20,40));
                        osnList3.addAll(model.getBanner().subList(40,model.getBanner().size()));
                        rlv_activities2.setVisibility(View.VISIBLE);
                        rlv_activities3.setVisibility(View.VISIBLE);
                    }

                    // For 21 to 40 banners none of these branches changes row visibility, so rows
                    // 2 and 3 keep whatever visibility the layout declares.
                    if (model.getBanner().size() <= 20) {
                        osnList1.addAll(model.getBanner());
                        rlv_activities2.setVisibility(View.GONE);
                        rlv_activities3.setVisibility(View.GONE);
                    }

                    // Each row gets its own adapter and listener over its own sublist, so a click
                    // position indexes that row's list, not the module's full banner list.
                    MallActivitiesAdapter8 adapter1 = new MallActivitiesAdapter8(R.layout.view_activities8, osnList1);
                    LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
                    mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities1.setLayoutManager(mLayoutManager1);
                    rlv_activities1.setAdapter(adapter1);
                    adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), osnList1.get(position).getUrltype(), osnList1.get(position).getUrl(), osnList1.get(position).getBname());
                        }
                    });

                    MallActivitiesAdapter8 adapter2 = new MallActivitiesAdapter8(R.layout.view_activities8, osnList2);
                    LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
                    mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities2.setLayoutManager(mLayoutManager2);
                    rlv_activities2.setAdapter(adapter2);
                    adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), osnList2.get(position).getUrltype(), osnList2.get(position).getUrl(), osnList2.get(position).getBname());
                        }
                    });

                    MallActivitiesAdapter8 adapter3 = new MallActivitiesAdapter8(R.layout.view_activities8, osnList3);
                    LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity());
                    mLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities3.setLayoutManager(mLayoutManager3);
                    rlv_activities3.setAdapter(adapter3);
                    adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), osnList3.get(position).getUrltype(), osnList3.get(position).getUrl(), osnList3.get(position).getBname());
                        }
                    });
                    ll_main_mall_module.addView(v);
                }
                //环球好物
                if (model.getModulecode().equals("Wholeword")) {
                    // Uses fixed slots 0 to 5, so at least six banners are needed; the block is
                    // sized with ratio 0.7.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_6, null);
                    LinearLayout ll_m6 = (LinearLayout) v.findViewById(R.id.ll_m6);
                    ViewHelper.setHeight(getActivity(), ll_m6, 0.7f);
                    TextView tv_activity = (TextView) v.findViewById(R.id.tv_activity);
                    tv_activity.setText(model.getModulename());
                    RoundedImageView iv_activity_1 = (RoundedImageView) v.findViewById(R.id.iv_activity_1);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(0).getThumb(), iv_activity_1, ImageLoaderHelper.options_400_400);
                    iv_activity_1.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(0).getUrltype(),model.getBanner().get(0).getUrl(),model.getBanner().get(0).getBname()));
                    RoundedImageView iv_activity_2 = (RoundedImageView) v.findViewById(R.id.iv_activity_2);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(1).getThumb(), iv_activity_2, ImageLoaderHelper.options_400_400);
                    iv_activity_2.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(1).getUrltype(),model.getBanner().get(1).getUrl(),model.getBanner().get(1).getBname()));
                    RoundedImageView iv_activity_3 = (RoundedImageView) v.findViewById(R.id.iv_activity_3);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(2).getThumb(), iv_activity_3, ImageLoaderHelper.options_400_400);
                    iv_activity_3.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(2).getUrltype(),model.getBanner().get(2).getUrl(),model.getBanner().get(2).getBname()));
                    RoundedImageView iv_activity_4 = (RoundedImageView) v.findViewById(R.id.iv_activity_4);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(3).getThumb(), iv_activity_4, ImageLoaderHelper.options_400_400);
                    iv_activity_4.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(3).getUrltype(),model.getBanner().get(3).getUrl(),model.getBanner().get(3).getBname()));
                    RoundedImageView iv_activity_5 = (RoundedImageView) v.findViewById(R.id.iv_activity_5);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(4).getThumb(), iv_activity_5, ImageLoaderHelper.options_400_400);
                    iv_activity_5.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(4).getUrltype(),model.getBanner().get(4).getUrl(),model.getBanner().get(4).getBname()));
                    RoundedImageView iv_activity_6 = (RoundedImageView) v.findViewById(R.id.iv_activity_6);
                    ImageLoader.getInstance().displayImage(model.getBanner().get(5).getThumb(), iv_activity_6, ImageLoaderHelper.options_400_400);
                    iv_activity_6.setOnClickListener(new OnEnterModuleBanner(model.getBanner().get(5).getUrltype(),model.getBanner().get(5).getUrl(),model.getBanner().get(5).getBname()));
                    ll_main_mall_module.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the module JSON cached for the current menuid, using the same file name that
     * requestProductData writes. A missing file does nothing, and read or parse errors are
     * ignored.
     */
    public void getModulebannerCache() {
        try {
            File file = new File(FileUtils.getCacheFile(getActivity()) + "/" + "mall_cache/modulebanner" + menuid);
            if (file.exists()) {
                addModuleView(FileUtils.readFile(file.getPath(), "UTF-8").toString());
            }
        } catch (Exception e) {
        }
    }

    //List
    public void setListData(String json) {
        // On page 1 the parsed items replace the list; on later pages they are appended. Both pull
        // directions are enabled after any successful parse. A parse failure leaves the list
        // unchanged.
        try {
            List<MallProductListModel> tempList = GsonUtils.fromJsonList(json, new TypeToken<List<MallProductListModel>>() {
            }.getType());
            if (page == 1) {
                listData.clear();
            }
            cg_mall_product.setMode(PullToRefreshBase.Mode.BOTH);
            listData.addAll(tempList);
            plAdapter.notifyDataSetChanged();
            // An empty result after page 1 leaves one blank model as a placeholder row. Because
            // page does not advance on an empty response, the next load is again page 1 and clears
            // it.
            if (listData.size() == 0) {
                listData.add(new MallProductListModel());
                plAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Renders the cached last page for the current menuid. It is called only while page is 1, so
     * setListData replaces the list rather than appending.
     */
    public void getListCache() {
        try {
            File file = new File(FileUtils.getCacheFile(getActivity()) + "/" + "mall_cache/list" + menuid);
            if (file.exists()) {
                setListData(FileUtils.readFile(file.getPath(), "UTF-8").toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the avatar and the name switch the host to page index 3; the cast is inside try
            // so a host that is not MainActivity only logs the exception.
            case R.id.user_head_iv:
            case R.id.user_name_tv:
                try {
                    ((MainActivity) getActivity()).setCurrentPage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_car:
                // A non-empty token counts as logged in; otherwise a toast is shown and the login
                // screen is opened on top, without finishing the host.
                if (!UserInfo.getInstance().getMtoken().isEmpty()) {//已经登录
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                } else {
                    ToastUtils.showLongToast(getActivity(), "请先登录！");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iv_catagory:
                startActivity(new Intent(getActivity(), MalOutsideCategoryActivity.class));
                break;
            case R.id.search_edit:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ib_back_up:
                // Jumps the list to position 0, the header, which also hides this button through
                // the scroll listener.
                cg_mall_product.getRefreshableView().setSelection(0);
                break;

        }
    }

    @Override
    public void onPause() {
        // Pairs with onResume: the banner and flipper are stopped and the analytics page is ended
        // under the same name it was started with, so timing is matched.
        super.onPause();
        customBanner.stop();
        MobclickAgent.onPageEnd("主页牛品");
        viewFlipper.stopFlipping();
    }


    @Override
    public void onResume() {
        super.onResume();
        customBanner.start();
        MobclickAgent.onPageStart("主页牛品"); //统计页面
        viewFlipper.startFlipping();

        // A null stored user is treated as logged out: the name shows a login prompt and both
        // header views get the login listeners.
        UserModel userModel = PreferencesUtils.getUserModel(getActivity());
        try {
            if (userModel == null) {
                user_name_tv.setText("请登录");
                // Two view arguments select the varargs overload, which attaches login-opening
                // listeners, rather than the single-view listener method.
                onClick(user_head_iv, user_name_tv);
                return;
            }
            ImageLoader.getInstance().displayImage(userModel.getData().getUserinfo().getHeaderpic() + "", user_head_iv, ImageLoaderHelper.options_100_100);
            user_name_tv.setText(userModel.getData().getUserinfo().getNickname());
            // For a logged-in user the fragment itself becomes the listener, replacing any login
            // listeners set while logged out, so taps reach the user_head_iv and user_name_tv
            // case.
            user_head_iv.setOnClickListener(this);
            user_name_tv.setOnClickListener(this);
            //按角色显示身份标签
            switch (userModel.getData().getUserinfo().getRole()) {
                case "2":
                    iv_level.setBackgroundResource(R.drawable.tag_identity_vip);
                    break;
                case "3":
                    iv_level.setBackgroundResource(R.drawable.tag_commander);
                    break;
                case "9":
                    iv_level.setBackgroundResource(R.drawable.tag_partner);
                    break;
                default:
                    // A transparent drawable removes a badge left over from an earlier user or
                    // role.
                    iv_level.setBackground(new ColorDrawable(0));
                    break;
            }

            // The grade image is shown only when the grade text is non-null and non-empty.
            if (userModel.getData().getUserinfo().getZhi_grade() != null && !TextUtils.isEmpty(userModel.getData().getUserinfo().getZhi_grade())) {
                tv_grade.setVisibility(View.VISIBLE);
            } else {
                tv_grade.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure reading the stored user, such as a missing nested object, falls back to
            // the same logged-out state as a null user.
            user_name_tv.setText("请登录");
            onClick(user_head_iv, user_name_tv);

        }
    }
}
