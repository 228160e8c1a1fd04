/*
 * Lists spec combinations, one item_price row each, showing the names of the spec values joined
 * together and an editable price. Prices the user types are written straight back into prouctprice
 * on the shared list, so the caller reads the entered prices from the same list objects. Each
 * EditText gets its filter and TextWatcher only once, when its row is inflated. The watcher finds
 * its target through ViewHolder.position rather than a captured index, because a recycled row
 * moves between positions. getView puts -1 in that field around its own setText, then stores the
 * real position.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.entity.SpecModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.PointLengthFilter;

import java.util.List;

/**
 * 销售价格：每行一个规格组合（各规格值名称）和一个价格输入框，输入的价格写回该行的 prouctprice。
 */
public class PriceAdapter extends BaseAdapter {
    private Context context;
    private List<SpecModel.DataBean.SpecListBean> datas;

    public PriceAdapter(Context context, List<SpecModel.DataBean.SpecListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_price, null);
            holder = new ViewHolder();
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.et_price = (EditText) convertView.findViewById(R.id.et_price);
            // The filter and the watcher are set only at inflation, since both stay attached to
            // the EditText when the row is recycled; adding them on every bind would stack extra
            // watchers.
            holder.et_price.setFilters(new InputFilter[]{new PointLengthFilter()});
            holder.et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // position is -1 while the row is being bound, so setText does not write back.
                    if (holder.position >= 0 && holder.position < datas.size()) {
                        // The text is stored trimmed, so " 12 " is saved as "12", and a cleared
                        // field stores "" rather than null.
                        datas.get(holder.position).setProuctprice(editable.toString().trim());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpecModel.DataBean.SpecListBean model = datas.get(position);
        StringBuilder sb = new StringBuilder();
        // A null specvalue list leaves the label empty.
        if (model.getSpecvalue() != null) {
            for (SpecModel.DataBean.SpecListBean.SpecvalueBean value : model.getSpecvalue()) {
                // The names are separated by single spaces; for example, the values red and XL
                // give "red XL".
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(value.getSpec_value().getSpec_value_name());
            }
        }
        holder.tv_spec.setText(sb.toString());
        holder.position = -1;
        // A null price is shown as an empty field; this setText fires the watcher, which ignores
        // it while position is -1.
        holder.et_price.setText(model.getProuctprice() == null ? "" : model.getProuctprice());
        // From this point on, edits write to this row's model.
        holder.position = position;
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_spec;
        EditText et_price;
        /**
         * Stays -1 until the first bind and during each bind, so the watcher only writes for a
         * real position.
         */
        int position = -1;
    }
}
