/*
 * Moves an amount in after the user confirms it with a pay password. onCreate asks
 * "user.amount.exchangeintoview" for the available amount and shows it. "All" copies that amount
 * into the input field. Save checks the input, then asks for the password, and only the password
 * callback sends "user.amount.exchangeinto". The screen closes when that request's callback runs.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PayPasswordHelper;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.InputPasswordPop;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 转入: moves cash balance into the wallet (MineWalletActivity), the counterpart of
 * TransferCashActivity's transfer out. The typed amount goes after the fund password.
 */
public class TransferExchangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the available amount from the first request. It feeds the "all" button and is passed
     * to PayPasswordHelper.
     */
    private TextView tv_amount;
    private EditText et_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_exchange);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        et_count = (EditText) findViewById(R.id.et_count);
        et_count.setFilters(new InputFilter[]{new PointLengthFilter()});
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // If the reply cannot be parsed, the error is only logged and tv_amount keeps the text
        // from the layout.
        AsyncHttpUtil.post(context, -1, "user.amount.exchangeintoview", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    tv_amount.setText(new JSONObject(json).getJSONObject("data").getString("amount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_all:
                // Copies the displayed text as is, which can be the layout's text if the load
                // failed.
                et_count.setText(tv_amount.getText());
                break;
            case R.id.save_tv:
                String count = et_count.getText().toString();
                // A lone "." is refused before parsing because Double.valueOf(".") throws. Zero
                // and negative values are refused by the last check. The conditions short-circuit,
                // so the parse runs only on non-empty input.
                if (TextUtils.isEmpty(count) || count.equals(".") || Double.valueOf(count) <= 0) {
                    ToastUtils.show(context, "输入转入数量");
                    return;
                }
                // Nothing is sent here. The transfer starts only when the password prompt returns
                // a password.
                PayPasswordHelper.askPassword(context, tv_amount, new InputPasswordPop.OnResult() {
                    @Override
                    public void password(String pwd) {
                        requestInto(pwd);
                    }
                });
                break;
        }
    }

    private void requestInto(String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // The amount is read from the field again when the password arrives, not taken from the
        // value checked in onClick.
        map.put("amount", et_count.getText().toString());
        // The password is sent as its MD5 hex digest, not as the typed text.
        map.put("paypwd", MD5Util.getMD5Str(pwd));
        AsyncHttpUtil.post(context, -1, "user.amount.exchangeinto", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The reply body is not read. Whenever this callback runs, the success toast is
                // shown and the screen closes.
                ToastUtils.show(context, "转入成功");
                finish();
            }
        });
    }
}
