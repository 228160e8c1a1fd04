/*
 * Recharge screen for the account type given by the int extra "type". It checks the typed amount
 * and passes it to requestOrder from BaseRechargeActivity, which carries out the order and payment
 * flow for "user.amount.rechargereq".
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值: tops up the account chosen by the int extra "type" (1 现金, 3 积分) with a typed amount,
 * paid through ChoosePayActivity (BaseRechargeActivity).
 */
public class RechargeActivity extends BaseRechargeActivity implements View.OnClickListener {

    private EditText et_amount;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // A missing extra gives type 1; only 3 shows the points title, and every other value shows
        // the cash title.
        type = getIntent().getIntExtra("type", 1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 3 ? "积分充值" : "现金充值");
        et_amount = (EditText) findViewById(R.id.et_amount);
        // Every keystroke passes through PointLengthFilter.
        et_amount.setFilters(new InputFilter[]{new PointLengthFilter()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_recharge:
                String amount = et_amount.getText().toString();
                // A lone "." is refused before Double.valueOf, which would throw on it, and "0" or
                // "0.00" is refused by the <= 0 test. "5." parses and passes.
                if (TextUtils.isEmpty(amount) || amount.equals(".") || Double.valueOf(amount) <= 0) {
                    ToastUtils.show(context, "请输入充值金额");
                    return;
                }
                requestRecharge(amount);
                break;
        }
    }

    private void requestRecharge(String amount) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("type", type + "");
        // The amount is sent exactly as typed, so "5." goes to the server as "5.".
        map.put("amount", amount);
        requestOrder("user.amount.rechargereq", map);
    }
}
