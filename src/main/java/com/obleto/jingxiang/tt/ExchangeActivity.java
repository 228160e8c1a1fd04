/*
 * Converts points to cash balance. onCreate requests the exchangeable amount and the ratio from
 * user.amount.pointToBalanceView, and a text watcher recomputes the cash preview from those fields
 * on every edit. The exchange button validates the number, asks for the fund password through
 * PayPasswordHelper, and posts the number with the hashed password to user.amount.pointToBalance,
 * closing the screen on success.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分兑换现金, the reverse of YEExchangeActivity: shows the points that can be exchanged, works
 * out the cash for the typed number at the server's ratio, and exchanges after the fund password.
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_num;
    private TextView tv_point_ky, tv_cash;
    /**
     * Exchangeable points, kept as the server's string; tv_all copies it into the field. It stays
     * "0" until the view request answers.
     */
    private String amount = "0";
    /**
     * Zero until loaded, or when the server omits it, so in that case the preview reads 0.00.
     */
    private double ratio;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        tv_point_ky = (TextView) findViewById(R.id.tv_point_ky);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        et_num = (EditText) findViewById(R.id.et_num);
        // Restricts what can be typed; the watcher still guards the lone "." case itself.
        et_num.setFilters(new InputFilter[]{new PointLengthFilter()});
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // An empty string or a lone "." would make Double.valueOf throw, so both show
                // 0.00.
                if (TextUtils.isEmpty(text) || text.equals(".")) {
                    tv_cash.setText("0.00");
                } else {
                    // Example: typing 150 with a ratio of 0.01 gives 1.5, formatted as 1.50;
                    // DecimalFormat rounds to two places using half-even rounding.
                    tv_cash.setText(df.format(Double.valueOf(text) * ratio));
                }
            }
        });
        getAmount();
    }

    private void getAmount() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "user.amount.pointToBalanceView", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    amount = data.getString("amount");
                    ratio = data.optDouble("pointToBalanceRatio", 0);
                    tv_point_ky.setText(amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_all:
                // Setting the text fires the watcher, so the cash preview updates for the full
                // amount.
                et_num.setText(amount);
                break;
            case R.id.btn_exchange:
                String num = et_num.getText().toString();
                // Zero or negative counts are rejected, and the short-circuit order keeps
                // Double.valueOf from ever seeing an empty string or ".".
                if (TextUtils.isEmpty(num) || num.equals(".") || Double.valueOf(num) <= 0) {
                    ToastUtils.show(context, "请输入兑换数量");
                    return;
                }
                PayPasswordHelper.askPassword(context, v, new InputPasswordPop.OnResult() {
                    @Override
                    public void password(String pwd) {
                        requestExchange(pwd);
                    }
                });
                break;
        }
    }

    private void requestExchange(String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // A plain MD5 of the password; unlike the codes in EmailSetActivity, no key is appended.
        map.put("paypwd", MD5Util.getMD5Str(pwd));
        // Read again at request time, so the number sent is whatever the field holds when the
        // password comes back, unformatted.
        map.put("num", et_num.getText().toString());
        AsyncHttpUtil.post(context, -1, "user.amount.pointToBalance", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "兑换成功");
                finish();
            }
        });
    }
}
