/*
 * Shows a paged, pull-to-refresh list of goods filtered by category id, shop id, search keyword or
 * product type, all taken from the launching intent. getData builds one request from whichever
 * filters are set, and its callback either replaces the list or appends to it, depending on the
 * shared page counter. The category bar loads the category tree on first tap through
 * requestCategory and then opens MallCategoryPop. A pick in the popup overwrites typename1,
 * typename2 and cid, resets page and reloads. Tapping a row opens ProductDetailActivity for that
 * product id.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.ProductListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.entity.ProductListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.MallCategoryPop;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表: the goods of one mall category ("id", named by "typename1"/"typename2"), of one shop
 * ("businessid"), or of a search ("isSearch" with the keyword in "title", optionally limited to a
 * "producttype"). For mall lists the category bar opens MallCategoryPop to switch category.
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_product;
    private LinearLayout ll_record;
    private TextView tv_category;
    private List<ProductListModel> listData;
    private ProductListAdapter adapter;
    private List<MallOutsideCategoryModel> categorys;
    private MallCategoryPop popCategory;
    /**
     * typename1, typename2 and cid start from the intent and are overwritten by every popup pick,
     * so getData always filters by the category currently on screen.
     */
    private String typename1, typename2, cid, businessid, keyWord;
    private boolean isSearch;
    private int producttype;
    /**
     * Number of the next page to request: reset to 1 for a pull-down or a new category, and
     * advanced only after a page that returned goods.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        typename1 = getIntent().getStringExtra("typename1");
        typename2 = getIntent().getStringExtra("typename2");
        cid = getIntent().getStringExtra("id");
        businessid = getIntent().getStringExtra("businessid");
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        keyWord = getIntent().getStringExtra("title");
        producttype = getIntent().getIntExtra("producttype", 0);

        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_category.setOnClickListener(this);
        tv_category.setText(categoryName());
        // A search titles the page with its keyword; any other list uses the same name as the
        // category bar.
        tv_title.setText(isSearch ? keyWord : categoryName());
        // A shop's own goods, or a search, are not switched between mall categories.
        if (!TextUtils.isEmpty(businessid) || isSearch) {
            tv_category.setVisibility(View.GONE);
        }
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        listData = new ArrayList<>();
        categorys = new ArrayList<>();
        adapter = new ProductListAdapter(context, listData);
        lv_product = (PullToRefreshListView) findViewById(R.id.lv_product);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page), wired in
        // the listener below.
        lv_product.setMode(PullToRefreshBase.Mode.BOTH);
        lv_product.setAdapter(adapter);
        lv_product.setOnItemClickListener(this);
        lv_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        popCategory = new MallCategoryPop(context, new MallCategoryPop.OnSelect() {
            @Override
            public void getChoose(int group, int child) {
                // A category without subcategories (child -1) has no id of its own to list.
                if (child < 0) {
                    return;
                }
                // group and child index into categorys as loaded by requestCategory; the popup is
                // only shown once that list is non-empty, so the indexes refer to it.
                typename1 = categorys.get(group).getName();
                typename2 = categorys.get(group).getSonCate().get(child).getName();
                cid = categorys.get(group).getSonCate().get(child).getId();
                tv_category.setText(typename2);
                ((TextView) findViewById(R.id.tv_title)).setText(typename2);
                // Resetting page makes the response replace the old category's goods instead of
                // being appended to them.
                page = 1;
                getData();
            }
        });
        getData();
    }

    /** The subcategory name unless it is empty or "全部", else the parent name. */
    private String categoryName() {
        if (!TextUtils.isEmpty(typename2) && !typename2.equals("全部")) {
            return typename2;
        }
        return TextUtils.isEmpty(typename1) ? "商品列表" : typename1;
    }

    /**
     * Each filter is sent only when set: categoryid when cid is non-null, businessid when
     * non-empty, keywords only for a search, producttype only when above 0. For example, a search
     * for "tea" with producttype 2 on page 1 sends mtoken, page=1, keywords=tea and producttype=2.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        if (cid != null) {
            params.put("categoryid", cid);
        }
        if (!TextUtils.isEmpty(businessid)) {
            params.put("businessid", businessid);
        }
        if (isSearch) {
            params.put("keywords", keyWord);
        }
        if (producttype > 0) {
            params.put("producttype", producttype + "");
        }
        AsyncHttpUtil.post(context, -1, "mall.index.productlist", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ending the refresh in requestFinish stops the pull spinner whether or not the
                // response parses.
                lv_product.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    List<ProductListModel> data = GsonUtils.fromJsonList(new JSONObject(json).getJSONObject("data")
                            .getJSONArray("list").toString(), new TypeToken<List<ProductListModel>>() {
                    }.getType());
                    // The list is cleared only when page 1's response arrives, so the old rows
                    // stay visible while a reload is in flight.
                    if (page == 1) {
                        listData.clear();
                    }
                    listData.addAll(data);
                    adapter.notifyDataSetChanged();
                    // An empty page leaves the counter where it is, so a later pull-up asks for
                    // that same page again; for example, if page 3 comes back empty, the next
                    // pull-up requests page 3 again.
                    if (data.size() > 0) {
                        page++;
                    }
                    // The empty-state view is shown only when the whole list, not just the last
                    // page, is empty.
                    ll_record.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The mall categories, loaded on the first tap of the category bar. */
    private void requestCategory() {
        // Categories come from a GET with no parameters, and the response holds the array directly
        // under "data".
        AsyncHttpUtil.get(context, 0, "", "mall.index.indexCategory", new HashMap<String, String>(), new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    List<MallOutsideCategoryModel> data = GsonUtils.fromJsonList(new JSONObject(json).getJSONArray("data").toString(),
                            new TypeToken<List<MallOutsideCategoryModel>>() {
                            }.getType());
                    categorys.clear();
                    categorys.addAll(data);
                    // The popup opens as soon as the data arrives, so the first tap on the bar
                    // ends in the popup without a second tap.
                    showCategory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCategory() {
        // With no categories loaded nothing is shown, and the next tap on the bar requests them
        // again.
        if (categorys.size() == 0) {
            return;
        }
        // The current names are handed over together with the tree, and the popup is anchored
        // under the category bar.
        popCategory.setData(categorys, typename1, typename2);
        popCategory.showAsDropDown(tv_category);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts its header row before the goods.
        int index = position - lv_product.getRefreshableView().getHeaderViewsCount();
        // Positions that fall outside the goods, such as a header or footer row, are ignored.
        if (index < 0 || index >= listData.size()) {
            return;
        }
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", listData.get(index).getProductid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_category:
                // The tree is fetched only while categorys is empty and is reused on every later
                // tap.
                if (categorys.size() == 0) {
                    requestCategory();
                } else {
                    showCategory();
                }
                break;
        }
    }
}
