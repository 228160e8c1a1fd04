/*
 * Shows a paged, filterable list of stores for the current city, with a banner header, four
 * drop-down filter tabs (category, area or metro, sort order, amenities) and a keyword search box.
 * onCreate wires the views and popups, then starts four independent requests; the category,
 * area/metro and banner responses only fill fields that later clicks and store responses read.
 * Every filter change sets page back to 1 and calls requestStoreData, which builds its request
 * from the shared filter fields and either replaces or appends listData depending on page. A scan
 * result from the capture screen may open a link or start a payment flow.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StoreListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MetroBusinessModel;
import com.obleto.jingxiang.entity.NearbyBusinessModel;
import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.entity.StoreListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CustomBanner;
import com.obleto.jingxiang.widget.NearbyBusinessPop;
import com.obleto.jingxiang.widget.ScreeningPop;
import com.obleto.jingxiang.widget.SortChoosePop;
import com.obleto.jingxiang.widget.StoreCategoryPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺分类列表
 */
public class StoreListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,TextWatcher{

    private Context context;
    private List<NearbyBusinessModel> nearbys;// 附近商圈
    private List<MetroBusinessModel> listMetros;//地铁商圈
    private List<StoreCategoryModel> categorys;
    /**
     * Backing list handed to StoreListAdapter in onCreate; the same instance is always cleared or
     * appended to, followed by notifyDataSetChanged, so the adapter never needs a new list.
     */
    private List<StoreListModel> listData;
    private StoreCategoryPop popCategory;
    private NearbyBusinessPop popNearby;
    private ScreeningPop popScreening;
    private SortChoosePop popSort;

    private StoreListAdapter plAdapter;
    private PullToRefreshListView ptrgv;
    private RelativeLayout rlDefaultLayout;
    // head
    private View head;
    private CustomBanner customBanner;
    private TextView tv_store_category;
    private TextView tv_store_nearby;
    private TextView tv_store_sort;
    private TextView tv_store_screening;
    private ImageView iv_cate_tag;
    private ImageView iv_nearby_tag;
    private ImageView iv_sort_tag;
    private ImageView iv_screening_tag;
    private String keyWord;
    private EditText edName;
    private boolean isSearch;
    private String typename1;
    private String typename2;
    private String cid;
    /**
     * Page number sent with the next store request; reset to 1 by every filter, search or
     * pull-down change and advanced only after a response that returned at least one store.
     */
    private int page = 1;
    /**
     * Value sent as "order"; stays empty until a sort choice other than "离我最近" is picked.
     */
    private String sort = "";
    /**
     * Set in requestStart and cleared in requestFinish of the store request, so requestStoreData
     * drops calls while one is in flight.
     */
    private boolean isRefreshing;
    private ImageView ivTop;
    /**
     * Replaced in onCreate by the "isPush" extra, so it is null when the extra is absent; when it
     * equals "1", leaving this screen opens MainActivity first.
     */
    private String isPush = "0";
    /**
     * These four amenity flags start as "0" and are only changed as a group by the screening
     * popup.
     */
    private String iswifi = "0";
    private String isparking = "0";
    private String isdelivery = "0";
    private String isbusiness = "0";
    private int nearbyType = -1;// -1 未选择，1 商圈，其他 地铁

    /**
     * Only one of these two ids is sent, chosen by nearbyType; the other keeps its old value when
     * the user switches between area and metro.
     */
    private String selecStreetID;
    private String selectMetroId;

    private boolean isNearbyMe;
    /**
     * Raw JSON array text from the banner request; kept as a string until a store response decides
     * whether the banner is shown.
     */
    private String bannarString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        context = this;
        // The launching intent selects the initial mode: a search with a keyword, or a category
        // given by id and names.
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        typename1 = getIntent().getStringExtra("typename1");
        typename2 = getIntent().getStringExtra("typename2");
        cid = getIntent().getStringExtra("id");
        isPush = getIntent().getStringExtra("isPush");

