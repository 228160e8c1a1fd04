/*
 * Subclasses supply only the api name and parameters; everything after the server reply, including
 * the toast and closing the screen on success, happens here.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The part the recharge screens share: the server makes a recharge order and ChoosePayActivity
 * pays it; its result comes back with result code 220 and the outcome in the "resultCode" extra
 * (0 paid, -2 cancelled).
 */
public abstract class BaseRechargeActivity extends BaseActivity {

    /** Asks apiname for a recharge order and opens ChoosePayActivity with its number. */
    protected void requestOrder(String apiname, Map<String, String> map) {
        AsyncHttpUtil.post(context, -1, apiname, map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Any failure to read data.orderno, such as a missing key or bad JSON, is
                    // caught and printed, and no payment screen opens.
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
        // Only the result code is checked, not the request code, and a null Intent is ignored.
        if (resultCode == 220 && data != null) {
            // A missing extra reads as -1 and falls to the failure branch.
            int code = data.getIntExtra("resultCode", -1);
            if (code == -2) {
                ToastUtils.show(context, "取消充值");
            } else if (code == 0) {
                ToastUtils.show(context, "充值成功");
                // Only a successful payment closes the recharge screen; cancel or failure leaves
                // it open.
                finish();
            } else {
                ToastUtils.show(context, "充值失败");
            }
        }
    }
}
