/*
 * Shows the recharge options, one row per entry. Each row shows the recharge amount after a ¥
 * sign, the recharge text and the bonus value. The row's content layout is marked selected when
 * the entry's select field is "1". getCount and getItem tolerate a null list, and getView is only
 * reached for positions below getCount, so it reads the list without a check.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.entity.GoldChongzModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class ChongzhiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; the count and item methods treat a null list as empty.
     */
    private List<GoldChongzModel.DataBean> list;

    public ChongzhiAdapter(Context mContext, List<GoldChongzModel.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so no rows are requested and getView never runs.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // When the list is null this returns the boxed Integer 0, not an entry, so a caller must
        // check the type before casting to DataBean.
        if (list != null) {
            return list.get(position);

        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The entry is read before the view is prepared; the list is non-null here because the
        // count was above 0.
        GoldChongzModel.DataBean gModel = list.get(position);
        ViewHolder hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chingzhi_layout, null);
            hodler = new ViewHolder();
            hodler.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            hodler.tv_txt1 = (TextView) convertView.findViewById(R.id.tv_txt1);
            hodler.tv_txt2 = (TextView) convertView.findViewById(R.id.tv_txt2);
            hodler.tv_txt3 = (TextView) convertView.findViewById(R.id.tv_txt3);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        hodler.tv_txt1.setText("¥ "+ gModel.getRecharge_amount());
        hodler.tv_txt2.setText(gModel.getRecharge());
        // Concatenating with "" turns the bonus value into a String before setText.
        hodler.tv_txt3.setText("" + gModel.getRecharge_give());


        // Only a select value of exactly "1" marks the row selected, and any other value clears
        // it. Both branches are needed so a recycled row drops its old state, and a null select
        // value would throw.
        if (gModel.getSelect().equals("1")) {
            hodler.ll_content.setSelected(true);
        } else {
            hodler.ll_content.setSelected(false);
        }


        return convertView;
    }


    /**
     * Holds the content layout, whose selected state is toggled, and the three text views.
     */
    public class ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_txt1, tv_txt2, tv_txt3;
    }
}
