/*
 * Lists coupon codes from an order item in one of two modes. Mode 1, the default, shows a
 * clickable action on the first row only and strikes through codes whose status is not "0". Mode 2
 * hides the action and shows a status label instead. setList and setType both refresh the list,
 * and taps on the action are forwarded to the single Click set through setClick.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.OrderStoreRecDetailModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class CodeAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderStoreRecDetailModel.DataBean.OrderitemBean.CodeBean> list;
    /**
     * 2 selects the status-label display; every other value uses the default display.
     */
    private int type = 1;

    public CodeAdapter(Context mContext, List<OrderStoreRecDetailModel.DataBean.OrderitemBean.CodeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setList(List<OrderStoreRecDetailModel.DataBean.OrderitemBean.CodeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final OrderStoreRecDetailModel.DataBean.OrderitemBean.CodeBean codeBean = list.get(i);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chargeoff_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            viewHolder.tv_txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            viewHolder.tv_txt3 = (TextView) view.findViewById(R.id.tv_txt3);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_txt1.setText(codeBean.getCoupon_code());
        // A new listener is attached on each bind and reads click at tap time, so a Click set
        // later still receives taps; a null click is ignored.
        viewHolder.tv_txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.onClick();
                }
            }
        });
        if (type == 2) {
            // INVISIBLE keeps the action's space in the layout, unlike the GONE used for tv_txt3
            // in the other mode.
            viewHolder.tv_txt2.setVisibility(View.INVISIBLE);
            viewHolder.tv_txt3.setVisibility(View.VISIBLE);
            // Status "2" shows the expired label; any other status shows the redeemed label.
            if (codeBean.getCoupon_status().equals("2")) {
                viewHolder.tv_txt3.setText("已失效");
            } else {
                viewHolder.tv_txt3.setText("已核销");
            }
        } else {
            viewHolder.tv_txt3.setVisibility(View.GONE);
            // Only the first row shows the action; an INVISIBLE view gets no taps, so the
            // listeners on other rows never fire.
            if (i == 0) {
                viewHolder.tv_txt2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_txt2.setVisibility(View.INVISIBLE);
            }


            // Any status other than "0" is drawn struck through; for "0" the paint flags are
            // reset, so a recycled row drops an earlier strike-through.
            if (!codeBean.getCoupon_status().equals("0")) {
                viewHolder.tv_txt1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.tv_txt1.getPaint().setFlags(0);
            }
        }



        return view;
    }
    public class ViewHolder {
        private TextView tv_txt1;
        private TextView tv_txt2;
        private TextView tv_txt3;

    }
    public Click click;
    public void setClick(Click click){
        this.click = click;
    }
    public interface Click{
        void onClick();
    }
}
