/*
 * Shows the team members in the list given to the constructor, one item_my_team row each, with
 * head picture, nickname, mobile number and join time. getView builds a row and its ViewHolder
 * only when no recycled view is offered. It then fills every field again for the current position.
 * It also sets a click listener that starts TeamMemberDetailActivity for the member in that row.
 * The list is kept as the same reference the caller passed, so changes made by the caller appear
 * after notifyDataSetChanged.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.TeamModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.TeamMemberDetailActivity;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 我的团队成员：头像、昵称、手机号和加入时间；点击打开该成员的详情。
 */
public class MyTeamAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start TeamMemberDetailActivity when a row is clicked.
     */
    private Context mContext;
    /**
     * Must be non-null, because getCount calls size() on it with no check; an empty list gives
     * zero rows.
     */
    private List<TeamModel> modelList;

    public MyTeamAdapter(Context mContext, List<TeamModel> modelList) {
        this.mContext = mContext;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a member's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            // The holder is stored as the tag so that a recycled row can skip the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below can capture this row's model rather
        // than reading the list again later.
        final TeamModel model = modelList.get(position);
        ImageLoader.getInstance().displayImage(model.getHeaderpic(), holder.iv_head, ImageLoaderHelper.options_100_100);
        holder.nickname_tv.setText(model.getNickname());
        holder.mobile_tv.setText(model.getMobile());
        holder.time_tv.setText(model.getAddtime());
        // A new listener is set on each bind and replaces the one from the row's earlier position,
        // so a click opens the member currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamMemberDetailActivity.class);
                // The member is passed to the detail screen under the extra key "customerid".
                intent.putExtra("customerid", model.getCustomerid());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView nickname_tv;
        TextView mobile_tv;
        TextView time_tv;
    }
}
