/*
 * Runs the checkout screen for one order. On each resume it asks the server which payment channels
 * apply, shows or hides a row for each and preselects the first one shown. The pay button then
 * either collects a fund password for an in-app account payment or fetches channel parameters and
 * hands them to the WeChat, Alipay or Allinpay SDK. The chosen channel is kept in currentPayType,
 * which the click handler, the server callbacks and both payment requests read. Whether the three
 * bull-style rows can be used is carried in their check icons' tags; for the balance row it is
 * carried in the label text. Finished payments report back through setResult with code 220 and an
 * int extra resultCode: 0 for paid, -1 for failed, and -2 when the user abandons an order of type
 * 1.
 */
package com.obleto.jingxiang.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.android.pay.AliPayHelper;
import com.android.pay.IPayCallBack;
import com.android.pay.WXPayHelper;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick routes the back link, the pay button and every channel row, so every click path runs
 * through a single switch on the view id.
 */
public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_choose_wechat, iv_choose_ali, iv_choose_quick,
            iv_choose_balance, iv_choose_bull, iv_choose_stobull, iv_choose_wbtz;
    private LinearLayout llWeichat, llAlipay, llTonglian, llBalance, llBull, llStoBull, ll_pay_wbtz;
    private Button btn_pay;
    /**
     * -1 means no channel is chosen yet. requestPlayMethod preselects a row only while this is
     * still -1, so a choice made before a later onResume refresh is kept.
     */
    private int currentPayType = -1;
    /**
     * Channel codes stored in currentPayType. Balance and the three bull kinds (1, 5, 6, 7) go
     * through the fund-password flow; 2, 3 and 4 go through an external SDK.
     */
    public static final int PAY_BALANCE = 1;
    public static final int PAY_WEICHAT = 2;
    public static final int PAY_ALIPAY = 3;
    public static final int PAY_TONGLIAN = 4;
    public static final int PAY_BULL = 5;
    public static final int PAY_STO_BULL = 6;
    public static final int PAY_TZ_BULL = 7;
    private TextView tv_balance_not, tv_bull_not, tv_stobull_not, amount_tv, bull_tv, amount_unit_tv, bull_unit_tv, tv_wbtz_not;
    private String orderNo;
    private Context context;
    private List<Paytmethod> paytmethods;
    /**
     * Set once in onCreate. The WeChat branch of the pay button refuses to start while this is
     * false.
     */
    private boolean isInstallWeiChat;
    /**
     * Defaults to 1 when the launching intent has no orderType extra. Only type 1 reports the -2
     * abandon result when the user leaves.
     */
    private int orderType;
    private RelativeLayout rl_gold, rl_silver;
    private TextView gold_tv, silver_tv;
    private InputPasswordPop inputPp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepay);
        context = this;
        paytmethods = new ArrayList<>();
        findViewById(R.id.tv_back).setOnClickListener(this);
        // orderNo is read once here and sent unchanged with every server request on this screen.
        orderNo = getIntent().getStringExtra("orderNo");
        orderType = getIntent().getIntExtra("orderType", 1);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        llBalance = (LinearLayout) findViewById(R.id.ll_pay_balance);
        llBalance.setOnClickListener(this);
        llWeichat = (LinearLayout) findViewById(R.id.ll_pay_weichat);
        llWeichat.setOnClickListener(this);
        llAlipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
        llAlipay.setOnClickListener(this);
        llTonglian = (LinearLayout) findViewById(R.id.ll_pay_tonglian);
        llTonglian.setOnClickListener(this);
        llBull = (LinearLayout) findViewById(R.id.ll_pay_bull);
        llBull.setOnClickListener(this);
        llStoBull = (LinearLayout) findViewById(R.id.ll_pay_stobull);
        llStoBull.setOnClickListener(this);
        ll_pay_wbtz = (LinearLayout) findViewById(R.id.ll_pay_wbtz);
        ll_pay_wbtz.setOnClickListener(this);

        iv_choose_balance = (ImageView) findViewById(R.id.iv_choose_balance);
        iv_choose_wechat = (ImageView) findViewById(R.id.iv_choose_wechat);
        iv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
        iv_choose_quick = (ImageView) findViewById(R.id.iv_choose_tonglian);
        iv_choose_bull = (ImageView) findViewById(R.id.iv_choose_bull);
        iv_choose_stobull = (ImageView) findViewById(R.id.iv_choose_stobull);
        iv_choose_wbtz = (ImageView) findViewById(R.id.iv_choose_wbtz);

        tv_balance_not = (TextView) findViewById(R.id.tv_balance_not);
        tv_bull_not = (TextView) findViewById(R.id.tv_bull_not);
        tv_stobull_not = (TextView) findViewById(R.id.tv_stobull_not);
        tv_wbtz_not = (TextView) findViewById(R.id.tv_wbtz_not);

        amount_tv = (TextView) findViewById(R.id.amount_tv);
        amount_unit_tv = (TextView) findViewById(R.id.amount_unit_tv);
        bull_tv = (TextView) findViewById(R.id.bull_tv);
        bull_unit_tv = (TextView) findViewById(R.id.bull_unit_tv);

        // WeChat counts as available if the client is installed or if the API reports support;
        // either one is enough.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled() || api.isWXAppSupportAPI())
            isInstallWeiChat = true;

        rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
        rl_silver = (RelativeLayout) findViewById(R.id.rl_silver);
        gold_tv = (TextView) findViewById(R.id.gold_tv);
        silver_tv = (TextView) findViewById(R.id.silver_tv);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. On confirm, an order of type 1 returns resultCode
        // -2, which the caller can tell apart from 0 and -1; other order types finish without
        // setting a result.
        DefaultDialog.getInstance(context, false, "确定要放弃付款吗？", new DefaultDialog.Click() {
            @Override
            public void ok() {
                if (orderType == 1) {
                    Intent data = new Intent();
                    data.putExtra("resultCode", -2);
                    setResult(220, data);
                }
                finish();
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Dispatches on the channel last chosen. While currentPayType is still -1, because
                // nothing has been shown or tapped yet, the button does nothing.
                switch (currentPayType) {
                    // All four account-type channels share balancePay, which picks its checks and
                    // later its endpoint from currentPayType.
                    case PAY_BALANCE:
                        balancePay();
                        break;
                    case PAY_BULL:
                        balancePay();
                        break;
                    case PAY_STO_BULL:
                        balancePay();
                        break;
                    case PAY_TZ_BULL:
                        balancePay();
                        break;
                    case PAY_WEICHAT:
                        if (!isInstallWeiChat) {
                            ToastUtils.show(context, "请安装微信端!");
                            return;
                        }
                        // The string passed is the pay_type value the server expects for this
                        // channel.
                        requestPlayInfo(orderNo, "weixin");
                        break;
                    case PAY_ALIPAY:
                        requestPlayInfo(orderNo, "ali");
                        break;
                    case PAY_TONGLIAN:
                        requestPlayInfo(orderNo, "allinpay_quick");
                        break;
                }
                break;
            case R.id.ll_pay_bull:
                // setChooseView ignores a row whose tag holds status text, and the tag test here
                // also leaves currentPayType unchanged for it. For example, tag "" selects the
                // row, while a tag holding any status message keeps both the check mark and the
                // button label as they were.
                setChooseView(iv_choose_bull);
                if (iv_choose_bull.getTag().toString().length() == 0) {
                    btn_pay.setText("确认付款");
                    currentPayType = PAY_BULL;
                }
                break;
            case R.id.ll_pay_stobull:
                setChooseView(iv_choose_stobull);
                if (iv_choose_stobull.getTag().toString().length() == 0) {
                    btn_pay.setText("确认付款");
                    currentPayType = PAY_STO_BULL;
                }
                break;
            case R.id.ll_pay_wbtz:
                setChooseView(iv_choose_wbtz);
                if (iv_choose_wbtz.getTag().toString().length() == 0) {
                    btn_pay.setText("确认付款");
                    currentPayType = PAY_TZ_BULL;
                }
                break;


            case R.id.tv_back:
                // Same confirm-and-leave behaviour as onBackPressed, including the -2 result for
                // order type 1.
                DefaultDialog.getInstance(context, false, "确定要放弃付款吗？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        if (orderType == 1) {
                            Intent data = new Intent();
                            data.putExtra("resultCode", -2);
                            setResult(220, data);
                        }
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
                break;
            case R.id.ll_pay_balance:
                // A non-empty status that does not mention 积分 (points) turns the button into a
                // recharge prompt, and balancePay repeats this test to open the cash screen
                // instead of asking for the password. An empty status or a points message keeps
                // the normal confirm label.
                if (!tv_balance_not.getText().toString().isEmpty() && !tv_balance_not.getText().toString().contains("积分")) {
                    btn_pay.setText("去充值");
                } else {
                    btn_pay.setText("确认付款");
                }
                setChooseView(iv_choose_balance);
                currentPayType = PAY_BALANCE;
                break;
            case R.id.ll_pay_weichat:
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_wechat);
                currentPayType = PAY_WEICHAT;
                break;
            case R.id.ll_pay_alipay:
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_ali);
                currentPayType = PAY_ALIPAY;
                break;
            case R.id.ll_pay_tonglian:
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_quick);
                currentPayType = PAY_TONGLIAN;
                break;
        }
    }

    /**
     * Moves the single check mark to iv. A bull-style icon whose tag is non-empty is treated as
     * disabled, so passing it returns at once. The three bull-style icons and iv must all carry
     * non-null tags, because toString is called on each.
     */
    public void setChooseView(ImageView iv) {
        if (iv.getTag().toString().length() > 0) {
            return;
        }

        if (iv_choose_bull.getTag().toString().length() == 0) {
            iv_choose_bull.setImageResource(0);
        }
        if (iv_choose_stobull.getTag().toString().length() == 0) {
            iv_choose_stobull.setImageResource(0);
        }
        if (iv_choose_wbtz.getTag().toString().length() == 0) {
            iv_choose_wbtz.setImageResource(0);
        }

        iv_choose_wechat.setImageResource(0);
        iv_choose_ali.setImageResource(0);
        iv_choose_quick.setImageResource(0);
        iv_choose_balance.setImageResource(0);
        iv_choose_wbtz.setImageResource(0);
        iv.setImageResource(R.drawable.ic_pay_check);
    }


    /**
     * @param orderNo 订单号
     * @param paytype 支付类型
     */
    private void requestPlayInfo(String orderNo, String paytype) {
        // Asks the server for the payment parameters of one channel. The response is routed by
        // currentPayType at the moment it arrives, not by paytype. Each SDK gets a different slice
        // of data: WeChat gets the whole data object as JSON text, Alipay gets the param string,
        // and Allinpay gets the param object as JSON text. A malformed or incomplete response is
        // only logged, which leaves the user on this screen.
        final String orderId = paytype;//支付渠道
        Map<String, String> params = new HashMap<>();
        // mtoken is read from preferences here, whereas requestPlayBalance takes it from UserInfo.
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("orderno", orderNo);
        params.put("pay_type", orderId);

        AsyncHttpUtil.post(context, 0, "", "pay.pay.request", params, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    switch (currentPayType) {
                        case PAY_WEICHAT:
                            weichatPay(jsonObject.getJSONObject("data").toString());
                            break;
                        case PAY_ALIPAY:
                            aliPay(jsonObject.getJSONObject("data").getString("param"));
                            break;
                        case PAY_TONGLIAN:
                            // Starts the Allinpay SDK from this activity with the fixed "00"
                            // argument and this app's package name.
                            APPayAssistEx.startPay((Activity) context, jsonObject.getJSONObject("data").getJSONObject("param").toString(),
                                    "00", context.getPackageName());
                            break;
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
            public void requestErrorNot200(int errorCode, String msg) {
                super.requestErrorNot200(errorCode, msg);
            }
        });
    }


    public void aliPay(String orderInfo) {
        new AliPayHelper(context, orderInfo, iPayCallBack).startPay();
    }

    public void weichatPay(String orderInfo) {
        new WXPayHelper(context, orderInfo, iPayCallBack).sendPayReq();
    }

    /**
     * Shared exit for the SDK helpers and the account-payment request. A code of -2 is ignored, so
     * the screen stays open and another channel can be tried. Any other code, such as 0 for
     * success or -1 for failure, is returned under result 220 and the screen closes.
     */
    IPayCallBack iPayCallBack = new IPayCallBack() {
        @Override
        public void payCallBack(int resultCode) {
            if (resultCode == -2) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("resultCode", resultCode);
            setResult(220, data);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通联支付返回
        if (1356 == requestCode && null != data) {
            String result = null;
            JSONObject json = null;
            try {
                json = new JSONObject(data.getExtras().getString( "result"));
                result = json.getString("allinpay_pay_res");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent data1 = new Intent();
            if (result != null && result.equals("allinpay_pay_success")) {
                data1.putExtra("resultCode", 0);
            } else {
                data1.putExtra("resultCode", -1);
            }
            setResult(220, data1);
            finish();
        }

        // Result from a screen started with request code 2001: goreturntype "2" maps to 0, and any
        // other value maps to -1.
        if (requestCode == 2001 && data != null) {
            String goreturntype = data.getStringExtra("goreturntype");

            Intent data1 = new Intent();
            if (goreturntype.equals("2")) {
                data1.putExtra("resultCode", 0);
            } else {
                data1.putExtra("resultCode", -1);
            }
            setResult(220, data1);
            finish();
        }
    }

    /**
     * Runs on every onResume, so rows, statuses and amounts are refreshed each time the user comes
     * back, for example from recharging or from setting a password. Rows follow server order: the
     * first item with isshow "1" is preselected, because later items find currentPayType no longer
     * -1. With [weixin, ali] both shown, WeChat gets the check. Codes without a branch are
     * ignored, and rows missing from the list keep their layout visibility.
     */
    private void requestPlayMethod() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("orderno", orderNo);
        AsyncHttpUtil.post(context, -1, "", "pay.pay.paytmethod", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray paytmethod = data.getJSONArray("paytmethod");
                    paytmethods = GsonUtils.fromJsonList(paytmethod.toString(), new TypeToken<List<Paytmethod>>() {
                    }.getType());
                    for (int i = 0; i < paytmethods.size(); i++) {
                        Paytmethod paytmethodItem = paytmethods.get(i);
                        // invest, stobull and bull also copy their status into the icon tag, which
                        // setChooseView and onClick read to decide whether the row can be
                        // selected. A non-empty status blocks the row.
                        if (paytmethodItem.getCode().equals("invest")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                ll_pay_wbtz.setVisibility(View.VISIBLE);
                                tv_wbtz_not.setText(paytmethodItem.getStatus());
                                iv_choose_wbtz.setTag(paytmethodItem.getStatus());
                                // currentPayType is set even when setChooseView skipped the check
                                // mark because of a non-empty status; in that case balancePay
                                // later stops without sending a request.
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_wbtz);
                                    currentPayType = PAY_TZ_BULL;
                                }
                            } else {
                                ll_pay_wbtz.setVisibility(View.GONE);
                            }
                        }

                        if (paytmethodItem.getCode().equals("stobull")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llStoBull.setVisibility(View.VISIBLE);
                                tv_stobull_not.setText(paytmethodItem.getStatus());
                                iv_choose_stobull.setTag(paytmethodItem.getStatus());
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_stobull);
                                    currentPayType = PAY_STO_BULL;
                                }
                            } else {
                                llStoBull.setVisibility(View.GONE);
                            }
                        }

                        if (paytmethodItem.getCode().equals("bull")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llBull.setVisibility(View.VISIBLE);
                                tv_bull_not.setText(paytmethodItem.getStatus());
                                iv_choose_bull.setTag(paytmethodItem.getStatus());
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_bull);
                                    currentPayType = PAY_BULL;
                                }
                            } else {
                                llBull.setVisibility(View.GONE);
                            }
                        }

                        // quick, ali and weixin carry no status text: they are only shown or
                        // hidden, and preselected if nothing is chosen yet.
                        if (paytmethodItem.getCode().equals("quick")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llTonglian.setVisibility(View.VISIBLE);
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_quick);
                                    currentPayType = PAY_TONGLIAN;
                                }
                            } else {
                                llTonglian.setVisibility(View.GONE);
                            }
                        }
                        if (paytmethodItem.getCode().equals("ali")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llAlipay.setVisibility(View.VISIBLE);
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_ali);
                                    currentPayType = PAY_ALIPAY;
                                }
                            } else {
                                llAlipay.setVisibility(View.GONE);
                            }
                        }
                        if (paytmethodItem.getCode().equals("weixin")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llWeichat.setVisibility(View.VISIBLE);
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_wechat);
                                    currentPayType = PAY_WEICHAT;
                                }
                            } else {
                                llWeichat.setVisibility(View.GONE);
                            }
                        }
                        // Code "blance" maps to the balance row. Its status goes only to the
                        // label, not to a tag, so setChooseView never treats balance as disabled.
                        if (paytmethodItem.getCode().equals("blance")) {
                            if (paytmethodItem.getIsshow().equals("1")) {
                                llBalance.setVisibility(View.VISIBLE);
                                tv_balance_not.setText(paytmethodItem.getStatus());
                                if (currentPayType == -1) {
                                    setChooseView(iv_choose_balance);
                                    currentPayType = PAY_BALANCE;
                                }
                            } else {
                                llBalance.setVisibility(View.GONE);
                            }
                        }
                    }
                    // getString throws if any of these keys is missing, and the outer catch then
                    // skips all three amount rows. The channel rows above are already applied by
                    // that point.
                    String amount = data.getString("amount");
                    String deductemall = data.getString("deductemall");
                    String bullamount = data.getString("bullamount");
                    try {
                        if (!TextUtils.isEmpty(amount)) {
                            amount_tv.setText("¥" + amount);
                        } else {
                            amount_tv.setText("¥0");
                        }

                        // The row is shown only for a non-zero numeric deduction: "12.5" gives
                        // "-12.5", while "0" or "0.00" hides it. Text that is not a number throws
                        // NumberFormatException, caught below, which leaves this row and the next
                        // as they were.
                        if (!TextUtils.isEmpty(deductemall) && Double.valueOf(deductemall) != 0) {
                            rl_gold.setVisibility(View.VISIBLE);
                            gold_tv.setText("-" + deductemall);
                        } else {
                            rl_gold.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(bullamount) && Double.valueOf(bullamount) != 0) {
                            rl_silver.setVisibility(View.VISIBLE);
                            silver_tv.setText("-" + bullamount);
                        } else {
                            rl_silver.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * One entry of the server's paytmethod array, filled by Gson by field name. code picks the
     * row, isshow "1" shows it, and status is a message the screen treats as blocking when
     * non-empty.
     */
    public class Paytmethod {
        private String isshow;
        private String code;
        private String payname; // 微信
        private String canchoose;// 可选
        private String status; // 可用

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(final String isshow) {
            this.isshow = isshow;
        }

        public String getCode() {
            return code;
        }

        public void setCode(final String code) {
            this.code = code;
        }

        public String getPayname() {
            return payname;
        }

        public void setPayname(final String payname) {
            this.payname = payname;
        }

        public String getCanchoose() {
            return canchoose;
        }

        public void setCanchoose(final String canchoose) {
            this.canchoose = canchoose;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(final String status) {
            this.status = status;
        }
    }

    /**
     * Gate before any account-type payment. It first copies the stored user model into the
     * UserInfo singleton, because requestPlayBalance takes its token from there. The checks run in
     * order: with no fund password set (payDec "0") the user is offered the security center; next,
     * a blocking channel status stops the flow; only then does the password popup open, 100 ms
     * later, centred and anchored on the pay button.
     */
    public void balancePay() {
        UserModel userModel = PreferencesUtils.getUserModel(context);
        UserInfo.getInstance().setUserModel(context, userModel);
        if (PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")) {
            DefaultDialog.getInstance(context, false, "您还未设置资金密码，请前往安全中心设置", "取消",
                    "去设置", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            startActivity(new Intent(context, SecurityCenterActivity.class));
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
            return;
        }
        // Balance with a non-points message goes to recharge, and balance with a points message
        // only shows a toast. A bull-style channel with any status text returns silently, matching
        // the tag checks that kept it unselected.
        if (currentPayType == PAY_BALANCE && !tv_balance_not.getText().toString().isEmpty() && !tv_balance_not.getText().toString().contains("积分")) {
            Intent intent = new Intent(context, MyCashActivity.class);
            context.startActivity(intent);
            return;
        } else if (currentPayType == PAY_BALANCE && !tv_balance_not.getText().toString().isEmpty() && tv_balance_not.getText().toString().contains("积分")) {
            ToastUtils.show(context, "积分不足");
            return;
        } else if (currentPayType == PAY_BULL && !tv_bull_not.getText().toString().isEmpty()) {
            return;
        } else if (currentPayType == PAY_STO_BULL && !tv_stobull_not.getText().toString().isEmpty()) {
            return;
        } else if (currentPayType == PAY_TZ_BULL && !tv_wbtz_not.getText().toString().isEmpty()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPp = new InputPasswordPop(context,
                        new InputPasswordPop.OnResult() {
                            @Override
                            public void password(String password) {
                                requestPlayBalance(password);
                            }
                        });
                //弹框位置
                inputPp.showAtLocation(btn_pay, Gravity.CENTER, 0, 0);
            }
        }, 100);
    }

    /**
     * The password is sent only as its MD5 hash. The endpoint follows currentPayType, and any type
     * other than balance, bull or invest falls through to stobullpay. On success the screen
     * finishes with 0 through iPayCallBack, and a network failure finishes it with -1. A non-200
     * reply leaves the screen open; for code 50000 its dialog reports three wrong passwords and
     * offers the security center, started for result 108.
     */
    private void requestPlayBalance(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("orderno", orderNo);
        params.put("paypwd", MD5Util.getMD5Str(password));
        String paymethod;
        if (currentPayType == PAY_BALANCE) {
            paymethod = "pay.pay.balancepay";
        } else if (currentPayType == PAY_BULL) {
            paymethod = "pay.pay.bullpay";
        } else if (currentPayType == PAY_TZ_BULL) {
            paymethod = "pay.pay.investpay";
        } else {
            paymethod = "pay.pay.stobullpay";
        }
        AsyncHttpUtil.post(context, 0, "", paymethod, params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                iPayCallBack.payCallBack(0);
                if (!isFinishing() && inputPp != null && inputPp.isShowing())
                    inputPp.dismiss();
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                iPayCallBack.payCallBack(-1);
            }

            @Override
            public void requestErrorNot200(int errorCode, String msg) {
                super.requestErrorNot200(errorCode, msg);
                if (errorCode == 50000) {
                    DefaultDialog.getInstance(context, false, "密码输入错误三次,请重新设置!", "取消",
                            "重新设置", new DefaultDialog.Click() {
                                @Override
                                public void ok() {
                                    Intent intent = new Intent(context, SecurityCenterActivity.class);
                                    ((Activity) context).startActivityForResult(intent, 108);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 999) {
            int granted = grantResults[0];

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the onPageStart call in onResume so the analytics events pair
        // up.
        MobclickAgent.onPageEnd("收银台");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收银台");
        MobclickAgent.onResume(this);
        // Reloads the channel list whenever the screen resumes, including the first display after
        // onCreate.
        requestPlayMethod();

    }
}
