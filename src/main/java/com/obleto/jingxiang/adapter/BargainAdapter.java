/*
 * BaseQuickAdapter binding for bargain items. Each Banner gets its thumbnail loaded by
 * ImageLoader, its name, its price text and its low price after a yuan sign. The layout id and the
 * data list come from the caller.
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
 * 首页砍价模块的横向商品：图片、名称、原价说明和最低价；点击由调用方处理。
 */
public class BargainAdapter extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {

    public BargainAdapter(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {
        ImageView iv_pic = helper.getView(R.id.iv_bargain_pic);
        // Width and height both get the factor 0.28f through ViewHelper. The factor is applied on
        // every bind because the holder's views are reused.
        ViewHelper.setWidth(mContext, iv_pic, 0.28f);
        ViewHelper.setHeight(mContext, iv_pic, 0.28f);
        ImageLoader.getInstance().displayImage(item.getThumb(), iv_pic, ImageLoaderHelper.options_400_400);
        helper.setText(R.id.tv_bargain_name, item.getBname());
        helper.setText(R.id.tv_bargain_price, item.getProuctprice_str());
        // The low price is shown as "¥ " plus the raw value, so 9.9 becomes "¥ 9.9"; the price
        // text set above is shown unformatted.
        helper.setText(R.id.tv_bargain_lowprice, "¥ " + item.getLowprice());
    }
}
