/*
 * Lists take-out items for order confirmation, one row per TakeOutModel showing name, portion
 * count and line total. The row's text views are looked up once and kept in a ViewHodler stored as
 * the recycled view's tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.TakeOutModel;
import com.obleto.jingxiang.tt.R;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmTakeOutAdapter extends BaseAdapter {

    private List<TakeOutModel> listData;
    private Context context;
    private DecimalFormat df = new DecimalFormat("0.00");

    public ConfirmTakeOutAdapter(Context context,List<TakeOutModel> listData){
        this.context=context;
        this.listData=listData;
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
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_confirm_takeout, null);
            viewHodler = new ViewHodler(view);
            view.setTag(viewHodler);
        }else{
            viewHodler = (ViewHodler) view.getTag();
        }
        TakeOutModel takeOutModel = listData.get(i);
        viewHodler.item_name.setText(takeOutModel.getProductname());
        viewHodler.item_num.setText(takeOutModel.getProductnum()+"份");
        // Line total is count times unit price to two decimals, e.g. 3 portions at 12.5 show
        // "¥37.50".
        viewHodler.item_price.setText("¥"+df.format(takeOutModel.getProductnum()*takeOutModel.getProuctprice()));
        return view;
    }


    /**
     * Built from the freshly inflated row, so findViewById runs only when a view is first created,
     * not on each bind.
     */
    public static class ViewHodler{

        private TextView item_name;
        private TextView item_num;
        private TextView item_price;

        public ViewHodler(View  view){

            item_name = (TextView) view.findViewById(R.id.item_name);
            item_num = (TextView) view.findViewById(R.id.item_num);
            item_price = (TextView) view.findViewById(R.id.item_price);
        }
    }
}
