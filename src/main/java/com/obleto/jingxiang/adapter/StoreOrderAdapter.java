/*
 * Shows store orders in an expandable list. Each group is one order, with its shop name and a
 * status label. Each child is one product line of that order, and only the last child shows the
 * summary rows. Each action button's visibility and click handler come from the order's orderact
 * entries, matched by their acttype code. Every button click goes to OrderActionOnClickListener,
 * which branches on the clicked view's id. It either opens another activity or posts a request
 * through AsyncHttpUtil, and most successful requests call the host's OnNotice.upData so the host
 * can reload the list.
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
import com.obleto.jingxiang.tt.DeliverGoodsActivity;
import com.obleto.jingxiang.tt.LogisticsDetailActivity;
import com.obleto.jingxiang.tt.MallHomeActivity;
import com.obleto.jingxiang.tt.OrderStoreDetailActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SuccessfulTradeActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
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
 * Adapter over a caller-owned list of orders. Group positions index that list, and child positions
 * index the chosen order's orderitem list, so the caller must keep both lists stable between
 * notifications.
 */
public class StoreOrderAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ProductOrderModel> list;

    /**
     * Written by the pay branch of the click listener on each pay click. The same instance is
     * reused across clicks.
     */
    private String amount;
    /**
     * Shared Intent slot. The detail-page click and the confirm-receipt response each assign it a
     * new Intent before starting it.
     */
    private Intent intent;
    private ChooseRetuanMoneyReasonPop crmrp;
    /**
     * Holds the last reason picked in the cancel popup. An empty string means no reason was
     * chosen, and the cancel request is then skipped.
     */
    private String selReason = "";
    private String[] years;
    /**
     * Formats every money and bull amount with exactly two decimals, so 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Passed unchanged as the "rotype" extra when the order detail page is opened.
     */
    private int rotype;

    /**
     * Host callback for reloads and payment results. Several response handlers check it for null
     * before calling it, and others call it directly.
     */
    private OnNotice mOnNotice;

    /**
     * Builds the reason popup once here and reuses it for every cancel click in this adapter,
     * loading the reason strings from years into it.
     */
    public StoreOrderAdapter(Context context, List<ProductOrderModel> list, int rotype, OnNotice mOnNotice){
        this.rotype = rotype;
        this.context = context;
        this.list = list;
        this.mOnNotice = mOnNotice;
        crmrp = new ChooseRetuanMoneyReasonPop(context);
        years = new String[]{"我不想买了", "信息填写错误，重新拍", "卖家缺货", "同城见面交易", "其他"};
        crmrp.setData(years);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order must have a non-null orderitem list. Its size is the child count, so an
        // order with no items shows only its group row.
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

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not treat an id
        // as meaning the same order after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position inside its group, so it is unique within one order but
        // repeats across orders.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: a newly inflated row gets its views looked up once and
        // stored in its tag, and recycled rows reuse them.
        ViewHodlerGroup vhg;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_order, null);
            vhg = new ViewHodlerGroup();
            vhg.highTV = (TextView) convertView.findViewById(R.id.high_tv);
            vhg.tvName = (TextView) convertView.findViewById(R.id.item_confirmpro_group_name);
            vhg.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_stutes);
            convertView.setTag(vhg);
        }else {
            vhg = (ViewHodlerGroup)convertView.getTag();
        }
        // Both branches set visibility because the row may be recycled. The high_tv view is hidden
        // only on the first group and shown on all others.
        if (groupPosition == 0){
            vhg.highTV.setVisibility(View.GONE);
        }else {
            vhg.highTV.setVisibility(View.VISIBLE);
        }
        final ProductOrderModel model = list.get(groupPosition);
        vhg.tvName.setText(model.getBusinessname());
        // The string switch throws a NullPointerException if orderstatus is null. Any value other
        // than "0" to "5" maps to -1.
        String orderstatus = model.getOrderstatus();
        int status = 0;
        switch (orderstatus){
            case "0" :
                status = 0 ;
                break;
            case "1" :
                status = 1 ;
                break;
            case "2" :
                status = 2 ;
                break;
            case "3" :
                status = 3 ;
                break;
            case "4" :
                status = 4 ;
                break;
            case "5" :
                status = 5 ;
                break;
            default:
                status = -1;
                break;
        }
        // The starting text is always overwritten, because the default case sets an empty label.
        // Statuses 3 and 4 share one label.
        String stutesStr = "交易成功";
        switch (status){
            case 0 :
                stutesStr = "待付款" ;
                break;
            case 1 :
                stutesStr = "商家未发货" ;
                break;
            case 2 :
                stutesStr = "商家已发货" ;
                break;
            case 3 :
                stutesStr = "交易成功" ;
                break;
            case 4 :
                stutesStr = "交易成功" ;
                break;
            case 5 :
                stutesStr = "交易关闭" ;
                break;
            default:
                stutesStr = "";
                break;
        }
        vhg.tvOrderStatus.setText(stutesStr);
        //店铺
        vhg.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MallHomeActivity.class);
                intent.putExtra("businessid", model.getBusinessid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The child row uses the same view-holder reuse as the group row. Every view stored here
        // is reset on each bind, because a recycled row may still carry another order's state.
        ViewHodlerChild vhc;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_productorder_content, null);
            vhc = new ViewHodlerChild();
            vhc.connect_layout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
            vhc.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            vhc.tv_itemproname = (TextView) convertView.findViewById(R.id.tv_itemproname);
            vhc.tv_itemproprice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
            vhc.tv_itemprospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
            vhc.tv_itempronum = (TextView) convertView.findViewById(R.id.tv_itempronum);
            vhc.statistics_rl = (RelativeLayout) convertView.findViewById(R.id.statistics_rl);
            vhc.tvOrderProNum = (TextView) convertView.findViewById(R.id.item_confirm_pro_count);
            vhc.tvOrderPrice = (TextView) convertView.findViewById(R.id.item_confirm_pro_price);
            vhc.tvOrderfreight = (TextView) convertView.findViewById(R.id.item_confirm_pro_freight);
            vhc.pro_coupon_layout = (LinearLayout) convertView.findViewById(R.id.pro_coupon_layout);
            vhc.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            vhc.tv_hexiao = (TextView) convertView.findViewById(R.id.tv_hexiao);
            vhc.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
            vhc.tv_check_logistics = (TextView) convertView.findViewById(R.id.tv_check_logistics);
            vhc.tv_extend_logistics = (TextView) convertView.findViewById(R.id.tv_extend_logistics);
            vhc.tv_cancelorder = (TextView) convertView.findViewById(R.id.tv_cancelorder);
            vhc.tv_delorder = (TextView) convertView.findViewById(R.id.tv_delorder);
            vhc.tv_after_sale = (TextView) convertView.findViewById(R.id.tv_after_sale);
            vhc.tv_remind_deliver = (TextView) convertView.findViewById(R.id.tv_remind_deliver);
            vhc.tv_fahuo = (TextView) convertView.findViewById(R.id.tv_fahuo);
            vhc.tv_ckwl = (TextView) convertView.findViewById(R.id.tv_ckwl);
            vhc.tv_xgwl = (TextView) convertView.findViewById(R.id.tv_xgwl);
            vhc.tv_jjtk = (TextView) convertView.findViewById(R.id.tv_jjtk);
            vhc.tv_tytk = (TextView) convertView.findViewById(R.id.tv_tytk);
            vhc.tv_qrsh = (TextView) convertView.findViewById(R.id.tv_qrsh);
            //物流信息
            vhc.tv_sjchwl = (TextView) convertView.findViewById(R.id.tv_sjchwl);
            convertView.setTag(vhc);
        }else {
            vhc = (ViewHodlerChild) convertView.getTag();
        }
        ProductOrderModel.ProItem proItem = list.get(groupPosition).getOrderitem().get(childPosition);
        // Starts loading the product thumbnail into the reused ImageView with the shared 400x400
        // options.
        ImageLoader.getInstance().displayImage(proItem.getThumb(), vhc.iv_itemproimg, ImageLoaderHelper.options_400_400);
        vhc.tv_itemproname.setText("" + proItem.getProductname());
        // Three price formats. With price 12.5 and bull 3 it shows "¥12.50+3.00" plus the unit.
        // With price 12.5 and bull 0 it shows only "¥12.50". When price is 0 or less it shows only
        // the bull amount and the unit, even if that amount is 0.
        if (proItem.getProuctprice() > 0 && proItem.getBullamount() > 0){
            vhc.tv_itemproprice.setText("¥" + df.format(proItem.getProuctprice()) + "+" + df.format(proItem.getBullamount()) + proItem.getProductunit());
        }else if (proItem.getProuctprice() > 0 && proItem.getBullamount() == 0){
            vhc.tv_itemproprice.setText("¥" + df.format(proItem.getProuctprice()));
        }else {
            vhc.tv_itemproprice.setText(df.format(proItem.getBullamount()) + proItem.getProductunit());
        }
        vhc.tv_itemprospec.setText(proItem.getSkudetail());
        vhc.tv_itempronum.setText("X" + proItem.getProductnum());

        // Only the last product line of an order shows the totals. For an order with three items,
        // only the child at position 2 shows them and positions 0 and 1 hide those rows.
        if (childPosition == list.get(groupPosition).getOrderitem().size() - 1){
            vhc.tvOrderProNum.setText("共" + list.get(groupPosition).getProductcount() + "件商品");
            // Totals follow the same three-way format as the line price, but use the order's
            // totalamount and bullamount with the product unit of this last item.
            if (list.get(groupPosition).getTotalamount() > 0 && list.get(groupPosition).getBullamount() > 0){
                vhc.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()) + "+" + df.format(list.get(groupPosition).getBullamount()) + proItem.getProductunit());
            }else if (list.get(groupPosition).getTotalamount() > 0 && list.get(groupPosition).getBullamount() == 0){
                vhc.tvOrderPrice.setText("合计：¥" + df.format(list.get(groupPosition).getTotalamount()));
            }else {
                vhc.tvOrderPrice.setText("合计：" + df.format(list.get(groupPosition).getBullamount()) + proItem.getProductunit());
            }
            // The freight is printed with plain string concatenation rather than through df, so it
            // keeps whatever decimals the value has. A freight of exactly 0 clears the text.
            if (list.get(groupPosition).getActualfreight() != 0){
                vhc.tvOrderfreight.setText("(含运费：¥" + list.get(groupPosition).getActualfreight() + ")");
            }else {
                vhc.tvOrderfreight.setText("");
            }
            vhc.statistics_rl.setVisibility(View.VISIBLE);
            vhc.pro_coupon_layout.setVisibility(View.VISIBLE);
        }else {
            vhc.statistics_rl.setVisibility(View.GONE);
            vhc.pro_coupon_layout.setVisibility(View.GONE);
        }
        // The whole product area opens the order detail page. The listener branches on the
        // connect_layout id.
        vhc.connect_layout.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        // Builds two lookups from orderact: acttype to name and acttype to enabled flag. If two
        // entries share an acttype, the later one overwrites the earlier in both maps.
        Map<String,String> acts = new HashMap<>();
        Map<String,String> actsStatus = new HashMap<>();
        for (int i = 0; i < list.get(groupPosition).getOrderact().size(); i++) {
            ProductOrderModel.OrderAct orderAct = list.get(groupPosition).getOrderact().get(i);
            acts.put(orderAct.getActtype(),orderAct.getActname());
            actsStatus.put(orderAct.getActtype(),orderAct.getAct());
        }
        // A button is visible only when an action with its acttype code is present. Here code 1 is
        // pay, 2 cancel, 3 remind delivery, 6 extend receipt, 7 check logistics, 8 confirm
        // receipt, 10 after-sale, 11 delete and 12 the tv_hexiao view.
        if (acts.get("1") == null){
            vhc.tv_pay.setVisibility(View.GONE);
        }else {
            vhc.tv_pay.setVisibility(View.VISIBLE);
        }
        if (acts.get("2") == null){
            vhc.tv_cancelorder.setVisibility(View.GONE);
        }else {
            vhc.tv_cancelorder.setVisibility(View.VISIBLE);
        }
        if (acts.get("3") == null){
            vhc.tv_remind_deliver.setVisibility(View.GONE);
        }else {
            vhc.tv_remind_deliver.setVisibility(View.VISIBLE);
        }
        if (acts.get("6") == null){
            vhc.tv_extend_logistics.setVisibility(View.GONE);
        }else {
            vhc.tv_extend_logistics.setVisibility(View.VISIBLE);
        }
        if (acts.get("7") == null){
            vhc.tv_check_logistics.setVisibility(View.GONE);
        }else {
            vhc.tv_check_logistics.setVisibility(View.VISIBLE);
        }
        if (acts.get("8") == null){
            vhc.tv_complete.setVisibility(View.GONE);
        }else {
            vhc.tv_complete.setVisibility(View.VISIBLE);
        }
        if (acts.get("10") == null){
            vhc.tv_after_sale.setVisibility(View.GONE);
        }else {
            vhc.tv_after_sale.setVisibility(View.VISIBLE);
        }
        if (acts.get("11") == null){
            vhc.tv_delorder.setVisibility(View.GONE);
        }else {
            vhc.tv_delorder.setVisibility(View.VISIBLE);
        }
        if (acts.get("12") == null){
            vhc.tv_hexiao.setVisibility(View.GONE);
        }else {
            vhc.tv_hexiao.setVisibility(View.VISIBLE);
        }
        // A visible button is clickable only when its act value is exactly "1". Otherwise the
        // listener is set to null, so a recycled row cannot keep a handler bound to a different
        // order.
        if(actsStatus.get("1") != null && actsStatus.get("1").equals("1")){
            vhc.tv_pay.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_pay.setOnClickListener(null);
        }
        if(actsStatus.get("2") != null && actsStatus.get("2").equals("1")){
            vhc.tv_cancelorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_cancelorder.setOnClickListener(null);
        }
        if(actsStatus.get("3") != null && actsStatus.get("3").equals("1")){
            vhc.tv_remind_deliver.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_remind_deliver.setOnClickListener(null);
        }
        if(actsStatus.get("6") != null && actsStatus.get("6").equals("1")){
            vhc.tv_extend_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_extend_logistics.setOnClickListener(null);
        }
        if(actsStatus.get("7") != null && actsStatus.get("7").equals("1")){
            vhc.tv_check_logistics.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_check_logistics.setOnClickListener(null);
        }
        if(actsStatus.get("8") != null && actsStatus.get("8").equals("1")){
            vhc.tv_complete.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_complete.setOnClickListener(null);
        }
        if(actsStatus.get("10") != null && actsStatus.get("10").equals("1")){
            vhc.tv_after_sale.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_after_sale.setOnClickListener(null);
        }
        if(actsStatus.get("11") != null && actsStatus.get("11").equals("1")){
            vhc.tv_delorder.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_delorder.setOnClickListener(null);
        }
        //商家操作
        if (acts.get("20") == null){
            vhc.tv_fahuo.setVisibility(View.GONE);
        }else {
            vhc.tv_fahuo.setVisibility(View.VISIBLE);
        }
        if (acts.get("21") == null){
            vhc.tv_ckwl.setVisibility(View.GONE);
        }else {
            vhc.tv_ckwl.setVisibility(View.VISIBLE);
        }
        if (acts.get("22") == null){
            vhc.tv_xgwl.setVisibility(View.GONE);
        }else {
            vhc.tv_xgwl.setVisibility(View.VISIBLE);
        }
        if (acts.get("26") == null){
            vhc.tv_jjtk.setVisibility(View.GONE);
        }else {
            vhc.tv_jjtk.setVisibility(View.VISIBLE);
        }
        if (acts.get("23") == null){
            vhc.tv_tytk.setVisibility(View.GONE);
        }else {
            vhc.tv_tytk.setVisibility(View.VISIBLE);
        }
        if (acts.get("27") == null){
            vhc.tv_qrsh.setVisibility(View.GONE);
        }else {
            vhc.tv_qrsh.setVisibility(View.VISIBLE);
        }
        if (acts.get("28") == null){
            vhc.tv_sjchwl.setVisibility(View.GONE);
        }else {
            vhc.tv_sjchwl.setVisibility(View.VISIBLE);
        }
        // Merchant buttons get a listener only when their act value is "1", and are cleared
        // otherwise, for the same recycling reason as the buyer buttons.
        if(actsStatus.get("20") != null && actsStatus.get("20").equals("1")){
            vhc.tv_fahuo.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_fahuo.setOnClickListener(null);
        }
        if(actsStatus.get("21") != null && actsStatus.get("21").equals("1")){
            vhc.tv_ckwl.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_ckwl.setOnClickListener(null);
        }
        if(actsStatus.get("22") != null && actsStatus.get("22").equals("1")){
            vhc.tv_xgwl.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_xgwl.setOnClickListener(null);
        }
        if(actsStatus.get("26") != null && actsStatus.get("26").equals("1")){
            vhc.tv_jjtk.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_jjtk.setOnClickListener(null);
        }
        if(actsStatus.get("23") != null && actsStatus.get("23").equals("1")){
            vhc.tv_tytk.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_tytk.setOnClickListener(null);
        }
        if(actsStatus.get("27") != null && actsStatus.get("27").equals("1")){
            vhc.tv_qrsh.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_qrsh.setOnClickListener(null);
        }
        if(actsStatus.get("28") != null && actsStatus.get("28").equals("1")){
            vhc.tv_sjchwl.setOnClickListener(new OrderActionOnClickListener(list.get(groupPosition)));
        }else {
            vhc.tv_sjchwl.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so all interaction goes through the per-view listeners set
        // in getChildView.
        return false;
    }

    /**
     * One listener type serves every button. Each instance holds the order it was bound with, and
     * onClick chooses what to do by the clicked view's id, so it must be attached only to views
     * whose ids appear in its switch.
     */
    private class OrderActionOnClickListener implements View.OnClickListener {

        private ProductOrderModel model;

        public OrderActionOnClickListener(ProductOrderModel model) {
            this.model = model;
        }

        @Override
        public void onClick(final View v) {
            // Ids not listed in the switch, such as tv_hexiao, fall through and do nothing.
            switch (v.getId()) {

                case R.id.connect_layout:
                    intent = new Intent().setClass(context, OrderStoreDetailActivity.class);
                    intent.putExtra("ORDER_NUM", model.getOrderno());
                    intent.putExtra("rotype", rotype);
                    context.startActivity(intent);
                    break;

                case R.id.tv_cancelorder:
                    // Shows the shared reason popup and replaces its reason callback with one
                    // bound to this order. The order cancelled is always the one whose button was
                    // pressed last.
                    crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                    crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {

                        @Override
                        public void getSelect(String reason) {
                            selReason = reason;
                            // A non-empty reason posts the cancel request with the token, order
                            // number and reason. The success handler shows a toast and asks the
                            // host to reload.
                            if (!selReason.equals("")) {
                                Map<String, String> params = new HashMap<>();
                                params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                                params.put("orderno", model.getOrderno());
                                params.put("cancelreason", selReason);
                                AsyncHttpUtil.post(context, 0, "order.stoindex.cancelsorder", params, new JsonGeted() {

                                    @Override
                                    public void jsonGeted(String responseStr) {
                                        ToastUtils.show(context, "取消成功！");
                                        mOnNotice.upData();
                                    }
                                });
                            }
                        }
                    });
                    break;

                case R.id.tv_check_logistics:
                    // Opens the logistics page with the first item's thumbnail and the express
                    // name and number from receipt_address. This needs a non-empty orderitem list
                    // and a non-null receipt_address.
                    Intent cSI = new Intent(context, LogisticsDetailActivity.class);
                    cSI.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                    cSI.putExtra("express_name", model.getReceipt_address().getExpress_name());
                    cSI.putExtra("express_no", model.getReceipt_address().getExpress_no());
                    context.startActivity(cSI);
                    break;

                case R.id.tv_complete:
                    // Confirm receipt, extend receipt time and delete each ask for confirmation
                    // first through orderAction. Reminding delivery posts straight away without a
                    // dialog.
                    orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！",R.id.tv_complete);
                    break;

                case R.id.tv_extend_logistics:
                    orderAction("确认延长收货时间？每笔订单只能延迟一次哦",R.id.tv_extend_logistics);
                    break;

                case R.id.tv_remind_deliver:
                    requestHttp(model.getOrderno(),R.id.tv_remind_deliver);
                    break;

                case R.id.tv_delorder:
                    orderAction("确定删除订单?",R.id.tv_delorder);
                    break;

                case R.id.tv_after_sale://售后客服
                    // Builds a new customer-service popup on each click and shows it centered over
                    // the clicked view.
                    CostomerNnhServerPop cnsp = new CostomerNnhServerPop(context);
                    cnsp.setAnimationStyle(R.style.AnimBottom);
                    cnsp.showAtLocation(v, Gravity.CENTER, 0, 0);
                    break;

                case R.id.tv_pay://确认付款
                    // isBull tells the pay page whether the order includes a bull amount, which is
                    // any amount greater than 0.
                    boolean isBull = false;
                    if(model.getBullamount() > 0){
                        isBull = true;
                    }
                    // The shown amount adds freight to the product amount. With product 20,
                    // freight 5 and bull 2 the text is "¥ 25.00 + 2.00" plus the unit.
                    if((model.getProductamount() + model.getActualfreight()) > 0 && model.getBullamount() > 0){
                        amount = "¥ " + df.format(model.getProductamount() + model.getActualfreight()) + " + " + df.format(model.getBullamount()) + model.getProductunit();
                    }else if((model.getProductamount() + model.getActualfreight()) > 0 && model.getBullamount() == 0){
                        amount = "¥ " + df.format(model.getProductamount() + model.getActualfreight());
                    }else {
                        amount = df.format(model.getBullamount()) + model.getProductunit();
                    }
                    // The pay page receives the order's raw totalamount and bullamount as strings,
                    // rather than the formatted amount text.
                    Intent intent  = new Intent(context, ChoosePayActivity.class);
                    intent.putExtra("orderNo", model.getOrderno());
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isBull", isBull);
                    intent.putExtra("amount",model.getTotalamount()+"");
                    intent.putExtra("bull",model.getBullamount()+"");
                    ((Activity) context).startActivityForResult(intent, 220);
                    break;
                //商家卖家
                case R.id.tv_fahuo:
                    // Opens the shipping page with the order number only. The change-logistics
                    // branch below opens the same page with an extra "type" of 2.
                    context.startActivity(new Intent().putExtra("orderNo",model.getOrderno()).setClass(context, DeliverGoodsActivity.class));
                    break;

                case R.id.tv_ckwl:
                    context.startActivity(new Intent(context,LogisticsDetailActivity.class)
                                .putExtra("img_url",model.getOrderitem().get(0).getThumb())
                                .putExtra("express_name",model.getReceipt_address().getExpress_name())
                                .putExtra("express_no",model.getReceipt_address().getExpress_no()));
                    break;

                case R.id.tv_xgwl:
                    context.startActivity(new Intent().putExtra("orderNo",model.getOrderno()).putExtra("type",2).setClass(context, DeliverGoodsActivity.class));
                    break;

                case R.id.tv_jjtk:
                    // Reject refund, agree refund and confirm return receipt all go through
                    // returnHttp, which picks the request from the id passed in.
                    returnHttp(model,R.id.tv_jjtk);
                    break;

                case R.id.tv_tytk:
                    returnHttp(model,R.id.tv_tytk);
                    break;

                case R.id.tv_qrsh:
                    returnHttp(model,R.id.tv_qrsh);
                    break;

                case R.id.tv_sjchwl:
                    context.startActivity(new Intent(context,LogisticsDetailActivity.class)
                            .putExtra("img_url",model.getOrderitem().get(0).getThumb())
                            .putExtra("express_name",model.getReceipt_address().getExpress_name())
                            .putExtra("express_no",model.getReceipt_address().getExpress_no()));
                    break;
            }
        }

        /**
         * Shows a confirmation dialog and, on OK, posts the request that matches actionId. Cancel
         * closes it without a request, and ids other than delete, complete and extend are ignored.
         */
        private void orderAction(String msg,final int actionId){
            DefaultDialog.getInstance(context, false, msg, new DefaultDialog.Click() {
                @Override
                public void ok() {
                    switch (actionId){
                        case R.id.tv_delorder:
                            requestHttp(model.getOrderno(),R.id.tv_delorder);
                            break;
                        case R.id.tv_complete:
                            requestHttp(model.getOrderno(),R.id.tv_complete);
                            break;
                        case R.id.tv_extend_logistics:
                            requestHttp(model.getOrderno(),R.id.tv_extend_logistics);
                            break;
                    }
                }

                @Override
                public void cancel() {

                }
            }).show();
        }

        /**
         * Maps the button id to an endpoint name. An id with no endpoint returns before any
         * request is built or sent.
         */
        private void requestHttp(String orderNo,final int actionId){
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
            params.put("orderno", "" + orderNo);
            String url = null;
            switch (actionId){
                case R.id.tv_complete:
                    url = "order.stoindex.confirmorder";
                    break;
                case R.id.tv_delorder:
                    url = "order.stoindex.deleteorder";
                    break;
                case R.id.tv_extend_logistics:
                    url = "order.stoindex.extendedreceipt";
                    break;
                case R.id.tv_remind_deliver:
                    url = "order.stoindex.remindshipping";
                    break;
            }
            if (url == null) {
                return;
            }

            AsyncHttpUtil.post(context, 0, url, params, new JsonGeted() {
                @Override
                public void jsonGeted(String responseStr) {
                    // The response handler reuses actionId. Confirm receipt opens the success page
                    // with detail false and type 2, while delete, extend and remind show a toast
                    // and ask the host to reload when a host callback is set.
                    switch (actionId){
                        case R.id.tv_complete:
                            intent = new Intent().setClass(context, SuccessfulTradeActivity.class);
                            intent.putExtra("ORDER_NUM", model.getOrderno());
                            intent.putExtra("detail", false);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                            break;
                        case R.id.tv_delorder:
                            ToastUtils.showLongToast(context,"删除订单成功");
                            if(mOnNotice!=null){
                                mOnNotice.upData();
                            }
                            break;
                        case R.id.tv_extend_logistics:
                            ToastUtils.showLongToast(context,"延迟收货成功");
                            if(mOnNotice!=null){
                                mOnNotice.upData();
                            }
                            break;
                        case R.id.tv_remind_deliver:
                            ToastUtils.showLongToast(context,"提醒卖家发货成功");
                            if(mOnNotice!=null){
                                mOnNotice.upData();
                            }
                            break;
                    }
                }
            });
        }
    }
    /**
     * Merchant refund actions. Unlike the buyer requests, the token comes from PreferencesUtils,
     * and the order's returnid is sent along with the order number.
     */
    private void returnHttp(ProductOrderModel model,int type){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("orderno", "" + model.getOrderno());
        params.put("returnid", "" + model.getReturnid());
        // Agree refund sends orderstatus "12" and reject sends "13" to the same setrefund
        // endpoint. Confirm receipt calls setconfirmrefund with no orderstatus, and an unknown id
        // sends nothing.
        switch (type){
            case R.id.tv_tytk:
                params.put("orderstatus", "12");
                AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setrefund", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String responseStr) {
                        ToastUtils.showLongToast(context,"操作成功");
                        if(mOnNotice!=null){
                            mOnNotice.upData();
                        }
                    }
                });
                break;
            case R.id.tv_jjtk :
                params.put("orderstatus", "13");
                AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setrefund", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String responseStr) {
                        ToastUtils.showLongToast(context,"操作成功");
                        if(mOnNotice!=null){
                            mOnNotice.upData();
                        }
                    }
                });
                break;
            case R.id.tv_qrsh :
                AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setconfirmrefund", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String responseStr) {
                        ToastUtils.showLongToast(context,"操作成功");
                        if(mOnNotice!=null){
                            mOnNotice.upData();
                        }
                    }
                });
                break;
        }
    }
    /**
     * Host contract. upData is called after a change succeeds so the host can refetch the orders,
     * and payResult receives the pay way and order number passed on by ippopr.
     */
    public interface OnNotice{
        void upData();
        void payResult(String result,int orderno);
    }

    /**
     * Forwards a password-popup payment result to the host without a null check, so mOnNotice must
     * be set before this fires.
     */
    InputPasswordPop.OnPayResult ippopr = new InputPasswordPop.OnPayResult() {
        @Override
        public void payResult(String payway, int orderno) {
            mOnNotice.payResult(payway,orderno);
        }
    };

    /**
     * Caches the group row's views in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHodlerGroup {
        private TextView tvName;
        private TextView tvOrderStatus;
        private TextView highTV;
    }

    /**
     * Caches every child-row view, including all buyer and merchant buttons, because getChildView
     * resets each of them on every bind.
     */
    private static class ViewHodlerChild {
        private ImageView iv_itemproimg;
        private TextView tv_itemproname;
        private TextView tv_itemproprice;
        private TextView tv_itemprospec;
        private TextView tv_itempronum;
        private RelativeLayout connect_layout;

        private RelativeLayout statistics_rl;
        private TextView tvOrderProNum;
        private TextView tvOrderPrice;
        private TextView tvOrderfreight;

        private LinearLayout pro_coupon_layout;

        private TextView tv_pay;
        private TextView tv_hexiao;
        private TextView tv_complete;
        private TextView tv_check_logistics;
        private TextView tv_extend_logistics;
        private TextView tv_cancelorder;
        private TextView tv_delorder;
        private TextView tv_after_sale;
        private TextView tv_remind_deliver;
        //商家
        private TextView tv_fahuo;
        private TextView tv_ckwl;
        private TextView tv_xgwl;
        private TextView tv_jjtk;
        private TextView tv_tytk;
        private TextView tv_qrsh;
        private TextView tv_sjchwl;
    }

}
