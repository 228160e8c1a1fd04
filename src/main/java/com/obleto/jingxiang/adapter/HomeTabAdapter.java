/*
 * Binds each TabModel in a BaseQuickAdapter list to one tab row. The menu name fills the first
 * label, and the check flag sets the selected state of the content layout.
 */
package com.obleto.jingxiang.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.jingxiang.entity.TabModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class HomeTabAdapter extends BaseQuickAdapter<TabModel, BaseViewHolder> {

    public HomeTabAdapter(@LayoutRes int layoutResId, @Nullable List<TabModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        LinearLayout ll_content = helper.getView(R.id.ll_content);
        TextView tv_txt1 = helper.getView(R.id.tv_txt1);
        TextView tv_txt2 = helper.getView(R.id.tv_txt2);
        // TextUtils.isEmpty treats null and "" alike, so a tab with no name hides its label with
        // GONE instead of showing blank text.
        if (!TextUtils.isEmpty(item.getMenuname())) {
            tv_txt1.setVisibility(View.VISIBLE);
            tv_txt1.setText(""+item.getMenuname());
        } else {
            tv_txt1.setVisibility(View.GONE);
        }
        // Only a check value of exactly 1 selects the row; 0, 2 or any other value clears it. Both
        // branches run on every bind, so a reused holder never keeps the previous tab's state.
        if (item.getCheck() == 1) {
            ll_content.setSelected(true);
        } else {
            ll_content.setSelected(false);
        }
    }

}
