/*
 * Lists a store's reviews. Each row shows the avatar, name, date and text, the score both as "N分"
 * text and on a RatingBar, and up to five photos. The ViewHolder looks up all views, including the
 * five photo slots, once per inflated row. On each bind the photos fill the slots in order and
 * unused slots are hidden. Tapping a photo opens PhotoPagerActivity with all of that review's
 * shown photos as a JSON array string and the tapped index.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.StoreDetailModel;
import com.obleto.jingxiang.tt.PhotoPagerActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import org.json.JSONArray;

import java.util.List;

/**
 * 门店详情里的评价：头像、昵称、评分、时间、内容和最多五张图片；点图片打开大图浏览。
 */
public class StoreCommentAdapter extends BaseAdapter {
    private Context context;
    private List<StoreDetailModel.EvaluateBean> listData;

    public StoreCommentAdapter(Context context, List<StoreDetailModel.EvaluateBean> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreDetailModel.EvaluateBean item = listData.get(position);
        holder.tvName.setText(item.getFrommembername());
        holder.tvDate.setText(item.getAddtime());
        holder.tvContent.setText(item.getContent());
        // The score string is shown as returned, so "4.5" displays as "4.5分".
        holder.tvScore.setText(item.getScores() + "分");
        // The RatingBar needs a float: "4.5" gives 4.5 stars, while a null or non-numeric score
        // throws and falls back to 0 so the row still renders.
        try {
            holder.rbScore.setRating(Float.parseFloat(item.getScores()));
        } catch (Exception e) {
            holder.rbScore.setRating(0);
        }
        ImageLoader.getInstance().displayImage(item.getHeadpic(), holder.ivPic, ImageLoaderHelper.options_100_100);

        List<String> imgArr = item.getImg_arr();
        // One array is built per bind and shared by all photo listeners of this row. The listeners
        // read it at tap time, after the loop has added every shown photo.
        final JSONArray arrayImg = new JSONArray();
        // The loop runs over the five slots, not over the photos: with 3 photos, slots 0–2 are
        // shown and bound and slots 3–4 are hidden. Photos past the fifth are neither shown nor
        // added to the array.
        for (int i = 0; i < holder.img.length; i++) {
            if (imgArr != null && i < imgArr.size()) {
                holder.img[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgArr.get(i), holder.img[i], ImageLoaderHelper.options_400_400);
                arrayImg.put(imgArr.get(i));
                // A final copy of i for the listener, so tapping the third photo sends position 2.
                final int index = i;
                holder.img[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoPagerActivity.class);
                        intent.putExtra("images", arrayImg.toString());
                        intent.putExtra("position", index);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Hiding is needed because a recycled row may still show an earlier review's
                // photos. A hidden slot keeps its old listener but cannot be tapped.
                holder.img[i].setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvContent;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvScore;
        private ImageView ivPic;
        private RatingBar rbScore;
        /**
         * Fixed at five slots, matching the five image ids looked up in the constructor.
         */
        private ImageView[] img = new ImageView[5];

        ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_comment_username);
            tvDate = (TextView) view.findViewById(R.id.tv_comment_date);
            tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
            tvScore = (TextView) view.findViewById(R.id.tv_comment_score);
            ivPic = (ImageView) view.findViewById(R.id.iv_comment_userpic);
            rbScore = (RatingBar) view.findViewById(R.id.rb_comment);
            img[0] = (ImageView) view.findViewById(R.id.iv_comment_img1);
            img[1] = (ImageView) view.findViewById(R.id.iv_comment_img2);
            img[2] = (ImageView) view.findViewById(R.id.iv_comment_img3);
            img[3] = (ImageView) view.findViewById(R.id.iv_comment_img4);
            img[4] = (ImageView) view.findViewById(R.id.iv_comment_img5);
        }
    }
}