        categorys = new ArrayList<>();
        nearbys = new ArrayList<>();
        listMetros = new ArrayList<>();
        listData = new ArrayList<>();

        plAdapter = new StoreListAdapter(this, listData);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);

        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);

        iv_cate_tag = (ImageView) findViewById(R.id.iv_cate_tag);
        iv_nearby_tag = (ImageView) findViewById(R.id.iv_nearby_tag);
        iv_sort_tag = (ImageView) findViewById(R.id.iv_sort_tag);
        iv_screening_tag = (ImageView) findViewById(R.id.iv_screening_tag);

        tv_store_category = (TextView) findViewById(R.id.tv_store_category);
        tv_store_category.setOnClickListener(this);
        tv_store_nearby = (TextView) findViewById(R.id.tv_store_nearby);
        tv_store_nearby.setOnClickListener(this);
        tv_store_sort = (TextView) findViewById(R.id.tv_store_sort);
        tv_store_sort.setOnClickListener(this);
        tv_store_screening = (TextView) findViewById(R.id.tv_store_screening);
        tv_store_screening.setOnClickListener(this);

        // The tab label prefers the sub-category name unless it is empty or "全部", then falls back
        // to the top-level name, and otherwise keeps the layout's default text.
        if (typename2 != null && !typename2.equals("")
                && !typename2.equals("全部")) {
            tv_store_category.setText(typename2);
        } else if (typename1 != null && !typename1.equals("")) {
            tv_store_category.setText(typename1);
        }

        headInit();

        ivTop = (ImageView) findViewById(R.id.iv_round_top);
        ivTop.setOnClickListener(this);
        ptrgv = (PullToRefreshListView) findViewById(R.id.store_list);
        // The header is added before setAdapter is called, which older ListView versions require
        // for header views to appear.
        ptrgv.getRefreshableView().addHeaderView(head);
        ptrgv.getRefreshableView().setDividerHeight(0);
        ptrgv.setOnScrollListener(this);
        ptrgv.setOnItemClickListener(this);
        // Reaching the last row asks for the current page again; the isRefreshing guard keeps this
        // from overlapping with a pull-up request for the same page.
        ptrgv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestStoreData();
            }
        });

        ptrgv.setAdapter(plAdapter);

        ptrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 so the response clears listData; pull-up keeps page
                // and appends.
                page = 1;
                requestStoreData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                requestStoreData();
            }
        });

        edName = (EditText) findViewById(R.id.search_edit);
        // In search mode the keyword from the intent is shown in the box and sent with the first
        // store request.
        if (isSearch) {
            keyWord = getIntent().getStringExtra("title");
            edName.setText(keyWord);
        }
        edName.addTextChangedListener(this);
        edName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Only the IME search action triggers a request; isSearch becomes true even when
                // the box is empty, and returning false lets the keyboard continue its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearch = true;

                    if (edName.getText().toString().isEmpty()) {
                        return false;
                    }
                    page = 1;
                    keyWord = edName.getText().toString();
                    requestStoreData();

                }
                return false;
            }

        });
        edName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties keyWord but leaves isSearch set, so later requests send
                // an empty "keywords" value.
                if (s.length() == 0) {
                    keyWord = "";
                }
            }
        });


        popCategory = new StoreCategoryPop(context,
                new StoreCategoryPop.OnSelect() {

                    @Override
                    public void getChoose(int group, int child) {
                        // group and child index into categorys as filled by requestCategoryData,
                        // so the popup must have been given that same list.
                        typename1 = categorys.get(group).getCategoryname();
                        typename2 = categorys.get(group).getSoncate()
                                .get(child).getCategoryname();
                        cid = categorys.get(group).getSoncate().get(child)
                                .getCategoryid();

                        tv_store_category.setText(categorys.get(group)
                                .getSoncate().get(child)
                                .getCategoryname());
                        page = 1;
                        requestStoreData();
                    }
                });
        popCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSelecTag(tv_store_category, iv_cate_tag, false);
            }
        });

        popNearby = new NearbyBusinessPop(context,
                new NearbyBusinessPop.OnSelect() {

                    @Override
                    public void getChoose(int type, int Group_Pos, int Child_Pos) {
                        // type 1 means an area from nearbys; any other type is treated as a metro
                        // line from listMetros. requestStoreData sends the matching id.
                        nearbyType = type;
                        if (type == 1) {
                            tv_store_nearby.setText(nearbys.get(Group_Pos)
                                    .getSoncate().get(Child_Pos).getAreaname());
                            selecStreetID = nearbys.get(Group_Pos).getSoncate()
                                    .get(Child_Pos).getCity_id();
                        } else {
                            tv_store_nearby.setText(listMetros.get(Group_Pos)
                                    .getMetrolist().get(Child_Pos).getMetroname());
                            selectMetroId = listMetros.get(Group_Pos).getMetrolist().get(Child_Pos).getId();
                        }

                        page = 1;
                        requestStoreData();
                    }
                });
        popNearby.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSelecTag(tv_store_nearby, iv_nearby_tag, false);
            }
        });

        popSort = new SortChoosePop(context, new SortChoosePop.OnSelect() {

            @Override
            public void getChoose(String name, String value) {
                // Choosing "离我最近" clears the order value so no ordering is sent; every other
                // choice sends the popup's value.
                if (name.equals("离我最近")) {
                    isNearbyMe = false;
                    sort = "";
                } else {
                    isNearbyMe = false;
                    sort = value;
                }

                tv_store_sort.setText(name);
                page = 1;
                requestStoreData();
            }
        });
        popSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSelecTag(tv_store_sort, iv_sort_tag, false);
            }
        });

        popScreening = new ScreeningPop(context, new ScreeningPop.OnSelect() {

            @Override
            public void getChoose(String[] str) {
                // The array must have exactly four entries, in the order business, wifi, parking,
                // delivery; any other length leaves the filters unchanged and sends no request.
                if (str.length != 4) {
                    return;
                }
                isbusiness = str[0];
                iswifi = str[1];
                isparking = str[2];
                isdelivery = str[3];
                page = 1;
                requestStoreData();
            }
        });
        popScreening.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSelecTag(tv_store_screening, iv_screening_tag, false);
            }
        });

        // The four requests are not chained, so the banner and filter data may arrive before or
        // after the first store page.
        requestBannerData();
        requestStoreData();
        requestCategoryData();
        requestLocalData();

    }

    /**
     * 头布局初始化
     */
    private void headInit() {
        // Inflated without a parent because the ListView attaches it as a header; the banner
        // height is set here and again whenever banner data is applied.
        head = LayoutInflater.from(context).inflate(
                R.layout.head_store_list, null);

        customBanner = (CustomBanner) head.findViewById(R.id.banner);
        customBanner.setType(0);
        customBanner.setMallhomePicH();

    }

    /**
     * 分类列表
     */
    public void requestCategoryData() {
        // The city code comes from preferences, with a fixed default when none is stored; the
        // banner and area requests use the same lookup.
        Map<String, String> map = new HashMap<>();
        map.put("city_id", PreferencesUtils.getString(context,
                PreferencesUtils.currentCityCode, "440300"));
        AsyncHttpUtil.get(context, 0, "",
                "stobusiness.search.categoryList", map,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject j1 = new JSONObject(json);
                            JSONArray array = j1.getJSONArray("data");
                            List<StoreCategoryModel> dataList = GsonUtils
                                    .fromJsonList(
                                            array.toString(),
                                            new TypeToken<List<StoreCategoryModel>>() {
                                            }.getType());
                            // Clearing before adding makes a repeated load replace the categories
                            // instead of duplicating them; a JSONException leaves the old list as
                            // it was.
                            categorys.clear();
                            categorys.addAll(dataList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 本地化城市
     */
    public void requestLocalData() {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", PreferencesUtils.getString(context,
                PreferencesUtils.currentCityCode, "440300"));
        AsyncHttpUtil.get(context, 0, "",
                "stobusiness.search.getlocalcity", map,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject j1 = new JSONObject(json);
                            JSONObject j2 = j1.getJSONObject("data");
                            // Both lists come from one "data" object: "hotCity" feeds the area
                            // list and "metro" the metro list; if "hotCity" parsing fails, neither
                            // list changes.
                            List<NearbyBusinessModel> data = GsonUtils.fromJsonList(
                                    j2.getJSONArray("hotCity").toString(), new TypeToken<List<NearbyBusinessModel>>() {
                                    }.getType());
                            nearbys.clear();
                            nearbys.addAll(data);
                            List<MetroBusinessModel> data2 = GsonUtils.fromJsonList(
                                    j2.getJSONArray("metro").toString(), new TypeToken<List<MetroBusinessModel>>() {
                                    }.getType());
                            listMetros.clear();
                            listMetros.addAll(data2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 商城分类首页顶部的banner数据接口
     */
    public void requestBannerData() {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", PreferencesUtils.getString(context,
                PreferencesUtils.currentCityCode, "440300"));
        AsyncHttpUtil.get(context, 0, "",
                "stobusiness.search.bannerList", map,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject j1 = new JSONObject(json);
                            JSONArray array = j1.getJSONArray("data");

                            // Only the text is kept here; the banner is shown by the next store
                            // response that finds this string non-empty and at least one store.
                            bannarString = array.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 店铺分类列表
     */
    public void requestStoreData() {
        // Dropping the call rather than queuing it means a filter change made during a running
        // request is not sent until another trigger calls this method again.
        if (isRefreshing) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put("city_id", PreferencesUtils.getString(context,
                PreferencesUtils.currentCityCode, "440300"));// 城市id
        // For example, after two non-empty pages page is 3; a filter change sets it back to 1,
        // which clears listData when the response arrives.
        map.put("page", page + "");// 第几页
        map.put("order", sort);// 排序 离我最近不传
        map.put("isbusiness", isbusiness);
        map.put("iswifi", iswifi);
        map.put("isparking", isparking);
        map.put("isdelivery", isdelivery);
        // The keyword goes out only in search mode, and the category id only when one was given or
        // picked, so a search and a category filter can be combined.
        if (isSearch) {
            map.put("keywords", keyWord);// 关键词
        }

        if (cid != null) {
            map.put("categoryid", cid);// 分类id
        }

        // When a location is known, its coordinates are sent and the adapter is told to show
        // distance information; otherwise both are left out.
        if (UserInfo.getInstance().getAmapLocation() != null) {
            map.put("laty", UserInfo.getInstance().getAmapLocation()
                    .getLatitude() + "");// 纬度
            map.put("lngx", UserInfo.getInstance().getAmapLocation()
                    .getLongitude() + "");// 经度
            plAdapter.setShowLocal(true);
        } else {
            plAdapter.setShowLocal(false);
        }


        if (isNearbyMe) {
            map.put("distance", "10KM");//距离
        } else {
            // nearbyType of -1 sends no area or metro filter; 1 sends area_code and any other
            // value sends metro_id.
            if (nearbyType == 1) {
                map.put("area_code", selecStreetID);// 商圈
            } else if (nearbyType != -1) {
                map.put("metro_id", selectMetroId);// 地铁
            }
        }
        AsyncHttpUtil.post(context,
                "stobusiness.search.index", map,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject j = new JSONObject(json);
                            JSONObject j1 = j.getJSONObject("data");
                            JSONObject j2 = j1.getJSONObject("business");

                            List<StoreListModel> data = GsonUtils.fromJsonList(
                                    j2.getJSONArray("list").toString(), new TypeToken<List<StoreListModel>>() {
                                    }.getType());

                            // Page 1 means a new query, so old rows are dropped before the new
                            // ones are added; later pages append.
                            if(page == 1) {
                                listData.clear();
                            }

                            listData.addAll(data);
                            plAdapter.notifyDataSetChanged();

                            // The banner appears only with both banner text and at least one
                            // store. Otherwise the empty-state layout is shown exactly when
                            // listData is empty.
                            if (bannarString != null && !TextUtils.isEmpty(bannarString) && listData.size() != 0) {
                                customBanner.setVisibility(View.VISIBLE);
                                customBanner.setMainStoreListBanner(bannarString);
                                customBanner.setMallhomePicH();
                                rlDefaultLayout.setVisibility(View.GONE);
                                ptrgv.setVisibility(View.VISIBLE);
                            } else {
                                // The banner may come after the stores: the stores are shown without it.
                                customBanner.setVisibility(View.GONE);
                                rlDefaultLayout.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                                ptrgv.setVisibility(listData.size() == 0 ? View.GONE : View.VISIBLE);
                            }

                            // An empty page switches the list to BOTH modes and marks the end of
                            // the data; page is not advanced, so a later pull-up asks for the same
                            // page again.
                            if (data.size() == 0) {
                                ptrgv.setMode(PullToRefreshBase.Mode.BOTH);
                                ptrgv.setEndOver();
                            } else {
                                ptrgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // Advanced only here, so a failed or unparsable response leaves
                                // page unchanged for a retry.
                                page++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestStart() {
                        super.requestStart();
                        isRefreshing = true;
                    }

                    @Override
                    public void requestFinish() {
                        // Ending the refresh animation and clearing the guard here covers both
                        // successful and failed requests.
                        super.requestFinish();
                        ptrgv.onRefreshComplete();
                        isRefreshing = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with isPush equal to "1", MainActivity is started before this
        // screen finishes, so the back stack still has a home screen.
        if (isPush != null && isPush.equals("1")) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_round_top:
                ptrgv.getRefreshableView().setSelection(0);
                break;

            case R.id.tv_back:
                if (isPush != null && isPush.equals("1")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
                finish();
                break;

            case R.id.tv_scan:
                Intent intent = new Intent(context, CaptureActivity.class);
                // The result comes back to onActivityResult with request code 100; only the result
                // code and data are checked there.
                startActivityForResult(intent, 100);
                break;


            case R.id.tv_store_category:
                if (categorys != null) {
                    // The current names are passed so the popup can mark the active category.
                    popCategory.setCategoryData(categorys, typename1, typename2);
                    popCategory.showAsDropDown(tv_store_category);
                    showSelecTag(tv_store_category, iv_cate_tag, true);
                } else {
                    requestCategoryData();
                }
                break;

            case R.id.tv_store_nearby:
                if (nearbys != null) {
                    popNearby.setDataNearby(nearbys);
                    popNearby.setDataMetro(listMetros);
                    popNearby.showAsDropDown(tv_store_nearby);
                    showSelecTag(tv_store_nearby, iv_nearby_tag, true);
                } else {
                    requestCategoryData();
                }
                break;

            case R.id.tv_store_sort:
                popSort.showAsDropDown(tv_store_sort);
                showSelecTag(tv_store_sort, iv_sort_tag, true);
                break;

            case R.id.tv_store_screening:
                popScreening.showAsDropDown(tv_store_screening);
                showSelecTag(tv_store_screening, iv_screening_tag, true);
                break;

            default:
                break;
        }
    }

    /**
     * 选中
     *
     * @param item
     * @param imageView
     * @param isSelect
     */
    public void showSelecTag(TextView item, ImageView imageView,
                             boolean isSelect) {
        // Every arrow is reset first so only one tab shows the open state; text colours of the
        // other tabs are not touched.
        iv_cate_tag.setImageResource(R.drawable.ic_pull_up_list);
        iv_nearby_tag.setImageResource(R.drawable.ic_pull_up_list);
        iv_sort_tag.setImageResource(R.drawable.ic_pull_up_list);
        iv_screening_tag.setImageResource(R.drawable.ic_pull_up_list);

        if (isSelect) {
            imageView.setImageResource(R.drawable.ic_pull_down_list);
            item.setTextColor(getResources().getColor(
                    R.color.main_red_btn));
        } else {
            imageView.setImageResource(R.drawable.ic_pull_up_list);
            item.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tap position is shifted back by two to index listData; clamping at 0 makes a tap on
        // a leading header row open the first store.
        position = position - 2;
        if (position < 0) {
            position = 0;
        }
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("id", listData.get(position).getBusinessid());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品分类列表");
        // 友盟
        MobclickAgent.onPause(this);
        // The banner is stopped while the screen is not visible and started again in onResume.
        customBanner.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品分类列表");
        MobclickAgent.onResume(this);
        customBanner.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once more than 20 rows have scrolled past the top and
        // hides again above that.
        if (firstVisibleItem > 20) {
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 600 with data is handled; a scan result can both open a link and start
        // payment if it holds both markers.
        if (data != null && resultCode == 600) {
            String rawResult = data.getStringExtra("rawResult");
            LogUtils.showLog(rawResult);
            // type=1 时直接打开扫码得到的链接
            if (rawResult.indexOf("type=1") != -1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(rawResult);
                intent.setData(content_url);
                startActivity(intent);
            }

            //支付：解析 paycode= 之后的参数
            int pos = rawResult.indexOf("paycode=");

            if (pos != -1) {
                int length = rawResult.length();
                // Everything from "paycode=" to the end is split on "&", and each piece is checked
                // for every known key, so the order of the pairs does not matter.
                String a = rawResult.substring(pos, length);
                try {
                    String[] b = a.split("&");
                    String business_code = "";
                    String sub_map;
                    String noinvamount = "";
                    String businessname = "";
                    String amount = "";
                    String managerid = "";
                    for (int i = 0; i < b.length; i++) {
                        sub_map = b[i];
                        if (sub_map.indexOf("business_code") != -1) {
                            // Each offset is the key length plus one for "=", e.g. "business_code"
                            // has 13 characters, so for "business_code=A1" the value starts at
                            // index 14 and yields "A1".
                            business_code = sub_map.substring(sub_map.indexOf("business_code") + 14,
                                    sub_map.length());
                        }
                        if (sub_map.indexOf("noinvamount") != -1) {
                            noinvamount = sub_map.substring(sub_map.indexOf("noinvamount") + 12,
                                    sub_map.length());
                        }
                        if (sub_map.indexOf("businessname") != -1) {
                            businessname = sub_map.substring(sub_map.indexOf("businessname") + 13,
                                    sub_map.length());
                        }
                        // "noinvamount" also contains "amount", so such pieces are excluded here
                        // to keep the two values apart.
                        if (sub_map.indexOf("amount") != -1 && sub_map.indexOf("noinvamount") == -1) {
                            amount = sub_map.substring(sub_map.indexOf("amount") + 7, sub_map.length());
                        }
                        if (sub_map.indexOf("managerid") != -1) {
                            managerid = sub_map.substring(sub_map.indexOf("managerid") + 10, sub_map.length());
                        }
                    }

                    Intent payIntent = new Intent();
                    payIntent.putExtra("managerid", managerid);
                    payIntent.putExtra("business_code", business_code);
                    payIntent.putExtra("noinvamount", noinvamount);
                    payIntent.putExtra("amount", amount);
                    payIntent.putExtra("businessname", businessname);
                    // isEdit is set to false only when the code carried an amount; without one the
                    // extra is not set at all.
                    if (!amount.equals("")) {
                        payIntent.putExtra("isEdit", false);
                    }
                    // Without a token the same payment extras go to LoginActivity; with one they
                    // go straight to the payment screen. Any exception in parsing or navigation
                    // shows an error toast instead.
                    if (UserInfo.getInstance().getMtoken().isEmpty()) {
                        payIntent.setClass(context, LoginActivity.class);
                        startActivity(payIntent);
                    } else {
                        payIntent.setClass(context, StoreSetPayMoneyActivity.class);
                        startActivity(payIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "付款信息错误!");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
