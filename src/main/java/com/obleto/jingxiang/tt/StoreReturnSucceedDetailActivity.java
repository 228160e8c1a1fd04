/*
 * Shows the detail of one store refund. onCreate reads the refund id, order number, product id and
 * sku id from the launching intent, and requestHttpGetData posts them with the user token. The
 * response's data object is handed as a JSON string to setData, which maps it into
 * ReturnDetailModel and fills the views that initView looked up. The negotiate row forwards the
 * order, product and sku ids to ProductConsultRefundActivity. Analytics page tracking is paired
 * across onResume and onPause under one page name.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市退款详情
 */
public class StoreReturnSucceedDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout refund_layout, refund_num_layout;
    private TextView order_refund_status, order_refund_money, order_refund_time, tv_merchant_name, tv_refund_type, tv_refund_num, tv_reason, tv_money, tv_remark, tv_refund_no, tv_time;
    private Context context;
    /**
     * Holds the last parsed response; it is assigned only in setData, so it stays null until a
     * request succeeds.
     */
    ReturnDetailModel model;
    private RelativeLayout negotiate_layout;
    private String orderNo;
    private String productId;
    private String returnid;
    /**
     * Display string for the refunded value, built in setData and written to both the header
     * amount and the detail row.
     */
    private String returnMoney;
    /**
     * The "0" default lasts only until onCreate, which overwrites it with the intent's skuid
     * extra, and that extra is null when absent.
     */
    private String skuId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_succeed_detail);
        context = StoreReturnSucceedDetailActivity.this;
        // Views are looked up before the request is sent, because the response callback writes
        // straight into these fields.
        initView();
        returnid = getIntent().getStringExtra("returnid");
        orderNo = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productid");
        skuId = getIntent().getStringExtra("skuid");
        requestHttpGetData();
    }


    /**
     * @Title:initView
     * @Description:初始化组件
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        order_refund_status = (TextView) findViewById(R.id.order_refund_status);
        order_refund_money = (TextView) findViewById(R.id.order_refund_money);
        order_refund_time = (TextView) findViewById(R.id.order_refund_time);
        negotiate_layout = (RelativeLayout) findViewById(R.id.negotiate_layout);

        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
        tv_refund_num = (TextView) findViewById(R.id.tv_refund_num);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_refund_no = (TextView) findViewById(R.id.tv_refund_no);
        tv_time = (TextView) findViewById(R.id.tv_time);
        refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
        refund_num_layout = (LinearLayout) findViewById(R.id.refund_num_layout);
        negotiate_layout.setOnClickListener(this);


    }

    /**
     * Every amount is shown with exactly two decimals, e.g. 12 becomes "12.00" and 3.456 becomes
     * "3.46".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Parses the data object into ReturnDetailModel and renders it. The refund has up to three
     * parts: cash (returnamount plus freight), returnbull followed by productunit, and
     * returndeductemall followed by goldscore. Each branch joins only the non-zero parts with "+",
     * and only the cash part carries the "¥" prefix.
     */
    private void setData(String jsonStr) {
        model = GsonUtils.fromJson(jsonStr, ReturnDetailModel.class);
        order_refund_status.setText(model.getOrderstatusstr().getStatusstr());
        // Example: returnamount 10, freight 2, returnbull 5 and returndeductemall 3 give
        // "¥12.00+5.00" plus productunit, then "+3.00" plus goldscore.
        if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() > 0
                && model.getOrderitem().getReturnbull() > 0 && model.getOrderitem().getReturndeductemall() > 0) {
            returnMoney = "¥" + df.format(model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight())
                    + "+"
                    + df.format(model.getOrderitem().getReturnbull())
                    + model.getOrderitem().getProductunit() + "+"

                    + df.format(model.getOrderitem().getReturndeductemall()) + model.getOrderitem().getGoldscore();
        } else if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() > 0
                && model.getOrderitem().getReturnbull() > 0 && model.getOrderitem().getReturndeductemall() == 0) {
            returnMoney = "¥" + df.format(model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight())
                    + "+"

                    + df.format(model.getOrderitem().getReturnbull())
                    + model.getOrderitem().getProductunit();
        } else if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() == 0
                && model.getOrderitem().getReturnbull() > 0 && model.getOrderitem().getReturndeductemall() > 0) {
            returnMoney = df.format(model.getOrderitem().getReturnbull()) + model.getOrderitem().getProductunit() + "+"
                    + df.format(model.getOrderitem().getReturndeductemall()) + model.getOrderitem().getGoldscore();
        } else if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() == 0
                && model.getOrderitem().getReturnbull() == 0 && model.getOrderitem().getReturndeductemall() > 0) {
            returnMoney = df.format(model.getOrderitem().getReturndeductemall()) + model.getOrderitem().getGoldscore();
        } else if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() > 0
                && model.getOrderitem().getReturnbull() == 0 && model.getOrderitem().getReturndeductemall() > 0) {
            returnMoney = "¥" + df.format(model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight())
                    + "+"
                    + df.format(model.getOrderitem().getReturndeductemall()) + model.getOrderitem().getGoldscore();
        } else if (model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight() == 0
                && model.getOrderitem().getReturnbull() > 0 && model.getOrderitem().getReturndeductemall() == 0) {
            returnMoney = df.format(model.getOrderitem().getReturnbull()) + model.getOrderitem().getProductunit();
        } else {
            returnMoney = "¥"
                    + df.format(model.getOrderitem().getReturnamount() + model.getOrderitem().getFreight());
        }

        // A status text containing "关闭" hides the amount and time block. Otherwise that block
        // shows returnMoney and the end time, while tv_money below gets returnMoney in both cases.
        if (model.getOrderstatusstr().getStatusstr().contains("关闭")) {
            refund_layout.setVisibility(View.GONE);
        } else {
            refund_layout.setVisibility(View.VISIBLE);
            order_refund_money.setText(returnMoney);
            order_refund_time.setText(model.getOrderitem().getEndtime());
        }
        // Only type "2" shows the refunded quantity row; getType() is dereferenced directly, so a
        // null type throws here.
        if (model.getOrderitem().getType().equals("2")) {
            refund_num_layout.setVisibility(View.VISIBLE);
        } else {
            refund_num_layout.setVisibility(View.GONE);
        }
        tv_money.setText(returnMoney);
        tv_merchant_name.setText(model.getOrderitem().getBusiness_name());
        tv_refund_type.setText(model.getOrderitem().getReturnType());
        tv_refund_num.setText(model.getOrderitem().getProductnum());
        tv_reason.setText(model.getOrderitem().getReturnreason());
        tv_remark.setText(model.getOrderitem().getRemark());
        tv_refund_no.setText(model.getOrderitem().getReturnno());
        tv_time.setText(model.getOrderitem().getStarttime());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The consult screen receives the order, product and sku ids, but not the return id.
            case R.id.negotiate_layout:
                Intent intent1 = new Intent();
                intent1.setClass(context, ProductConsultRefundActivity.class);
                intent1.putExtra("orderno", orderNo);
                intent1.putExtra("productid", productId);
                intent1.putExtra("skuid",skuId);
                startActivity(intent1);
                break;
        }
    }


    /**
     * Sends the token and the four intent ids; the token is prefixed with "", so a null token goes
     * out as the text "null". Only the "data" object is passed on, re-serialised, because setData
     * parses it with Gson. A response without that object raises a JSONException, which is only
     * printed and leaves the views unfilled.
     */
    private void requestHttpGetData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("returnid", returnid);
        params.put("orderno", orderNo);
        params.put("productid", productId);
        params.put("skuid", skuId);
        AsyncHttpUtil.post(context, 0, "order.storefund.refundotherinfo", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        JSONObject job;
                        try {
                            job = new JSONObject(json);
                            JSONObject data = job.getJSONObject("data");
                            setData(data.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring the start order in onResume.
        MobclickAgent.onPageEnd("退款详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退款详情");
        MobclickAgent.onResume(this);
    }
}
