/*
 * Shows team members as four-column rows with join time, customer id, nickname and amount brought.
 * Views are looked up once per inflated row and cached in a ViewHolder stored in the row's tag,
 * then refilled from the list on each bind.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.TeamCenterModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class TeamAdapter extends BaseAdapter {

    private Context mContext;

    private List<TeamCenterModel.DataBean.ListBean> modelList;

    /**
     * The list is kept by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    public TeamAdapter(Context mContext, List<TeamCenterModel.DataBean.ListBean> modelList) {
        this.modelList = modelList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // There is no null check here. A null list passed to the constructor throws on the first
        // layout.
        return modelList.size();
    }

    @Override public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflated only when there is no row to recycle. The four lookups happen once, and
            // later binds reuse the holder from the tag.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_team_center,null);
            holder.tv_txt1=(TextView)convertView.findViewById(R.id.tv_txt1);
            holder.tv_txt2=(TextView)convertView.findViewById(R.id.tv_txt2);
            holder.tv_txt3=(TextView)convertView.findViewById(R.id.tv_txt3);
            holder.tv_txt4=(TextView)convertView.findViewById(R.id.tv_txt4);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Every bind rewrites all four fields, so a recycled row keeps nothing from its earlier
        // member.
        holder.tv_txt1.setText(modelList.get(position).getAddtime());//加入时间
        holder.tv_txt2.setText(modelList.get(position).getCustomerid());//id
        holder.tv_txt3.setText(modelList.get(position).getNickname());//昵称
        holder.tv_txt4.setText(modelList.get(position).getAmount());//带来金额
        return convertView;
    }

    private class ViewHolder{
        TextView tv_txt1;
        TextView tv_txt2;
        TextView tv_txt3;
        TextView tv_txt4;
    }

}
