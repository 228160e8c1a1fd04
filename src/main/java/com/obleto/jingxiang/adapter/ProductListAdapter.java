/*
 * Renders product rows and picks the main price from the product's tag, its bulk amount and the
 * logged-in user's role. It then fills a set of secondary price labels. Prices arrive as strings:
 * the retail and bulk values are parsed to Double only to choose branches and are shown as their
 * original text. The role is read from the user model saved in PreferencesUtils, and any failure
 * while reading it falls back to the retail price.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ProductListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表页面的适配器
 */
public class ProductListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null before the list is shown, because getCount and getItem use it without a
     * check.
     */
    private List<ProductListModel> listData;
    private DecimalFormat df = new DecimalFormat("0.00");

    public ProductListAdapter(Context context, List<ProductListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public List<ProductListModel> getListData() {
        return listData;
    }

    public void setListData(List<ProductListModel> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vip_mall, null);
            viewHodler = new ViewHodler(view);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }
        ProductListModel data = listData.get(i);

        // The image view's tag holds the URL last requested for it, so a recycled row that already
        // shows this thumbnail is not reloaded. A missing or different tag starts a new load.
        if (viewHodler.iv_item_pic.getTag() == null || !viewHodler.iv_item_pic.getTag().equals(data.getThumb())) {
            ImageLoader.getInstance().displayImage(data.getThumb(), viewHodler.iv_item_pic, ImageLoaderHelper.options_400_400);
            viewHodler.iv_item_pic.setTag(data.getThumb());
        }
        viewHodler.tv_item_name.setText(data.getProductname());

        String prouctprice = data.getProuctprice();
        String bullamount = data.getBullamount();

        //有散装和零售价不一样
        Double d = Double.valueOf(prouctprice);
        // Both the retail and bulk strings are parsed before any branch, so each must be numeric
        // even when the tag branch wins. A null value or non-numeric text throws here, and the row
        // is not bound.
        Double b = Double.valueOf(bullamount);
        // A non-empty tag overrides role and bulk handling and always shows the retail price.
        if (data.getTag() != null && !TextUtils.isEmpty(data.getTag())){
            viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());

        } else if (b == 0) { //散装为0 按身份显示价格
            // With a zero bulk amount the price depends on the role. Role 2 shows the low price,
            // roles 3 and 9 the mid price, role 10 the high price, and any other role the retail
            // price. For example, role "9" with a mid price of "45" shows "¥ 45".
            try {
                // Any exception in this chain, including a null role, which makes the switch
                // throw, lands in the catch and shows the retail price.
                String role = PreferencesUtils.getUserModel(context).getData().getUserinfo().getRole();
                switch (role) { //根据当前登录用户role显示价格
                    case "1":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "2":
                        viewHodler.tv_month_amount.setText("¥ " + data.getLowprice());
                        break;
                    case "3":
                        viewHodler.tv_month_amount.setText("¥ " + data.getMidprice());
                        break;
                    case "4":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "5":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "6":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "7":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "8":
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                    case "9":
                        viewHodler.tv_month_amount.setText("¥ " + data.getMidprice());
                        break;
                    case "10":
                        viewHodler.tv_month_amount.setText("¥ " + data.getHigprice());
                        break;
                    default:
                        viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                viewHodler.tv_month_amount.setText("¥ " + data.getProuctprice());
            }
        }else {
            // A nonzero bulk amount is shown with its unit and no currency sign; for example "8.5"
            // with "斤" gives "8.5斤".
            viewHodler.tv_month_amount.setText(data.getBullamount() + data.getProductunit());
        }

        // These labels copy their fields unchanged behind a fixed prefix, whatever the main price
        // slot chose.
        viewHodler.tv_db.setText("已售：" + data.getSalecount() + "件");
        viewHodler.tv_amount.setText("市场价：¥" + data.getMarketprice());
        viewHodler.tv_month_amount2.setText("¥" + data.getLowprice());
        viewHodler.tv_j_price.setText("¥" + data.getJdprice());
        viewHodler.tv_t_price.setText("¥" + data.getTmprice());
        // Decided apart from the main slot: a nonzero retail price shows "¥" plus its text,
        // otherwise the bulk amount and unit appear, so retail "0" with bulk "8.5" and unit "斤"
        // shows "8.5斤".
        if (d != 0) {//零售价
            viewHodler.tv_user_amount.setText("¥" + prouctprice);
        } else {
            viewHodler.tv_user_amount.setText(bullamount + data.getProductunit());
        }
        viewHodler.tv_year_amount.setText("¥" + data.getMidprice());
        viewHodler.tv_lifelong_amount.setText("¥" + data.getHigprice());
        return view;
    }

    /**
     * Caches the row's child views, found once in the constructor and reused through the view tag.
     */
    public class ViewHodler {
        private ImageView iv_item_pic;
        private TextView tv_item_name;
        private TextView tv_db;
        private TextView tv_month_amount;
        private TextView tv_amount;
        private TextView tv_j_price;
        private TextView tv_t_price;
        private TextView tv_user_amount;
        private TextView tv_month_amount2;
        private TextView tv_year_amount;
        private TextView tv_lifelong_amount;

        public ViewHodler(View view) {
            iv_item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
            tv_db = (TextView) view.findViewById(R.id.tv_db);

            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_month_amount = (TextView) view.findViewById(R.id.tv_month_amount);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_month_amount = (TextView) view.findViewById(R.id.tv_month_amount);
            tv_j_price = (TextView) view.findViewById(R.id.tv_j_price);
            tv_t_price = (TextView) view.findViewById(R.id.tv_t_price);
            tv_user_amount = (TextView) view.findViewById(R.id.tv_user_amount);
            tv_month_amount2 = (TextView) view.findViewById(R.id.tv_month_amount2);
            tv_year_amount = (TextView) view.findViewById(R.id.tv_year_amount);
            tv_lifelong_amount = (TextView) view.findViewById(R.id.tv_lifelong_amount);
        }
    }
}
