/*
 * Binds one MainMallModuleModel.Banner to a product-style card: the banner name, a square image
 * loaded through Universal Image Loader, a price string and a low price. It sets every field on
 * each bind with no empty or zero checks, so what shows depends only on the banner's values.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MainMallModuleModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.List;

public class HomeYearAdapter extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {


    public HomeYearAdapter(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {

        TextView pruduct_name = helper.getView(R.id.tv_pruduct_name);
        pruduct_name.setText(item.getBname());

        RoundedImageView flash_sale_img = helper.getView(R.id.iv_flash_sale_img);
        // The same 0.37f factor for width and height keeps the image square.
        ViewHelper.setWidth(mContext, flash_sale_img, 0.37f);
        ViewHelper.setHeight(mContext, flash_sale_img, 0.37f);
        ImageLoader.getInstance().displayImage(item.getThumb(), flash_sale_img, ImageLoaderHelper.options_400_400);

        TextView mSale_month = helper.getView(R.id.sale_month);
        mSale_month.setText(item.getProuctprice_str());

        TextView mAmount = helper.getView(R.id.amount_tv);
        // The low price gets a "¥ " prefix with a space; string concatenation turns a null value
        // into the text "null".
        mAmount.setText("¥ "+item.getLowprice());
    }

}
