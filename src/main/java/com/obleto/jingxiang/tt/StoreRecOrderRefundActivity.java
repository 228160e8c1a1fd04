/*
 * Lets the user request a refund for some or all units of a purchased store product. viewInit
 * reads the product details, the order number, the per-unit money and bull values and the
 * purchased count from the Intent. It then fills the views and sets the quantity selector to start
 * at, and be capped at, that count. Each change of quantity recomputes the displayed totals as
 * unit value times quantity. Submitting posts the order number, product id and chosen count to the
 * refund endpoint; success shows a toast and closes the screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.AddSubtractNumView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 牛店商品售后
 */
public class StoreRecOrderRefundActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private TextView tv_title;
    private TextView tv_pruduct_refund_ok;//提交申请
    private RelativeLayout couponLayout; //退款信息显示
    private ImageView iv_head_img; //产品图
    private TextView TvName; //产品名称
    private TextView tvPrice; //产品价格
    private AddSubtractNumView asnv; //产品数量
    private TextView tv_refund_money;
    private TextView tv_bull_money;
    private TextView item_time;//产品可使用时间
    private RelativeLayout num_layout;

    /**
     * Purchased count, defaulting to 1. It is both the selector's maximum and its starting value,
     * and it multiplies the initial totals.
     */
    private int productNum;
    private String productName;
    private String productId;
    private String productTime;//使用期限
    private String orderNo;
    /**
     * money and bull are per-unit values that default to 0.00 when absent; every total shown is
     * one of them times a quantity.
     */
    private double money;
    private double bull;
    private String headPic;//产品图

    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_recorder_refund);

        this.context = this;

        viewInit();

        // Runs after viewInit because it uses num_layout, which is found there.
        dataInit();
    }

    private void dataInit() {

        num_layout.setVisibility(View.VISIBLE);
    }

    private void viewInit() {
        // back
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Extras are read before the selector and totals are set up, because setMaxNum,
        // setNumDefault and the initial amounts depend on them.
        productNum = getIntent().getIntExtra("productNum", 1);
        productName = getIntent().getStringExtra("productName");
        productId = getIntent().getStringExtra("productid");
        productTime = getIntent().getStringExtra("productTime");
        orderNo = getIntent().getStringExtra("orderno");
        headPic = getIntent().getStringExtra("headPic");
        money = getIntent().getDoubleExtra("money", 0.00);
        bull = getIntent().getDoubleExtra("bull", 0.00);

        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_bull_money = (TextView) findViewById(R.id.tv_bull_money);
        num_layout = (RelativeLayout) findViewById(R.id.num_layout);
        item_time = (TextView) findViewById(R.id.item_time);

        tv_pruduct_refund_ok = (TextView) findViewById(R.id.tv_pruduct_refund_ok);
        tv_pruduct_refund_ok.setOnClickListener(this);//提交申请
        findViewById(R.id.tv_back).setOnClickListener(this);


        couponLayout = (RelativeLayout) findViewById(R.id.couponlayout);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        TvName = (TextView) findViewById(R.id.tv_itemproname);
        tvPrice = (TextView) findViewById(R.id.tv_itemproprice);
        asnv = (AddSubtractNumView) findViewById(R.id.asnv_item_buy);
        asnv.setAlert(false);
        // Maximum and default both equal the purchased count, so the selector opens on refunding
        // every unit.
        asnv.setMaxNum(productNum);
        asnv.setNumDefault(productNum);

        //默认显示金额
        tv_refund_money.setText("¥" + df.format(money * productNum));
        // Initial totals use the full count, e.g. money 12.5 × 2 gives "¥25.00". The bull total is
        // concatenated without the formatter.
        tv_bull_money.setText(bull * productNum + "");

        asnv.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            // Receives the new quantity and picks which totals to update. For example, money 12.5,
            // bull 3 and num 2 set both: "¥25.00" and "6.00". With bull 0 only the money text
            // changes. When money is not positive only the bull text changes, and the money text
            // keeps its earlier value.
            @Override
            public void getNum(int num) {
                //退换金额计算
                if (money > 0 && bull > 0) {
                    tv_refund_money.setText("¥" + df.format(money * num));
                    tv_bull_money.setText(df.format(bull * num) + "");
                } else if (money > 0 && bull == 0) {
                    tv_refund_money.setText("¥" + df.format(money * num));
                } else {
                    tv_bull_money.setText(df.format(bull * num) + "");
                }
            }
        });

        TvName.setText(productName);
        ImageLoader.getInstance().displayImage(headPic, iv_head_img, ImageLoaderHelper.options_200_200);
        // The unit price is printed unformatted, e.g. 12.5 shows as "¥ 12.5".
        tvPrice.setText("¥ " + money);
        item_time.setText(productTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pruduct_refund_ok:
                //提交申请
                requestRetunMoney();
                // Disabled right after the request is issued to block repeated taps while it is
                // pending; requestFinish enables it again.
                tv_pruduct_refund_ok.setEnabled(false);
                break;
        }
    }

    public void requestRetunMoney() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        map.put("orderno", orderNo);
        map.put("productid", "" + productId);
        // The count is read from the selector at submit time, so it reflects the user's last
        // choice.
        map.put("return_count", "" + asnv.getNum());
        AsyncHttpUtil.post(context, 0, "", "product.CouponRetreat.storeRetreat", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // Any response that reaches this callback is treated as success: the body is not
                // inspected before the toast is shown and the screen closes.
                ToastUtils.show(context, "退款申请成功!");
                finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Re-enables the submit button once the request finishes.
                tv_pruduct_refund_ok.setEnabled(true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the analytics agent can pair
        // the start and end calls.
        MobclickAgent.onPageEnd("申请退款");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("申请退款");
        MobclickAgent.onResume(this);
    }
}
