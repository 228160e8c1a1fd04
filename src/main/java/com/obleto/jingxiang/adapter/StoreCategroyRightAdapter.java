/*
 * Renders the right-hand side of the store category page as one row per category, holding the
 * category title and a vertical list of its products. Product views are inflated fresh inside the
 * row on every bind, and each carries two listeners: the whole view opens a detail screen chosen
 * by goodstype, and the add button calls addGoods. addGoods requests shopingcart.stoindex.addgoods
 * for one unit of the product's id and skuid, then shows a toast and passes the tapped button and
 * the product to OnChangeListener.changeNum.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreInsideCategoryModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.RecreationDetailsActivity;
import com.obleto.jingxiang.tt.StoreProDetailActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店商品分类页的右侧列表：每个分类一行，先是分类名，下面是该分类的商品（图、名称、价格、加入购物车）。
 * 点商品打开其详情；点“+”把一件加入门店购物车，成功后通过 OnChangeListener 告诉页面。
 */
public class StoreCategroyRightAdapter extends BaseAdapter {
    private Context context;
    private List<StoreInsideCategoryModel.DataBean.ProductListBean> datas;
    /**
     * Optional; addGoods skips the callback when it is unset.
     */
    private OnChangeListener onChangeListener;
    /**
     * 页面最后点选的分类位置。
     */
    private int business_code;

    /**
     * Called only after the add request has returned, with the tapped add button as the view and
     * the product that was added.
     */
    public interface OnChangeListener {
        void changeNum(View view, StoreInsideCategoryModel.DataBean.ProductListBean.ListBean model);
    }

    public StoreCategroyRightAdapter(Context context, List<StoreInsideCategoryModel.DataBean.ProductListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setBusiness_code(int business_code) {
        this.business_code = business_code;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_categroy_right, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ll_products = (LinearLayout) convertView.findViewById(R.id.ll_products);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreInsideCategoryModel.DataBean.ProductListBean category = datas.get(position);
        holder.tv_title.setText(category.getTitle());
        // Rows are recycled, so the product views of the category this row showed before must be
        // removed before this category's products are added.
        holder.ll_products.removeAllViews();
        // A category whose product list is null shows only its title.
        if (category.getList() != null) {
            // Products are not recycled: every bind inflates one new view per product, so a
            // category with 12 products creates 12 views each time its row is drawn.
            for (StoreInsideCategoryModel.DataBean.ProductListBean.ListBean model : category.getList()) {
                holder.ll_products.addView(productView(model));
            }
        }
        return convertView;
    }

    /**
     * Builds one product view with image, name and price, and wires both listeners to the model
     * captured as final.
     */
    private View productView(final StoreInsideCategoryModel.DataBean.ProductListBean.ListBean model) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_categroy_product, null);
        // The price line is "¥ " followed by prouctprice, so a price of 25 shows as "¥ 25".
        ImageLoader.getInstance().displayImage(model.getThumb(), (ImageView) view.findViewById(R.id.iv_item_pic), ImageLoaderHelper.options_200_200);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(model.getProductname());
        ((TextView) view.findViewById(R.id.tv_item_price)).setText("¥ " + model.getProuctprice());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodstype "1" is a product with its own detail page, anything else a recreation item.
                if ("1".equals(model.getGoodstype())) {
                    // StoreProDetailActivity gets the id under "productId" together with
                    // goodstype, while RecreationDetailsActivity below gets it under "id".
                    Intent intent = new Intent(context, StoreProDetailActivity.class);
                    intent.putExtra("productId", model.getId());
                    intent.putExtra("goodstype", model.getGoodstype());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, RecreationDetailsActivity.class);
                    intent.putExtra("id", model.getId());
                    context.startActivity(intent);
                }
            }
        });
        // The add button has its own listener, so tapping it adds to the cart without also opening
        // the detail screen.
        view.findViewById(R.id.tv_item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addGoods(v, model);
            }
        });
        return view;
    }

    private void addGoods(final View view, final StoreInsideCategoryModel.DataBean.ProductListBean.ListBean model) {
        Map<String, String> map = new HashMap<>();
        // The login token is read from shared preferences under the mtoken key on every tap.
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        map.put("productid", model.getId());
        map.put("skuid", model.getSkuid());
        // Each tap adds exactly one unit, so two quick taps send two separate one-unit requests.
        map.put("productnum", "1");
        // Sent through AsyncHttpUtil.get with an empty third argument. The response text given to
        // jsonGeted is not examined before the success toast.
        AsyncHttpUtil.get(context, 0, "", "shopingcart.stoindex.addgoods", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "添加成功!");
                if (onChangeListener != null) {
                    onChangeListener.changeNum(view, model);
                }
            }
        });
    }

    private static class ViewHolder {
        TextView tv_title;
        LinearLayout ll_products;
    }
}
