/*
 * Shows a trade-success screen whose order-detail button opens one of three detail screens, chosen
 * by the "type" extra, and passes the order number along. onCreate reads "type", and initView then
 * reads "ORDER_NUM" and "detail"; onClick relies on all three fields, so they must be filled
 * before any click. When "detail" is true the button only closes this screen, going back to
 * whatever opened it. Page start and end go to the analytics SDK in onResume and onPause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/***************************************************
 * 描述：交易成功
 ***************************************************/
public class SuccessfulTradeActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    Intent intent;
    private String orderNo;     //订单号
    /**
     * When true, the detail button just closes this screen instead of starting a new detail page.
     */
    private boolean detail = false;       //是否跳转订单详情页
    /**
     * Picks the detail screen: 1 opens OrderDetailActivity, 2 OrderStoreDetailActivity, 3
     * OrderStoreRecDetailActivity, and any other value only closes the screen. Defaults to 1 when
     * the extra is absent.
     */
    private int type = 1;              //订单种类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_trade);
        type = getIntent().getIntExtra("type", 1);
        this.context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        detail = getIntent().getBooleanExtra("detail", false);
        findViewById(R.id.order_detail_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.order_detail_tv:
                if (detail) {
                    finish();
                } else {
                    // Every branch finishes this screen after starting the next one, so pressing
                    // back from the detail page skips the success page.
                    if (type == 2) {
                        intent = new Intent(context, OrderStoreDetailActivity.class);
                        intent.putExtra("ORDER_NUM", orderNo);
                        context.startActivity(intent);
                        finish();
                    } else if (type == 3) {
                        intent = new Intent(context, OrderStoreRecDetailActivity.class);
                        intent.putExtra("ORDER_NUM", orderNo);
                        context.startActivity(intent);
                        finish();
                    } else if (type == 1) {
                        intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("ORDER_NUM", orderNo);
                        context.startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("交易成功");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("交易成功");
        MobclickAgent.onResume(this);
    }
}
