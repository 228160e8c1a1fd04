/*
 * Builds a payment code for a fixed amount for the business code passed in the "business_code"
 * extra. onCreate reads that code, shows it, and wires the back and submit buttons. Submit runs
 * requestData, which checks the amount, posts it with the session mtoken to
 * "stobusiness.index.setReciverMoney", and fills the QR block from the reply's "businessname" and
 * "url". The block stays hidden until a reply parses. onResume and onPause report this page to
 * Umeng analytics under one page name.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置收款金额：商家为平台号（extra "business_code"）填好金额，生成固定金额的收款码给顾客扫。
 */
public class StoreSetReciverMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and sent unchanged with every request; it stays null when the extra is
     * missing.
     */
    private String business_code;
    private EditText et_money_a, et_money_b, et_remark;
    private LinearLayout ll_qrcode;
    private TextView tv_store_name, tv_qrcode_amount;
    private ImageView iv_store_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reciver_money);
        business_code = getIntent().getStringExtra("business_code");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pay_num)).setText(business_code);
        et_money_a = (EditText) findViewById(R.id.et_money_a);
        et_money_b = (EditText) findViewById(R.id.et_money_b);
        // Both amount fields get the same input filter, so each is limited the same way while
        // typing.
        et_money_a.setFilters(new InputFilter[]{new PointLengthFilter()});
        et_money_b.setFilters(new InputFilter[]{new PointLengthFilter()});
        et_remark = (EditText) findViewById(R.id.et_remark);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_qrcode_amount = (TextView) findViewById(R.id.tv_qrcode_amount);
        iv_store_qrcode = (ImageView) findViewById(R.id.iv_store_qrcode);
    }

    /**
     * 生成固定金额的收款码
     */
    private void requestData() {
        // Trimmed, so a field holding only spaces counts as empty and is refused below.
        final String amount = et_money_a.getText().toString().trim();
        String noinvamount = et_money_b.getText().toString().trim();
        // Only the first amount is required. Without it no request is sent and the screen is left
        // as it was.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show(context, "请输入收款金额");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", UserInfo.getInstance().getMtoken());
        param.put("business_code", business_code);
        param.put("amount", amount);
        // An empty second field is sent as "0", so the server always receives a value for
        // noinvamount.
        param.put("noinvamount", TextUtils.isEmpty(noinvamount) ? "0" : noinvamount);
        // Sent untrimmed and possibly empty, exactly as typed.
        param.put("remarks", et_remark.getText().toString());
        AsyncHttpUtil.post(context, 0, "stobusiness.index.setReciverMoney", param, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // The reply must hold a "data" object with "businessname" and "url". If any of
                    // them is missing, the exception is only logged and the QR block keeps its
                    // earlier state.
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    tv_store_name.setText(data.getString("businessname"));
                    // Shows the amount captured before the request, not a value from the reply.
                    tv_qrcode_amount.setText("¥" + amount);
                    ImageLoader.getInstance().displayImage(data.getString("url"), iv_store_qrcode, ImageLoaderHelper.options_400_400);
                    // Shown only after every field is set, so the name, amount and image appear
                    // together. A later submit overwrites them in place.
                    ll_qrcode.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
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
            case R.id.btn_submit:
                requestData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so that the two calls
        // pair up.
        MobclickAgent.onPageEnd("设置收款金额");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置收款金额");
        MobclickAgent.onResume(this);
    }
}
