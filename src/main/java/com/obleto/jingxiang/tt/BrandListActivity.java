/*
 * Shows a paged, pull-to-refresh list of products for one brand, with a header holding the brand
 * banner and logo. The brand id and the title come from Intent extras. getData posts the id and
 * the current page, loads both header images from the reply, and appends or replaces the products
 * in listData, which the adapter shares. Pull-down resets the page to 1, pull-up asks for the
 * current page, and the page counter moves forward after each reply that leaves the list
 * non-empty.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.adapter.MallListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BrandListModel;
import com.obleto.jingxiang.entity.MallProductListModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * 品牌列表
 */
public class BrandListActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    /**
     * The next page to request. It starts at 1, is reset to 1 on pull-down, and is incremented in
     * getData when listData is non-empty after a reply.
     */
    private int page = 1;
    private PullToRefreshListView cg_mall_product;
    private MallListAdapter plAdapter;
    private String id;
    /**
     * The same list instance is handed to the adapter, so getData changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<MallProductListModel> listData;
    private ImageView banner, iv_head;
    private LinearLayout ll_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_brand_list);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_home).setOnClickListener(this);
        ll_record = (LinearLayout) find(R.id.ll_record);
        listData = new ArrayList<MallProductListModel>();
        plAdapter = new MallListAdapter(context, listData);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title from the layout stays in place when no non-empty title extra was passed.
        if (title != null && !TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        cg_mall_product = (PullToRefreshListView) findViewById(R.id.cg_mall_product);
        // BOTH turns on pull-down (refresh) and pull-up (next page).
        cg_mall_product.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before setAdapter, as older ListView versions require.
        cg_mall_product.getRefreshableView().addHeaderView(headView());
        cg_mall_product.getRefreshableView().setDividerHeight(0);
        cg_mall_product.getRefreshableView().setVerticalScrollBarEnabled(false);
        cg_mall_product.setAdapter(plAdapter);
        cg_mall_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes getData clear the list before adding the reply.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // Initial load of page 1.
        getData();

    }

    private View headView() {
        View head = LayoutInflater.from(context).inflate(R.layout.head_brand_list, null);
        banner = (ImageView) head.findViewById(R.id.banner);
        ViewHelper.setHeight(context, banner, 0.5f);
        iv_head = (ImageView) head.findViewById(R.id.iv_head);
        return head;
    }

    public void getData() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            params.put("id", id);
            params.put("page", page + "");
            AsyncHttpUtil.post(context, -1, "Product.Brand.getbrandproductlist", params, new JsonGeted() {
                @Override
                public void requestFinish() {
                    super.requestFinish();
                    // Stops the pull indicator when the request finishes, so the list can be
                    // pulled again.
                    cg_mall_product.onRefreshComplete();
                }

                @Override
                public void jsonGeted(String url) {
                    BrandListModel model;
                    try {
                        model = (BrandListModel) GsonUtils.fromJsonType(url, BrandListModel.class);
                        // Both header images are reloaded on every page reply, not just the first.
                        ImageLoader.getInstance().displayImage(model.getData().getBrand_ad(), banner, ImageLoaderHelper.options_600_300);
                        ImageLoader.getInstance().displayImage(model.getData().getBrandlogo(), iv_head, ImageLoaderHelper.options_600_300);

                        // The product list is turned back into JSON and parsed again with a
                        // TypeToken, which yields a typed List of MallProductListModel.
                        String json = new Gson().toJson(model.getData().getProduct().getList());
                        List<MallProductListModel> models = GsonUtils.fromJsonList(json, new TypeToken<List<MallProductListModel>>() {
                        }.getType());

                        // The check reads listData, not models. So: page 1 returns 10 items, the
                        // list is cleared, 10 items are added and page becomes 2. Page 2 returns 0
                        // items, the list still has 10 and page becomes 3. If page 1 returns 0
                        // items, the empty view shows and page stays 1.
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(models);
                        plAdapter.notifyDataSetChanged();

                        if (listData.size() == 0) {
                            ll_record.setVisibility(View.VISIBLE);
                        } else {
                            ll_record.setVisibility(View.GONE);
                            page++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_home:
                // Opens MainActivity and closes this screen.
                startActivity(new Intent().setClass(context, MainActivity.class));
                finish();
                break;

        }
    }
}
