/*
 * Drives a two-level order list. Each group is one order, showing the shop name and a status
 * label, and its children are the order's product lines. The last child of each order also carries
 * the totals row and the action buttons. getChildView decides which buttons are visible and
 * clickable from the order's orderact entries, and binds each clickable button to an
 * OrderActionOnClickListener for that order. The listener then starts activities, opens popups or
 * confirm dialogs, or posts order requests. Changes are reported back to the host through OnNotice
 * so it can reload the list.
 */
package com.obleto.jingxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.LogisticsDetailActivity;
import com.obleto.jingxiang.tt.MallHomeActivity;
import com.obleto.jingxiang.tt.OrderDetailActivity;
import com.obleto.jingxiang.tt.OrderModuleActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SuccessfulTradeActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.CostomerNnhServerPop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads orders directly from the list passed in, so the host must call notifyDataSetChanged after
 * changing that list.
 */
public class ProductOrderAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<ProductOrderModel> list;
    /**
     * Created once in the constructor and reused for every cancel click, so each cancel replaces
     * the previous reason listener on the same popup.
     */
    private ChooseRetuanMoneyReasonPop crmrp;
    private String[] years;
    /**
     * Holds the reason picked in the cancel popup. The request is sent only when this is
     * non-empty.
     */
    private String selReason="";
    /**
     * Shared by the order-detail click and the confirm-receipt callback; each use assigns a fresh
     * Intent before starting it.
     */
    private Intent intent;
    private OnNotice mOnNotice;
    /**
     * Formats every money and bull amount with exactly two decimals, for example 12.5 becomes
     * "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Set by the pay click to the text amount for the order, for example "¥ 12.00" for product
     * amount 10 plus freight 2 with no bull amount.
     */
    private String amount;

    /**
     * Keeps the list by reference and fills the cancel popup with the five reason strings in the
     * order they are shown.
     */
    public ProductOrderAdapter(Context context, List<ProductOrderModel> list,OnNotice mOnNotice) {
        this.context = context;
        this.list = list;
        this.mOnNotice=mOnNotice;
        crmrp = new ChooseRetuanMoneyReasonPop(context);
        years = new String[]{"我不想买了","信息填写错误，重新拍","卖家缺货","同城见面交易","其他"};
        crmrp.setData(years);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order needs a non-null orderitem list, because the child count comes straight from
        // its size.
        return list.get(groupPosition).getOrderitem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrderitem().get(childPosition);
    }

    /**
     * Ids are plain positions; with hasStableIds false, the list view does not try to track rows
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Recycles the group row through a holder stored in the view tag, then rebinds every field for
     * the current order, because a reused view still shows the previous order.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHodlerGroup groupHolder;
        // Inflates with a null parent, so the root layout params from the XML are not applied; the
        // holder caches the four views once per inflated row.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_productorder,null);
            groupHolder=new ViewHodlerGroup();
            groupHolder.highTV=(TextView) convertView.findViewById(R.id.high_tv);
            groupHolder.tvName=(TextView)convertView.findViewById(R.id.item_confirmpro_group_name);
            groupHolder.tvOrderStatus=(TextView)convertView.findViewById(R.id.tv_stutes);
            groupHolder.item_tag=(TextView) convertView.findViewById(R.id.item_tag);
            convertView.setTag(groupHolder);
        }else
            groupHolder=(ViewHodlerGroup) convertView.getTag();
        // The first order hides highTV and every later order shows it; both branches are needed
        // because a recycled row may carry either state.
        if (groupPosition==0){
            groupHolder.highTV.setVisibility(View.GONE);
        }else{
            groupHolder.highTV.setVisibility(View.VISIBLE);
        }
        final ProductOrderModel model=list.get(groupPosition);
        groupHolder.tvName.setText(model.getBusinessname());
        String orderstatus=model.getOrderstatus();
        String statusStr="";
        // Maps the server status code to a label. Codes 3 and 4 share the same text, and any other
        // code leaves the label empty.
        switch (orderstatus){
            case "0":
                statusStr="待付款";
                break;
            case "1":
                statusStr="商家未发货";
                break;
            case "2":
                statusStr="商家已发货";
                break;
            case "3":
            case "4":
                statusStr="交易成功";
                break;
            case "5":
                statusStr="交易关闭";
                break;
        }
        // Shows the tag only when roleorder is present and differs from "0", so both null and "0"
        // hide it.
        if (model.getRoleorder() != null && !model.getRoleorder().equals("0")) {
            groupHolder.item_tag.setVisibility(View.VISIBLE);
        } else {
            groupHolder.item_tag.setVisibility(View.GONE);
        }
        groupHolder.tvOrderStatus.setText(statusStr);
        // Tapping the shop name opens MallHomeActivity for the order's businessid.
        groupHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MallHomeActivity.class);
                intent.putExtra("businessid",model.getBusinessid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Binds one product line of an order. Only the last line of each order also shows the totals,
     * the freight and the action buttons wired from the order's orderact list.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild childHodler;
        // Caches every child view in a holder on first inflate, so later binds only look up the
        // tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_productorder_content,null);
            childHodler=new ViewHodlerChild();
            childHodler.connect_layout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
            childHodler.iv_itemproimg = (ImageView)convertView.findViewById(R.id.iv_itemproimg);
            childHodler.tv_itemproname=(TextView)convertView.findViewById(R.id.tv_itemproname);
            childHodler.tv_itemproprice=(TextView)convertView.findViewById(R.id.tv_itemproprice);
            childHodler.tv_itemprospec=(TextView)convertView.findViewById(R.id.tv_itemprospec);
            childHodler.tv_itempronum = (TextView) convertView.findViewById(R.id.tv_itempronum);
            childHodler.statistics_rl = (RelativeLayout) convertView.findViewById(R.id.statistics_rl);
            childHodler.tvOrderProNum=(TextView)convertView.findViewById(R.id.item_confirm_pro_count);
            childHodler.tvOrderPrice=(TextView)convertView.findViewById(R.id.item_confirm_pro_price);
            childHodler.tvOrderfreight=(TextView)convertView.findViewById(R.id.item_confirm_pro_freight);
            childHodler.pro_coupon_layout = (LinearLayout) convertView.findViewById(R.id.pro_coupon_layout);

            childHodler.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            childHodler.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
            childHodler.tv_check_logistics = (TextView) convertView.findViewById(R.id.tv_check_logistics);
            childHodler.tv_extend_logistics = (TextView) convertView.findViewById(R.id.tv_extend_logistics);
            childHodler.tv_cancelorder = (TextView) convertView.findViewById(R.id.tv_cancelorder);
            childHodler.tv_delorder = (TextView) convertView.findViewById(R.id.tv_delorder);
            childHodler.tv_after_sale = (TextView) convertView.findViewById(R.id.tv_after_sale);
            childHodler.tv_remind_deliver = (TextView) convertView.findViewById(R.id.tv_remind_deliver);
            convertView.setTag(childHodler);
        }else
            childHodler=(ViewHodlerChild) convertView.getTag();

        // The image load options are fixed at 400x400. The name uses string concatenation, so a
        // null product name shows as the text "null".
        ProductOrderModel.ProItem item=list.get(groupPosition).getOrderitem().get(childPosition);
        ImageLoader.getInstance().displayImage(item.getThumb(), childHodler.iv_itemproimg, ImageLoaderHelper.options_400_400);
        childHodler.tv_itemproname.setText(item.getProductname()+"");
        // Chooses the price text from the two amounts. For example, price 12.5 with bull 3 gives
        // "¥12.50+3.00" plus the unit. Price 12.5 with bull 0 gives "¥12.50". Price 0, with any
        // bull value, falls to the last branch and shows only the bull amount with the unit.
        if (item.getProuctprice()>0&&item.getBullamount()>0)
            childHodler.tv_itemproprice.setText("¥"+df.format(item.getProuctprice()) + "+"+df.format(item.getBullamount()) + item.getProductunit());
        else if(item.getProuctprice()>0&&item.getBullamount()==0)
            childHodler.tv_itemproprice.setText("¥"+df.format(item.getProuctprice()));
        else
            childHodler.tv_itemproprice.setText(df.format(item.getBullamount()) + item.getProductunit());
        childHodler.tv_itemprospec.setText(item.getSkudetail());
        childHodler.tv_itempronum.setText("X" + item.getProductnum());
        // Only the final child of an order shows the summary. With three items, just childPosition
        // 2 does, and the order totals follow the same three-way choice as the item price.
        if (childPosition==list.get(groupPosition).getOrderitem().size()-1){
            childHodler.tvOrderProNum.setText("共"+list.get(groupPosition).getProductcount()+"件商品");
            if (list.get(groupPosition).getTotalamount()>0&&list.get(groupPosition).getBullamount()>0)
                childHodler.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()) + "+" + df.format(list.get(groupPosition).getBullamount())+ item.getProductunit());
            else if (list.get(groupPosition).getTotalamount()>0&&list.get(groupPosition).getBullamount()==0)
                childHodler.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()));
            else
                childHodler.tvOrderPrice.setText("合计：" +df.format(list.get(groupPosition).getBullamount()) + item.getProductunit());
            // Freight text appears only when it is nonzero. Otherwise it is cleared so a recycled
            // row does not keep another order's freight.
            if (list.get(groupPosition).getActualfreight() != 0)
                childHodler.tvOrderfreight.setText("(含运费：¥" + list.get(groupPosition).getActualfreight() + ")");
            else
                childHodler.tvOrderfreight.setText("");

            // Both summary areas are shown on the last child and hidden on the others, so recycled
            // rows never keep the wrong visibility.
            childHodler.statistics_rl.setVisibility(View.VISIBLE);
            childHodler.pro_coupon_layout.setVisibility(View.VISIBLE);
        }else{
            childHodler.statistics_rl.setVisibility(View.GONE);
            childHodler.pro_coupon_layout.setVisibility(View.GONE);
        }

        // Tapping anywhere on the product row opens the order's detail page through the shared
        // listener, which dispatches on the view id.
        childHodler.connect_layout.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));

        Map<String, String> actMap = new HashMap<>();//针对界面显示元素
        Map<String, String> statusMap = new HashMap<>();//针对操作是否可点击
        // Builds both maps from the order's actions, keyed by acttype. If an acttype repeats, the
        // later entry replaces the earlier one in both maps.
        for (int i = 0; i < list.get(groupPosition).getOrderact().size(); i++) {
            ProductOrderModel.OrderAct actInfo = list.get(groupPosition).getOrderact().get(i);
            actMap.put(actInfo.getActtype(), actInfo.getActname());
            statusMap.put(actInfo.getActtype(),actInfo.getAct());
        }

        //显示
        if (actMap.get("1") == null) {
            // A button is shown only when its acttype appears in the order's actions; codes 4, 5
            // and 9 have no button here and are ignored.
            childHodler.tv_pay.setVisibility(View.GONE);
        } else {
            childHodler.tv_pay.setVisibility(View.VISIBLE);
        }
        if (actMap.get("2") == null) {
            childHodler.tv_cancelorder.setVisibility(View.GONE);
        } else {
            childHodler.tv_cancelorder.setVisibility(View.VISIBLE);
        }
        if (actMap.get("3") == null) {
            childHodler.tv_remind_deliver.setVisibility(View.GONE);
        } else {
            childHodler.tv_remind_deliver.setVisibility(View.VISIBLE);
        }

        if (actMap.get("6") == null) {
            childHodler.tv_extend_logistics.setVisibility(View.GONE);
        } else {
            childHodler.tv_extend_logistics.setVisibility(View.VISIBLE);
        }
        if (actMap.get("7") == null) {
            childHodler.tv_check_logistics.setVisibility(View.GONE);
        } else {
            childHodler.tv_check_logistics.setVisibility(View.VISIBLE);
        }
        if (actMap.get("8") == null) {
            childHodler.tv_complete.setVisibility(View.GONE);
        } else {
            childHodler.tv_complete.setVisibility(View.VISIBLE);
        }
        if (actMap.get("10") == null) {
            childHodler.tv_after_sale.setVisibility(View.GONE);
        } else {
            childHodler.tv_after_sale.setVisibility(View.VISIBLE);
        }
        if (actMap.get("11") == null) {
            childHodler.tv_delorder.setVisibility(View.GONE);
        } else {
            childHodler.tv_delorder.setVisibility(View.VISIBLE);
        }
        //点击

        if (statusMap.get("1") != null && statusMap.get("1").equals("1")) {
            // A visible button gets a listener only when its act value is exactly "1". Otherwise
            // its listener is cleared, so it stays visible but does nothing, and a recycled row
            // cannot keep another order's listener.
            childHodler.tv_pay.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_pay.setOnClickListener(null);
        }
        if (statusMap.get("2") != null && statusMap.get("2").equals("1")) {
            childHodler.tv_cancelorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_cancelorder.setOnClickListener(null);
        }
        if (statusMap.get("3") != null && statusMap.get("3").equals("1")) {
            childHodler.tv_remind_deliver.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_remind_deliver.setOnClickListener(null);
        }
        if (statusMap.get("6") != null && statusMap.get("6").equals("1")) {
            childHodler.tv_extend_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_extend_logistics.setOnClickListener(null);
        }
        if (statusMap.get("7") != null && statusMap.get("7").equals("1")) {
            childHodler.tv_check_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_check_logistics.setOnClickListener(null);
        }
        if (statusMap.get("8") != null && statusMap.get("8").equals("1")) {
            childHodler.tv_complete.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_complete.setOnClickListener(null);
        }
        if (statusMap.get("10") != null && statusMap.get("10").equals("1")) {
            childHodler.tv_after_sale.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_after_sale.setOnClickListener(null);
        }
        if (statusMap.get("11") != null && statusMap.get("11").equals("1")) {
            childHodler.tv_delorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        } else {
            childHodler.tv_delorder.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Children are not selectable, so taps reach the adapter only through the listeners set on the
     * row and its buttons.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Implemented by the host. upData is called after cancel, delete, extend and remind responses
     * so the list can be reloaded; payResult receives a password and flag forwarded from a
     * password popup.
     */
    public interface OnNotice{
        public void upData();
        public void payResult(String pass,int flag);
    }

    /**
     * One instance is bound to a single order and shared logic serves every button, because
     * onClick picks the action from the id of the clicked view.
     */
    private class OrderActionOnClickListener implements View.OnClickListener {

        /**
         * The order this listener acts on, fixed when the row is bound.
         */
        private ProductOrderModel model;

        public OrderActionOnClickListener(ProductOrderModel proItem) {
            this.model = proItem;
        }

        /**
         * Detail, logistics, pay and after-sale open screens or popups at once. Cancel first asks
         * for a reason, and complete, delete and extend first ask for confirmation through
         * orderAction.
         */
        @Override
        public void onClick(final View v) {
            // A view id with no case here makes the click do nothing.
            switch (v.getId()) {
                case R.id.connect_layout://订单详情
                    intent = new Intent().setClass(context, OrderDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    context.startActivity(intent);
                    break;

                case R.id.tv_complete://确认收货
                    orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！", R.id.tv_complete);
                    break;
                case R.id.tv_delorder://删除订单
                    orderAction("确定删除订单?", R.id.tv_delorder);
                    break;
                case R.id.tv_extend_logistics://延长收货时间
                    orderAction("确认延长收货时间？每笔订单只能延迟一次哦", R.id.tv_extend_logistics);
                    break;
                case R.id.tv_check_logistics://查看物流
                    // Passes the first item's thumbnail with the courier name and number from the
                    // order's receipt address, so the order needs at least one item and a receipt
                    // address.
                    Intent intent1 = new Intent(context, LogisticsDetailActivity.class);
                    intent1.putExtra("img_url",model.getOrderitem().get(0).getThumb());
                    intent1.putExtra("express_name",model.getReceipt_address().getExpress_name());//物流公司信息
                    intent1.putExtra("express_no",model.getReceipt_address().getExpress_no());
                    context.startActivity(intent1);
                    break;
                case R.id.tv_cancelorder://取消订单
                    // The reason listener is set after the popup is shown, replacing the listener
                    // left by any earlier cancel on the shared popup.
                    crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                    crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                        @Override
                        public void getSelect(String select) {
                            selReason = select;
                            // An empty selection sends nothing. Otherwise the order number and
                            // chosen reason are posted with the user token, and the callback shows
                            // a toast and asks the host to reload.
                            if (!selReason.equals("")) {
                                Map<String, String> para = new HashMap<>();
                                para.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                                para.put("orderno", model.getOrderno());
                                para.put("cancelreason", selReason);
                                AsyncHttpUtil.post(context, 0, "order.index.cancelsorder", para, new JsonGeted() {
                                    @Override
                                    public void jsonGeted(String json) {
                                        ToastUtils.show(context, "取消成功！");
                                        mOnNotice.upData();
                                    }
                                });
                            }
                        }
                    });
                    break;
                // The context must be an OrderModuleActivity, which is told the order number being
                // paid before the payment screen opens.
                case R.id.tv_pay://发起支付
                    ((OrderModuleActivity) context).setCurrentPay(model.getOrderno());
                    // isBull is true only when the order's bull amount is above zero; a zero or
                    // negative amount leaves it false.
                    boolean isBull=false;
                    if(model.getBullamount()>0){
                        isBull=true;
                    }
                    // Adds freight to the product amount before choosing the format. For example,
                    // 10 plus 2 with bull 5 gives "¥ 12.00 + 5.00" followed by the unit.
                    if (model.getProductamount()+model.getActualfreight()>0&&model.getBullamount()>0){
                        amount="\u00a5 "+df.format(model.getProductamount()+model.getActualfreight())+" + "+df.format(model.getBullamount())+model.getProductunit();
                    }else if(model.getProductamount()+model.getActualfreight()>0&&model.getBullamount()==0)
                        amount="\u00a5 "+df.format(model.getProductamount()+model.getActualfreight());
                    else
                        amount=df.format(model.getBullamount())+model.getProductunit();
                    Intent intent = new Intent(context, ChoosePayActivity.class);
                    intent.putExtra("orderNo", model.getOrderno());//订单号
                    // The payment screen receives the total and bull amounts as plain string
                    // concatenations, for example 12.5 becomes "12.5" rather than the two-decimal
                    // form.
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isBull", isBull);//商品类型
                    // Started for result with request code 220, so the outcome arrives in the host
                    // activity's onActivityResult and the context must be an Activity.
                    intent.putExtra("amount", model.getTotalamount()+"");//金额
                    intent.putExtra("bull", model.getBullamount()+"");
                    ((Activity) context).startActivityForResult(intent, 220);
                    break;
                // Reminding the seller to ship needs no confirmation and posts at once.
                case R.id.tv_remind_deliver://提醒发货
                    requestHttp(model.getOrderno(), R.id.tv_remind_deliver);
                    break;
                case R.id.tv_after_sale://售后客服
                    // A new after-sale popup is created on each click and shown centred with the
                    // bottom animation style.
                    CostomerNnhServerPop cnsp = new CostomerNnhServerPop(context);
                    cnsp.setAnimationStyle(R.style.AnimBottom);
                    cnsp.showAtLocation(v, Gravity.CENTER, 0, 0);
                    break;
            }
        }

        /**
         * Forwards a password popup result unchanged to the host's payResult.
         */
        InputPasswordPop.OnPayResult ippopr = new InputPasswordPop.OnPayResult() {
            @Override
            public void payResult(String pass,int flag) {
                mOnNotice.payResult(pass, flag);
            }
        };

        //订单相关操作弹出界面
        private void orderAction(String message, final int requestWay) {
            // Shows a confirm dialog with the given message. Only ok sends the request, and
            // requestWay carries which button asked, so each button reaches its own endpoint.
            DefaultDialog.getInstance(context, false, message, new DefaultDialog.Click() {
                @Override
                public void ok() {
                    // requestWay is always one of the three ids passed by onClick; any other id
                    // would make ok do nothing.
                    switch (requestWay) {
                        case R.id.tv_complete:
                            requestHttp(model.getOrderno(), R.id.tv_complete);
                            break;
                        case R.id.tv_delorder:
                            requestHttp(model.getOrderno(), R.id.tv_delorder);
                            break;
                        case R.id.tv_extend_logistics:
                            requestHttp(model.getOrderno(), R.id.tv_extend_logistics);
                            break;
                    }
                }

                // Cancelling the dialog sends nothing and leaves the order unchanged.
                @Override
                public void cancel() {

                }
            }).show();
        }

        //请求网络
        private void requestHttp(String orderNo, final int requestWay) {
            // Every order request sends the user token and order number. Both are concatenated
            // with an empty string, so null values are sent as the text "null".
            Map<String, String> maps = new HashMap<>();
            // The token is read when the request is built, not when the listener was created.
            maps.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            maps.put("orderno", orderNo + "");
            switch (requestWay) {
                case R.id.tv_complete:
                    // Confirming receipt opens the successful-trade page with detail set to false
                    // instead of asking the host to reload.
                    AsyncHttpUtil.post(context, "order.index.confirmorder", maps, new JsonGeted() {
                        @Override
                        public void jsonGeted(String json) {
                            // Reuses the shared intent field, replacing whatever the last detail
                            // click stored there.
                            intent = new Intent().setClass(context, SuccessfulTradeActivity.class);
                            intent.putExtra("ORDER_NUM", model.getOrderno());
                            intent.putExtra("detail", false);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case R.id.tv_delorder:
                    // Delete, extend and remind share the same callback pattern: they show a long
                    // toast and then notify the host if one was given.
                    AsyncHttpUtil.post(context, "order.index.deleteorder", maps, new JsonGeted() {
                        @Override
                        public void jsonGeted(String json) {
                            ToastUtils.showLongToast(context, "删除订单成功");
                            // The null check lets the adapter run without a host listener for
                            // these three actions.
                            if (mOnNotice != null)
                                mOnNotice.upData();
                        }
                    });
                    break;
                case R.id.tv_extend_logistics:
                    AsyncHttpUtil.post(context, "order.index.extendedreceipt", maps, new JsonGeted() {
                        @Override
                        public void jsonGeted(String json) {
                            ToastUtils.showLongToast(context, "延迟收货成功");
                            if (mOnNotice != null)
                                mOnNotice.upData();
                        }
                    });
                    break;
                case R.id.tv_remind_deliver:
                    AsyncHttpUtil.post(context, "order.index.remindshipping", maps, new JsonGeted() {
                        @Override
                        public void jsonGeted(String json) {
                            ToastUtils.showLongToast(context, "提醒卖家发货成功");
                            if (mOnNotice != null)
                                mOnNotice.upData();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Holds the four group views found on first inflate, so rebinding avoids repeated findViewById
     * calls.
     */
    private static class ViewHodlerGroup {
        private TextView highTV;
        private TextView tvName;
        private TextView tvOrderStatus;
        private TextView item_tag;
    }

    /**
     * Holds every view of a product row, its summary area and its eight action buttons, all looked
     * up once when the row is inflated.
     */
    private static class ViewHodlerChild {
        private RelativeLayout connect_layout;//点击进入订单详情
        private ImageView iv_itemproimg;//每个条目图片
        private TextView tv_itemproname;//每个条目名称
        private TextView tv_itemproprice;//每个条目价格(多个)
        private TextView tv_itemprospec;//每个条目规格
        private TextView tv_itempronum;//每个条目数量

        private RelativeLayout statistics_rl;//商品总数，价格，运费栏
        /**
         * Filled only when this row is the last product line of its order.
         */
        private TextView tvOrderProNum;
        private TextView tvOrderPrice;
        private TextView tvOrderfreight;
        private LinearLayout pro_coupon_layout;

        private TextView tv_pay;//立即付款
        private TextView tv_delorder;
        private TextView tv_remind_deliver;//提醒发货
        private TextView tv_cancelorder;
        private TextView tv_check_logistics;//查看物流
        private TextView tv_extend_logistics;//延长收货
        private TextView tv_after_sale;
        private TextView tv_complete;
    }
}
