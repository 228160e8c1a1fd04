/*
 * Shows daily news articles as rows with a thumbnail, title, description and hit count. Tapping a
 * row opens the article and then posts a read notification to the server. getView hands each row
 * to setContentA, which fills it and attaches a click listener tied to that position.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.DailyNewsModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyNewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null: it is read without a check. It is held by reference, so the click handler
     * sees the list as it is at click time.
     */
    private List<DailyNewsModel.DataBean.ListBean> listData;

    public DailyNewsAdapter(Context context, List<DailyNewsModel.DataBean.ListBean> data) {
        this.context = context;
        listData = data;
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
        final ViewHodlerA holder;

        // Every call inflates a fresh row and builds a new holder, ignoring convertView, so no
        // state carries over between positions. The tag is set, but this class never reads it
        // back.
        convertView = LayoutInflater.from(context).inflate(R.layout.view_daily_layout, null);
        holder = new ViewHodlerA(convertView);
        setContentA(holder,position);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Fills the holder from the item at position and installs a click listener on the row's
     * content layout. The listener captures position, not the item, and looks the item up again
     * when tapped.
     */
    public void setContentA(ViewHodlerA holder, final int position) {
        // 设置内容
        DailyNewsModel.DataBean.ListBean bean=listData.get(position);

        ImageLoader.getInstance().displayImage(bean.getThumb(),holder.iv_flash_sale_img,ImageLoaderHelper.options_200_200);
        holder.tv_pruduct_name.setText(bean.getTitle());
        holder.sale_month.setText(bean.getDiscription());
        holder.amount_tv.setText(bean.getHits_str());

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is delegated to EnterByTypeUtils using the item's url type, url and
                // title, before the read request is sent.
                EnterByTypeUtils.enterType(context,listData.get(position).getUrltype(),
                                            listData.get(position).getUrl(),
                                            listData.get(position).getTitle());

                Map params = new HashMap<>();
                // The "" + prefix turns a null token into the string "null" rather than failing.
                params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
                params.put("articleId", listData.get(position).getId());

                // Reports the article as read through the "mall.mallindex.readArticle" call. The
                // response is ignored, so a failed post has no visible effect.
                AsyncHttpUtil.post(context, "mall.mallindex.readArticle", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String content) {

                    }
                });
            }
        });
    }

    /**
     * Caches the five child views of one row. It is built fresh on every getView.
     */
    private class ViewHodlerA{
        private LinearLayout ll_content;
        private RoundedImageView iv_flash_sale_img;
        private TextView tv_pruduct_name;
        private TextView sale_month;
        private TextView amount_tv;

        public ViewHodlerA(View v){
            ll_content= (LinearLayout) v.findViewById(R.id.ll_content);
            iv_flash_sale_img= (RoundedImageView) v.findViewById(R.id.iv_flash_sale_img);
            tv_pruduct_name= (TextView) v.findViewById(R.id.tv_pruduct_name);
                    sale_month= (TextView) v.findViewById(R.id.sale_month);
            amount_tv= (TextView) v.findViewById(R.id.amount_tv);
        }
    }
}
