/*
 * Builds an expandable list of a store's product groups. Each group header shows the title with
 * its goods count, plus a "more" area that is hidden when the count is "0". Tapping "more"
 * forwards the group's list type and position to the Click callback registered through setClick;
 * with no callback set, the tap does nothing. Child rows show a product thumbnail, its name and
 * its price. Tapping a child opens StoreProDetailActivity when its goods type is "1", and
 * RecreationDetailsActivity otherwise.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.StoreDetailModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.RecreationDetailsActivity;
import com.obleto.jingxiang.tt.StoreProDetailActivity;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class StoreProAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private List<StoreDetailModel.ProductListBean> list;
    /**
     * This field is read only when the "more" area is tapped, so it can be set or replaced at any
     * time after construction.
     */
    private Click click;

    public Click getClick() {
        return click;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * The callback receives the group's list type string and the group position, so the caller can
     * tell which group's "more" was tapped.
     */
    public interface Click {
        void onClick(String type, int position);
    }

    public StoreProAdapter(Context mContext, List<StoreDetailModel.ProductListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's nested list, so the nested lists decide how many
        // product rows each header shows.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so two groups can share ids; hasStableIds
        // returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHodlerGroup groupHolder = null;
        if (convertView == null) {
            // The header is inflated without a parent, so the ExpandableListView supplies its
            // layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parent_layout, null);
            groupHolder = new ViewHodlerGroup();
            groupHolder.tv_recommend_product_title = (TextView) convertView.findViewById(R.id.tv_recommend_product_title);
            groupHolder.rl_recommend_product_more = (RelativeLayout) convertView.findViewById(R.id.rl_recommend_product_more);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHodlerGroup) convertView.getTag();
        }
        // The count is compared as the string "0"; any other text, such as "00", still shows the
        // "more" area.
        if (list.get(groupPosition).getGoodscount().equals("0")) {
            groupHolder.rl_recommend_product_more.setVisibility(View.GONE);
        } else {
            groupHolder.rl_recommend_product_more.setVisibility(View.VISIBLE);
        }
        // For a title "Hot" with count "5", the header reads "Hot(5)".
        groupHolder.tv_recommend_product_title.setText(list.get(groupPosition).getTitle() + "(" + list.get(groupPosition).getGoodscount() + ")");
        // A new listener is attached on every bind, so a recycled header reports its current
        // groupPosition, not the one it was created for.
        groupHolder.rl_recommend_product_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null)
                    click.onClick(list.get(groupPosition).getListtype(), groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild childHolder = null;
        // The model is looked up before the recycle check, so the click listener below captures
        // the item this row shows now.
        final StoreDetailModel.ProductListBean.ListBean model = list.get(groupPosition).getList().get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_pro, null);
            childHolder = new ViewHodlerChild();
            childHolder.iv_item_pic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            childHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            childHolder.tv_item_price = (TextView) convertView.findViewById(R.id.tv_item_price);
            childHolder.unit_tv = (TextView) convertView.findViewById(R.id.unit_tv);
            childHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHodlerChild) convertView.getTag();
        }
        // The image loader loads the thumbnail URL into the recycled ImageView using the shared
        // 600x300 display options.
        ImageLoader.getInstance().displayImage(model.getThumb(), childHolder.iv_item_pic, ImageLoaderHelper.options_600_300);
        childHolder.tv_item_name.setText(model.getProductname());
        // A missing price or a price of "0" hides the price view; a price of "25" shows "¥ 25" and
        // makes the view visible again.
        if (model.getProuctprice() == null || model.getProuctprice().equals("0")) {
            childHolder.tv_item_price.setVisibility(View.GONE);
            childHolder.unit_tv.setText("");
        } else {
            childHolder.tv_item_price.setText("¥ " + model.getProuctprice());
            childHolder.tv_item_price.setVisibility(View.VISIBLE);
        }
        // Taps are caught on ll_content, not through the list's child click, because
        // isChildSelectable returns false.
        childHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods type "1" opens the product detail with "productId" and "goodstype" extras;
                // any other type opens the recreation detail with an "id" extra.
                if (model.getGoodstype().equals("1")) {
                    Intent intent3 = new Intent(mContext, StoreProDetailActivity.class);
                    intent3.putExtra("productId", model.getId());
                    intent3.putExtra("goodstype", model.getGoodstype());
                    mContext.startActivity(intent3);
                } else {
                    Intent intent3 = new Intent();
                    intent3.putExtra("id", model.getId());
                    intent3.setClass(mContext, RecreationDetailsActivity.class);
                    mContext.startActivity(intent3);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes every child non-selectable in the list itself, so the row's own
        // listener is the only tap handler.
        return false;
    }

    private static class ViewHodlerChild {
        private ImageView iv_item_pic;
        private TextView tv_item_name;
        private TextView tv_item_price;
        private TextView unit_tv;
        private LinearLayout ll_content;

    }

    private static class ViewHodlerGroup {
        private TextView tv_recommend_product_title;
        private RelativeLayout rl_recommend_product_more;
    }
}
