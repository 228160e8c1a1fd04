/*
 * Shows recommendation income records, one item_recommend_income row each. Each row has the
 * referred user's head picture, nickname, the name of the income flow, the amount with a plus
 * sign, and the time. The list type is fixed when the adapter is built. It decides whether every
 * row also shows the waiting-for-credit block. getView inflates the row and holder once per new
 * view and rebinds all fields on every call. The rows have no listeners, so only the list, the
 * context and the type are kept.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ShareIncomeModel;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 推荐收益记录：被推荐人头像、昵称、收益名称、金额和时间。listtype 为 2 的列表是待到账的收益，
 * 每行另显示“待到账”。
 */
public class RecommendIncomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareIncomeModel> list;
    /**
     * Fixed at construction; only the value 2 changes the rows, by showing wait_layout on each of
     * them.
     */
    private int listtype;

    /**
     * re_role and onDataNotice are accepted but not stored.
     */
    public RecommendIncomeAdapter(Context mContext, List<ShareIncomeModel> list, int listtype, String re_role, OnDataNotice onDataNotice) {
        this.mContext = mContext;
        this.list = list;
        // Rows have no actions of their own, so re_role and onDataNotice are not needed here.
        this.listtype = listtype;
    }

    /**
     * Must be built with a non-null list, because size() is called on it with no check.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_income, null);
            viewHolder = new ViewHolder();
            // passed_layout is looked up and kept, but getView never changes it.
            viewHolder.passed_layout = (RelativeLayout) view.findViewById(R.id.passed_layout);
            viewHolder.wait_layout = (LinearLayout) view.findViewById(R.id.wait_layout);
            viewHolder.headView = (RoundedImageView) view.findViewById(R.id.iv_head);
            viewHolder.nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
            viewHolder.flowName_tv = (TextView) view.findViewById(R.id.flowName_tv);
            viewHolder.amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ShareIncomeModel model = list.get(position);
        // The head picture uses the 100 by 100 display options, the same set used by the team
        // member list.
        ImageLoader.getInstance().displayImage(model.getHeaderpic(), viewHolder.headView, ImageLoaderHelper.options_100_100);
        viewHolder.nickname_tv.setText(model.getNickname());
        viewHolder.flowName_tv.setText(model.getFlowname());
        // The amount is shown with a leading plus sign; for example, 8 is shown as "+8".
        viewHolder.amount_tv.setText("+" + model.getAmount());
        // content_tv shows the time the record was added, not its text content.
        viewHolder.content_tv.setText(model.getAddtime());
        // This is set on every bind, although its result is the same for all rows because listtype
        // never changes after construction.
        viewHolder.wait_layout.setVisibility(listtype == 2 ? View.VISIBLE : View.GONE);
        return view;
    }

    private static class ViewHolder {
        private RoundedImageView headView;
        private TextView nickname_tv;
        private TextView amount_tv;
        private RelativeLayout passed_layout;
        private LinearLayout wait_layout;
        private TextView content_tv;
        private TextView flowName_tv;
    }
}
