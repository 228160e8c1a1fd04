/*
 * Binds each membership purchase option to a card through BaseQuickAdapter, which provides the row
 * view and calls convert for each item. The first text line joins the price with the item's upper
 * message, the second shows its lower message, and the card background follows the item's role
 * code.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.VipBuyModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class VipBuyAdapter extends BaseQuickAdapter<VipBuyModel.DataBean.ListBean, BaseViewHolder> {
    public VipBuyAdapter(@LayoutRes int layoutResId, @Nullable List<VipBuyModel.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBuyModel.DataBean.ListBean item) {
        RelativeLayout rl = helper.getView(R.id.rl_content);
        TextView tv1 = helper.getView(R.id.tv_txt1);
        TextView tv2 = helper.getView(R.id.tv_txt2);
        // Price and upper message are joined with no separator after the "¥ " prefix; a price "99"
        // with message "/year" shows "¥ 99/year".
        tv1.setText("¥ "+ item.getPrice() + item.getUp_msg());
        // Role codes "2", "3" and "9" each pick their own card drawable. Any other role sets no
        // background in this method.
        switch (item.getRole()) {
            case "2":
                rl.setBackgroundResource(R.drawable.bg_center_card_vip);
                break;

            case "3":
                rl.setBackgroundResource(R.drawable.bg_center_card_commander);
                break;

            case "9":
                rl.setBackgroundResource(R.drawable.bg_center_card_partner);
                break;
        }
        tv2.setText(item.getDown_msg());
    }
}
