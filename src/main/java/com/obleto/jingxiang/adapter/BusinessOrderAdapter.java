/*
 * Feeds an expandable list in which each group is one order and each child is one of that order's
 * items. Group rows show the order number and a status label, and child rows show the item's
 * image, name, price, spec and quantity. The last child of an order also carries a summary of item
 * count, total and freight. The orderlisttype string given to the constructor switches both views:
 * with "4" the group label comes from the return status, and every child shows a refund-amount
 * block instead of the summary. Both row kinds are recycled through holder objects kept in the
 * view tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 商家订单列表
 */
public class BusinessOrderAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to get a LayoutInflater for inflating the group and child layouts.
     */
    private Context context;
    /**
     * Each element is one group and its getOrderitem() list supplies that group's children; the
     * field keeps the caller's list reference and reads it on every call.
     */
    private List<ProductOrderModel> list;
    /**
     * Replaced by the constructor argument; equals is called on it in both view methods, so it
     * must not be null.
     */
    private String orderlisttype="1";
    public BusinessOrderAdapter(Context context, List<ProductOrderModel> list,String orderlisttype) {
        this.context = context;
        this.list = list;
        this.orderlisttype=orderlisttype;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The order's getOrderitem() list must be non-null, since its size is the child count.
        return list.get(i).getOrderitem().size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return list.get(i).getOrderitem().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, and a child id is only its index inside its group, so ids
        // repeat across groups; hasStableIds returning false tells the list not to rely on them.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHodlerGroup hodlerGroup;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_busuness_order_head, null);
            hodlerGroup = new ViewHodlerGroup();
            hodlerGroup.highTV = (TextView) convertView.findViewById(R.id.high_tv);
            hodlerGroup.item_order_no = (TextView) convertView.findViewById(R.id.item_order_no);
            hodlerGroup.tvOrderStatus=(TextView)convertView.findViewById(R.id.tv_stutes);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(hodlerGroup);
        } else {
            hodlerGroup = (ViewHodlerGroup) convertView.getTag();
        }
        // Only group 0 hides highTV; every other group shows it, and both branches are needed
        // because a recycled view keeps its previous visibility.
        if (i == 0) {
            hodlerGroup.highTV.setVisibility(View.GONE);
        } else {
            hodlerGroup.highTV.setVisibility(View.VISIBLE);
        }

        ProductOrderModel model = list.get(i);

        hodlerGroup.item_order_no.setText(model.getOrderno());
        //0-待付款，1-待发货，2-待收货，3-确认收货，4-订单完结，5-取消
        //7-退款审核中，8-退款中，9-退款审核不通过，10-退款成功
        //11-退货退款审核中，12-退货退款中，13-退货退款审核不通过，14-退货退款成功，20-用户取消退货/退款
        String state = "";
       // In list type "4" the label comes from the return status: "1" shows refund only, "2" shows
       // refund and return, and any other value leaves it blank.
       if(orderlisttype.equals("4")){
           switch (model.getReturn_status()){
               case "1":
                   state="仅退款";
                   break;
               case "2":
                   state="退款退货";
                   break;
           }
       }else{
           // Codes missing from the cases, such as 6, fall through to the empty label.
           switch (model.getOrderstatus()) {
               case "0":
                   state = "待付款";
                   break;
               case "1":
                   state = "待发货";
                   break;
               case "2":
                   state = "待收货";
                   break;
               case "3":
                   state = "确认收货";
                   break;
               case "4":
                   state = "订单完结";
                   break;
               case "5":
                   state = "取消";
                   break;
               case "7":
                   state = "退款审核中";
                   break;
               case "8":
                   state = "退款中";
                   break;
               case "9":
                   state = "退款审核不通过";
                   break;
               case "10":
                   state = "退款成功";
                   break;
               case "11":
                   state = "退货退款审核中";
                   break;
               case "12":
                   state = "退货退款中";
                   break;
               case "13":
                   state = "退货退款审核不通过";
                   break;
               case "14":
                   state = "退货退款成功";
                   break;
               case "20":
                   state = "用户取消退货/退款";
                   break;
           }
       }
        // Always set, even when empty, so a recycled row never keeps the previous order's status.
        hodlerGroup.tvOrderStatus.setText(state);
        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHodlerChild hodlerChild;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_productorder_content, null);
            hodlerChild = new ViewHodlerChild();
            hodlerChild.connect_layout=(RelativeLayout)convertView.findViewById(R.id.connect_layout);
            hodlerChild.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            hodlerChild.tv_itemproname = (TextView) convertView.findViewById(R.id.tv_itemproname);
            hodlerChild.tv_itemproprice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
            hodlerChild.tv_itemprospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
            hodlerChild.tv_itempronum = (TextView) convertView.findViewById(R.id.tv_itempronum);
            hodlerChild.statistics_rl=(RelativeLayout)convertView.findViewById(R.id.statistics_rl);
            hodlerChild.tvOrderProNum=(TextView)convertView.findViewById(R.id.item_confirm_pro_count);
            hodlerChild.tvOrderPrice=(TextView)convertView.findViewById(R.id.item_confirm_pro_price);
            hodlerChild.tvOrderfreight=(TextView)convertView.findViewById(R.id.item_confirm_pro_freight);
            hodlerChild.pro_coupon_layout=(LinearLayout)convertView.findViewById(R.id.pro_coupon_layout);
            hodlerChild.refund_amount_rl=(RelativeLayout)convertView.findViewById(R.id.refund_amount_rl);
            hodlerChild.pay_amount=(TextView) convertView.findViewById(R.id.pay_amount);
            hodlerChild.tv_info=(TextView)convertView.findViewById(R.id.tv_info);
            convertView.setTag(hodlerChild);
        } else {
            hodlerChild = (ViewHodlerChild) convertView.getTag();
        }
        ProductOrderModel.ProItem item = list.get(i).getOrderitem().get(i1);

        // Loads the thumbnail into the reused ImageView with the shared 400x400 display options.
        ImageLoader.getInstance().displayImage(item.getThumb(),
                hodlerChild.iv_itemproimg, ImageLoaderHelper.options_400_400);
        hodlerChild.tv_itemproname.setText("" + item.getProductname());
        // The price text has three forms. With price p>0 and bullamount b>0 it shows ¥p+b followed
        // by the unit. With p>0 and b equal to 0 it shows only ¥p. Any other case, such as p equal
        // to 0, shows only b and the unit.
        if (item.getProuctprice() > 0 && item.getBullamount() > 0) {
            hodlerChild.tv_itemproprice.setText("¥" + item.getProuctprice() + "+"+item.getBullamount()+item.getProductunit());
        } else if (item.getProuctprice() > 0 && item.getBullamount() == 0) {
            hodlerChild.tv_itemproprice.setText("¥" + item.getProuctprice());
        } else {
            hodlerChild.tv_itemproprice.setText(item.getBullamount()+item.getProductunit());
        }
        hodlerChild.tv_itemprospec.setText(item.getSkudetail());
        hodlerChild.tv_itempronum.setText("X" + item.getProductnum());
        // Only the last child of a group shows the statistics block, and the others hide it
        // explicitly because rows are recycled.
        if (i1 == list.get(i).getOrderitem().size() - 1) {
            String price_string = "";
            // The unit text is taken from the current item, which here is always the order's last
            // item. Only the cash-only branch adds actualfreight into the shown total; the mixed
            // and bullamount-only branches show the stored amounts as they are.
            if (list.get(i).getTotalamount() > 0 && list.get(i).getBullamount() > 0) {
                price_string = "合计：¥" + list.get(i).getTotalamount() + "+" + list.get(i).getBullamount()+item.getProductunit();
            } else if (list.get(i).getTotalamount() > 0 && list.get(i).getBullamount() == 0) {
                price_string = "合计：¥" + (list.get(i).getTotalamount() + list.get(i).getActualfreight());
            } else {
                price_string = "合计：" + list.get(i).getBullamount()+item.getProductunit();
            }
            hodlerChild.tvOrderProNum.setText("共"+ list.get(i).getProductcount()+"件商品");
            hodlerChild.tvOrderPrice.setText(price_string);
            // The freight is shown on its own line in every branch.
            hodlerChild.tvOrderfreight.setText("(含运费：¥"+list.get(i).getActualfreight()+")");
            hodlerChild.statistics_rl.setVisibility(View.VISIBLE);
        } else {
            hodlerChild.statistics_rl.setVisibility(View.GONE);
        }
        // The coupon layout is hidden on every child row.
        hodlerChild.pro_coupon_layout.setVisibility(View.GONE);
        // This block runs after the statistics logic, so in list type "4" it hides the summary
        // even on the last child and shows the refund block on every child row instead.
        if(orderlisttype.equals("4")){
            hodlerChild.refund_amount_rl.setVisibility(View.VISIBLE);
            hodlerChild.statistics_rl.setVisibility(View.GONE);
            hodlerChild.tv_info.setText("共"+list.get(i).getProductcount()+"件商品  合计：");
            //大于0有现金；小于0和等于0没有现金
            if(list.get(i).getTotalamount()>0 && list.get(i).getBullamount()>0){
                hodlerChild.pay_amount.setText("¥"+list.get(i).getTotalamount()+"+"+list.get(i).getBullamount()+item.getProductunit()+"(含运费¥ "+list.get(i).getActualfreight()+")");
            }else if(list.get(i).getTotalamount()>0 && list.get(i).getBullamount()==0){
                hodlerChild.pay_amount.setText("¥ "+list.get(i).getTotalamount()+"(含运费¥ "+list.get(i).getActualfreight()+")");
            }else{
                hodlerChild.pay_amount.setText(list.get(i).getBullamount()+item.getProductunit()+"(含运费¥ "+list.get(i).getActualfreight()+")");
            }
        }else{
            // Hidden in every other list type, so a recycled row does not keep the refund block.
            hodlerChild.refund_amount_rl.setVisibility(View.GONE);
        }
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning false means taps on item rows are not delivered as child clicks.
        return false;
    }

    /**
     * Caches the three group-row views so that binding a recycled row needs no lookups.
     */
    private static class ViewHodlerGroup {
        private TextView highTV, item_order_no,tvOrderStatus;
    }

    /**
     * Caches the child-row views, filled once when a row is inflated and reused through the tag.
     */
    private static class ViewHodlerChild {
        private ImageView iv_itemproimg;
        private TextView tv_itemproname, tv_itemproprice, tv_itemprospec,tvOrderProNum,tvOrderfreight,pay_amount,tv_info;
        private TextView tv_itempronum,tvOrderPrice;
        private LinearLayout pro_coupon_layout;
        private RelativeLayout connect_layout,statistics_rl,refund_amount_rl;
    }
}
