/*
 * Lists team members with avatar, nickname, join time and team size. A null list shows as zero
 * rows, and each row's views are cached in a ViewHolder kept in the row's tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.TeamCenterModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class TeamCenterAdapter extends BaseAdapter {

    private Context mContext;
    private List<TeamCenterModel.DataBean.ListBean> list;

    public TeamCenterAdapter(Context mContext, List<TeamCenterModel.DataBean.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never reached with a null list.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 instead of a model.
        if (list != null)
            return list.get(position);
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            // Inflates and looks up the four views only for a new row; recycled rows get their
            // holder back from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_center2, null);
            holder = new ViewHolder();
            holder.iv_head = (RoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.flowName_tv = (TextView) convertView.findViewById(R.id.flowName_tv);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded by the shared ImageLoader with the head-portrait display options.
        ImageLoader.getInstance().displayImage(list.get(position).getHeaderpic(), holder.iv_head, ImageLoaderHelper.options_head_protrait);
        holder.nickname_tv.setText(list.get(position).getNickname());
        holder.flowName_tv.setText("加入时间:"+list.get(position).getAddtime());
        // The count is placed in parentheses, so a num of 5 shows "团队人数(5)".
        holder.tv_remark.setText("团队人数("+list.get(position).getNum()+")");

        return convertView;
    }

    public class ViewHolder {
        RoundedImageView iv_head;
        TextView nickname_tv;
        TextView flowName_tv;
        TextView tv_remark;
    }

}
