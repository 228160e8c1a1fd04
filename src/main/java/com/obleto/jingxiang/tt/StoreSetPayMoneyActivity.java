/*
 * Takes a payment to the store identified by business_code. A first amount is entered in
 * et_money_a and a second in et_money_b, and every text change re-parses both into da and db and
 * shows da times the store discount. Each onResume fetches the store name, discount and remark,
 * then checks the waiter binding. Commit requires da to exceed db, posts a signed payment order
 * and opens ChoosePayActivity. When that screen answers, enterPayResult waits a second and moves
 * on to StorePayResultActivity with the returned pay_code and shop_id, while leaving the form by
 * back or the back label always needs confirmation.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * 设置付款金额的界面
 */
public class StoreSetPayMoneyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Context context;

    private EditText et_money_a, et_money_b, et_remark;

    private TextView tv_model_num, tv_integral, tv_pay_num, tv_pay_name, tv_pay_activitymoney, remark_tv;

    private LinearLayout ll_pos, rl_integral, ll_noenjoy;
    private CheckBox ck_noenjoy;
    private String business_code;
    private String managerid;
    private String businessid;
    /**
     * Parsed values of the two amount fields, 0 when a field is empty or does not parse;
     * afterTextChanged keeps them current.
     */
    private double da = 0, db = 0;
    private String item, model_num;
    /**
     * False means the amounts come preset from the intent and their fields are locked.
     */
    private boolean isEdit = true;

    /**
     * Multiplier applied to da. It is 1.00 until requestData replaces it and is never set to zero
     * or less; for example, 0.9 turns 100 into 90.00.
     */
    private double discount = 1.00;
    private double deducteamount = 0.00;
    private SwitchView switchview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_money);
        context = this;
        // isEdit defaults to true, so the amounts stay editable unless the caller passes false.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        business_code = getIntent().getStringExtra("business_code");
        managerid = getIntent().getStringExtra("managerid");
        businessid = getIntent().getStringExtra("businessid");
        model_num = getIntent().getStringExtra("model_num");
        // managerid and item fall back to "" because both are concatenated into the payment
        // signature, where a null would become the text "null".
        if (managerid == null) {
            managerid = "";
        }
        item = getIntent().getStringExtra("item");
        if (item == null) {
            item = "";
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_noenjoy).setOnClickListener(this);
        ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
        tv_model_num = (TextView) findViewById(R.id.tv_model_num);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_pay_num.setText(business_code);
        et_money_a = (EditText) findViewById(R.id.et_money_a);
        et_money_a.addTextChangedListener(this);
        et_money_b = (EditText) findViewById(R.id.et_money_b);
        et_money_b.addTextChangedListener(this);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        switchview = (SwitchView) findViewById(R.id.switchview);
        rl_integral = (LinearLayout) findViewById(R.id.rl_integral);
        tv_pay_activitymoney = (TextView) findViewById(R.id.tv_pay_activitymoney);
        remark_tv = (TextView) findViewById(R.id.remark_tv);
        ll_noenjoy = (LinearLayout) findViewById(R.id.ll_noenjoy);
        ck_noenjoy = (CheckBox) findViewById(R.id.ck_noenjoy);
        // Checking the box reveals ll_noenjoy and its divider. Clicking tv_noenjoy toggles the box
        // too, so both paths run this listener.
        ck_noenjoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                View line = findViewById(R.id.line);
                if (isChecked) {

                    ll_noenjoy.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                } else {
                    ll_noenjoy.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
        });
        // The text watchers are already attached, so setting the preset amounts fires
        // afterTextChanged and fills da and db before the fields are disabled. Only non-empty
        // extras are applied.
        if (!isEdit) {
            String amount = getIntent().getStringExtra("amount");
            String noinvamount = getIntent().getStringExtra("noinvamount");
            if (amount != null && !amount.isEmpty()) {
                et_money_a.setText(amount);
                et_money_a.setEnabled(false);
            }
            if (noinvamount != null && !noinvamount.isEmpty()) {
                et_money_b.setText(noinvamount);
                et_money_b.setEnabled(false);
            }
        }
        // The POS row appears only when a model number was passed.
        if (TextUtils.isEmpty(model_num)) {
            ll_pos.setVisibility(View.GONE);
        } else {
            ll_pos.setVisibility(View.VISIBLE);
            tv_model_num.setText(model_num);
        }
    }

    /**
     * Called from every onResume, so the store name, remark and discount are refreshed each time
     * the screen returns. The waiter binding is checked only after this response parses.
     */
    private void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", UserInfo.getInstance().getMtoken());
        param.put("business_code", business_code);
        AsyncHttpUtil.post(context, 0, "stobusiness.index.setPayMonet", param, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                JSONObject job;
                try {
                    job = new JSONObject(json).getJSONObject("data");
                    String discount_label = job.getString("discountremark");
                    String business_name = job.getString("businessname");
                    // optDouble yields NaN for a missing discount, which fails the > 0 test, so
                    // the value falls back to 1.00, just as it does for 0 or a negative discount.
                    discount = job.optDouble("discount") > 0 ? job.optDouble("discount") : 1.00;
                    tv_pay_name.setText(business_name);
                    remark_tv.setText(discount_label);

                    requestCheckBindWaiter();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Set from the addpayfollow response and read again in onActivityResult, so it holds the order
     * created by the latest commit.
     */
    private String orderNo;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Comes from the same response and is forwarded only to the result screen.
     */
    private String shop_id;

    /**
     * Posts the payment order. discountamount is da times discount with two decimals, while amount
     * and noinvamount use String.valueOf, so 100 is sent as "100.0". isdeductemall follows the
     * switch state.
     */
    public void requestPayData() {
        String remarks = et_remark.getText().toString();
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", UserInfo.getInstance().getMtoken());
        param.put("business_code", business_code);
        param.put("amount", String.valueOf(da));
        param.put("model_num", model_num);
        param.put("discountamount", df.format(da * discount));
        param.put("noinvamount", String.valueOf(db));
        param.put("managerid", managerid);
        param.put("remarks", remarks);
        param.put("items", item);
        if (switchview.isChecked()) {
            param.put("isdeductemall", "1");
        } else {
            param.put("isdeductemall", "0");
        }
        // The signature joins amount, business_code, discountamount, items, managerid, noinvamount
        // and remarks in this fixed order, then the key, and is MD5-hashed. Each signed value must
        // be formatted exactly as in the parameters above or the two will disagree. isdeductemall
        // and model_num are not covered.
        String sign = String.valueOf(da) + business_code + df.format(da * discount) + item + managerid + String.valueOf(db) + remarks + AsyncHttpUtil._nnh_key;
        param.put("sign", MD5Util.getMD5Str(sign));
        AsyncHttpUtil.post(context, 0, "stobusiness.index.addpayfollow", param, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                JSONObject job;
                try {
                    job = new JSONObject(json).getJSONObject("data");
                    orderNo = job.getString("pay_code");
                    shop_id = job.getString("shop_id");
                    // Request code 220 ties the payment screen's answer to onActivityResult, and
                    // the amount it shows is the discounted one.
                    Intent payIntent = new Intent(context, ChoosePayActivity.class);
                    payIntent.putExtra("orderNo", orderNo);
                    payIntent.putExtra("orderType", 2);
                    payIntent.putExtra("isBull", false);
                    payIntent.putExtra("amount",df.format(da * discount));
                    startActivityForResult(payIntent, 220);
                    // When items were sent, the cached file for this business under
                    // store_cache/takeout is deleted once the order exists. Inside this block the
                    // local File named df hides the DecimalFormat field.
                    if (item != null && !item.isEmpty()) {
                        if (businessid != null) {
                            File df = new File(FileUtils.getCacheFile(context) + "/store_cache/takeout/" + businessid);
                            if (df.exists()) {
                                df.delete();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Hides the keyboard and shows a loading dialog for 1000 ms before opening the result screen
     * with the order number, managerid, business_code and shop_id. It then finishes, so back does
     * not return to this form.
     */
    public void enterPayResult(final String orderNo) {
        ViewHelper.hideKeyboard(context, et_money_a);
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                Intent payResultIntent = new Intent(context, StorePayResultActivity.class);
                payResultIntent.putExtra("order_no", orderNo);
                payResultIntent.putExtra("managerid", managerid);
                payResultIntent.putExtra("business_code", business_code);
                payResultIntent.putExtra("shop_id", shop_id);

                startActivity(payResultIntent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 220 is handled. A resultCode extra of -2 keeps the user here,
        // while any other value, including the -1 default when the extra is absent, goes to the
        // result screen.
        if (resultCode == 220) {
            if (data.getIntExtra("resultCode", -1) == -2) {

            } else {
                enterPayResult(orderNo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; only ok closes the screen, and cancel keeps the
        // entered amounts.
        DefaultDialog ddDialog = DefaultDialog.getInstance(context, false, "付款还未完成，您确定要离开？", new DefaultDialog.Click() {
            @Override
            public void ok() {
                finish();
            }

            @Override
            public void cancel() {
            }
        });
        ddDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                DefaultDialog ddDialog = DefaultDialog.getInstance(context, false, "付款还未完成，您确定要离开？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                ddDialog.show();
                break;

            case R.id.tv_commit:
                // The first amount must be strictly greater than the second: 100 and 20 pass,
                // while 20 and 20 or 10 and 20 show the error toast and send nothing.
                if (da < db || da == db) {
                    ToastUtils.show(context, "金额有误请重新输入!");
                } else {
                    requestPayData();
                }
                break;
            case R.id.tv_noenjoy:
                // Setting the box in code fires its change listener, which shows or hides
                // ll_noenjoy.
                boolean isEnable = ck_noenjoy.isChecked();
                ck_noenjoy.setChecked(!isEnable);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("牛店优惠付款");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛店优惠付款");
        MobclickAgent.onResume(this);
        // requestData runs on every resume, including the first one after onCreate, so the
        // discount may change between visits.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so any edit re-parses both amounts. Empty text, or text that
     * Double.parseDouble rejects, leaves the value at 0; for example, "12.5" gives 12.5 and "abc"
     * gives 0. The shown figure is da times discount with two decimals, so 100 with a 0.85
     * discount shows "85.00".
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (et_money_a.getText().toString().length() > 0) {
            String first = et_money_a.getText().toString();
            if (first.length() > 0 && first.indexOf(0) == 46) {
                first = "0" + first;
            }
            if (first.length() > 0 && first.indexOf(first.length() - 1) == 46) {
                first = first.substring(0, first.length() - 2);
            }
            if (first.length() == 1 && first.indexOf(0) == 46) {
                first = "0";
            }
            try {
                da = Double.parseDouble(first);
            } catch (Exception e) {
                da = 0;
            }
        } else {
            da = 0;
        }

        if (et_money_b.getText().toString().length() > 0) {
            String two = et_money_b.getText().toString();
            if (two.length() > 0 && two.indexOf(0) == 46) {
                two = "0" + two;
            }
            if (two.length() > 0 && two.indexOf(two.length() - 1) == 46) {
                two = two.substring(0, two.length() - 2);
            }
            if (two.length() == 1 && two.indexOf(0) == 46) {
                two = "0";
            }
            try {
                db = Double.parseDouble(two);
            } catch (Exception e) {
                db = 0;
            }
        } else {
            db = 0;
        }
        if (discount > 0) {
            tv_pay_activitymoney.setText(df.format(da * discount));
        } else {
            tv_pay_activitymoney.setText(df.format(da));
        }
    }
    /**
     * Binds the current user to the staff member given by service_code for this business. On
     * success it only shows a toast, and the response body is not read.
     */
    public void requestBindWaiter(String service_code) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("business_code", business_code);
        params.put("service_code", service_code);
        AsyncHttpUtil.post(context, -1, "Stobusiness.StoBusinessStaff.binduserstaff", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.show(context, "绑定成功");
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }

                });

    }

    /**
     * Asks whether the current user already has a bound staff member, sending only the token; it
     * runs after each successful requestData.
     */
    public void requestCheckBindWaiter() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "Stobusiness.StoBusinessStaff.hasbinduserstaff", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            JSONObject data = jsonObj.getJSONObject("data");
                            data.optInt("hasbind");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });

    }
}
