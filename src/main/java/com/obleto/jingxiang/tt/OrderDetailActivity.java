/*
 * Shows one shop order in detail. On every resume it posts the order number and the user's token
 * to the order-detail endpoint, parses the nested data.orderdetail object into a
 * ProductOrderModel, and fills status, receiver, amounts, timestamps, a latest-logistics line and
 * an item list from it. The order's action codes decide which bottom buttons appear. Tapping one
 * either opens another screen or posts to an order endpoint, in some cases after a confirmation
 * dialog, and then reloads, closes or moves on. The item adapter reads the same loaded model and
 * adds per-item refund, after-sale, return and comment buttons. The model field is shared by all
 * handlers and is set only once a detail response has been parsed.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LogisticsDetailModel;
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.CostomerNnhServerPop;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.CustomListview;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ListView melv;
    /**
     * Actual freight of the last loaded order, copied from the model in setData.
     */
    private Double freight;
    private TextView tvPayTitle;
    private TextView order_detail_status, contentTV, timeTV, order_detail_receiver_idnumber,
            order_detail_receiver_name, order_detail_receiver_phone, order_detail_receiver_address, order_detail_order_num,
            order_detail_order_create_time, order_detail_pay_time, order_detail_deliver_time, order_detail_complete_time,
            order_detail_bull, order_detail_freight_price, order_detail_real_amount, amount_tv, order_detail_mall_name,
            order_detail_total_price, order_statusinfo, tv_complete, tv_pay, tv_cancelorder, tv_remind_deliver,
            tv_evaluate, tv_after_sale, tv_extend_logistics, tv_delorder, tv_check_logistics;
    private RelativeLayout logistics_layout, pay_layout, rl_integral;
    /**
     * Order being shown. It comes from the ORDER_NUM extra, is sent with the detail request and is
     * handed to child screens.
     */
    private String orderNo;
    /**
     * Formats money with exactly two decimals, e.g. 5 as 5.00 and 12.5 as 12.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Last parsed order. It is null until the first detail response arrives and is replaced on
     * each reload, so handlers that read it expect a load to have finished.
     */
    private ProductOrderModel model;
    /**
     * Text clipboard service, used only to copy the order number label.
     */
    private ClipboardManager mClipBoardManager;
    /**
     * Cancel reasons handed to crmrp; the chosen entry is posted as cancelreason.
     */
    private String[] years;
    private ChooseRetuanMoneyReasonPop crmrp;
    /**
     * Reason last picked in the cancel popup. An empty value means nothing was chosen, and then no
     * cancel request is sent.
     */
    private String selReason = "";
    /**
     * Read from the isPaySuc extra, both in viewInit and in onNewIntent.
     */
    private boolean isPaySuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_order_details);
        context = OrderDetailActivity.this;
        // Only binds views and listeners. The first detail request is made in onResume, which
        // Android runs after onCreate.
        viewInit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Android calls onNewIntent before onResume when an existing instance is reused, so the
        // new order number is in place before onResume reloads the detail.
        this.orderNo = intent.getStringExtra("ORDER_NUM");
        isPaySuc = intent.getBooleanExtra("isPaySuc", false);
    }

    /**
     * Looks up every view once, wires this activity as the click listener for the back button, the
     * buttons, the logistics row, the shop name and the order number label, and reads the order
     * number from the launching intent.
     */
    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        melv = (CustomListview) findViewById(R.id.confirm_pro_lv);
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        isPaySuc = getIntent().getBooleanExtra("isPaySuc", false);

        mClipBoardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        order_detail_status = (TextView) findViewById(R.id.order_detail_status);

        logistics_layout = (RelativeLayout) findViewById(R.id.logistics_layout);
        rl_integral = (RelativeLayout) findViewById(R.id.rl_integral);
        logistics_layout.setOnClickListener(this);

        contentTV = (TextView) findViewById(R.id.content_tv);
        timeTV = (TextView) findViewById(R.id.time_tv);

        order_detail_receiver_name = (TextView) findViewById(R.id.order_detail_receiver_name);
        order_detail_receiver_phone = (TextView) findViewById(R.id.order_detail_receiver_phone);
        order_detail_receiver_address = (TextView) findViewById(R.id.order_detail_receiver_address);
        order_detail_order_num = (TextView) findViewById(R.id.order_detail_order_num);
        order_detail_order_create_time = (TextView) findViewById(R.id.order_detail_order_create_time);
        order_detail_pay_time = (TextView) findViewById(R.id.order_detail_pay_time);
        order_detail_deliver_time = (TextView) findViewById(R.id.order_detail_deliver_time);
        order_detail_complete_time = (TextView) findViewById(R.id.order_detail_complete_time);
        order_detail_bull = (TextView) findViewById(R.id.order_detail_bull);
        order_detail_freight_price = (TextView) findViewById(R.id.order_detail_freight_price);
        order_detail_real_amount = (TextView) findViewById(R.id.order_detail_toto);
        pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        order_detail_mall_name = (TextView) findViewById(R.id.order_detail_mall_name);
        order_detail_mall_name.setOnClickListener(this);
        tvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        order_detail_total_price = (TextView) findViewById(R.id.order_detail_total_price);
        order_statusinfo = (TextView) findViewById(R.id.order_statusinfo);
        order_detail_receiver_idnumber = (TextView) findViewById(R.id.order_detail_receiver_idnumber);
        findViewById(R.id.mall_call_rl).setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);

        tv_cancelorder = (TextView) findViewById(R.id.tv_cancelorder);
        tv_cancelorder.setOnClickListener(this);
        tv_remind_deliver = (TextView) findViewById(R.id.tv_remind_deliver);
        tv_remind_deliver.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(this);
        tv_after_sale = (TextView) findViewById(R.id.tv_after_sale);
        tv_after_sale.setOnClickListener(this);
        tv_delorder = (TextView) findViewById(R.id.tv_delorder);
        tv_delorder.setOnClickListener(this);
        tv_extend_logistics = (TextView) findViewById(R.id.tv_extend_logistics);
        tv_extend_logistics.setOnClickListener(this);
        tv_check_logistics = (TextView) findViewById(R.id.tv_check_logistics);
        tv_check_logistics.setOnClickListener(this);
        findViewById(R.id.tv_after_sale).setOnClickListener(this);

        // The order number label is clickable so its text can be copied in onClick.
        order_detail_order_num.setOnClickListener(this);

        // The popup is built and filled once here and reused for every cancel tap.
        crmrp = new ChooseRetuanMoneyReasonPop(context);
        years = new String[]{"我不想买了", "信息填写错误，重新拍", "卖家缺货", "同城见面交易", "其他"};
        crmrp.setData(years);
    }

    private void requestHttpGetOrderDetail() {
        Map<String, String> params = new HashMap<>();
        // Both values are joined with an empty string, so a null token or order number is sent as
        // the text null rather than being omitted.
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("orderno", orderNo + "");
        AsyncHttpUtil.post(context, 0, "order.index.orderdetail", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Expects a body shaped as data holding orderdetail. If a level is missing or
                    // the body is not JSON, the JSONException is only printed and the screen keeps
                    // its previous contents.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject jsonObject1 = data.getJSONObject("orderdetail");
                    setData(jsonObject1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both error hooks defer to the JsonGeted defaults and add no handling of their own.
            @Override
            public void requestErrorNot200(String message) {
                super.requestErrorNot200(message);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    /**
     * Parses the order JSON with Gson into model, then drives every view from it. The item list is
     * rebuilt at the end, after model is set, because the adapter copies from model when it is
     * constructed.
     */
    private void setData(String json) {
        model = GsonUtils.fromJsonType(json, new TypeToken<ProductOrderModel>() {
        }.getType());
        order_detail_status.setText(model.getOrderstatusstr().getStatusstr());
        // An express number that is null or empty hides the logistics row and skips the tracking
        // request. Otherwise the row is shown at once and its text is filled in later by
        // getLogistics.
        if (model.getReceipt_address().getExpress_no() == null || model.getReceipt_address().getExpress_no().equals("")) {
            logistics_layout.setVisibility(View.GONE);
        } else {
            logistics_layout.setVisibility(View.VISIBLE);
            getLogistics(model.getReceipt_address().getExpress_name(), model.getReceipt_address().getExpress_no());
        }

        order_detail_receiver_name.setText("收货人：" + model.getReceipt_address().getRealname());
        order_detail_receiver_phone.setText(model.getReceipt_address().getMobile());
        order_detail_receiver_address.setText(model.getReceipt_address().getCity() + model.getReceipt_address().getAddress());

        // These views are looked up on every load rather than kept in fields. The title text is
        // set either way, but the row is visible only when isnbtc is "1".
        RelativeLayout rlNb = (RelativeLayout) findViewById(R.id.rl_nb);
        TextView tvNbUid = (TextView) findViewById(R.id.tv_nb_uid);
        TextView tvNbUid_ = (TextView) findViewById(R.id.tv_nb_uid_);
        tvNbUid_.setText(model.getNbtctitle());
        if (model.getIsnbtc().equals("1")) {
            rlNb.setVisibility(View.VISIBLE);
            tvNbUid.setText(model.getNbtcuid());
        } else {
            rlNb.setVisibility(View.GONE);
        }

        // The ID-number line is shown only when isabroad is "1"; it prefixes the receiver's ID
        // number with a label.
        if (model.getIsabroad().equals("1")) {
            order_detail_receiver_idnumber.setVisibility(View.VISIBLE);
            order_detail_receiver_idnumber.setText("身份证号 " + model.getReceipt_address().getIdnumber());
        } else {
            order_detail_receiver_idnumber.setVisibility(View.GONE);
        }
        order_detail_mall_name.setText(model.getBusinessname());

        // Each pass sets all nine buttons from one action entry alone, so after the loop only the
        // buttons matching the last entry are visible. The presence checks after the map below
        // then set every button again, and their result is what stays on screen.
        for (int i = 0; i < model.getOrderact().size(); i++) {
            if (model.getOrderact().get(i).getActtype().equals("1")) {
                tv_pay.setVisibility(View.VISIBLE);
            } else {
                tv_pay.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("2")) {
                tv_cancelorder.setVisibility(View.VISIBLE);
            } else {
                tv_cancelorder.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("3")) {
                tv_remind_deliver.setVisibility(View.VISIBLE);
            } else {
                tv_remind_deliver.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("6")) {
                tv_extend_logistics.setVisibility(View.VISIBLE);
            } else {
                tv_extend_logistics.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("7")) {
                tv_check_logistics.setVisibility(View.VISIBLE);
            } else {
                tv_check_logistics.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("8")) {
                tv_complete.setVisibility(View.VISIBLE);
            } else {
                tv_complete.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("9")) {
                tv_evaluate.setVisibility(View.VISIBLE);
            } else {
                tv_evaluate.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("10")) {
                tv_after_sale.setVisibility(View.VISIBLE);
            } else {
                tv_after_sale.setVisibility(View.GONE);
            }

            if (model.getOrderact().get(i).getActtype().equals("11")) {
                tv_delorder.setVisibility(View.VISIBLE);
            } else {
                tv_delorder.setVisibility(View.GONE);
            }
        }

        // Collects the action codes present in the order, mapping code to name; a repeated code
        // keeps the last name. Each button below is visible exactly when its code appears
        // somewhere in the list, so an empty action list hides all nine.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < model.getOrderact().size(); i++) {
            map.put(model.getOrderact().get(i).getActtype(), model.getOrderact().get(i).getActname());
        }

        if (map.get("1") == null) {
            tv_pay.setVisibility(View.GONE);
        } else {
            tv_pay.setVisibility(View.VISIBLE);
        }

        if (map.get("2") == null) {
            tv_cancelorder.setVisibility(View.GONE);
        } else {
            tv_cancelorder.setVisibility(View.VISIBLE);
        }

        if (map.get("3") == null) {
            tv_remind_deliver.setVisibility(View.GONE);
        } else {
            tv_remind_deliver.setVisibility(View.VISIBLE);
        }

        if (map.get("6") == null) {
            tv_extend_logistics.setVisibility(View.GONE);
        } else {
            tv_extend_logistics.setVisibility(View.VISIBLE);
        }

        if (map.get("7") == null) {
            tv_check_logistics.setVisibility(View.GONE);
        } else {
            tv_check_logistics.setVisibility(View.VISIBLE);
        }

        if (map.get("8") == null) {
            tv_complete.setVisibility(View.GONE);
        } else {
            tv_complete.setVisibility(View.VISIBLE);
        }

        if (map.get("9") == null) {
            tv_evaluate.setVisibility(View.GONE);
        } else {
            tv_evaluate.setVisibility(View.VISIBLE);
        }

        if (map.get("10") == null) {
            tv_after_sale.setVisibility(View.GONE);
        } else {
            tv_after_sale.setVisibility(View.VISIBLE);
        }

        if (map.get("11") == null) {
            tv_delorder.setVisibility(View.GONE);
        } else {
            tv_delorder.setVisibility(View.VISIBLE);
        }

        // Status "5" hides the payment summary block, and any other status shows it.
        if (model.getOrderstatus().equals("5")) {
            pay_layout.setVisibility(View.GONE);
        } else {
            pay_layout.setVisibility(View.VISIBLE);
        }

        // Status "0" labels the amount as still to pay; every other status labels it as paid.
        if (model.getOrderstatus().equals("0")) {
            tvPayTitle.setText("需付款");
        } else {
            tvPayTitle.setText("已付款");
        }
        // Four cases by which parts are positive. Total 12.5 with bull 3 shows ¥12.50+3.00
        // followed by the unit. Total 12.5 with bull 0 shows ¥12.5, because that branch joins the
        // raw number unformatted. Total 0 with bull 3 shows 3.00 and the unit. Any other case
        // falls to the last branch, which also joins the raw total.
        if (model.getTotalamount() > 0 && model.getBullamount() > 0) {
            amount_tv.setText("¥" + df.format(model.getTotalamount()) + "+" + df.format(model.getBullamount()) +
                              model.getProductunit());
        } else if (model.getTotalamount() > 0 && model.getBullamount() == 0) {
            amount_tv.setText("¥" + model.getTotalamount());
        } else if (model.getTotalamount() == 0 && model.getBullamount() > 0) {
            amount_tv.setText(df.format(model.getBullamount()) + model.getProductunit());
        } else {
            amount_tv.setText("¥" + model.getTotalamount());
        }
        freight = model.getActualfreight();
        // Product subtotal with two decimals, before freight is added.
        order_detail_total_price.setText("¥" + df.format(model.getProductamount()));

        // 判断是否使用了积分抵扣
        if (model.getIsdeductemall().equals("0")) {
            rl_integral.setVisibility(View.GONE);
        } else {
            rl_integral.setVisibility(View.VISIBLE);
        }

        // The deduction text is set even when rl_integral is hidden.
        order_detail_bull.setText(model.getDeductemall());
        // Freight is joined as a raw number here, not through df.
        order_detail_freight_price.setText("¥" + model.getActualfreight());

        // The cash part is the product amount plus the actual freight. For example, product 20 and
        // freight 5 with bull 3 give ¥25.00 + 3.00 and the unit. When the product amount is not
        // positive, the last branch shows only the bull part, and freight does not appear on this
        // line.
        if (model.getProductamount() > 0 && model.getBullamount() > 0) {
            order_detail_real_amount.setText("¥" + df.format(model.getProductamount() + model.getActualfreight()) + " + " +
                                             df.format(model.getBullamount()) + model.getProductunit());
        } else if (model.getProductamount() > 0 && model.getBullamount() == 0) {
            order_detail_real_amount.setText("¥" + df.format(model.getProductamount() + model.getActualfreight()));
        } else {
            order_detail_real_amount.setText(df.format(model.getBullamount()) + model.getProductunit());
        }

        // The displayed text carries a label before the number, and onClick copies this full text.
        order_detail_order_num.setText("订单编号：" + model.getOrderno());
        order_detail_order_create_time.setText("创建时间：" + model.getAddtime());
        // The pay, deliver and finish time lines are each hidden when the server sends an empty
        // string for them, and shown with a label otherwise.
        if (model.getPaytime().equals("")) {
            order_detail_pay_time.setVisibility(View.GONE);
        } else {
            order_detail_pay_time.setVisibility(View.VISIBLE);
            order_detail_pay_time.setText("付款时间：" + model.getPaytime());
        }

        if (model.getDelivertime().equals("")) {
            order_detail_deliver_time.setVisibility(View.GONE);
        } else {
            order_detail_deliver_time.setVisibility(View.VISIBLE);
            order_detail_deliver_time.setText("发货时间：" + model.getDelivertime());
        }

        if (model.getFinish_time().equals("")) {
            order_detail_complete_time.setVisibility(View.GONE);
        } else {
            order_detail_complete_time.setVisibility(View.VISIBLE);
            order_detail_complete_time.setText("成交时间：" + model.getFinish_time());
        }

        // The extra status line appears only when statusinfo is non-empty.
        if (model.getOrderstatusstr().getStatusinfo().equals("")) {
            order_statusinfo.setVisibility(View.GONE);
        } else {
            order_statusinfo.setVisibility(View.VISIBLE);
            order_statusinfo.setText(model.getOrderstatusstr().getStatusinfo());
        }
        // A new adapter is created on each load instead of updating the old one, so the list
        // always matches the latest model.
        PruductAdapter mAdapter = new PruductAdapter();
        melv.setAdapter(mAdapter);
    }

    /**
     * Requests tracking for the order's express number, sending the express name as company_code,
     * and shows only the first returned entry in the logistics row.
     */
    private void getLogistics(String express_name, final String express_no) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("express_number", express_no);
        params.put("company_code", express_name);

        AsyncHttpUtil.post(context, 0, "order.express.getExpress", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject object = jsonObject.getJSONObject("data");

                            LogisticsDetailModel model = GsonUtils.fromJson(object.toString(),
                                    LogisticsDetailModel.class);
                            // Entry 0 is treated as the latest step. An empty list shows a
                            // not-found message in the content line and hides the time line.
                            if (model.getData().size() > 0) {
                                contentTV.setText(model.getData().get(0).getContext());
                                timeTV.setText(model.getData().get(0).getTime());
                                timeTV.setVisibility(View.VISIBLE);
                            } else {
                                contentTV.setText("未获取到物流信息");
                                timeTV.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed tracking request shows a retry toast and then closes the whole
                    // detail screen, not just the logistics row.
                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                        ToastUtils.show(context, "获取数据失败，请稍后重试.");
                        finish();
                    }
                });
    }

    /**
     * Turns seconds into hours and minutes, drops leftover seconds and shows at least one minute.
     * 30 gives 1分钟 and 150 gives 2分钟. 3725 gives m=62 and h=1, then a remainder of 125 and m=2, so
     * 1小时2分钟. 7200 gives 2小时 because the minute part is zero.
     */
    private String getFormatTimeAutoHHmm(int secondTime) {
        int m = secondTime / 60;
        int h = m / 60;
        if (h <= 0) {
            if (m <= 0) {
                return "1" + "分钟";
            }

            return m + "分钟";
        }

        // Seconds left over after the whole hours; they are turned back into minutes on the next
        // line.
        int hh = (secondTime - h * 60 * 60);
        m = hh / 60;
        if (m == 0) {
            return h + "小时";
        }

        return h + "小时" + m + "分钟";
    }

    /**
     * Puts a day count in front when the span is at least 86400 seconds and passes the rest to the
     * hour formatter. 90061 gives d=1 and a remainder of 3661, which becomes 1小时1分钟, so 1天1小时1分钟.
     * Exactly 86400 leaves no remainder and gives 1天.
     */
    private String getFormatTimeAutoDDHHmm(int secondTime) {
        int d = secondTime / 60 / 60 / 24;
        if (d <= 0) {
            return getFormatTimeAutoHHmm(secondTime);
        }

        int dd = (secondTime - d * 60 * 60 * 24);
        if (dd <= 0) {
            return d + "天";
        }

        return d + "天" + getFormatTimeAutoHHmm(dd);
    }

    /**
     * Shows the view only for the flag "1"; any other value, an empty string included, hides it.
     */
    public void setButtonVisible(TextView view, String change) {
        if (change.equals("1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every click registered in viewInit. Most branches read model, so they depend on a
     * detail load having completed.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.order_detail_order_num:
                // Copies the label's displayed text, which includes the prefix set in setData, not
                // just the bare number.
                mClipBoardManager.setText(order_detail_order_num.getText().toString());
                ToastUtils.show(context, "订单号已复制");
                break;

            case R.id.logistics_layout:
                intent = new Intent(context, LogisticsDetailActivity.class);
                // Uses the first item's thumbnail, so the order must have at least one item. The
                // check-logistics button below opens the same screen with the same extras.
                intent.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
                intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
                context.startActivity(intent);
                break;

            case R.id.order_detail_mall_name:
                intent = new Intent(context, MallHomeActivity.class);
                intent.putExtra("businessid", model.getBusinessid());
                context.startActivity(intent);
                break;

            case R.id.mall_call_rl:
                CostomerStoreServerPop costomerStoreServerPop = new CostomerStoreServerPop(context);
                // The shop's phone value from the order is handed to the popup, which is shown
                // centred over the tapped view.
                costomerStoreServerPop.setPhones(model.getBusiness_tel());
                costomerStoreServerPop.setAnimationStyle(R.style.AnimBottom);
                costomerStoreServerPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

            case R.id.tv_complete: // 确认收货
                // Confirming receipt, extending receipt and deleting the order first ask through
                // orderAction; reminding the seller posts at once.
                orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！", R.id.tv_complete);
                break;

            case R.id.tv_extend_logistics: // 延长收货
                orderAction("确认延长收货时间？每笔订单只能延迟一次哦", R.id.tv_extend_logistics);
                break;

            case R.id.tv_remind_deliver: // 提醒发货
                requestHttp(model.getOrderno(), R.id.tv_remind_deliver);
                break;

            case R.id.tv_after_sale: // 售后客服
                // The after-sale popup needs nothing from the order, so this branch works even
                // before a load.
                CostomerNnhServerPop costomerNnhServerPop = new CostomerNnhServerPop(context);
                costomerNnhServerPop.setAnimationStyle(R.style.AnimBottom);
                costomerNnhServerPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_check_logistics: // 查询物流
                intent = new Intent(context, LogisticsDetailActivity.class);
                intent.putExtra("img_url", model.getOrderitem().get(0).getThumb());
                intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
                intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
                context.startActivity(intent);
                break;

            case R.id.tv_delorder: // 删除订单
                orderAction("确定删除订单?", R.id.tv_delorder);
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_pay: // 付款
                // isBull is true when the order carries a bull amount. The cash amount is sent as
                // a two-decimal string and the bull amount as the raw number's string.
                boolean isBull = model.getBullamount() > 0;
                Intent intent0 = new Intent(context, ChoosePayActivity.class);
                intent0.putExtra("orderNo", orderNo);
                intent0.putExtra("orderType", 1);
                intent0.putExtra("isBull", isBull);
                intent0.putExtra("amount", df.format(model.getTotalamount()));
                intent0.putExtra("bull", String.valueOf(model.getBullamount()));
                // Request code 220; onActivityResult compares the result code with the same number
                // before reloading.
                startActivityForResult(intent0, 220);
                break;

            case R.id.tv_cancelorder: // 取消订单
                // Shows the reason popup, then sets its listener. Each tap replaces the listener,
                // so one selection leads to at most one cancel request for the order currently in
                // model.
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String select) {
                        selReason = select;
                        // An empty selection sends nothing. After a successful cancel a toast is
                        // shown and the detail is reloaded, so status and buttons are read again
                        // from the server.
                        if (!selReason.equals("")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                            params.put("orderno", model.getOrderno());
                            params.put("cancelreason", selReason);
                            AsyncHttpUtil.post(context, 0, "order.index.cancelsorder", params,
                                    new JsonGeted() {
                                        @Override
                                        public void jsonGeted(String json) {
                                            ToastUtils.show(context, "取消成功！");
                                            requestHttpGetOrderDetail();
                                        }
                                    });
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Shows a dialog with the tip text. Only ok sends a request, for the button id passed in;
     * cancel does nothing. On ok, an id outside the three cases does nothing.
     */
    private void orderAction(String tips, final int id) {
        DefaultDialog.getInstance(context, false, tips, new DefaultDialog.Click() {
            @Override
            public void ok() {
                switch (id) {
                    case R.id.tv_complete: // 确认收货
                        requestHttp(model.getOrderno(), R.id.tv_complete);
                        break;

                    case R.id.tv_delorder: // 删除订单
                        requestHttp(model.getOrderno(), R.id.tv_delorder);
                        break;

                    case R.id.tv_extend_logistics: // 延长收货
                        requestHttp(model.getOrderno(), R.id.tv_extend_logistics);
                        break;
                }
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * Posts the token and order number to the endpoint chosen by the button id. Each success
     * handler decides what follows: open a result screen, close, reload, or just show a toast. Ids
     * other than the four cases send nothing.
     */
    private void requestHttp(String orderno, int id) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("orderno", orderno + "");
        switch (id) {
            case R.id.tv_complete: // 确认收货
                AsyncHttpUtil.post(context, 0, "order.index.confirmorder", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // After receipt is confirmed, the result screen opens with the order
                        // number and detail=true. This screen stays beneath it and reloads when
                        // resumed.
                        Intent detail = new Intent().setClass(context, SuccessfulTradeActivity.class);
                        detail.putExtra("ORDER_NUM", model.getOrderno());
                        detail.putExtra("detail", true);
                        context.startActivity(detail);
                    }
                });
                break;

            case R.id.tv_delorder: // 删除订单
                AsyncHttpUtil.post(context, 0, "order.index.deleteorder", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // A deleted order leaves nothing to show here, so the screen closes after
                        // the toast.
                        ToastUtils.showLongToast(context, "删除订单成功");
                        finish();
                    }
                });
                break;

            case R.id.tv_extend_logistics: // 延长收货
                AsyncHttpUtil.post(context, 0, "order.index.extendedreceipt", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.showLongToast(context, "延迟收货成功");
                        // Reloads so the changed status and action buttons are read back from the
                        // server.
                        requestHttpGetOrderDetail();
                    }
                });
                break;

            case R.id.tv_remind_deliver: // 提醒发货
                // This call uses the post overload without the leading int argument that the other
                // calls pass. Success only shows a toast and does not reload the order.
                AsyncHttpUtil.post(context, "order.index.remindshipping", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.showLongToast(context, "提醒卖家发货成功");
                    }
                });
                break;
        }
    }

    /**
     * Lists the order's items, one row each, with picture, name, quantity, price, spec and up to
     * two per-item action buttons taken from that item's own action list.
     */
    public class PruductAdapter extends BaseAdapter {
        List<ProductOrderModel.ProItem> items;
        String businessName, businessId;

        /**
         * Reads model when constructed, so it must be created after setData has parsed the order.
         * Later loads build a new adapter rather than changing this one.
         */
        PruductAdapter() {
            items = model.getOrderitem();
            businessName = model.getBusinessname();
            businessId = model.getBusinessid();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlerChild viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_content, null);
                viewHolder = new ViewHodlerChild();
                viewHolder.couponLayout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
                viewHolder.llBottom = (LinearLayout) convertView.findViewById(R.id.confirm_pro_content_bottom);
                viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
                viewHolder.TvName = (TextView) convertView.findViewById(R.id.tv_itemproname);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_itempronum);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
                viewHolder.tvStandard = (TextView) convertView.findViewById(R.id.tv_itemprospec);
                viewHolder.tvTotalNum = (TextView) convertView.findViewById(R.id.item_confire_num);
                viewHolder.tvPostMoney = (TextView) convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);

                viewHolder.tvReturn = (TextView) convertView.findViewById(R.id.tv_return);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.rl_buy_num = (RelativeLayout) convertView.findViewById(R.id.rl_buy_num);
                // The buy-count row is hidden once, when the row is inflated. Reused rows stay
                // hidden because nothing in this method shows it again.
                viewHolder.rl_buy_num.setVisibility(View.GONE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHodlerChild) convertView.getTag();
            }

            // This local model is the row's item and shadows the activity's order field, so the
            // price unit and the product-detail tap below both use this item.
            final ProductOrderModel.ProItem model = items.get(position);

            // The bottom section of the row layout is hidden on every bind.
            viewHolder.llBottom.setVisibility(View.GONE);
            // Loads the thumbnail asynchronously with Universal Image Loader, using the shared 200
            // by 200 display options.
            ImageLoader.getInstance().displayImage(model.getThumb(), viewHolder.ivPic, ImageLoaderHelper.options_200_200);
            viewHolder.TvName.setText(model.getProductname());
            viewHolder.tvNum.setText("X" + model.getProductnum());
            String price;
            // Same three-way rule as the order total. Price 19.9 with bull 0 gives ¥19.90. Price 0
            // with bull 2 gives 2.00 followed by the item's unit. Price and bull both positive
            // give both parts joined by a plus sign.
            if (model.getProuctprice() > 0 && model.getBullamount() > 0) {
                price = "¥" + df.format(model.getProuctprice()) + "+" + df.format(model.getBullamount()) + model.getProductunit();
            } else if (model.getProuctprice() > 0 && model.getBullamount() == 0) {
                price = "¥" + df.format(model.getProuctprice());
            } else {
                price = df.format(model.getBullamount()) + model.getProductunit();
            }
            viewHolder.tvPrice.setText(price);
            viewHolder.tvStandard.setText(model.getSkudetail() + "");

            // Both buttons and their listeners are cleared first, because a reused row still
            // carries the previous item's visibility and listeners.
            viewHolder.tvReturn.setVisibility(View.GONE);
            viewHolder.tv_comment.setVisibility(View.GONE);
            viewHolder.tvReturn.setOnClickListener(null);
            viewHolder.tv_comment.setOnClickListener(null);
            // With one action, code "9" goes on the comment button and any other code goes on the
            // return button. The button is labelled with the server's action name.
            if (model.getOrderact().size() == 1) {
                if (model.getOrderact().get(0).getActtype().equals("9")) {
                    viewHolder.tv_comment.setVisibility(View.VISIBLE);
                    viewHolder.tv_comment.setText(model.getOrderact().get(0).getActname());

                    if (model.getOrderact().get(0).getAct().equals("1")) {
                        // Listeners are attached only when the action's act flag is "1". A
                        // displayed action with any other flag gets no listener, so a tap does nothing.
                        viewHolder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                } else {
                    viewHolder.tvReturn.setVisibility(View.VISIBLE);
                    viewHolder.tvReturn.setText(model.getOrderact().get(0).getActname());

                    if (model.getOrderact().get(0).getAct().equals("1")) {
                        Log.e("tvReturn", "tvReturn-------------");
                        viewHolder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }
                }
            } else if (model.getOrderact().size() == 2) {
                // With two actions, a first action of code "9" takes the comment button and the
                // second takes the return button. Otherwise the first takes the return button and
                // the second the comment button. The index given to BtnClickListener always
                // matches the action that button shows.
                if (model.getOrderact().get(0).getActtype().equals("9")) {
                    viewHolder.tv_comment.setVisibility(View.VISIBLE);
                    viewHolder.tv_comment.setText(model.getOrderact().get(0).getActname());

                    viewHolder.tvReturn.setVisibility(View.VISIBLE);
                    viewHolder.tvReturn.setText(model.getOrderact().get(1).getActname());

                    if (model.getOrderact().get(0).getAct().equals("1")) {
                        viewHolder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }

                    if (model.getOrderact().get(1).getAct().equals("1")) {
                        viewHolder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 1));
                    }
                } else {
                    viewHolder.tv_comment.setVisibility(View.VISIBLE);
                    viewHolder.tv_comment.setText(model.getOrderact().get(1).getActname());

                    viewHolder.tvReturn.setVisibility(View.VISIBLE);
                    viewHolder.tvReturn.setText(model.getOrderact().get(0).getActname());

                    if (model.getOrderact().get(0).getAct().equals("1")) {
                        viewHolder.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
                    }

                    if (model.getOrderact().get(1).getAct().equals("1")) {
                        viewHolder.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 1));
                    }
                }
            } else {
                // With no actions or more than two, neither button is shown.
                viewHolder.tvReturn.setVisibility(View.GONE);
                viewHolder.tv_comment.setVisibility(View.GONE);
            }

            // Tapping the product area opens that item's product page. The listener is replaced on
            // every bind, so reused rows open the right product.
            viewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", model.getProductid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views in the row tag, so binding a reused row skips the lookups.
         */
        class ViewHodlerChild {
            private RelativeLayout couponLayout, rl_buy_num;
            private LinearLayout llBottom;
            private ImageView ivPic;
            private TextView TvName, tvNum, tvPrice, tvStandard, tvTotalNum, tvPostMoney, tvReturn, tv_comment;
        }

        /**
         * Bound to one item and to the index of the action its button shows. A click branches
         * first on which button was tapped and, for the return button, on that action's code.
         */
        private class BtnClickListener implements View.OnClickListener {
            private ProductOrderModel.ProItem proModel;
            private int index;

            public BtnClickListener(ProductOrderModel.ProItem proModel, int index) {
                this.proModel = proModel;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tv_return: // 退货退款
                        Log.e("tvReturn", "tvReturn2222222222222");
                        // Codes "4", "10", "15" and "16" each open their own screen. Any other
                        // code on the return button does nothing.
                        switch (proModel.getOrderact().get(index).getActtype()) {
                            case "4": // 退款
                                intent = new Intent();
                                intent.setClass(context, ProductRefundMoneyActivity.class);
                                intent.putExtra("proImg", proModel.getThumb());
                                intent.putExtra("orderno", orderNo);
                                intent.putExtra("productid", proModel.getProductid());
                                intent.putExtra("proSpec", proModel.getSkudetail());
                                intent.putExtra("proName", proModel.getProductname());
                                intent.putExtra("skuid", proModel.getSkuid());
                                intent.putExtra("proNum", proModel.getProductnum());
                                String proPrice,
                                        money;
                                // Money is the unit price times the quantity. Price 19.9, bull 0
                                // and a quantity of "2" give money ¥39.80 and proPrice ¥19.90. The
                                // quantity must be an integer string, or parseInt throws. The unit
                                // here comes from the activity's order model, not from the item.
                                if (proModel.getProuctprice() > 0 && proModel.getBullamount() > 0) {
                                    money = "¥" + df.format(proModel.getProuctprice() * Integer.parseInt(proModel.getProductnum())) +
                                            "+" + df.format(proModel.getBullamount() * Integer.parseInt(proModel.getProductnum())) +
                                            model.getProductunit();
                                    proPrice = "¥" + df.format(proModel.getProuctprice()) +
                                               "+" + df.format(proModel.getBullamount()) + model.getProductunit();
                                } else if (proModel.getProuctprice() > 0 && proModel.getBullamount() == 0) {
                                    money = "¥" + df.format(proModel.getProuctprice() * Integer.parseInt(proModel.getProductnum()));
                                    proPrice = "¥" + df.format(proModel.getProuctprice());
                                } else {
                                    money = df.format(proModel.getBullamount() * Integer.parseInt(proModel.getProductnum())) +
                                            model.getProductunit();
                                    proPrice = df.format(proModel.getBullamount()) + model.getProductunit();
                                }
                                intent.putExtra("proPrice", proPrice);
                                intent.putExtra("money", money);
                                startActivity(intent);
                                break;

                            case "10": // 售后
                                intent = new Intent();
                                intent.setClass(context, OrderSelectServiceActivity.class);
                                intent.putExtra("orderno", orderNo);
                                intent.putExtra("productid", proModel.getProductid());
                                intent.putExtra("skuid", proModel.getSkuid());
                                // The after-sale screen gets the quantity as an int and price and
                                // bull as raw numbers, unlike the refund screen, which gets
                                // preformatted strings.
                                intent.putExtra("productNum", Integer.parseInt(proModel.getProductnum()));
                                intent.putExtra("money", proModel.getProuctprice());
                                intent.putExtra("bull", proModel.getBullamount());
                                startActivity(intent);
                                break;

                            case "15": // 退货中
                                intent = new Intent();
                                intent.setClass(context, ReturnDetailActivity.class);
                                intent.putExtra("orderno", orderNo);
                                intent.putExtra("productid", proModel.getProductid());
                                intent.putExtra("skuid", proModel.getSkuid());
                                startActivity(intent);
                                break;

                            case "16": // 退货已完成
                                intent = new Intent();
                                intent.setClass(context, ReturnSucceedDetailActivity.class);
                                intent.putExtra("orderno", orderNo);
                                intent.putExtra("productid", proModel.getProductid());
                                intent.putExtra("skuid", proModel.getSkuid());
                                startActivity(intent);
                                break;
                        }
                        break;

                    // The comment screen opens for whatever action the comment button shows; the
                    // stored index is not read in this branch.
                    case R.id.tv_comment:
                        intent = new Intent();
                        intent.setClass(context, PublishCommentActivity.class);

                        intent.putExtra("productImg", proModel.getThumb());
                        intent.putExtra("orderno", orderNo);
                        intent.putExtra("productId", proModel.getProductid());
                        intent.putExtra("productSpecs", proModel.getSkudetail());
                        intent.putExtra("productName", proModel.getProductname());
                        intent.putExtra("skuid", proModel.getSkuid());
                        intent.putExtra("productNum", proModel.getProductnum());
                        intent.putExtra("businessName", businessName);
                        intent.putExtra("businessId", businessId);
                        // Same three-way price text as the list row, but the unit is taken from
                        // the order model rather than from the item.
                        intent.putExtra("productPrice", (proModel.getProuctprice() > 0 && proModel.getBullamount() > 0) ?
                                "¥" + df.format(proModel.getProuctprice()) + "+" + df.format(proModel.getBullamount()) +
                                model.getProductunit() :
                                (proModel.getProuctprice() > 0 && proModel.getBullamount() == 0) ?
                                        "¥" + df.format(proModel.getProuctprice()) :
                                        df.format(proModel.getBullamount()) + model.getProductunit());

                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the analytics page opened in onResume; both calls pass the same page name, and the
        // pairing relies on it.
        MobclickAgent.onPageEnd("牛品订单详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("牛品订单详情");
        MobclickAgent.onResume(this);

        // Reloads on every resume, including the first one after onCreate and each return from a
        // child screen, so changes made elsewhere appear here.
        requestHttpGetOrderDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the order when a finished child screen returns the result code 220.
        if (resultCode == 220) {
            requestHttpGetOrderDetail();
        }
    }
}
