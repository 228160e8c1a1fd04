/*
 * Binds a list of comment records to list rows, filling either a product section or a store
 * section according to a list type fixed at construction, plus up to five attached images. getView
 * reuses row views through a ViewHolder stored as the view tag, then wires the row's click
 * handlers. Delete asks for confirmation and then calls deleteEvaluate; reply opens a dialog whose
 * text goes to relpyComment; each image opens a photo pager. Both network calls send the stored
 * mtoken and, on their result callback, ask the OnDataNotice owner to refresh through upData. The
 * adapter keeps the caller's list object itself, so removals here change that same list.
 */
package com.obleto.jingxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CommentListModel;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.PhotoPagerActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CommentReplyDialog;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CommentListAdapter extends BaseAdapter {

    /**
     * The constructor stores these and never checks them; the no-arg constructor leaves them null,
     * so getCount returns 0 until setList supplies a list.
     */
    private Context mContext;
    private List<CommentListModel> list;
    /**
     * Picks the row form: 1 shows product, 2 shows store, any other value shows product plus reply
     * controls; it is also sent as the delete request's type.
     */
    private int listtype = 1;
    /**
     * Replaced by a new dialog on every reply click, so only the latest dialog is held.
     */
    private CommentReplyDialog replyDialog;

    /**
     * Called with no null check after a successful reply or delete, so it must be set before those
     * can complete.
     */
    private OnDataNotice mOnNotice;

    public CommentListAdapter() {
        super();
    }

    public CommentListAdapter(Context mContext, List<CommentListModel> list, int listtype, OnDataNotice onDataNotice) {
        this.mContext = mContext;
        this.list = list;
        this.listtype = listtype;
        this.mOnNotice = onDataNotice;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns a boxed Integer 0, not a CommentListModel, so callers that
        // cast the result need a list.
        return  list != null ? list.get(position): 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a deletion the same id can name a different
        // record.
        return position;
    }

    /**
     * Swaps the backing list reference and redraws; the adapter does not copy the list.
     */
    public void setList(List<CommentListModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The record is read before view setup, so position must be a valid index into list.
        CommentListModel item = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
            holder = new ViewHolder();
            holder.iv_head = (RoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.product_layout = (RelativeLayout) convertView.findViewById(R.id.product_layout);
            holder.reply_layout = (RelativeLayout) convertView.findViewById(R.id.reply_layout);
            holder.store_layout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.rb_product = (RatingBar) convertView.findViewById(R.id.rb_product);
            holder.tv_product_score = (TextView) convertView.findViewById(R.id.tv_product_score);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            holder.tv_itemproname = (TextView) convertView.findViewById(R.id.tv_itemproname);
            holder.tv_itemproprice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
            holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            holder.iv_storeimg = (ImageView) convertView.findViewById(R.id.iv_storeimg);
            holder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
            holder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_business_area = (TextView) convertView.findViewById(R.id.tv_business_area);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            // The layout provides exactly five comment image slots, matching the holder's array of
            // length 5.
            holder.img[0] = (ImageView) convertView.findViewById(R.id.iv_comment_img1);
            holder.img[1] = (ImageView) convertView.findViewById(R.id.iv_comment_img2);
            holder.img[2] = (ImageView) convertView.findViewById(R.id.iv_comment_img3);
            holder.img[3] = (ImageView) convertView.findViewById(R.id.iv_comment_img4);
            holder.img[4] = (ImageView) convertView.findViewById(R.id.iv_comment_img5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Head image, nickname, time, text and sku are set for every list type before the
        // type-specific sections.
        ImageLoader.getInstance().displayImage(item.getHeadpic(), holder.iv_head, ImageLoaderHelper.options_100_100);
        holder.tv_nickname.setText(item.getFrommembername());
        holder.tv_time.setText(item.getAddtime());
        holder.tv_content.setText(item.getContent());
        holder.tv_sku.setText(item.getSkudetail());

        // This branch never touches tv_delete or tv_reply, so their visibility stays as the layout
        // defines it; listtype never changes, so recycled rows never carry another type's
        // settings.
        if (listtype == 1) {
            holder.product_layout.setVisibility(View.VISIBLE);
            holder.store_layout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getThumb(), holder.iv_itemproimg, ImageLoaderHelper.options_200_200);
            holder.tv_itemproname.setText(item.getName());
            holder.rb_product.setVisibility(View.VISIBLE);
            holder.tv_product_score.setVisibility(View.VISIBLE);
            holder.rb_product.setRating(item.getScores());
            holder.tv_product_score.setText(item.getScores() + "分");

            // Price text: when price and points are both positive it reads price then 元 + points
            // then 积分; when only price is positive, just price then 元; every other case, including
            // both being zero, shows only the points value with 积分.
            if (item.getBullamount()>0 && item.getProductprice()>0) {
                holder.tv_itemproprice.setText(item.getProductprice() + "元 + " + item.getBullamount() + "积分");
            } else if(item.getProductprice()>0 && item.getBullamount() == 0){
                holder.tv_itemproprice.setText(item.getProductprice() + "元");

            } else {
                holder.tv_itemproprice.setText(item.getBullamount() + "积分");
            }

        } else if (listtype == 2) {
            // The store form hides the product rating and score so that only the store rating
            // shows.
            holder.store_layout.setVisibility(View.VISIBLE);
            holder.product_layout.setVisibility(View.GONE);
            holder.rb_product.setVisibility(View.GONE);
            holder.tv_product_score.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getThumb(), holder.iv_storeimg, ImageLoaderHelper.options_200_200);
            holder.tv_storename.setText(item.getName());
            holder.tv_score.setText(item.getScores() + "分");
            holder.rb_score.setRating(item.getScores());
            // The business area is hidden when the district name is null or empty; its text is
            // still set afterwards, which has no visible effect while hidden.
            if (item.getDistrictname() != null && !item.getDistrictname().isEmpty()) {
                holder.tv_business_area.setVisibility(View.VISIBLE);
            } else {
                holder.tv_business_area.setVisibility(View.GONE);
            }
            holder.tv_business_area.setText(item.getDistrictname());
            holder.tv_category.setText(item.getCategoryname());

        } else {
            // Any listtype other than 1 or 2 repeats the product binding and also shows either the
            // merchant reply or a reply button, with delete hidden.
            holder.product_layout.setVisibility(View.VISIBLE);
            holder.store_layout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getThumb(), holder.iv_itemproimg, ImageLoaderHelper.options_200_200);
            holder.tv_itemproname.setText(item.getName());
            holder.rb_product.setVisibility(View.VISIBLE);
            holder.tv_product_score.setVisibility(View.VISIBLE);
            holder.rb_product.setRating(item.getScores());
            holder.tv_product_score.setText(item.getScores() + "分");
            if (item.getBullamount()>0 && item.getProductprice()>0) {
                holder.tv_itemproprice.setText(item.getProductprice() + "元 + " + item.getBullamount() + "积分");
            } else if(item.getProductprice()>0 && item.getBullamount() == 0){
                holder.tv_itemproprice.setText(item.getProductprice() + "元");

            } else {
                holder.tv_itemproprice.setText(item.getBullamount() + "积分");
            }

            holder.tv_delete.setVisibility(View.GONE);
            // getReply must be non-null here; an empty string means no reply yet, so the reply
            // button is shown instead of the reply box.
            if (item.getReply().equals("")) {
                holder.reply_layout.setVisibility(View.GONE);
                holder.tv_reply.setVisibility(View.VISIBLE);
            } else {
                holder.reply_layout.setVisibility(View.VISIBLE);
                holder.tv_reply.setVisibility(View.GONE);
                holder.tv_reply_content.setText(item.getReply());
            }

        }


        // Listeners are set again on every bind so they capture this call's position; a recycled
        // row would otherwise act on the record it showed before.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // deleteEvaluate runs only on ok; cancel does nothing.
                DefaultDialog.getInstance(mContext, false, "确定删除评价？", new DefaultDialog.Click() {

                    @Override
                    public void ok() {
                        deleteEvaluate(position);
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();

            }
        });
        // holder is assigned in two branches and so isn't final; this final copy lets the listener
        // below reach tv_reply.
        final ViewHolder finalHolder = holder;
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyDialog = new CommentReplyDialog(mContext);
                replyDialog.setOnContent(new CommentReplyDialog.OnContent() {
                    @Override
                    public void getContent(String content) {
                        // The typed reply text and the row's position go to relpyComment, which
                        // looks the record up again when it runs.
                        relpyComment(content,position);
                    }
                });
                replyDialog.showAtLocation(finalHolder.tv_reply, Gravity.CENTER, 0, 0);

            }

        });

        final List<String>  img_arr = list.get(position).getImg_arr();
        // All five slots are first made INVISIBLE so unused ones keep their space, then only the
        // first img_arr.size() are shown; img_arr must hold at most five URLs or the loop runs
        // past the array.
        if (null != img_arr && img_arr.size() != 0) {
            for (ImageView imageView : holder.img) {
                imageView.setVisibility(View.INVISIBLE);
            }

            // Every image listener shares this array, which is complete by the time any click
            // happens; with three images, tapping the second sends all three URLs and position 1.
            final JSONArray arrayImg = new JSONArray();
            for (int i=0; i< img_arr.size(); i++) {
                holder.img[i].setVisibility(View.VISIBLE);
                final int index = i;
                ImageLoader.getInstance().displayImage(img_arr.get(i), holder.img[i], ImageLoaderHelper.options_400_400);
                arrayImg.put(img_arr.get(i));

                holder.img[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        intent.putExtra("images", arrayImg.toString());
                        intent.putExtra("position", index);
                        // The cast below requires mContext to be an Activity.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                    }
                });
            }

        } else {
            // With no images all slots are GONE, so the image row takes no space.
            for (ImageView imageView : holder.img) {
                imageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * 回复评论
     * @param content
     * @param position
     */
    private void relpyComment(String content,int position) {
        // Builds the mtoken, content and evaluateid parameters and fires the request; the local
        // list is not changed, so the updated reply only shows once the owner reloads through
        // upData.
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", PreferencesUtils.getString(mContext, PreferencesUtils.mtoken));
        param.put("content", content);
        param.put("evaluateid", list.get(position).getEvaluate_id());
        AsyncHttpUtil.get(mContext, 0, "", "user.BusinessEvaluate.relpyEvaluate", param, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                ToastUtils.showLongToast(mContext, "回复成功");
                mOnNotice.upData();
            }
        });
    }
    private void deleteEvaluate(final int position) {
        // Holding the record rather than the index lets the later removal target this record even
        // if the list changed while the request was pending.
        final CommentListModel item = list.get(position);
        Map<String,String> map = new HashMap<>();
        map.put("mtoken",PreferencesUtils.getString(mContext, PreferencesUtils.mtoken));
        // listtype is sent as a decimal string, e.g. "2" for the store list.
        map.put("type",listtype+"");
        map.put("evaluate_id",item.getEvaluate_id());
        AsyncHttpUtil.get(mContext, 0, "", "user.index.delevaluate", map,
                new JsonGeted() {

                    @Override
                    public void jsonGeted(String result) {
                        ToastUtils.showLongToast(mContext, "删除成功");
                        // Removes the item that was at position when the delete was confirmed;
                        // notifyDataSetChanged is not called here, only upData.
                        list.remove(item);
                        mOnNotice.upData();
                    }
                });
    }


    /**
     * Holds a row's child views, found once when the row is inflated and kept as the row's tag.
     */
    public class ViewHolder {
        private ImageView[] img = new ImageView[5];
        private RoundedImageView iv_head;
        // 商品
        private RelativeLayout product_layout;
        // 商家
        private RelativeLayout store_layout;
        // 商家回复
        private RelativeLayout reply_layout;
        private TextView tv_nickname;
        private TextView tv_product_score;

        private RatingBar rb_product;
        private RatingBar rb_score;

        private TextView tv_delete;
        private TextView tv_reply;
        private TextView tv_time;
        private TextView tv_sku;
        private TextView tv_content;

        // 商品评论
        private ImageView iv_itemproimg;
        private TextView tv_itemproname;
        private TextView tv_itemproprice;
        private TextView tv_reply_content;

        // 商家评论
        private ImageView iv_storeimg;
        private TextView tv_storename;
        private TextView tv_score;
        private TextView tv_business_area;
        private TextView tv_category;

    }


}
