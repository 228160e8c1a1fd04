/*
 * Binds one RowListModel product to a card. The card shows the name, an optional commission line,
 * a square image loaded through Universal Image Loader, an optional market price, an optional
 * label, an optional sale price and a combined price line. Every optional view is set or cleared
 * on each bind, because BaseQuickAdapter reuses holders and a view would otherwise keep the last
 * product's state. The price line is chosen by comparing the two parsed amounts against zero.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.RowListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.List;

public class HomeWeekAdapter extends BaseQuickAdapter<RowListModel, BaseViewHolder> {


    public HomeWeekAdapter(@LayoutRes int layoutResId, @Nullable List<RowListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RowListModel item) {
        TextView yongjin_tv;

        TextView pruduct_name = helper.getView(R.id.tv_pruduct_name);
        pruduct_name.setText(item.getProductname());

        String yongjin = item.getBrokpricestr();
        yongjin_tv = helper.getView(R.id.tv_item_yongjin);
        // A null or empty commission string hides the commission view; any other value shows it.
        if (yongjin != null && !yongjin.isEmpty()) {
            yongjin_tv.setVisibility(View.VISIBLE);
            yongjin_tv.setText(item.getBrokprice());
        } else {
            yongjin_tv.setVisibility(View.GONE);//不显示!
        }
        RoundedImageView flash_sale_img = helper.getView(R.id.iv_flash_sale_img);
        // Width and height get the same 0.37f factor, so the image box stays square whatever the
        // item.
        ViewHelper.setWidth(mContext, flash_sale_img, 0.37f);
        ViewHelper.setHeight(mContext, flash_sale_img, 0.37f);
        ImageLoader.getInstance().displayImage(item.getThumb(), flash_sale_img, ImageLoaderHelper.options_400_400);
        TextView mFlash_sale_price2, mFlash_sale_price2_;

        mFlash_sale_price2 = helper.getView(R.id.tv_flash_sale_price2);
        mFlash_sale_price2_ = helper.getView(R.id.tv_flash_sale_price2_);


        TextView mTvBiqiang = helper.getView(R.id.tv_item_biqiang);
        // The market price appears only when it is non-null, non-empty and not the literal "0". In
        // the other case both the price and its caption are set to "" instead of hidden, so a
        // reused card never shows the last product's price.
        if (!(item.getMarketprice() == null ||
                item.getMarketprice().isEmpty()) && !item.getMarketprice().equals("0")) {
            mFlash_sale_price2.setText("¥" + item.getMarketprice());
            mFlash_sale_price2_.setText("市场价:");
            mFlash_sale_price2_.setTextColor(
                    ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
        } else {
            mFlash_sale_price2.setText("");
            mFlash_sale_price2_.setText("");
        }
        if(!TextUtils.isEmpty(item.getLabel())){
            mTvBiqiang.setVisibility(View.VISIBLE);
            mTvBiqiang.setText(item.getLabel());
        } else {
            mTvBiqiang.setVisibility(View.GONE);
        }

        TextView mSale_month = helper.getView(R.id.sale_month);//市场价
        // Same three checks as the market price, but a missing sale price hides the view with GONE
        // instead of blanking it.
        if ((!TextUtils.isEmpty(item.getSaleprice())) && !item.getSaleprice().equals("0")) {
            mSale_month.setVisibility(View.VISIBLE);
            mSale_month.setText("市场价 " + item.getSaleprice());
        } else {
            mSale_month.setVisibility(View.GONE);
        }
        TextView mAmount = helper.getView(R.id.amount_tv);
        TextView mAmountUnit = helper.getView(R.id.amount_unit_tv);
        TextView mBull_tv = helper.getView(R.id.bull_tv);
        TextView mBull_unit_tv = helper.getView(R.id.bull_unit_tv);
        // Both strings must hold numbers: Double.parseDouble throws NullPointerException on null
        // and NumberFormatException on non-numeric text.
        double price = Double.parseDouble(item.getProuctprice());
        double bullprice = Double.parseDouble(item.getBullamount());
        // Worked cases: price "12.5" and amount "30" give "¥12.5 + 30" plus the unit. Price "12.5"
        // with amount "0" gives "¥12.5". Price "0" with amount "30" falls to the last branch and
        // gives "30" plus the unit, as does any positive price paired with a negative amount.
        if (price > 0 && bullprice > 0) {
            mAmount.setText("¥" + item.getProuctprice() + " + "
                    + item.getBullamount() + item.getProductunit());
        } else if (price > 0 && bullprice == 0) {
            mAmount.setText("¥" + item.getProuctprice());
        } else {
            mAmount.setText(item.getBullamount() + item.getProductunit());
        }
    }

}
