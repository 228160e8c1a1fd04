/*
 * Shows the detail of one take-out order and lets the viewer act on it, with a different endpoint
 * and layout for the user side (role 0) and every other role. The order number and role come from
 * the launching intent. Each onResume posts them to the server, and the response callback fills in
 * the labels, the item list, the refund panels and the action buttons. Server-supplied action
 * codes are stored as view tags so the click handlers know which request or screen each button
 * stands for. Every action that changes the order reloads the detail when its request succeeds, so
 * the screen always reflects server state rather than a local guess.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ConfirmTakeOutAdapter;
import com.obleto.jingxiang.adapter.ConfirmTakeOutImgAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreInsideCategoryModel;
import com.obleto.jingxiang.entity.TakeOutModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.CustomListview;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.DefaultDialogEdit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields that the detail callback overwrites on every reload. The click
 * handlers and the cancel screen launcher read those fields later, so they see whatever the last
 * successful response left there, or the defaults before the first one.
 */
public class TakeOutOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_cancel;
    private LinearLayout ll_refund_step;
    private LinearLayout ll_refund_b;
    private TextView tv_order_no, tv_remark;
    private TextView tv_order_addtime;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_business_name;
    private ImageView iv_pay_status;
    private TextView tv_freight;
    private TextView tv_amount;
    private TextView tv_pay_tips;
    private TextView tv_refund_reason;
    private TextView tv_refund_step1;
    private TextView tv_refund_step2;
    private TextView tv_refund_step3;
    private TextView tv_user_cancel;
    private TextView tv_user_again;
    private RelativeLayout rl_pay_statu;
    private ImageView iv_refund_step;
    private TextView tv_refund_step1_;
    private TextView tv_refund_step2_;
    private TextView tv_refund_step3_;
    private TextView tv_refund_mony_b;
    private TextView tv_refund_reason_b;
    private TextView tv_refund_refuse_b;
    private TextView tv_shop_agree;
    private TextView tv_shop_refuse;
    private TextView tv_takeout_tel_service;
    private TextView tv_takeout_tel_store;
    private TextView tv_pay_state;
    private RelativeLayout rl_evaluate;
    private RatingBar rb_score;
    private TextView tv_score;
    private TextView tv_user_service;
    private Context context;

    /**
     * Copied from the detail response on each reload. orderstatus also decides the status icon and
     * whether the cancel button asks for confirmation here or opens the cancel screen.
     */
    private int remainTime;
    private int orderstatus;
    private int return_status;
    /**
     * Read from the intent in viewInit and replaced in onNewIntent. Every request in this class
     * sends it, concatenated with an empty string, so a null value is sent as the text "null".
     */
    private String orderNo;
    /**
     * These three are only known after the first detail response. productCount and businessLogo
     * are forwarded to the cancel screen, and businessid is used for the store page, the reorder
     * cache path and the comment screen.
     */
    private String productCount;
    private String businessid;
    private String businessLogo;
    private ClipboardManager mClipBoardManager;

    private TextView tv_shop_peisong;
    private LinearLayout ll_service;
    private TextView btn_progopay, btn_again;
    private ImageView ib_telephone;
    private List<TakeOutModel> takeOutModels;
    private CustomListview confirm_pro_lv;
    private ConfirmTakeOutAdapter ctoadapter;
    private ConfirmTakeOutImgAdapter ctoidapter;
    /**
     * Intent extra defaulting to 0. Role 0 gets the image adapter, the user endpoints, the store
     * link and the telephone button. Any other value gets the plain adapter, the business
     * endpoints and the merchant refund panel.
     */
    private int currentRole;
    /**
     * Phone number arrays from the last detail response, both null until one arrives. servicetel
     * feeds the store and telephone buttons, and comservicetel feeds the two customer-service
     * buttons.
     */
    private JSONArray servicetel, comservicetel;
    /**
     * Intent extra read in onCreate before the layout is set. viewInit compares it with 2 to hide
     * the service panel.
     */
    private int type;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is absent, so only an explicit 2 hides the service panel.
        type=getIntent().getIntExtra("type",1);
        setContentView(R.layout.activity_takeout_order_details);
        context = this;
        viewInit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field changes here and nothing is reloaded. onResume runs after a new intent is
        // delivered, and its detail request picks up the new number.
        orderNo = intent.getStringExtra("ORDER_NUM");
    }

    /**
     * Binds views and listeners and installs the list adapter. No network work happens here; the
     * first detail request comes from onResume.
     */
    private void viewInit() {
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        currentRole = getIntent().getIntExtra("currentRole", 0);
        takeOutModels = new ArrayList<>();
        // Both adapters wrap the same list instance. The detail callback therefore edits this list
        // in place and never replaces it, or the adapter would keep showing the old items.
        ctoadapter = new ConfirmTakeOutAdapter(context, takeOutModels);
        ctoidapter = new ConfirmTakeOutImgAdapter(context, takeOutModels);
        confirm_pro_lv = (CustomListview) findViewById(R.id.confirm_pro_lv);
        // Only one adapter is attached, chosen once per role. The callback later notifies the same
        // one, using the same role test.
        if(currentRole == 0 ){
            confirm_pro_lv.setAdapter(ctoidapter);
        }else {
            confirm_pro_lv.setAdapter(ctoadapter);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        mClipBoardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_progopay = (TextView) findViewById(R.id.btn_progopay);
        btn_progopay.setOnClickListener(this);
        btn_again = (TextView) findViewById(R.id.btn_again);
        btn_again.setOnClickListener(this);
        ib_telephone = (ImageView) findViewById(R.id.ib_telephone);
        ib_telephone.setOnClickListener(this);
        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        tv_pay_tips = (TextView) findViewById(R.id.tv_pay_tips);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        iv_pay_status = (ImageView) findViewById(R.id.iv_pay_status);
        tv_order_addtime = (TextView) findViewById(R.id.tv_order_addtime);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_business_name.setOnClickListener(this);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_refund_step = (LinearLayout) findViewById(R.id.ll_refund_step);
        ll_refund_b = (LinearLayout) findViewById(R.id.ll_refund_b);
        rl_pay_statu = (RelativeLayout) findViewById(R.id.rl_pay_statu);
        iv_refund_step = (ImageView) findViewById(R.id.iv_refund_step);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_step1 = (TextView) findViewById(R.id.tv_refund_step1);
        tv_refund_step1_ = (TextView) findViewById(R.id.tv_refund_step1_);
        tv_refund_step2 = (TextView) findViewById(R.id.tv_refund_step2);
        tv_refund_step2_ = (TextView) findViewById(R.id.tv_refund_step2_);
        tv_refund_step3 = (TextView) findViewById(R.id.tv_refund_step3);
        tv_refund_step3_ = (TextView) findViewById(R.id.tv_refund_step3_);
        tv_user_cancel = (TextView) findViewById(R.id.tv_user_cancel);
        tv_user_cancel.setOnClickListener(this);
        tv_user_again = (TextView) findViewById(R.id.tv_user_again);
        tv_user_again.setOnClickListener(this);
        tv_user_service = (TextView) findViewById(R.id.tv_user_service);
        tv_user_service.setOnClickListener(this);

        tv_refund_mony_b = (TextView) findViewById(R.id.tv_refund_mony_b);
        tv_refund_reason_b = (TextView) findViewById(R.id.tv_refund_reason_b);
        tv_refund_refuse_b = (TextView) findViewById(R.id.tv_refund_refuse_b);
        tv_shop_refuse = (TextView) findViewById(R.id.tv_shop_refuse);
        tv_shop_refuse.setOnClickListener(this);
        tv_shop_agree = (TextView) findViewById(R.id.tv_shop_agree);
        tv_shop_agree.setOnClickListener(this);
        tv_shop_peisong = (TextView) findViewById(R.id.tv_shop_peisong);
        tv_shop_peisong.setOnClickListener(this);

        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        rl_evaluate.setOnClickListener(this);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        tv_score = (TextView) findViewById(R.id.tv_score);

        // The telephone button and its divider are shown only to role 0. They are hidden at setup
        // and never shown again for other roles.
        if (currentRole != 0) {
            ib_telephone.setVisibility(View.GONE);
            findViewById(R.id.view_telephone_div).setVisibility(View.GONE);
        }

        tv_takeout_tel_service = (TextView) findViewById(R.id.tv_takeout_tel_service);
        tv_takeout_tel_service.setOnClickListener(this);
        tv_takeout_tel_store = (TextView) findViewById(R.id.tv_takeout_tel_store);
        tv_takeout_tel_store.setOnClickListener(this);

        ll_service=(LinearLayout)findViewById(R.id.ll_service);

        // Type 2 hides the service panel that holds the store and service phone buttons. Any other
        // value, including the default 1, shows it.
        if(type==2){
            ll_service.setVisibility(View.GONE);
        }else{
            ll_service.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the endpoint by role, posts the token and order number, and renders the whole screen
     * from data.orderdetail. Sections run in a fixed order, and later ones overwrite earlier ones.
     * The status text, for example, is set from orderstatus_str, then from the refund's returnstr
     * for non-user roles, then from orderstatusstr.statusstr when that object exists.
     */
    private void requestHttpGetOrderDetail() {
        String key;
        if (currentRole == 0) {
            key = "stobusiness.stouserorder.orderdetail";
        } else {
            key = "stobusiness.stobusinessorder.businessorderdetail";
        }
        Map<String, String> params = new HashMap<>();
        // The token is concatenated with an empty string, so a null token is sent as the text
        // "null" rather than leaving the parameter out.
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("orderno", orderNo + "");
        AsyncHttpUtil.post(context, 0, key, params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getJSONObject throws when data or orderdetail is missing. The catch below
                    // then only prints the error and leaves every view as it was.
                    jsonObject = jsonObject.getJSONObject("data");
                    jsonObject = jsonObject.getJSONObject("orderdetail");
                    tv_order_no.setText("订单号：" + jsonObject.optString("orderno"));
                    tv_pay_state.setText(jsonObject.optString("orderstatus_str"));
                    tv_order_addtime.setText("下单时间：" + jsonObject.optString("addtime"));
                    String remark = jsonObject.optString("remark");
                    // optString returns an empty string for a missing key, so a missing remark and
                    // a blank one both hide the remark row.
                    if (!remark.isEmpty()) {
                        tv_remark.setText("备注：" + remark);
                        tv_remark.setVisibility(View.VISIBLE);
                    } else {
                        tv_remark.setVisibility(View.GONE);
                    }
                    tv_freight.setText(jsonObject.optString("actualfreight") + "元");

                    tv_amount.setText(jsonObject.optString("totalamountstr"));

                    // These are kept in fields because the cancel screen, store page, reorder and
                    // comment handlers read them after this callback returns.
                    productCount = jsonObject.optString("productcount");
                    businessLogo = jsonObject.optString("businesslogo");
                    businessid = jsonObject.optString("businessid");

                    // optJSONArray yields null when a key is missing. call then returns early, so
                    // the phone buttons do nothing until numbers arrive.
                    servicetel = jsonObject.optJSONArray("servicetel");
                    comservicetel = jsonObject.optJSONArray("comservicetel");
                    // A missing receipt_address makes the next line throw. Everything after it is
                    // skipped, including the item list, buttons and refund panels.
                    JSONObject receipt_address = jsonObject.optJSONObject("receipt_address");
                    tv_name.setText("联系人：" + receipt_address.optString("realname"));
                    tv_phone.setText("联系电话：" + receipt_address.optString("mobile"));
                    tv_address.setText("配送地址：" + receipt_address.optString("address"));

                    JSONArray orderitem = jsonObject.optJSONArray("orderitem");
                    // The items are parsed with Gson, then copied into the shared list with clear
                    // and addAll. The same list instance stays in both adapters, and repeated
                    // reloads replace the items rather than add to them.
                    List<TakeOutModel> beans = GsonUtils.fromJsonList(orderitem.toString(), new TypeToken<List<TakeOutModel>>() {
                    }.getType());
                    takeOutModels.clear();
                    takeOutModels.addAll(beans);
                    if (currentRole == 0) {
                        ctoidapter.notifyDataSetChanged();
                    } else {
                        ctoadapter.notifyDataSetChanged();
                    }

                    // Role 0 sees the store name with an arrow icon and can tap it. Other roles
                    // see an item count instead; with three items the label becomes "商品(3)".
                    if (currentRole == 0) {
                        tv_business_name.setText(jsonObject.optString("businessname"));
                        findViewById(R.id.iv_open_business).setVisibility(View.VISIBLE);
                    } else {
                        tv_business_name.setText("商品" + "(" + beans.size() + ")");
                        findViewById(R.id.iv_open_business).setVisibility(View.GONE);
                    }

                    // Missing keys read as 0. An orderstatus of 0 makes the status icon the
                    // waiting one and sends a cancel tap through the in-page confirmation.
                    remainTime = jsonObject.optInt("remainTime");
                    return_status = jsonObject.optInt("return_status");
                    orderstatus = jsonObject.optInt("orderstatus");

                    showStatusIcon(orderstatus);

                    // A non-zero flag means a refund exists. Role 0 then swaps the pay status
                    // block for the refund step panel, while other roles keep the status block and
                    // add the merchant refund block. A flag of 0 hides both refund panels.
                    int returnstatus_flag = jsonObject.optInt("returnstatus_flag");
                    if (returnstatus_flag != 0) {
                        if (currentRole == 0) {
                            rl_pay_statu.setVisibility(View.GONE);
                            ll_refund_step.setVisibility(View.VISIBLE);
                        } else {
                            rl_pay_statu.setVisibility(View.VISIBLE);
                            ll_refund_b.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_pay_statu.setVisibility(View.VISIBLE);
                        ll_refund_step.setVisibility(View.GONE);
                        ll_refund_b.setVisibility(View.GONE);
                    }

                    // When orderact is absent, the cancel and main buttons are hidden here.
                    // btn_again keeps whatever visibility it had, because only showOrderStatus
                    // hides it.
                    if (jsonObject.has("orderact")) {
                        JSONArray orderact = jsonObject.optJSONArray("orderact");
                        showOrderStatus(orderact);
                    } else {
                        btn_cancel.setText("");
                        btn_cancel.setVisibility(View.GONE);
                        btn_progopay.setText("");
                        btn_progopay.setVisibility(View.GONE);
                    }

                    // Renders three refund steps from returnstatus.explain, which must have at
                    // least three entries. A missing entry makes optJSONObject return null, and
                    // the call on it throws into the catch.
                    if (currentRole == 0 && returnstatus_flag != 0) {
                        JSONObject returnstatus = jsonObject.optJSONObject("returnstatus");
                        String returnreason = returnstatus.optString("returnreason");
                        tv_refund_reason.setText("退款原因：" + returnreason);
                        JSONArray explain = returnstatus.optJSONArray("explain");
                        // Each step label is reset on every reload, but the icon, colours and
                        // button visibility only change when a time is present. A step that later
                        // loses its time keeps the previous look.
                        tv_refund_step1.setText(explain.optJSONObject(0).optString("returnstr"));
                        tv_refund_step2.setText(explain.optJSONObject(1).optString("returnstr"));
                        tv_refund_step3.setText(explain.optJSONObject(2).optString("returnstr"));
                        String step1 = explain.optJSONObject(0).optString("time");
                        // A non-empty time on the first step means the refund has been handled.
                        // The step icon advances, the first two labels turn grey, and the reapply
                        // and service buttons are hidden.
                        if (!step1.equals("")) {
                            iv_refund_step.setImageResource(R.drawable.ic_refund_step2);
                            tv_refund_step1.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_refund_step1_.setText(explain.optJSONObject(0).optString("time"));
                            tv_user_again.setVisibility(View.GONE);
                            tv_user_service.setVisibility(View.GONE);
                            tv_refund_step2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_refund_step2_.setText(explain.optJSONObject(0).optString("time"));
                            // The three user buttons come back only when the second step text
                            // contains "拒绝". The visibility therefore depends on the exact wording
                            // the server sends.
                            if(tv_refund_step2.getText().toString().contains("拒绝")){
                                tv_user_cancel.setVisibility(View.VISIBLE);
                                tv_user_again.setVisibility(View.VISIBLE);
                                tv_user_service.setVisibility(View.VISIBLE);
                            }
                        }
                        String step3 = explain.optJSONObject(2).optString("time");
                        // A time on the third step means the refund is finished. This runs after
                        // the step-one block, so it wins: all three user buttons end up hidden,
                        // even where the step-two text would have shown them.
                        if (!step3.equals("")) {
                            iv_refund_step.setImageResource(R.drawable.ic_refund_step3);
                            tv_refund_step3.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_refund_step3_.setText(explain.optJSONObject(2).optString("time"));
                            tv_user_cancel.setVisibility(View.GONE);
                            tv_user_again.setVisibility(View.GONE);
                            tv_user_service.setVisibility(View.GONE);
                        }
                    }

                    // This block is for non-user roles with a refund. It shows the amount, reason
                    // and optional refusal reason, and replaces the status text and tip with the
                    // refund's own.
                    if (currentRole != 0 && returnstatus_flag != 0) {
                        JSONObject returnstatus = jsonObject.optJSONObject("returnstatus");
                        String returnreason = returnstatus.optString("returnreason");
                        tv_refund_mony_b.setText("退款金额：" + returnstatus.optString("returnamountstr"));
                        tv_refund_reason_b.setText("退款原因：" + returnreason);
                        // An empty audit_remark hides the refusal line. Otherwise it is shown with
                        // a "拒绝理由：" prefix.
                        String refusereason = returnstatus.optString("audit_remark");
                        if (refusereason.equals("")) {
                            tv_refund_refuse_b.setVisibility(View.GONE);
                        } else {
                            tv_refund_refuse_b.setText("拒绝理由：" + refusereason);
                            tv_refund_refuse_b.setVisibility(View.VISIBLE);
                        }
                        tv_pay_state.setText(returnstatus.optString("returnstr"));

                        String returnstatusstr = returnstatus.optString("returnstatusstr");
                        if (returnstatusstr.isEmpty()) {
                            tv_pay_tips.setVisibility(View.GONE);
                        } else {
                            tv_pay_tips.setVisibility(View.VISIBLE);
                            tv_pay_tips.setText(returnstatusstr);
                        }

                        // The three merchant buttons are hidden first, then shown only for the
                        // action codes present: 1 agree, 3 refuse, 7 deliver. With returnact
                        // [{acttype:3}] only the refuse button shows. A missing returnact makes
                        // length() throw into the catch.
                        JSONArray returnact = returnstatus.optJSONArray("returnact");
                        tv_shop_refuse.setVisibility(View.GONE);
                        tv_shop_agree.setVisibility(View.GONE);
                        tv_shop_peisong.setVisibility(View.GONE);
                        for (int i = 0; i < returnact.length(); i++) {
                            JSONObject optJSONObject = returnact.optJSONObject(i);
                            int acttype = optJSONObject.optInt("acttype");
                            if (acttype == 1) {
                                tv_shop_agree.setVisibility(View.VISIBLE);
                            }
                            if (acttype == 3) {
                                tv_shop_refuse.setVisibility(View.VISIBLE);
                            }

                            if (acttype == 7) {
                                tv_shop_peisong.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Runs after the refund block, so when orderstatusstr exists, its statusstr
                    // and statusinfo replace any status text and tip set earlier.
                    if (jsonObject.has("orderstatusstr")) {
                        JSONObject orderstatusstr = jsonObject.optJSONObject("orderstatusstr");
                        String statusInfo = orderstatusstr.optString("statusinfo");
                        String statusstr = orderstatusstr.optString("statusstr");
                        tv_pay_state.setText(statusstr);
                        if (statusInfo.isEmpty()) {
                            tv_pay_tips.setVisibility(View.GONE);
                        } else {
                            tv_pay_tips.setVisibility(View.VISIBLE);
                            tv_pay_tips.setText(statusInfo);
                        }

                        int evaluate = orderstatusstr.optInt("evaluate");
                        // Only evaluate equal to 1 shows the rating row. The same double fills the
                        // stars and the text, so a score of 4.5 shows 4.5 stars and "4.5分".
                        if (evaluate == 1) {
                            rl_evaluate.setVisibility(View.VISIBLE);
                            rb_score.setRating((float) orderstatusstr.optDouble("scores"));
                            tv_score.setText(orderstatusstr.optDouble("scores") + "分");
                        } else {
                            rl_evaluate.setVisibility(View.GONE);
                        }
                    }

                    // Posted with a half-second delay so it runs after the list and visibility
                    // changes above have been laid out. Scrolling to the top right away could be
                    // undone when the content grows.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollView));
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 500);

                    // These are captured as final locals so the click listener below dials the
                    // phone from this response. A later reload installs a new listener with new
                    // values.
                    final String carrier_driver_name = jsonObject.optString("carrier_driver_name");
                    final String carrier_driver_phone = jsonObject.optString("carrier_driver_phone");
                    RelativeLayout rl_qishou = (RelativeLayout) findViewById(R.id.rl_qishou);
                    // An empty rider name hides the rider row. Only a named rider gets a visible
                    // row and a call button.
                    if (carrier_driver_name.isEmpty()) {
                        rl_qishou.setVisibility(View.GONE);
                    } else {
                        rl_qishou.setVisibility(View.VISIBLE);
                        TextView tv_call_qishou = (TextView) findViewById(R.id.tv_call_qishou);
                        tv_call_qishou.setText("骑手：" + carrier_driver_name);

                        ImageButton ib_call_qishou = (ImageButton) findViewById(R.id.ib_call_qishou);
                        ib_call_qishou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog shows the rider's number, and only its confirm action
                                // opens the dialer. ACTION_DIAL fills in the number without
                                // placing the call.
                                DefaultDialog.getInstance(context, false, carrier_driver_phone, context.getString(R.string.cancel), context.getString(R.string.call), new DefaultDialog.Click() {
                                    @Override
                                    public void ok() {
                                        Uri uri = Uri.parse("tel:" + carrier_driver_phone);
                                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception in the rendering, whether JSON or a null object, ends the
                    // rendering at that point and is only printed. Views set before the failure
                    // keep their new values, and the rest keep the old ones.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                // Only the base failure handling runs. The screen keeps whatever the last
                // successful response rendered.
                super.requestFailure();
            }
        });
    }

    /**
     * Hides all three order buttons, then shows the ones whose codes appear in the array and
     * stores the code as each button's tag. Codes 1, 5 and 6 share btn_progopay, so the last of
     * them in the array decides its text and tag. Unknown codes are ignored.
     */
    public void showOrderStatus(JSONArray orderact) {
        // Tags are not cleared here. A hidden button keeps its old tag, but it cannot be clicked
        // while gone.
        btn_cancel.setText("");
        btn_cancel.setVisibility(View.GONE);
        btn_progopay.setText("");
        btn_progopay.setVisibility(View.GONE);
        btn_again.setVisibility(View.GONE);
        try {
            // getJSONObject throws for a non-object entry. That stops the loop, and buttons from
            // earlier entries stay visible.
            for (int i = 0; i < orderact.length(); i++) {
                JSONObject orderActJson = orderact.getJSONObject(i);
                int acttype = orderActJson.optInt("acttype");
                switch (acttype) {
                    // 1-付款; 2-取消; 4-再来一单 5确认送达 6评论
                    case 1:
                        btn_progopay.setText("付款");
                        btn_progopay.setVisibility(View.VISIBLE);
                        btn_progopay.setTag(acttype);
                        break;
                    case 2:
                        btn_cancel.setText("取消订单");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_cancel.setTag(acttype);
                        break;
                    case 4:
                        btn_again.setVisibility(View.VISIBLE);
                        btn_again.setTag(acttype);
                        break;
                    case 5:
                        btn_progopay.setText("确认送达");
                        btn_progopay.setVisibility(View.VISIBLE);
                        btn_progopay.setTag(acttype);
                        break;
                    case 6:
                        btn_progopay.setText("去评价");
                        btn_progopay.setVisibility(View.VISIBLE);
                        btn_progopay.setTag(acttype);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status codes to one of three icons: 0 to 3 waiting, 4 and 5 done, 6 and 7 closed. Any
     * other value, negatives included, falls back to waiting.
     */
    public void showStatusIcon(int orderstatus) {
        switch (orderstatus) {
            case 0:
            case 1:
            case 2:
            case 3:
                iv_pay_status.setImageResource(R.drawable.ic_takeout_order_wait);
                break;
            case 4:
            case 5:
                iv_pay_status.setImageResource(R.drawable.ic_takeout_order_done);
                break;
            case 6:
            case 7:
                iv_pay_status.setImageResource(R.drawable.ic_takeout_order_close);
                break;
            default:
                iv_pay_status.setImageResource(R.drawable.ic_takeout_order_wait);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The telephone button and the store phone button both use the store numbers, and the
            // two service buttons use the customer-service numbers.
            case R.id.ib_telephone:
                call(view, servicetel);
                break;
            case R.id.tv_takeout_tel_store:
                call(view, servicetel);
                break;
            case R.id.tv_user_service:
            case R.id.tv_takeout_tel_service:
                call(view, comservicetel);
                break;
            // The reapply button opens the same cancel screen used for cancelling a paid order,
            // carrying the current order fields.
            case R.id.tv_user_again:
                openCancelOrder();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_cancel:
            // order_detail_order_num is never bound to this listener in viewInit, so only
            // btn_cancel reaches this case from here.
            case R.id.order_detail_order_num:
                clickLeftButton();
                break;
            case R.id.btn_progopay:
                clickRightButton();
                break;
            case R.id.tv_business_name:
                // Only role 0 can open the store page. For other roles the name label shows the
                // item count and the tap is ignored.
                if (currentRole != 0) {
                    return;
                }
                Intent intent = new Intent(context, StoreDetailActivity.class);
                intent.putExtra("id", businessid);
                startActivity(intent);
                break;
            case R.id.btn_again:
                // Reorder asks the server for the order's items and store details. It caches the
                // items under the store id, then opens the store category screen in reorder mode.
                Map<String, String> params = new HashMap<>();
                params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                params.put("orderno", orderNo + "");
                AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.onemoreorder", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            final JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray items = data.getJSONArray("item");

                            // The loop runs once per raw JSON entry and takes the matching parsed
                            // bean. getJSONObject throws for a non-object entry, which ends the
                            // handler before anything is cached.
                            List<StoreInsideCategoryModel.DataBean.ProductListBean> item = new ArrayList<>();
                            List<StoreInsideCategoryModel.DataBean.ProductListBean> parsed = GsonUtils.fromJsonList(items.toString(), new TypeToken<List<StoreInsideCategoryModel.DataBean.ProductListBean>>() {
                            }.getType());
                            for (int i = 0; i < items.length(); i++) {
                                StoreInsideCategoryModel.DataBean.ProductListBean bean = parsed.get(i);
                                items.getJSONObject(i);
                                item.add(bean);
                            }
                            String json_takeout_item = GsonUtils.toJson(item, new TypeToken<List<StoreInsideCategoryModel.DataBean.ProductListBean>>() {
                            }.getType());
                            // The file name is the store id from the last detail response. A
                            // reorder of the same store overwrites the previous cache.
                            FileUtils.writeFile(FileUtils.getCacheFile(context) + "/store_cache/takeout/" + businessid, json_takeout_item.toString());

                            Intent intent = new Intent(context, StoreCategoryActivity.class);
                            intent.putExtra("isAgain", true);
                            intent.putExtra("businessname", tv_business_name.getText().toString());
                            intent.putExtra("businessid", businessid);
                            intent.putExtra("address", data.optString("address"));
                            intent.putExtra("lng", data.optString("lngx"));
                            intent.putExtra("lat", data.optString("laty"));
                            intent.putExtra("isdelivery", true);
                            intent.putExtra("delivery", data.optString("delivery"));
                            intent.putExtra("actualfreight", tv_freight.getText().toString());
                            // getString(0) throws when the tel array is empty. The catch then
                            // swallows it, and the store screen never opens even though the cache
                            // file was already written.
                            JSONArray telArr = data.getJSONArray("tel");
                            intent.putExtra("tel", telArr.getString(0));
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
                break;
            case R.id.tv_shop_agree:
                agreeRefund(orderNo);
                break;
            case R.id.tv_shop_refuse:
                refuseRefund(orderNo);
                break;
            case R.id.tv_user_cancel:
                // Cancelling a refund request needs confirmation. On success the detail is
                // reloaded so the refund panel reflects the new state.
                DefaultDialog.getInstance(context, false, "取消退款申请，本次退款将关闭，确定继续吗？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        Map<String, String> params = new HashMap<>();
                        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                        params.put("orderno", orderNo + "");
                        AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.cancelrefundorder", params, new JsonGeted() {

                            @Override
                            public void jsonGeted(String json) {
                                requestHttpGetOrderDetail();
                            }

                            @Override
                            public void requestFailure() {
                                super.requestFailure();
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
                break;
            case R.id.tv_shop_peisong:
                // The merchant's delivery action also needs confirmation and reloads the detail on
                // success. The button was shown only when returnact carried code 7.
                DefaultDialog.getInstance(context, false, "确定配送此订单吗？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        Map<String, String> params = new HashMap<>();
                        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                        params.put("orderno", orderNo + "");
                        AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.deliveryorder", params, new JsonGeted() {
                            @Override
                            public void jsonGeted(String json) {
                                requestHttpGetOrderDetail();
                            }

                            @Override
                            public void requestFailure() {
                                super.requestFailure();
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();

                break;
            case R.id.rl_evaluate:
                // Opens the comment list at index 1 and passes no order or store id.
                Intent intent2 = new Intent(context, CommentListActivity.class);
                intent2.putExtra("currentIndex", 1);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Copies each entry of the array into a string list and shows it in a centred bottom-animated
     * popup anchored to the clicked view. optString turns a non-string entry into its text form.
     */
    public void call(View view, JSONArray tel) {
        // A null array, before any detail has loaded or when the key was missing, makes the button
        // do nothing.
        if (tel == null || tel.toString().isEmpty()) {
            return;
        }
        CostomerStoreServerPop merchantPop = new CostomerStoreServerPop(context);
        List<String> phones = new ArrayList<String>();
        for (int i = 0; i < tel.length(); i++) {
            phones.add(tel.optString(i));
        }
        merchantPop.setPhones(phones);
        merchantPop.setAnimationStyle(R.style.AnimBottom);
        merchantPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * // 1-付款; 2-取消; 4-再来一单 5确认送达 6评论
     */
    public void clickLeftButton() {
        // The tag stays 0 when the button has no tag: casting null to Integer succeeds, but
        // unboxing it throws. The catch then leaves 0, no case matches, and the click does
        // nothing.
        int tag = 0;
        try {
            tag = (Integer) btn_cancel.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (tag) {
            case 2:
                // Only status 0 cancels in place after a confirmation. Any other status opens the
                // cancel screen, where the order status is sent along as an extra.
                if (orderstatus == 0) {
                    DefaultDialog.getInstance(context, false, "确定要取消订单吗？", new DefaultDialog.Click() {

                        @Override
                        public void ok() {
                            Map<String, String> params = new HashMap<>();
                            params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                            params.put("orderno", orderNo);
                            AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.cancelsorder", params, new JsonGeted() {
                                @Override
                                public void jsonGeted(String json) {
                                    requestHttpGetOrderDetail();
                                    ToastUtils.show(context, "提交成功");
                                }

                                @Override
                                public void requestFailure() {
                                    super.requestFailure();
                                }
                            });
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                } else {
                    // The cancel screen is a separate activity, and the detail refresh happens in
                    // onResume when the user returns.
                    openCancelOrder();
                }
                break;
        }
    }

    /**
     * Acts on the code last stored by showOrderStatus: 1 opens payment, 5 confirms delivery after
     * a warning, 6 opens the comment screen. Any other code, including the 0 left by a missing
     * tag, does nothing.
     */
    public void clickRightButton() {
        int tag = 0;
        try {
            tag = (Integer) btn_progopay.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (tag) {
            case 1: // 去付款
                // Passes the displayed total text, not a number, as the amount. Request code 220
                // ties the result back to onActivityResult.
                Intent intent = new Intent(context, ChoosePayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderType", 1);
                intent.putExtra("isBull", false);
                intent.putExtra("amount", tv_amount.getText().toString());
                startActivityForResult(intent, 220);
                break;
            case 5: // 确认送达
                // The warning tells the user to confirm only after receiving the goods. Confirming
                // posts the order and reloads on success.
                DefaultDialog.getInstance(context, false, "收到商品后，再确认送达！否则您可能钱货两空！", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        Map<String, String> params = new HashMap<>();
                        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                        params.put("orderno", orderNo + "");
                        AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.confirmationorder", params, new JsonGeted() {

                            @Override
                            public void jsonGeted(String json) {
                                requestHttpGetOrderDetail();
                            }

                            @Override
                            public void requestFailure() {
                                super.requestFailure();
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
                break;
            // The order and store ids come from the last detail response, so the store id is null
            // if no response has loaded.
            case 6: // 评价
                Intent intent1 = new Intent(context, PublishStoreCommentActivity.class);
                intent1.putExtra("order_no", orderNo);
                intent1.putExtra("shop_id", businessid);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Forwards the fields from the last detail response. Text values such as the store name and
     * amount are taken from the labels, so they carry the same prefixes or formatting the labels
     * show.
     */
    public void openCancelOrder() {
        Intent intent = new Intent(context, TakeOutOrderCancelActivity.class);
        intent.putExtra("ORDER_NUM", orderNo);
        intent.putExtra("businessName", tv_business_name.getText().toString());
        intent.putExtra("productCount", productCount);
        intent.putExtra("businessLogo", businessLogo);
        intent.putExtra("orderstatus", orderstatus);
        intent.putExtra("amount", tv_amount.getText().toString());
        startActivity(intent);
    }

    /**
     * The parameter shadows the field, and the anonymous classes capture this final copy. The
     * order number sent is the one current when the dialog opened.
     */
    public void agreeRefund(final String orderNo) {
        DefaultDialog.getInstance(context, false, "同意退款，此订单款项将退还用户，确定同意吗？", new DefaultDialog.Click() {

            @Override
            public void ok() {
                Map<String, String> params = new HashMap<>();
                params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                params.put("orderno", orderNo + "");
                AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.agreetorefundorder", params, new JsonGeted() {

                    @Override
                    public void jsonGeted(String json) {
                        requestHttpGetOrderDetail();
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    /**
     * Refusing uses an edit dialog, and its entered text is sent as the remark that later appears
     * as the refusal reason.
     */
    public void refuseRefund(final String orderNo) {
        DefaultDialogEdit.getInstance(context, false, new DefaultDialogEdit.Click() {
            @Override
            public void ok(String text) {
                Map<String, String> params = new HashMap<>();
                params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
                params.put("orderno", orderNo + "");
                // The text is sent as entered, and an empty string is sent as an empty remark.
                params.put("remark", text);
                AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.refusereturnorder", params, new JsonGeted() {

                    @Override
                    public void jsonGeted(String json) {
                        requestHttpGetOrderDetail();
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with 220. Returning through onResume
        // reloads the detail anyway.
        if (resultCode == 220) {
            requestHttpGetOrderDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends analytics page tracking for this screen, paired with the start in onResume.
        MobclickAgent.onPageEnd("外卖订单详情");
        MobclickAgent.onPause(this);
        // The edit dialog is closed when the screen pauses so it does not outlive the visible
        // activity.
        DefaultDialogEdit.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("外卖订单详情");
        MobclickAgent.onResume(this);
        // Reloads on every resume, including the first. Returning from payment, cancel or comment
        // screens therefore always shows fresh server state.
        requestHttpGetOrderDetail();
    }
}
