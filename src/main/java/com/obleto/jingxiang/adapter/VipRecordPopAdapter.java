/*
 * Lists membership purchase records for a pop-up through BaseQuickAdapter, putting each record's
 * role, pay time and amount into three text views.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.VipRecordModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class VipRecordPopAdapter extends BaseQuickAdapter<VipRecordModel.DataBean.ListBean, BaseViewHolder> {
    public VipRecordPopAdapter(@LayoutRes int layoutResId, @Nullable List<VipRecordModel.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipRecordModel.DataBean.ListBean item) {
        TextView tv1 = helper.getView(R.id.tv_txt1);
        TextView tv2 = helper.getView(R.id.tv_txt2);
        TextView tv3 = helper.getView(R.id.tv_txt3);
        // Adding "" turns each getter result into a String, so setText always gets text, and a
        // null becomes the text "null". An int would otherwise go to setText(int) and be read as a
        // string resource id.
        tv1.setText("" + item.getRole());
        tv2.setText("" + item.getPay_time());
        tv3.setText("" + item.getAmount());
    }
}
