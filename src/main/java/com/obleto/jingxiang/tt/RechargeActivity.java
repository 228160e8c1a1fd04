package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值: tops up the account chosen by the int extra "type" (1 现金, 3 积分) with a typed amount.
 * The server makes a recharge order and ChoosePayActivity pays it; its result comes back with
 * result code 220 and the outcome in the "resultCode" extra (0 paid, -2 cancelled).
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_amount;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        type = getIntent().getIntExtra("type", 1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 3 ? "积分充值" : "现金充值");
        et_amount = (EditText) findViewById(R.id.et_amount);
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
        map.put("amount", amount);
        AsyncHttpUtil.post(context, -1, "user.amount.rechargereq", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String orderNo = new JSONObject(json).getJSONObject("data").getString("orderno");
                    startActivityForResult(new Intent(context, ChoosePayActivity.class).putExtra("orderNo", orderNo), 220);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 220 && data != null) {
            int code = data.getIntExtra("resultCode", -1);
            if (code == -2) {
                ToastUtils.show(context, "取消充值");
            } else if (code == 0) {
                ToastUtils.show(context, "充值成功");
                finish();
            } else {
                ToastUtils.show(context, "充值失败");
            }
        }
    }
}
