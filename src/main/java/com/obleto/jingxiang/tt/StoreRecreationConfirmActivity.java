/*
 * Lets the user confirm the purchase of one coupon product before paying. It sends the product id
 * from the intent and the chosen quantity to "product.Coupon.showorder" as an order preview, fills
 * the views from the reply, and enables the pay button once a preview arrives. Each quantity
 * change fetches the preview again. When the server allows it, the points switch and input
 * subtract a deduction from the shown total. Paying posts "product.Coupon.createCouponOrder",
 * stores the returned order number and opens ChoosePayActivity; the result codes it sends back
 * either reopen payment or lead to the order detail screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreRecModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.AddSubtractNumView2;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class StoreRecreationConfirmActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_input_integral;
    private String productid;
    private ImageView ivPic;
    private TextView TvName;
    private TextView tvPrice;
    private TextView amount_tv, amount_tv2;
    private TextView tvTotalNum;
    private TextView tv_mobile;
    private TextView tv_itemprospec;
    private AddSubtractNumView2 asnv2;
    /**
     * Quantity sent as productnum in both the preview and the order request; it starts at 1 and is
     * replaced by each stepper change.
     */
    private int orderCount = 1;
    /**
     * Empty until createCouponOrder succeeds; onActivityResult reuses it to reopen payment (108)
     * and to show the result (220).
     */
    private String orderNo = "";
    private TextView btn_progopay;
    private StoreRecModel storeRecModel;
    private LinearLayout rl_integral;
    private SwitchView switchview;
    private TextView tv_integral;
    private EditText et_integral;
    /**
     * Two fixed decimals, so a remaining amount of 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Upper bound for the points deduction, parsed from the preview's needdedmall field; it is 0
     * when that field is empty.
     */
    private double undeducteamount = 0;
    /**
     * Deduction last accepted from et_integral; setRsult subtracts it from totalamount.
     */
    private double deducteamount = 0;
    /**
     * total_money of the latest preview, the base that setRsult deducts from.
     */
    private double totalamount = 0;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_store);
        productid = getIntent().getStringExtra("productid");
        ivPic = (ImageView) findViewById(R.id.iv_itemproimg);
        TvName = (TextView) findViewById(R.id.tv_itemproname);
        tvPrice = (TextView) findViewById(R.id.tv_itemproprice);
        tv_itemprospec = (TextView) findViewById(R.id.tv_itemprospec);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        amount_tv2 = (TextView) findViewById(R.id.amount_tv2);
        tvTotalNum = (TextView) findViewById(R.id.item_confire_num);
        asnv2 = (AddSubtractNumView2) findViewById(R.id.asnv_standard);
        line = (View) findViewById(R.id.line);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        switchview = (SwitchView) findViewById(R.id.switchview);
        rl_integral = (LinearLayout) findViewById(R.id.rl_integral);
        ll_input_integral = (LinearLayout) findViewById(R.id.ll_input_integral);
        et_integral = (EditText) findViewById(R.id.et_integral);
        find(R.id.tv_back).setOnClickListener(this);
        btn_progopay = (TextView) find(R.id.btn_progopay);
        // Stays disabled until a preview reply enables it in jsonGeted, so an order cannot be
        // created before storeRecModel is set.
        btn_progopay.setEnabled(false);
        btn_progopay.setOnClickListener(this);
        tv_mobile = (TextView) find(R.id.tv_mobile);
        // This number is what requestAddOrder posts as coupon_phone; any failure along the
        // user-model chain is caught and leaves the view's layout text.
        try {
            tv_mobile.setText(PreferencesUtils.getUserModel(context).getData().getUserinfo().getCompletemobile());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every stepper change refetches the preview, which replaces totalamount and resets the
        // shown amount to the new total.
        asnv2.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked() {

            @Override
            public void getNum(int value) {
                orderCount = value;
                requestData(orderCount + "");
            }
        });
        // Starting unchecked means the order posts bullmoney "0" unless the user turns points on.
        switchview.setChecked(false);
        requestData(orderCount+"");
        et_integral.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edit = et_integral.getText().toString();
                // a lone "." or empty input leaves the deduction unchanged
                if(!edit.equals(".")){
                    if (!TextUtils.isEmpty(edit)) {
                        double dedu = Double.valueOf(edit);

                        // Example: with undeducteamount 50, typing 60 shows the toast and sets the
                        // text to "50.0"; that setText fires this watcher again, and 50 passes the
                        // check, so deducteamount becomes 50.
                        if (dedu > undeducteamount) {
                            ToastUtils.show(context, "抵扣数量不能大于可抵扣积分");
                            et_integral.setText("" + undeducteamount);
                            return;
                        }

                        deducteamount = Double.valueOf(TextUtils.isEmpty(et_integral.getText().toString()) ? "0" : et_integral
                                .getText().toString());
                        // The shown amount is recomputed on every accepted keystroke.
                        setRsult();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shown amount = totalamount − deducteamount; for example 100 − 30 gives "¥ 70.00".
     */
    private void setRsult() {
        double last = totalamount - deducteamount;
        amount_tv.setText("¥ " + df.format(last));
    }

    /**
     * Sends mtoken plus an items JSON string of {productid, productnum}. Here the quantity is put
     * in as a string, unlike getShoppingPostList, which puts it in as a number.
     */
    private void requestData(String productnum) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        JSONObject items = new JSONObject();
        try {
            items.put("productid", productid);
            items.put("productnum", productnum);
        } catch (Exception e){
            e.printStackTrace();
        }

        params.put("items", items.toString());
        AsyncHttpUtil.get(context, 0, "","product.Coupon.showorder", params, new JsonGeted() {
            @Override
            public void jsonGeted(String string) {
                // Each reply overwrites the product, count and amount views and resets amount_tv
                // to the full total. deducteamount keeps its previous value until et_integral
                // changes again.
                storeRecModel = GsonUtils.fromJson(string, StoreRecModel.class);
                ImageLoader.getInstance().displayImage(storeRecModel.getData().getThumb(), ivPic,
                        ImageLoaderHelper.options_400_400);
                TvName.setText(storeRecModel.getData().getProductname());
                tvPrice.setText(storeRecModel.getData().getCoupon_sale_money());
                tv_itemprospec.setText(storeRecModel.getData().getStart_time() + "至" + storeRecModel.getData().getEnd_time());
                tvTotalNum.setText("共" + storeRecModel.getData().getProductnum() + "件商品");
                amount_tv.setText("¥" + storeRecModel.getData().getTotal_money());
                amount_tv2.setText("¥" + storeRecModel.getData().getTotal_money());
                totalamount = Double.valueOf(storeRecModel.getData().getTotal_money());
                btn_progopay.setBackgroundResource(R.color.main_red_btn);
                btn_progopay.setEnabled(true);
                // The points section sits in its own try block, so a reply without deduction data
                // still leaves the pay button enabled.
                try {
                    String isshowdeducte = storeRecModel.getData().getIsshowdeducte();
                    // An empty or "0" isshowdeducte hides the whole points row.
                    if(TextUtils.isEmpty(isshowdeducte) || isshowdeducte.equals("0")) {
                        rl_integral.setVisibility(View.GONE);
                    } else {
                        rl_integral.setVisibility(View.VISIBLE);
                    }
                    final String isdeductemall = storeRecModel.getData().getDeductemallinfo().getIsdeductemall();
                    final String deducteremark = storeRecModel.getData().getDeductemallinfo().getDeducteremark();
                    final String deductestr = storeRecModel.getData().getDeductemallinfo().getDeductestr();
                    // An empty needdedmall gives 0, so any positive amount typed later is clamped
                    // back to 0.
                    undeducteamount = Double.valueOf(TextUtils.isEmpty(storeRecModel.getData().getDeductemallinfo().getNeeddedmall())? "0" :storeRecModel.getData().getDeductemallinfo().getNeeddedmall());
                    // A new listener is set on every preview and captures that reply's flags and
                    // texts, replacing the previous one.
                    switchview.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchView view, boolean isChecked) {
                            // When the server disallows points, the switch is forced back off and
                            // the server's remark is shown in a one-button dialog.
                            if(TextUtils.isEmpty(isdeductemall) || isdeductemall.equals("0")){
                                switchview.setChecked(false);
                                DefaultDialog.getInstance(context, true,deducteremark, "", "我知道了", new DefaultDialog.Click() {
                                    @Override
                                    public void ok() {
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).show();
                            }else{
                                // Hiding the input does not reset deducteamount or the shown
                                // amount; only the posted bullmoney reverts to "0", because
                                // requestAddOrder checks the switch.
                                if(isChecked) {
                                    ll_input_integral.setVisibility(View.VISIBLE);
                                } else {
                                    ll_input_integral.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    tv_integral.setText(deductestr);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            // A non-200 reply greys out and disables pay until a later preview succeeds.
            @Override
            public void requestErrorNot200(int statusCode, String jsonGetedError) {
                super.requestErrorNot200(statusCode, jsonGetedError);
                btn_progopay.setBackgroundResource(R.color.main_gray_bg);
                btn_progopay.setEnabled(false);
            }
        });
    }

    /**
     * Posts the phone, items and bullmoney (the typed text when the switch is on, otherwise "0").
     * On success it reads data.orderno and opens ChoosePayActivity with orderType 1 under request
     * code 220.
     */
    public void requestAddOrder() {
        if (storeRecModel == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("coupon_phone", tv_mobile.getText().toString());
        params.put("items", getShoppingPostList());
        if (switchview.isChecked()) {
            params.put("bullmoney", et_integral.getText().toString());
        } else {
            params.put("bullmoney", "0");
        }

        AsyncHttpUtil.get(context, 0, "","product.Coupon.createCouponOrder", params, new JsonGeted(){
            @Override
            public void jsonGeted(String string) {
                try {
                    JSONObject mjson = new JSONObject(string);
                    mjson = mjson.getJSONObject("data");
                    orderNo = mjson.getString("orderno");
                    Intent intent1 = new Intent(context, ChoosePayActivity.class);
                    intent1.putExtra("orderNo", orderNo);
                    intent1.putExtra("orderType", 1);
                    startActivityForResult(intent1, 220);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }

        });
    }

    /**
     * Shows a loading dialog for 1000 ms, then opens OrderStoreRecDetailActivity with the order
     * number and closes this screen.
     */
    public void enterPayResult(final String orderno) {
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                Intent intent = new Intent().setClass(context, OrderStoreRecDetailActivity.class);
                intent.putExtra("ORDER_NUM", orderno);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * MD5 of paramsStr, then nnh_key, then AsyncHttpUtil._nnh_key, joined in that order.
     */
    public String getSign(String paramsStr, String nnh_key) {
        return MD5Util.getMD5Str(paramsStr + nnh_key + AsyncHttpUtil._nnh_key);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation, and only the dialog's ok closes the screen. Returning true
        // marks every key as handled here, so the default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?",
                    new DefaultDialog.Click() {

                        @Override
                        public void ok() {
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?",
                        new DefaultDialog.Click() {

                            @Override
                            public void ok() {
                                finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                break;
            case R.id.rtlt_editaddress:
                startActivityForResult(new Intent(context, SelectAddressActivity.class), 101);
                break;
            case R.id.btn_progopay:
                // With points on, an empty field, a lone ".", or a value equal to 0 (such as
                // "0.0") blocks the order with a toast.
                if (switchview.isChecked() && (TextUtils.isEmpty(et_integral.getText().toString()) || et_integral.getText().toString().equals(".") || Double.valueOf(et_integral.getText().toString()) == 0)) {
                    ToastUtils.show(context, "请填写抵扣积分数量");
                    return;
                }
                requestAddOrder();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品订单确认");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品订单确认");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Branches on resultCode, not requestCode. 108 reopens payment for the same orderNo, 220 goes
     * to the result screen, and 201 refetches the preview with the current quantity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100) {
            if (data == null) {
                return;
            }
        } else if (resultCode == 108) {
            Intent intent1 = new Intent(context, ChoosePayActivity.class);
            intent1.putExtra("orderNo", orderNo);
            intent1.putExtra("orderType", 1);
            startActivityForResult(intent1, 220);
        } else if (resultCode == 220) {
            enterPayResult(orderNo);
        }

        if (resultCode == 201) {
            requestData(orderCount+"");
        }
    }

    /**
     * Same items shape as requestData, but productnum goes in as an int, so the JSON holds 2
     * rather than "2".
     */
    public String getShoppingPostList() {
        JSONObject items = new JSONObject();
        try {
            items.put("productid", productid);
            items.put("productnum", orderCount);
        } catch (Exception e){
            e.printStackTrace();
        }

        return items.toString();
    }
}
