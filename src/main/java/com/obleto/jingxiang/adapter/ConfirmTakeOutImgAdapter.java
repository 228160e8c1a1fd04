/*
 * Lists take-out items with a thumbnail, showing each item's name, an "X" count and its unit
 * price. The thumbnail is loaded through the shared ImageLoader with the 400x400 display options.
 * Rows reuse views through a ViewHodler kept as the view's tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.TakeOutModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmTakeOutImgAdapter extends BaseAdapter {

    private List<TakeOutModel> listData;
    private Context context;
    private DecimalFormat df = new DecimalFormat("0.00");

    public ConfirmTakeOutImgAdapter(Context context, List<TakeOutModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_confirm_takeout_img, null);
            viewHodler = new ViewHodler(view);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }
        TakeOutModel takeOutModel = listData.get(i);
        viewHodler.item_name.setText(takeOutModel.getProductname());
        viewHodler.item_num.setText("X" + takeOutModel.getProductnum());
        // Unit price only, not multiplied by the count: a price of 12.5 shows as "12.50元".
        viewHodler.item_price.setText(df.format(takeOutModel.getProuctprice()) + "元");
        // Requested on every bind so a recycled ImageView is pointed at this row's thumbnail.
        ImageLoader.getInstance().displayImage(
                takeOutModel.getThumb(),
                viewHodler.iv_pro_img,
                ImageLoaderHelper.options_400_400);
        return view;
    }


    /**
     * Caches the row's three text views and image view, built once per inflated row.
     */
    public static class ViewHodler {

        private TextView item_name;
        private TextView item_num;
        private TextView item_price;
        private ImageView iv_pro_img;

        public ViewHodler(View view) {

            item_name = (TextView) view.findViewById(R.id.item_name);
            item_num = (TextView) view.findViewById(R.id.item_num);
            item_price = (TextView) view.findViewById(R.id.item_price);
            iv_pro_img = (ImageView) view.findViewById(R.id.iv_pro_img);
        }
    }
}
