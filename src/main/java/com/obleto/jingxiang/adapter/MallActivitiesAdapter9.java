/*
 * Binds upgrade-package cells from MainMallModuleModel.Banner with the same fields as
 * BargainAdapter: image, name, price text and low price after a yuan sign. It uses its own view
 * ids and a larger resize factor.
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
 * 升级礼包模块的横向礼包：图片、名称、价格说明和价格；点击由调用方处理。
 */
public class MallActivitiesAdapter9 extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {

    public MallActivitiesAdapter9(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {
        ImageView iv_level = helper.getView(R.id.iv_level_pic);
        // Width and height both get the factor 0.4f. The factor is applied on each bind because
        // the holder's views are reused.
        ViewHelper.setWidth(mContext, iv_level, 0.4f);
        ViewHelper.setHeight(mContext, iv_level, 0.4f);
        ImageLoader.getInstance().displayImage(item.getThumb(), iv_level, ImageLoaderHelper.options_400_400);
        helper.setText(R.id.tv_level_name, item.getBname());
        helper.setText(R.id.tv_level_price_str, item.getProuctprice_str());
        // For example, a lowprice of 199 is shown as "¥ 199".
        helper.setText(R.id.tv_level_price, "¥ " + item.getLowprice());
    }
}
