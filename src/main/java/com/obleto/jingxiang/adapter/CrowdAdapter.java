/*
 * Binds a list of crowdfunding items to rows, each showing the first image, the title, the total
 * amount, and a button label plus a second line that both depend on the item's status string.
 * getView reuses recycled rows through a ViewHolder stored in the view's tag, so each bind must
 * overwrite every view it styles. The list is held by reference, so changes the caller makes show
 * up after the adapter is notified.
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
import com.obleto.jingxiang.entity.CrowdModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class CrowdAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount and getView read it without a check.
     */
    private List<CrowdModel.DataBean.ListBean> mList;
    private Context context;

    public CrowdAdapter(List<CrowdModel.DataBean.ListBean> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated and its child lookups are cached only when the list has no recycled
        // view to offer. Later binds read the holder back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_crowd_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first image is shown, so each item's image list must hold at least one entry or
        // get(0) throws.
        ImageLoader.getInstance().displayImage(mList.get(position).getImg().get(0), holder.iv_img, ImageLoaderHelper.options_200_200);
        holder.tv_name.setText(mList.get(position).getTitle());

        // A switch on a String throws on a null status. A status outside "1"–"4" sets nothing
        // here, so the button and second line keep whatever a recycled row last showed.
        switch (mList.get(position).getStatus()) {
            case "1":
                holder.tv_make.setText("了解项目");
                holder.tv_make.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
                holder.tv_make.setBackgroundResource(R.drawable.btn_gary_no3);
                holder.tv_price_m.setText("待审核");
                holder.tv_price_m.setTextColor(context.getResources().getColor(R.color.main_green_text));
                break;
            // Only status "2" shows the raised amount, with the button and text in red. The other
            // three statuses use grey button styling with a green status word.
            case "2":

                holder.tv_make.setText("支持项目");
                holder.tv_make.setTextColor(context.getResources().getColor(R.color.main_red_btn));
                holder.tv_make.setBackgroundResource(R.drawable.btn_gary_red2);

                holder.tv_price_m.setText("已筹金额 " + mList.get(position).getRaised_amount());
                holder.tv_price_m.setTextColor(context.getResources().getColor(R.color.main_red_btn));
                break;
            case "3":

                holder.tv_make.setText("了解项目");
                holder.tv_make.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
                holder.tv_make.setBackgroundResource(R.drawable.btn_gary_no3);

                holder.tv_price_m.setText("拒绝");
                holder.tv_price_m.setTextColor(context.getResources().getColor(R.color.main_green_text));
                break;
            case "4":

                holder.tv_make.setText("了解项目");
                holder.tv_make.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
                holder.tv_make.setBackgroundResource(R.drawable.btn_gary_no3);

                holder.tv_price_m.setText("众筹成功");
                holder.tv_price_m.setTextColor(context.getResources().getColor(R.color.main_green_text));
                break;
        }

        // The total target amount is written for every status, after the switch.
        holder.tv_price.setText("众筹金额 "+mList.get(position).getAmount());
        return convertView;
    }

    /**
     * Holds the five child views found once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private class ViewHolder {
        RoundedImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_price_m;
        TextView tv_make;

        public ViewHolder(View view) {
            iv_img = (RoundedImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_m = (TextView) view.findViewById(R.id.tv_price_m);
            tv_make = (TextView) view.findViewById(R.id.tv_make);

        }
    }
}
