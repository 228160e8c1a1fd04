/*
 * Shows the outcome of a coupon verification sent by CancelCodeActivity or CancelCodeDataActivity.
 * onCreate reads the "type" and "msg" extras: type 1 shows the success icon, text and confirm
 * button, while any other value shows the failure icon, the server message and buttons to retry or
 * cancel. Retry opens StoreManagementActivity with a "type" extra of 268 and closes this page;
 * every other button just closes it.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CancelDetailsActivity extends BaseActivity implements View.OnClickListener {
    private String msg;
    private TextView tv_pay_money, tv_pay_result, tv_pay_info;
    private TextView tv_sure, tv_again, tv_cancel;
    private ImageView iv_pay_result;
    /**
     * Overwritten in onCreate from the extra, with the same default of 1.
     */
    private int type = 1; //1:核销成功    其他:失败  重新核销

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                finish();
                break;
            case R.id.tv_again:
                Intent in = new Intent(context, StoreManagementActivity.class);
                in.putExtra("type", 268);
                startActivity(in);
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_details);
        find(R.id.tv_cancel).setOnClickListener(this);
        find(R.id.tv_back).setOnClickListener(this);
        tv_pay_money = (TextView) find(R.id.tv_pay_money);
        iv_pay_result = (ImageView) find(R.id.iv_pay_result);
        tv_pay_result = (TextView) find(R.id.tv_pay_result);
        tv_pay_info = (TextView) find(R.id.tv_pay_info);
        tv_sure = (TextView) find(R.id.tv_sure);
        tv_again = (TextView) find(R.id.tv_again);
        tv_cancel = (TextView) find(R.id.tv_cancel);
        tv_sure.setOnClickListener(this);
        tv_again.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // A missing extra counts as success because the default is 1.
        type = getIntent().getIntExtra("type", 1);
        // Only CancelCodeDataActivity sends "msg"; CancelCodeActivity passes type alone.
        msg = getIntent().getStringExtra("msg");

        if (type == 1) {
            iv_pay_result.setImageResource(R.drawable.ic_check_succeed);
            // This branch leaves tv_cancel's visibility as the layout sets it.
            tv_sure.setVisibility(View.VISIBLE);
            tv_again.setVisibility(View.GONE);
            tv_pay_result.setText("核销成功");
            tv_pay_info.setText("恭喜您，核销成功");
        } else {
            iv_pay_result.setImageResource(R.drawable.ic_check_failure);
            tv_sure.setVisibility(View.GONE);
            tv_again.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_pay_result.setText("核销失败");
            // Appending "" turns the message into a String before setText.
            tv_pay_info.setText(msg + "");
        }
    }
}
