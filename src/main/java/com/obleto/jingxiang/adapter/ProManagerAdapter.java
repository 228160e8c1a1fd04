/*
 * Binds a list of shop products to ListView rows that show the picture, name, category and retail
 * price, and wires each row to three actions. In normal mode a row shows a recommend toggle. In
 * edit mode, driven by the flag that setEdit stores, it shows an option bar with edit and delete
 * instead. The toggle and delete each send a request through AsyncHttpUtil with the saved mtoken.
 * Only when that request's callback runs is the shared list or item changed and the adapter
 * redrawn. Edit opens AddProductActivity with the row's model as an extra.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ProManagerModel;
import com.obleto.jingxiang.tt.AddProductActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProManagerAdapter extends BaseAdapter {
    /**
     * The caller shares this reference: getList returns it and requestDelete removes from it in
     * place, so both sides see the same contents.
     */
    private List<ProManagerModel> list;
    private Context mContext;
    /**
     * Chooses between the recommend button and the edit/delete bar in getView; it stays false
     * until setEdit is called.
     */
    private boolean edit = false;

    public ProManagerAdapter(Context mContext, List<ProManagerModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<ProManagerModel> getList() {
        return list;
    }

    public void setList(List<ProManagerModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Only stores the flag; rows pick it up on their next getView, so the caller must redraw the
     * adapter, for example with notifyDataSetChanged, after changing it.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to bind a position against it.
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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied; the holder is kept in the view's tag so recycled rows skip the findViewById
            // lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pro_manager, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Held as final so the listeners set below act on the item bound in this pass; a later
        // rebind of the recycled view replaces them.
        final ProManagerModel model = list.get(position);
        ImageLoader.getInstance().displayImage(model.getThumb(), viewHolder.iv_item_pic, ImageLoaderHelper.options_400_400);
        viewHolder.iv_item_pic.setTag(model.getThumb());
        viewHolder.tv_item_name.setText(model.getProductname());
        viewHolder.tv_item_type.setText(model.getCategoryname());
        // Only the exact string "0" hides the price; for example price "12.5" with unit "斤" shows
        // "12.5" and "元/斤", while a null or empty unit leaves just "元".
        if (model.getProuctprice() != null && !model.getProuctprice().equals("0")){ // 零售价
            viewHolder.tv_item_price.setText(model.getProuctprice());
            viewHolder.tv_item_price.setVisibility(View.VISIBLE);
            if(model.getProductunit() != null && !model.getProductunit().isEmpty()){
                viewHolder.unit_tv.setText("元/"+model.getProductunit());
            }else{
                viewHolder.unit_tv.setText("元");
            }
        }else{
            viewHolder.tv_item_price.setVisibility(View.GONE);
            viewHolder.unit_tv.setText("");
        }

        // Is_recommend must not be null here, since equals is called on it; "1" gives the grey
        // cancel-recommend style and any other value the red set-recommend style.
        if (!edit) {
            viewHolder.ll_option.setVisibility(View.GONE);
            if (model.getIs_recommend().equals("1")) {
                viewHolder.tv_recomment.setBackgroundResource(R.drawable.btn_white_gray);
                viewHolder.tv_recomment.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
                viewHolder.tv_recomment.setText("取消推荐");
            } else {
                viewHolder.tv_recomment.setBackgroundResource(R.drawable.btn_red_no);
                viewHolder.tv_recomment.setTextColor(mContext.getResources().getColor(R.color.main_white));
                viewHolder.tv_recomment.setText("设为推荐");
            }
        } else {
            viewHolder.ll_option.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_recomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current flag: "1" becomes "0", and any other value
                // becomes "1".
                String isRe = "0";
                if (model.getIs_recommend().equals("1")) {
                    isRe = "0";
                } else {
                    isRe = "1";
                }
                requestRecoment(position, isRe);
            }
        });

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only after the user confirms in the dialog; cancel
                // leaves the list untouched.
                DefaultDialog.getInstance(mContext, false, "确定删除该商品吗", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        requestDelete(position);
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });

        viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra accepts the model only as a Serializable or Parcelable, and it travels
                // under the key "model".
                Intent intent = new Intent(mContext, AddProductActivity.class);
                intent.putExtra("model", model);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    public class ViewHolder {
        private ImageView iv_item_pic, iv_edit, iv_delete;
        private TextView tv_item_name, tv_item_type, tv_item_price, unit_tv,tv_recomment;
        private LinearLayout ll_option;

        public ViewHolder(View view) {
            iv_item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
            iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_type = (TextView) view.findViewById(R.id.tv_item_type);
            tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
            unit_tv = (TextView) view.findViewById(R.id.unit_tv);
            tv_recomment = (TextView) view.findViewById(R.id.tv_recomment);
            ll_option = (LinearLayout) view.findViewById(R.id.ll_option);
        }
    }

    private void requestRecoment(final int position, final String isRe) {
        // The item is fetched by the position captured at bind time, before the request is sent,
        // and that same object is the one updated in the callback.
        final ProManagerModel target = list.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", PreferencesUtils.getString(mContext, PreferencesUtils.mtoken));
        map.put("id", target.getId());
        map.put("recommend", isRe);
        // The callback ignores the json body; whenever it runs it stores the requested flag on the
        // item and redraws, which restyles the button through getView.
        AsyncHttpUtil.get(mContext, 0, "", "stobusiness.physicalShop.setRecommend", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                target.setIs_recommend(isRe);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the item that was at position once the callback runs, so the list given to this
     * adapter must support remove.
     */
    private void requestDelete(final int position) {
        // The product is fetched now and later removed by reference rather than by index. If other
        // rows move while the request is pending, the same product is still the one taken out.
        final ProManagerModel target = list.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", PreferencesUtils.getString(mContext, PreferencesUtils.mtoken));
        map.put("id", target.getId());
        AsyncHttpUtil.get(mContext, 0, "", "stobusiness.physicalShop.delStoProduct", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                list.remove(target);
                notifyDataSetChanged();
            }
        });
    }
}
