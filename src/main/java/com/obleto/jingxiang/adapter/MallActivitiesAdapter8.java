/*
 * Binds brand cells from MainMallModuleModel.Banner. Each cell shows a logo loaded by ImageLoader
 * into a view resized through ViewHelper, plus the brand name. The layout id and the data list
 * come from the caller.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MainMallModuleModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.List;

/**
 * 品牌模块一行中的品牌格：标志图和品牌名；点击由调用方处理。
 */
public class MallActivitiesAdapter8 extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {

    public MallActivitiesAdapter8(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {
        ImageView iv_brand = helper.getView(R.id.iv_brand);
        // The width uses the factor 0.2f and the height 0.1f, unlike the equal factors used in
        // BargainAdapter. Both are set on every bind.
        ViewHelper.setWidth(mContext, iv_brand, 0.2f);
        ViewHelper.setHeight(mContext, iv_brand, 0.1f);
        ImageLoader.getInstance().displayImage(item.getThumb(), iv_brand, ImageLoaderHelper.options_200_200);
        helper.setText(R.id.tv_brand_name, item.getBname());
    }
}
