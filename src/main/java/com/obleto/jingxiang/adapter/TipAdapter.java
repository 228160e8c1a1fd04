/*
 * Shows input tip results as a title line with the name and a subtitle made of district and
 * address. A null list shows as zero rows. Views are cached in a ViewHolder kept in each row's
 * tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.RouteInputModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class TipAdapter extends BaseAdapter {

    private Context mContext;
    private List<RouteInputModel> list;

    public TipAdapter(Context mContext, List<RouteInputModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reads a null list.
        if (list!=null){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer 0 when the list is null.
        if (list!=null){
            return list.get(position);
        } return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fully qualified name refers to this class's own ViewHolder.
        com.obleto.jingxiang.adapter.TipAdapter.ViewHolder holder;
        if(convertView==null){
            holder=new com.obleto.jingxiang.adapter.TipAdapter.ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_poi_result,null);
            holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            holder.textSubTitle = (TextView)convertView.findViewById(R.id.text_title_sub);
            convertView.setTag(holder);

        }else{
            holder=(com.obleto.jingxiang.adapter.TipAdapter.ViewHolder)convertView.getTag();
        }
        holder.textTitle.setText(list.get(position).getName());
        // District and address are joined with no separator, so "A" and "B" give "AB". String
        // concatenation turns a null part into the text "null".
        holder.textSubTitle.setText(list.get(position).getDistrict()+list.get(position).getAddress());


        return convertView;
    }

    public class ViewHolder{
        private TextView textTitle;
        private TextView textSubTitle;
    }
}
