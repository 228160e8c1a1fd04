package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.MineWalletModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * Binds wallet flow rows with name, time and a signed amount.
 */
public class MineWalletAdapter extends BaseQuickAdapter<MineWalletModel.DataBean.ListBean, BaseViewHolder> {


    public MineWalletAdapter(@LayoutRes int layoutResId, @Nullable List<MineWalletModel.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineWalletModel.DataBean.ListBean item) {
        TextView tv1 = helper.getView(R.id.tv_txt1);
        TextView tv2 = helper.getView(R.id.tv_txt2);
        TextView tv3 = helper.getView(R.id.tv_txt3);
        // The name color is set again on every bind, so recycled rows always show the same color.
        tv1.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
        tv1.setText(item.getFlowname());
        tv2.setText(item.getFlowtime());
        // Direction "1" is a credit shown in red with "+", so amount "12.50" becomes "+12.50". Any
        // other value shows "-" in the normal text color. A null direction throws on equals.
        if (item.getDirection().equals("1")) {
            tv3.setTextColor(mContext.getResources().getColor(R.color.item_red));
            tv3.setText("+" + item.getAmount());
        } else {
            tv3.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
            tv3.setText("-" + item.getAmount());

        }

    }
}
