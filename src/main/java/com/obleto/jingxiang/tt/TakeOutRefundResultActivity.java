/*
 * Shows the outcome of a takeout refund request and links to the order detail. It reads "order_no"
 * and "orderstatus" from the intent. A status of 1 shows a plain cancellation message, while any
 * other value, including the default 0, adds that the merchant still has to handle it. The done
 * button opens TakeOutOrderDetailActivity with the order number and "currentRole" 0.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/*****************************************************************
 * 描述：外卖申请退款结果页面
 *****************************************************************/
public class TakeOutRefundResultActivity extends BaseActivity implements View.OnClickListener {
    public Context context;
    private TextView tv_pay_result;
    private TextView tv_done;
    private String order_no;
    private int orderstatus;   //外卖订单状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_takeout_refund_result);
        order_no = getIntent().getStringExtra("order_no");
        orderstatus = getIntent().getIntExtra("orderstatus", 0);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        if (orderstatus == 1) {
            tv_pay_result.setText("订单取消成功");
        } else {
            tv_pay_result.setText("订单取消成功，等待商家处理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                Intent intendlogin = new Intent().setClass(context,
                        TakeOutOrderDetailActivity.class);
                intendlogin.putExtra("ORDER_NUM", order_no);
                intendlogin.putExtra("currentRole", 0);
                // This screen is not finished here, so pressing back from the detail page comes
                // back to it.
                context.startActivity(intendlogin);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name reported to analytics must match the one passed to onPageStart in
        // onResume.
        MobclickAgent.onPageEnd("外卖申请退款成功");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("外卖申请退款成功");
        MobclickAgent.onResume(this);
    }

}
