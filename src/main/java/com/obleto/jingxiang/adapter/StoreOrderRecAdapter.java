/*
 * Shows a store's coupon orders in an expandable list: each group is one order, with a header
 * showing the shop name and status, and each child is one item of that order. Child rows show the
 * item's image, name, price and quantity. The last child of a group also shows the order's item
 * count and total. Every child row of an order that has actions shows the action bar, with buttons
 * switched on by the order's action codes. All clicks go through OrderActionOnClickListener, which
 * either opens another screen or posts a request through AsyncHttpUtil. After a successful cancel,
 * delete, remind or extend request, it calls OnNotice.upData so the host can reload the list.
 */
package com.obleto.jingxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreRecOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.ChargeOffActivity;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.OrderStoreRecDetailActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.StoreRecOrderRefundActivity;
import com.obleto.jingxiang.tt.SuccessfulTradeActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreOrderRecAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String amount;
    /**
     * Forwarded to the detail screen as the "showtype" extra, and only when it is non-empty.
     */
    private String type;
    /**
     * Forwarded unchanged to the detail screen as the "rotype" extra.
     */
    private int rotype;

    /**
     * Held by reference, not copied; group positions index straight into this list, and each
     * element's order items are the children.
     */
    private List<StoreRecOrderModel.DataBean.ListBean> list;
    /**
     * Shared by the detail click and the confirm-receipt callback, so each of them overwrites
     * whatever the other stored here last.
     */
    private Intent intent;
    /**
     * Last cancel reason picked in the popup; an empty reason sends no cancel request.
     */
    private String selReason = "";

    /**
     * A single popup per adapter, reused by every cancel click; each click replaces its reason
     * listener with one bound to the order that was clicked.
     */
    private ChooseRetuanMoneyReasonPop crmrp;
    private String[] years;

    /**
     * Formats every price with exactly two decimals, e.g. 8 becomes "8.00" and 12.345 becomes
     * "12.35".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Host callback: upData is called after server success, and payResult is forwarded from the
     * password popup.
     */
    private OnNotice mOnNotice;

    public StoreOrderRecAdapter(Context context, int rotype, String type, List<StoreRecOrderModel.DataBean.ListBean> list, OnNotice mOnNotice) {
        this.context = context;
        this.rotype = rotype;
        this.type = type;
        this.list = list;
        this.mOnNotice = mOnNotice;

        // Built once here, so the reason list is set only once and not on every cancel click.
        crmrp = new ChooseRetuanMoneyReasonPop(context);

        // Five fixed cancel reasons, shown in this order in the popup.
        years = new String[]{"我不想买了", "信息填写错误，重新拍", "卖家缺货", "同城见面交易", "其他"};
        crmrp.setData(years);

    }

    /**
     * Returns 0 when the list is null or empty, so an adapter built with no data shows no groups.
     */
    @Override
    public int getGroupCount() {
        //一级的个数
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * One child row per item in the order at this group position.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //每个一级下二级item的个数
        return list.get(groupPosition).getOrderitem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        //返回一级栏目的数据
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //返回二级栏目的数据
        return list.get(groupPosition).getOrderitem().get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds returns false, so the list does not rely on them
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        //返回一级Item的id
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        //返回二级Item的id
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are inflated and looked up once; after that, the holder kept in the view's tag is
        // reused when the row is recycled.
        final ViewHodlerGroup holder;
        if (convertView == null) {
            //一级adapter的布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_order, null);
            holder = new ViewHodlerGroup();//创建一个Holder内部类把对应的数据存进去，解析一次就行了。
            holder.highTV = (TextView) convertView.findViewById(R.id.high_tv);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_confirmpro_group_name);//店名
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_stutes);//状态
            convertView.setTag(holder);//标记
        } else {
            holder = (ViewHodlerGroup) convertView.getTag();
        }

        // highTV is hidden only above the first order and shown above every later one.
        if (groupPosition == 0) {
            holder.highTV.setVisibility(View.GONE);
        } else {
            holder.highTV.setVisibility(View.VISIBLE);

        }

        // Declared final so the click listener below can capture the order bound to this row.
        final StoreRecOrderModel.DataBean.ListBean model = list.get(groupPosition);

        holder.tvName.setText(model.getBusinessname());//这里设置数据
        String statusName = model.getStatusName();
        holder.tvOrderStatus.setText(statusName);

        //跳转到店铺详情页
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreDetailActivity.class);
                // The shop id is passed under the key "id".
                intent.putExtra("id",model.getBusinessid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild holder;
        if (convertView == null) {
            //二级adapter的布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_productorder_content, null);
            holder = new ViewHodlerChild();
            holder.connect_layout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
            holder.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);//图片
            holder.tv_itemproname = (TextView) convertView.findViewById(R.id.tv_itemproname);//名字
            holder.tv_itemproprice = (TextView) convertView.findViewById(R.id.tv_itemproprice);//价格
            holder.tv_itemprospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);//规格
            holder.tv_itempronum = (TextView) convertView.findViewById(R.id.tv_itempronum);//数量
            holder.statistics_rl = (RelativeLayout) convertView.findViewById(R.id.statistics_rl);//显示最后的合计和运费
            holder.tvOrderProNum = (TextView) convertView.findViewById(R.id.item_confirm_pro_count);//合计多少商品
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.item_confirm_pro_price);//合计
            holder.tvOrderfreight = (TextView) convertView.findViewById(R.id.item_confirm_pro_freight);//运费
            holder.pro_coupon_layout = (LinearLayout) convertView.findViewById(R.id.pro_coupon_layout);//底部action

            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);//立即付款
            holder.tv_hexiao = (TextView) convertView.findViewById(R.id.tv_hexiao);//立即我要去核销
            holder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);//确认收货
            holder.tv_check_logistics = (TextView) convertView.findViewById(R.id.tv_check_logistics);//查看物流
            holder.tv_extend_logistics = (TextView) convertView.findViewById(R.id.tv_extend_logistics);//延长物流
            holder.tv_cancelorder = (TextView) convertView.findViewById(R.id.tv_cancelorder);//取消订单
            holder.tv_delorder = (TextView) convertView.findViewById(R.id.tv_delorder);//删除

            holder.tv_after_sale = (TextView) convertView.findViewById(R.id.tv_after_sale);//申请售后
            holder.tv_remind_deliver = (TextView) convertView.findViewById(R.id.tv_remind_deliver);//提醒发货
            holder.tv_return = (TextView) convertView.findViewById(R.id.tv_return);//退货
            convertView.setTag(holder);//标记
        } else {
            holder = (ViewHodlerChild) convertView.getTag();
        }

        // The item bound to this row: the child position in the order's item list.
        StoreRecOrderModel.DataBean.ListBean.OrderitemBean model = list.get(groupPosition).getOrderitem().get(childPosition);

        //这里设置数据
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_itemproimg, ImageLoaderHelper.options_400_400);
        holder.tv_itemproname.setText(model.getProductname() + "");
        // Price gets a "¥" prefix plus two decimals, e.g. 8 is shown as "¥8.00".
        holder.tv_itemproprice.setText("¥" + df.format(model.getProuctprice()));
        // Spec text is always hidden, but INVISIBLE keeps its space so the layout does not shift.
        holder.tv_itemprospec.setVisibility(View.INVISIBLE);
        holder.tv_itempronum.setText("X" + model.getProductnum());

        // Only the last item row of an order shows the totals. For example, an order with 3 items
        // shows them at childPosition 2.
        if (childPosition == list.get(groupPosition).getOrderitem().size() - 1) {
            holder.tvOrderProNum.setText("共" + list.get(groupPosition).getProductcount() + "件商品");
            holder.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()));
            holder.tvOrderfreight.setText("");
            holder.statistics_rl.setVisibility(View.VISIBLE);
        } else {
            // This must be set to GONE explicitly, because a recycled row may still have the
            // totals shown from an earlier bind.
            holder.statistics_rl.setVisibility(View.GONE);
        }


        // Tapping anywhere on the item content opens the order detail screen.
        holder.connect_layout.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));


        /******************************** 隐藏订单下面的按钮 *********************************/

        if (list.get(groupPosition).getOrderact().size() == 0) {//0表示没有按钮，这里隐藏布局
            holder.pro_coupon_layout.setVisibility(View.GONE);
        } else {
            //初始化按钮显示状态
            holder.tv_pay.setVisibility(View.GONE);
            holder.tv_hexiao.setVisibility(View.GONE);
            holder.tv_return.setVisibility(View.GONE);
            holder.tv_cancelorder.setVisibility(View.GONE);
            holder.tv_delorder.setVisibility(View.GONE);

            holder.pro_coupon_layout.setVisibility(View.VISIBLE);

            //这里表示有按钮显示状态

            //这里做按钮的切换
            for (StoreRecOrderModel.DataBean.ListBean.OrderactBean model11 : list.get(groupPosition).getOrderact()) {
                if (model11.getActtype().equals("1")) {//1付款
                    holder.tv_pay.setVisibility(View.VISIBLE);
                    holder.tv_pay.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
                }
            }

            for (StoreRecOrderModel.DataBean.ListBean.OrderactBean model11 : list.get(groupPosition).getOrderact()) {
                // Action code "4" shows the charge-off button.
                if (model11.getActtype().equals("4")) {//去核销
                    holder.tv_hexiao.setVisibility(View.VISIBLE);
                    holder.tv_hexiao.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
                }
            }

            for (StoreRecOrderModel.DataBean.ListBean.OrderactBean model11 : list.get(groupPosition).getOrderact()) {
                // Action code "3" shows the refund button.
                if (model11.getActtype().equals("3")) {//退款
                    holder.tv_return.setVisibility(View.VISIBLE);
                    // The tag carries this row's item index, so the refund click can tell which
                    // item of the order was chosen.
                    holder.tv_return.setTag(childPosition);
                    holder.tv_return.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
                }
            }


            for (StoreRecOrderModel.DataBean.ListBean.OrderactBean model11 : list.get(groupPosition).getOrderact()) {
                // Action code "2" shows the cancel button.
                if (model11.getActtype().equals("2")) {//取消订单
                    holder.tv_cancelorder.setVisibility(View.VISIBLE);
                    holder.tv_cancelorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
                }
            }


            for (StoreRecOrderModel.DataBean.ListBean.OrderactBean model11 : list.get(groupPosition).getOrderact()) {
                // Action code "6" shows the delete button.
                if (model11.getActtype().equals("6")) {//删除
                    holder.tv_delorder.setVisibility(View.VISIBLE);
                    holder.tv_delorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
                }
            }
        }
        return convertView;
    }

    /**
     * Child rows themselves are never selectable; taps are handled only by the listeners on their
     * inner views.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        //二级Item是否可选
        return false;
    }


    /**
     * upData asks the host to refresh the list after a server action succeeds; payResult hands on
     * a password and pay type.
     */
    public interface OnNotice {
        void upData();

        void payResult(String pwd, int type);
    }

    /**
     * Bound to one order; onClick dispatches on the clicked view's id, so one class serves every
     * button of the row.
     */
    private class OrderActionOnClickListener implements View.OnClickListener {
        private StoreRecOrderModel.DataBean.ListBean model;

        InputPasswordPop.OnPayResult ippopr = new InputPasswordPop.OnPayResult() {

            @Override
            public void payResult(String pwd, int payType) {
                mOnNotice.payResult(pwd, payType);
            }
        };

        public OrderActionOnClickListener(StoreRecOrderModel.DataBean.ListBean model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // The switch only acts on the ids listed below; a click from any other view does
            // nothing.
            switch (view.getId()) {

                // The detail screen gets rotype, the optional showtype and the order number under
                // "ORDER_NUM".
                case R.id.connect_layout://所有的都跳转到详情
                    intent = new Intent().setClass(context, OrderStoreRecDetailActivity.class);
                    intent.putExtra("rotype", rotype);
                    if (type != null && !TextUtils.isEmpty(type)) {
                        intent.putExtra("showtype", type);
                    }
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;


                case R.id.tv_pay: {//立即付款
                    Intent intent = new Intent(context, ChoosePayActivity.class);
                    intent.putExtra("orderNo", model.getOrderno());
                    intent.putExtra("orderType", 1);
                    ((Activity) context).startActivityForResult(intent, 220);
                    break;
                }

                case R.id.tv_hexiao: {//我要去核销
                    Intent intent = new Intent(context, ChargeOffActivity.class);
                    intent.putExtra("orderno", model.getOrderno());
                    context.startActivity(intent);
                    break;
                }

                // The item index is read back from the tag set in getChildView. The order's item
                // at that index supplies the product id, thumb, name and price, and a "start至end"
                // time range. The count and bull_money come from the order itself.
                case R.id.tv_return:
                    //退货 选择退货原因页面
                    Intent intent2 = new Intent();
                    intent2.setClass(context, StoreRecOrderRefundActivity.class);
                    intent2.putExtra("orderno", model.getOrderno());
                    intent2.putExtra("productid", model.getOrderitem().get((Integer) view.getTag()).getProductid());//商品id（统一优惠券和批发商品id）
                    intent2.putExtra("headPic", model.getOrderitem().get((Integer) view.getTag()).getThumb());//头像
                    intent2.putExtra("productTime", model.getOrderitem().get((Integer) view.getTag()).getStart_time() + "至" + model.getOrderitem().get((Integer) view.getTag()).getEnd_time());//时间
                    intent2.putExtra("productNum", model.getProductcount());//数量
                    intent2.putExtra("productName", model.getOrderitem().get((Integer) view.getTag()).getProductname());//名字
                    intent2.putExtra("money", model.getOrderitem().get((Integer) view.getTag()).getProuctprice());//价格
                    intent2.putExtra("bull", model.getBull_money());//虚拟币

                    context.startActivity(intent2);

                    break;

                case R.id.tv_cancelorder://取消订单 selReason:取消原因
                    // The popup is shown first and its reason listener is set afterwards; a reason
                    // only leads to a request once it is chosen.
                    crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                    crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                        @Override
                        public void getSelect(String reason) {
                            selReason = reason;
                            if (!selReason.equals("")) {
                                Map<String, String> paramsM = new HashMap<>();
                                paramsM.put("mtoken", "" + UserInfo.getInstance().getMtoken());
                                paramsM.put("orderno", model.getOrderno());
                                paramsM.put("cancelreason", selReason);
                                // Cancel posts setOrderStatus with type "2" and the chosen reason;
                                // delete uses the same endpoint with type "6".
                                paramsM.put("type", "2");
                                AsyncHttpUtil.post(context, 0, "product.Coupon.setOrderStatus", paramsM, new JsonGeted() {

                                    @Override
                                    public void jsonGeted(String json) {
                                        // The success toast and upData run only from the JsonGeted
                                        // callback, so the list is reloaded only once the server
                                        // has answered.
                                        ToastUtils.show(context, "取消成功！");
                                        mOnNotice.upData();
                                    }
                                });
                            }
                        }
                    });
                    break;
                case R.id.tv_delorder://删除订单
                    // Delete first asks for confirmation; the request is sent only if the dialog's
                    // ok is pressed.
                    orderAction("确定删除订单?", view.getId());
                    break;
            }
        }


        /**
         * Shows a confirm dialog with tipStr. On ok, the three ids handled below are passed on to
         * requestHttp; any other id, or cancel, sends nothing.
         */
        private void orderAction(final String tipStr, final int actionId) {

            DefaultDialog.getInstance(context, false, tipStr, new DefaultDialog.Click() {

                @Override
                public void ok() {
                    switch (actionId) {
                        case R.id.tv_complete://确认收货
                            requestHttp(model.getOrderno(), R.id.tv_complete);
                            break;
                        case R.id.tv_extend_logistics://延长物流
                            requestHttp(model.getOrderno(), R.id.tv_extend_logistics);
                            break;
                        case R.id.tv_delorder://删除订单
                            requestHttp(model.getOrderno(), R.id.tv_delorder);
                            break;
                    }
                }

                @Override
                public void cancel() {

                }
            }).show();
        }

        /**
         * Every request carries the user's mtoken and the order number. The id picks the endpoint,
         * and any id not listed here posts nothing.
         */
        private void requestHttp(String orderno, int v_id) {
            Map<String, String> paramsM = new HashMap<>();
            UserInfo instance = UserInfo.getInstance();
            paramsM.put("mtoken", "" + instance.getMtoken());
            paramsM.put("orderno", "" + orderno);
            switch (v_id) {
                case R.id.tv_remind_deliver: // 提醒发货
                    AsyncHttpUtil.post(context, "order.index.remindshipping", paramsM, new JsonGeted() {

                        @Override
                        public void jsonGeted(String json) {
                            // Reminder success shows a long toast and then asks the host, if it
                            // exists, to refresh.
                            ToastUtils.showLongToast(context, "提醒卖家发货成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
                case R.id.tv_delorder: // 删除订单
                    paramsM.put("type", "6");
                    AsyncHttpUtil.post(context, "product.Coupon.setOrderStatus", paramsM, new JsonGeted() {

                        @Override
                        public void jsonGeted(String json) {
                            ToastUtils.showLongToast(context, "删除订单成功");
                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
                // Confirm receipt does not refresh the list. Instead it opens the success screen
                // with the order number, detail false and type 3.
                case R.id.tv_complete: // 确认收货
                    AsyncHttpUtil.post(context, "order.index.confirmorder", paramsM, new JsonGeted() {

                        @Override
                        public void jsonGeted(String json) {
                            intent = new Intent().setClass(context, SuccessfulTradeActivity.class);
                            intent.putExtra("ORDER_NUM", model.getOrderno());
                            intent.putExtra("detail", false);
                            intent.putExtra("type", 3);
                            context.startActivity(intent);
                        }
                    });
                    break;
                // Extend receipt posts the same two parameters; on success it shows a toast and
                // asks for a refresh.
                case R.id.tv_extend_logistics:
                    //延长物流 接口
                    AsyncHttpUtil.post(context, "order.index.extendedreceipt", paramsM, new JsonGeted() {

                        @Override
                        public void jsonGeted(String json) {
                            ToastUtils.showLongToast(context, "延迟收货成功");

                            if (mOnNotice != null) {
                                mOnNotice.upData();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Header views of one order row, looked up once and cached in the view's tag.
     */
    private static class ViewHodlerGroup {
        private TextView tvName, tvOrderStatus, highTV;
    }

    /**
     * Views of one item row, including every action button, cached together so rebinding a
     * recycled row needs no findViewById.
     */
    private static class ViewHodlerChild {
        private RelativeLayout connect_layout,
                statistics_rl;
        private TextView tv_pay, tv_hexiao, tv_check_logistics,
                tv_return, tv_extend_logistics, tv_complete, tv_cancelorder,
                tv_delorder,
                tv_itemprospec, tv_after_sale,
                tv_itemproname, tv_itemproprice, tv_itempronum, tv_remind_deliver,
                tvOrderProNum, tvOrderPrice, tvOrderfreight;
        private LinearLayout pro_coupon_layout;
        private ImageView iv_itemproimg;
    }
}
