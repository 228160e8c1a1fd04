/*
 * Binds each bonus condition to three text views of the caller's layout: the condition, the people
 * count and the pv count.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.tt.R;

/**
 * 分享奖金的各项条件：条件、人数和业绩数。数据由调用方通过 addData 加入。
 */
public class BonusAdapter extends BaseQuickAdapter<UserModel.DataBean.BonusBean.BounsBean, BaseViewHolder> {

    public BonusAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserModel.DataBean.BonusBean.BounsBean item) {
        helper.setText(R.id.tv_condition, item.getCondition());
        // The count gets the suffix "人", so a people_num of 5 is shown as "5人".
        helper.setText(R.id.tv_people_num, item.getPeople_num() + "人");
        helper.setText(R.id.tv_pv_num, item.getPv_num());
    }
}
