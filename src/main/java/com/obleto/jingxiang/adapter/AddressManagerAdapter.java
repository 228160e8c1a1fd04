/*
 * Shows the user's receiving addresses, one row each with name, mobile, city plus street, and a
 * default marker. The edit button starts ModifyAddressActivity and passes every field of the row
 * as an intent extra. When source is "manager", a delete button asks for confirmation and then
 * posts the delete request. After that request, OnDataNotice.upData lets the owning page reload
 * and hand a new list back through setList. Rows are recycled, so getView resets every visibility
 * and listener on each bind.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.ModifyAddressActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表。每行可编辑（打开 ModifyAddressActivity）；source 为 "manager" 时还可删除，删除后通过
 * OnDataNotice 让页面重新加载。source 为 "select" 时行点击由页面用来选地址。
 */
public class AddressManagerAdapter extends BaseAdapter {
    private Context context;
    private List<ReceiveAddressModel> list;
    /**
     * This is the mode string: only "manager" shows the delete button, and any other value,
     * including null, hides it.
     */
    private String source;
    /**
     * Called after a delete response arrives; it may be null, and then nothing reloads the list.
     */
    private OnDataNotice onDataNotice;

    public AddressManagerAdapter(Context context, List<ReceiveAddressModel> list, String source, OnDataNotice onDataNotice) {
        this.context = context;
        this.list = list;
        this.source = source;
        this.onDataNotice = onDataNotice;
    }

    public void setList(List<ReceiveAddressModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_manager, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's address. Each bind
        // replaces those listeners, so a recycled row never keeps the address of its previous
        // position.
        final ReceiveAddressModel model = list.get(position);
        holder.tv_name.setText(model.getRealname());
        holder.tv_mobile.setText(model.getMobile());
        // City and street are joined with one space; for example, city "A" and address "B 12" are
        // shown as "A B 12".
        holder.tv_address.setText(model.getCity() + " " + model.getAddress());
        // Only the exact string "1" shows the default marker, and null or any other value hides
        // it. The visibility is set on every bind because the row may be recycled from a default
        // address.
        holder.tv_default.setVisibility("1".equals(model.getIsdefault()) ? View.VISIBLE : View.GONE);
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyAddressActivity.class);
                intent.putExtra("address_id", model.getAddress_id());
                intent.putExtra("realname", model.getRealname());
                intent.putExtra("mobile", model.getMobile());
                intent.putExtra("city", model.getCity());
                intent.putExtra("address", model.getAddress());
                intent.putExtra("city_id", model.getCity_id());
                // A null isdefault is sent as an empty string, so the editor always gets a
                // non-null "default" extra. The other extras are passed exactly as the model
                // returns them.
                intent.putExtra("default", model.getIsdefault() == null ? "" : model.getIsdefault());
                context.startActivity(intent);
            }
        });
        // Both branches set the visibility explicitly, because a recycled row keeps whatever state
        // its previous position left.
        if ("manager".equals(source)) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is sent only from ok(); cancel leaves the address
                    // untouched.
                    DefaultDialog.getInstance(context, false, "确认删除收货地址!", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            deleteAddress(model.getAddress_id());
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            });
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Posts the mtoken and the address id, sent as logisticid, to
     * user.logistics.delCustomerLogistic. The visible list is not edited here; the page is
     * expected to reload through onDataNotice.
     */
    private void deleteAddress(String addressId) {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with "" puts a String in the map even when the token is null; in that case
        // the value becomes the text "null".
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("logisticid", addressId);
        AsyncHttpUtil.post(context, 0, "user.logistics.delCustomerLogistic", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "删除成功！");
                if (onDataNotice != null) {
                    onDataNotice.upData();
                }
            }
        });
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_mobile;
        TextView tv_default;
        TextView tv_address;
        TextView tv_edit;
        TextView tv_delete;
    }
}
