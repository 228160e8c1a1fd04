/*
 * Sends one code typed by the user for verification and shows the result. Submit is refused with a
 * toast while the field is empty; otherwise postHttp posts the code to
 * "product.Coupon.consumOrderCode" with type "0". The reply's "msg" is shown as a toast, and its
 * data.type is forwarded to CancelDetailsActivity before this screen closes.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView et_shopkeeper_phone;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only an empty field is rejected; any other text, spaces included, is sent as is.
                if (TextUtils.isEmpty(et_shopkeeper_phone.getText().toString())) {
                    ToastUtils.show(context, "请输入核销码");
                } else {
                    postHttp();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelcode);
        et_shopkeeper_phone = (TextView) find(R.id.et_shopkeeper_phone);
        find(R.id.btn_submit).setOnClickListener(this);
        find(R.id.tv_back).setOnClickListener(this);
    }

    private void postHttp() {
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // codeid is a JSON object keyed by position strings; a single code goes under "0",
            // e.g. typing ABC123 sends {"0":"ABC123"}.
            json.put("0", et_shopkeeper_phone.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("codeid", json.toString());
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // Type "0" marks this single-code request; CancelCodeDataActivity sends type "1" with an
        // order number for its batch of codes.
        map.put("type", "0");
        AsyncHttpUtil.post(context, 0, "product.Coupon.consumOrderCode", map, new JsonGeted() {
            public void jsonGeted(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The server message is shown whatever the outcome; success or failure is
                    // decided on the result page from data.type, where 1 means success.
                    ToastUtils.show(context, json.getString("msg"));
                    int type = json.getJSONObject("data").getInt("type");
                    startActivity(new Intent().putExtra("type", type).setClass(context, CancelDetailsActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
}
