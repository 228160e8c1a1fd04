/*
 * Binds each MainMallSaleWayModel to an entry showing an image and a name, and sets the container
 * width as a fraction via ViewHelper. A tap passes the item's url type, url and name to
 * EnterByTypeUtils.enterType, which decides what opens next.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MainMallSaleWayModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.List;

public class MainMallSalewasAdapter extends BaseQuickAdapter<MainMallSaleWayModel, BaseViewHolder> {


    public MainMallSalewasAdapter(@LayoutRes int layoutResId, @Nullable List<MainMallSaleWayModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MainMallSaleWayModel item) {
        RelativeLayout layout = helper.getView(R.id.rl_content);
        ImageView ivImage = helper.getView(R.id.iv_item_salewas_pic);

        TextView tvName = helper.getView(R.id.tv_item_salewas_name);
        tvName.setText(item.getName());
        // Thumbnails load through the shared Universal Image Loader instance with the 400x400
        // display options.
        ImageLoader.getInstance().displayImage(item.getThumb(), ivImage, ImageLoaderHelper.options_400_400);
        // Only the width is set from the 0.2f factor; the height is left to the item layout.
        ViewHelper.setWidth(mContext, layout, 0.2f);

        // The item parameter is final so the listener can capture it. The listener is replaced on
        // each bind, so a reused view always opens its current item.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterByTypeUtils.enterType(mContext, item.getUrltype(), item.getUrl(), item.getName());
            }
        });

    }





}
