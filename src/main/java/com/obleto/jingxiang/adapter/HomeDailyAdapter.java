/*
 * Binds featured banner items to a quick-adapter layout, showing each banner's name, thumbnail,
 * description and hit count. BaseQuickAdapter creates and recycles the holders and calls convert
 * once per item bind.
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

/**
 * 每日精选
 *
 */

public class HomeDailyAdapter extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {


    /**
     * The row layout is chosen by the caller. The data may be null, which is left to
     * BaseQuickAdapter to handle.
     */
    public HomeDailyAdapter(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    /**
     * The views are fetched through the library holder, which caches them per row.
     */
    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {
        ((TextView)helper.getView(R.id.tv_pruduct_name)).setText(item.getBname());
        RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.iv_flash_sale_img);

        // The image is resized through ViewHelper with the fractions 0.37 and 0.25 on every bind,
        // before the image is loaded. The loader then decodes with the 400×400 options.
        ViewHelper.setWidth(mContext, imageView, 0.37f);
        ViewHelper.setHeight(mContext, imageView, 0.25f);
        ImageLoader.getInstance().displayImage(item.getThumb(), imageView, ImageLoaderHelper.options_400_400);
        ((TextView)helper.getView(R.id.sale_month)).setText(item.getDiscription());
        ((TextView)helper.getView(R.id.amount_tv)).setText(item.getHits_str());
    }
}
