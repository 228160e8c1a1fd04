/*
 * Backs a list or grid of user icon entries with a plain BaseAdapter. setList swaps in the data
 * and refreshes the view. getView reuses rows through a ViewHolder stored in the view tag, loads
 * each icon with Universal Image Loader, and makes a tap open WebViewActivity on the entry's URL
 * with isOperate set to true.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class MineVipGridAdapter extends BaseAdapter {
    private List<UserModel.DataBean.UsericonlistBean> mList;
    private Context mContext;
    private UserModel model;

    public MineVipGridAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Until this is called the list is null, so getCount returns 0 and no rows are drawn.
     */
    public void setList(List<UserModel.DataBean.UsericonlistBean> list, UserModel model) {
        this.mList = list;
        this.model=model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position.
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view, and its holder is kept in the
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_grid3, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ImageLoader.getInstance().displayImage(mList.get(position).getIcon(), holder.tv_img,
                ImageLoaderHelper.options_200_200);
        // The listener is replaced on every bind. It looks up mList at click time, so after
        // setList the same position points into the new list.
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", mList.get(position).getUrl());
                intent.putExtra("isOperate",true);
                mContext.startActivity(intent);
            }
        });
        holder.tv_item.setText("" + mList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_content;
        ImageView tv_img;
        TextView tv_item;

        public ViewHolder(View view) {
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            tv_img = (ImageView) view.findViewById(R.id.tv_img);
            tv_item = (TextView) view.findViewById(R.id.tv_item);
        }
    }
}
