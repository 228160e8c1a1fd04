/*
 * Verifies coupons in bulk for the order number passed as the "cancelCode" extra. requestHttp
 * loads the order's coupons through "product.Coupon.businessSweepCode" into cancelCodeModel and
 * fills the quantity field with their count. The user adjusts the quantity with the minus and plus
 * views or by typing, and a TextWatcher holds it between 1 and 99999. Submit requires the loaded
 * reply's code to be "200", then postHttp sends the first N coupon codes to
 * "product.Coupon.consumOrderCode", forwarding the reply's msg and data.type to
 * CancelDetailsActivity. cancelCodeModel is shared state that stays null until the first reply is
 * parsed.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CancelCodeModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelCodeDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by requestHttp's reply; read by onClick and postHttp, which both depend on it being
     * loaded.
     */
    private CancelCodeModel cancelCodeModel;

    private String cancelCode;
    private TextView tv_txt1, tv_txt2;
    private EditText et_shopkeeper_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_codedata);
        // Sent to both requests as "orderno".
        cancelCode = getIntent().getStringExtra("cancelCode");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        et_shopkeeper_phone = (EditText) find(R.id.et_shopkeeper_phone);
        tv_txt1 = (TextView) find(R.id.tv_txt1);
        tv_txt2 = (TextView) find(R.id.tv_txt2);
        tv_txt1.setOnClickListener(this);
        tv_txt2.setOnClickListener(this);
        requestHttp();
        et_shopkeeper_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is reset to "1". setText re-enters this callback with "1",
                // which passes every check, and setText moves the cursor, so it is put back at the
                // end.
                if (TextUtils.isEmpty(et_shopkeeper_phone.getText().toString().trim())) {
                    ToastUtils.show(context, "最低核销数量1");
                    et_shopkeeper_phone.setText("1");
                    et_shopkeeper_phone.setSelection(et_shopkeeper_phone.getText().toString().length());
                    return;
                }
                int number = Integer.valueOf(et_shopkeeper_phone.getText().toString());
                // A typed "0" (or "00") is raised to the minimum of 1.
                if (number == 0) {
                    ToastUtils.show(context, "最低核销数量1");
                    et_shopkeeper_phone.setText("1");
                    return;
                }
                // Above the cap, e.g. 100000, the text becomes "99999"; the re-entered callback
                // then finds it within range.
                if (number > 99999) {
                    ToastUtils.show(context, "最大核销数量99999");
                    et_shopkeeper_phone.setText("99999");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void requestHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderno", cancelCode);
        AsyncHttpUtil.post(context, 0, "product.Coupon.businessSweepCode", map, new JsonGeted() {
            public void jsonGeted(String result) {
                try {
                    cancelCodeModel = GsonUtils.fromJson(result, CancelCodeModel.class);
                    // An empty list leaves the quantity untouched and only shows a toast.
                    // Otherwise the field takes the list size, e.g. 3 coupons gives "3", which
                    // also runs the TextWatcher.
                    if (cancelCodeModel.getData().getList().size() == 0) {
                        ToastUtils.show(context, "没有可核销的优惠券");
                    } else {
                        et_shopkeeper_phone.setText("" + cancelCodeModel.getData().getList().size());
                    }
                } catch (Exception e) {
                    // A reply Gson cannot map leaves cancelCodeModel unset, so a later submit
                    // fails inside onClick's try block.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    private void postHttp() {
        Map<String, String> map = new HashMap<>();
        // The quantity comes from the field, which the watcher and the minus/plus views keep
        // numeric and within 1..99999.
        int size = Integer.valueOf(et_shopkeeper_phone.getText().toString());
        JSONObject json = new JSONObject();
        try {
            // The request cannot ask for more codes than were loaded: with 3 coupons and a
            // quantity of 5, the toast is shown and the return inside try sends nothing.
            if (size > cancelCodeModel.getData().getList().size()) {
                ToastUtils.show(context, "超过最大可核销数量");
                return;
            }
            // Takes the first size codes in list order, keyed "0" to size-1, e.g. size 2 gives
            // {"0":code0,"1":code1}.
            for (int i = 0; i < size; i++) {
                json.put(i + "", cancelCodeModel.getData().getList().get(i).getCoupon_code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("codeid", json.toString());
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        // Type "1" plus orderno mark this batch request, unlike CancelCodeActivity's single-code
        // type "0".
        map.put("type", "1");
        map.put("orderno", cancelCode);
        AsyncHttpUtil.post(context, 0, "product.Coupon.consumOrderCode", map, new JsonGeted() {
            public void jsonGeted(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    ToastUtils.show(context, json.getString("msg"));
                    // Passed on so the failure page can show the server's reason.
                    String msg = json.getString("msg");
                    int type = json.getJSONObject("data").getInt("type");
                    startActivity(new Intent().putExtra("type", type).putExtra("msg", msg).setClass(context, CancelDetailsActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }

        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                try {
                    // Checks the code of the earlier coupon-list reply, not the new request: a
                    // rejected lookup blocks submit and shows its message. A submit before that
                    // reply is parsed throws on the null model and is swallowed by the catch.
                    if (!cancelCodeModel.getCode().equals("200")) {
                        ToastUtils.show(context, "" + cancelCodeModel.getMsg());
                        return;
                    }
                    postHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_txt1:
                // Minus stops at 1; at 1 it only toasts and rewrites "1".
                int number = Integer.valueOf(et_shopkeeper_phone.getText().toString());
                if (number > 1) {
                    number--;
                } else {
                    ToastUtils.show(context, "最低核销数量1");
                }
                et_shopkeeper_phone.setText(number + "");
                // setText resets the cursor, so it is moved back to the end of the number.
                et_shopkeeper_phone.setSelection(et_shopkeeper_phone.getText().toString().length());
                break;
            case R.id.tv_txt2:
                int numberA = Integer.valueOf(et_shopkeeper_phone.getText().toString());
                // Plus stops at 99999, matching the watcher's upper limit.
                if (numberA < 99999) {
                    numberA++;
                } else {
                    ToastUtils.show(context, "最大核销数量99999");
                }
                et_shopkeeper_phone.setText(numberA + "");
                et_shopkeeper_phone.setSelection(et_shopkeeper_phone.getText().toString().length());
                break;
        }
    }
}
