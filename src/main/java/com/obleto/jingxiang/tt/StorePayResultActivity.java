/*
 * Shows the result of an in-store payment. onCreate reads the order number, manager id, business
 * code and shop id from the launching Intent, binds the views, then calls requestData. requestData
 * posts those values with the user's token to the order-detail endpoint, and its JSON callback
 * sets the screen to one of two states. Success fills the amounts, merchant name and time, may
 * show the bonus row, and may open a delayed popup; failure hides the detail area. The shop id is
 * only passed on: tapping done opens the comment screen with the order number and shop id and
 * closes this one.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.widget.ShowNoticePop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous callbacks and the popup can use it; it is assigned in
     * onCreate before any request is made.
     */
    public Context context;

    private ImageView iv_pay_result;
    private TextView tv_pay_result, tv_pay_money, tv_get_nd, tv_business_name, tv_pay_time;
    private String order_no, managerid, business_code,shop_id;
    private LinearLayout ll_result_info;
    /**
     * Set from the response: "1" selects the success layout and any other value selects the
     * failure layout.
     */
    private String status;
    private TextView tv_done, tv_order_amount, tv_get_jiangli;
    private RelativeLayout rl_get_jiangli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_store_pay_result);
        // getStringExtra returns null for an absent extra, so any of these four fields may be null
        // when the request map is built.
        order_no = getIntent().getStringExtra("order_no");
        managerid = getIntent().getStringExtra("managerid");
        business_code = getIntent().getStringExtra("business_code");
        shop_id = getIntent().getStringExtra("shop_id");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        iv_pay_result = (ImageView) findViewById(R.id.iv_pay_result);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_get_nd = (TextView) findViewById(R.id.tv_get_nd);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_result_info = (LinearLayout) findViewById(R.id.ll_result_info);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_get_jiangli = (TextView) findViewById(R.id.tv_get_jiangli);
        rl_get_jiangli = (RelativeLayout) findViewById(R.id.rl_get_jiangli);


        // Called only after every view is found, because the response callback writes straight
        // into those fields.
        requestData();
    }


    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("business_code", business_code);
        map.put("managerid", managerid);
        // The order number from the Intent is sent under the pay_code key.
        map.put("pay_code", order_no);
        AsyncHttpUtil.post(context, 0, "stobusiness.index.stoOrderDetail", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Pattern "0.00" always prints two decimals, e.g. 3.5 becomes "3.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    JSONObject root = new JSONObject(json);
                    // getJSONObject and getString throw JSONException when data or one of these
                    // keys is missing, which skips to the catch. The opt calls below do not throw:
                    // optDouble gives NaN and optString gives "" for an absent key.
                    JSONObject data = root.getJSONObject("data");
                    status = data.getString("status");
                    String payamount = data.getString("payamount");
                    String businessname = data.getString("businessname");
                    String paytime = data.getString("paytime");
                    // Declared final because the delayed Runnable below reads it.
                    final double returnbull = data.optDouble("returnBullamont");
                    String amount = data.optString("amount");
                    String bonusamount = data.optString("bonusamount");


                    if (status.equals("1")) {
                        iv_pay_result.setImageResource(R.drawable.ic_pay_succeed);
                        tv_pay_result.setText("支付成功");
                        tv_pay_money.setText(payamount);
                        tv_pay_money.setVisibility(View.VISIBLE);
                        ll_result_info.setVisibility(View.VISIBLE);
                        tv_business_name.setText(businessname);
                        tv_pay_time.setText(paytime);
                        tv_get_nd.setText(df.format(returnbull));
                        tv_done.setVisibility(View.VISIBLE);
                        tv_order_amount.setText(amount);
                        // The bonus is shown as a deduction, e.g. "5" is displayed as "-5".
                        tv_get_jiangli.setText("-" + bonusamount);
                        // The bonus row is hidden only for an empty string or exactly "0"; any
                        // other text leaves it visible.
                        if (bonusamount.isEmpty() || bonusamount.equals("0")) {
                            rl_get_jiangli.setVisibility(View.GONE);
                        } else {
                            rl_get_jiangli.setVisibility(View.VISIBLE);
                        }


                        // The popup appears only for a positive value. A missing key gives NaN,
                        // which fails this comparison, so no popup is shown.
                        if (returnbull>0) {
                            // Waits 600 ms after the views are filled, then anchors the popup to
                            // ll_result_info, which was made visible above.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The user may leave during the delay, so the popup is skipped
                                    // once the activity is finishing.
                                    if (isFinishing()){
                                        return;
                                    }
                                    ShowNoticePop showNoticePop = new ShowNoticePop(context,1);
                                    showNoticePop.setBullAmount(returnbull);
                                    showNoticePop.showAtLocation(ll_result_info, Gravity.CENTER, 0, 0);
                                }
                            }, 600);

                        }
                    } else {
                        iv_pay_result.setImageResource(R.drawable.ic_pay_failure);
                        tv_pay_result.setText("支付失败");
                        // On failure the amount, detail block and done button are all cleared or
                        // hidden, leaving back as the only way out.
                        tv_pay_money.setText("");
                        tv_pay_money.setVisibility(View.GONE);
                        ll_result_info.setVisibility(View.GONE);
                        tv_done.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the views keep whatever state the layout
                    // gave them.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:

                // Done opens the comment screen and then finishes this one, so pressing back there
                // does not return to this result page.
                Intent intent = new Intent(context, PublishStoreCommentActivity.class);
                intent.putExtra("order_no", order_no);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the analytics agent can pair
        // the start and end calls.
        MobclickAgent.onPageEnd("牛店付款结果");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛店付款结果");
        MobclickAgent.onResume(this);
    }
}
