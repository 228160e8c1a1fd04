/*
 * Collects a refund reason for a takeout order and posts a refund request. viewInit reads the
 * order details from the intent and shows them. It also wires six reason labels that act as one
 * radio group through setSelectoReason, which stores the chosen label's text in currentReason. The
 * submit button calls requestHttpRemoneyOrder, which will not send until a reason is picked. On
 * reaching the JSON callback it opens TakeOutRefundResultActivity with the order number and
 * status, then closes. The free-text box only drives a remaining-characters counter; its text is
 * not part of the request.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/***************************************************
 * 描述：申请退款页面
 ***************************************************/
public class TakeOutOrderCancelActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_amount;
    private EditText editText;
    private TextView tv_edit_num;
    private TextView tv_reason1;
    private TextView tv_reason2;
    private TextView tv_reason3;
    private TextView tv_reason4;
    private TextView tv_reason5;
    private TextView tv_reason6;
    private ImageView iv_pic;
    private CheckBox cb_reason1;
    private CheckBox cb_reason2;
    private CheckBox cb_reason3;
    private CheckBox cb_reason4;
    private CheckBox cb_reason5;
    private CheckBox cb_reason6;
    /**
     * The product count, logo, name and amount are only displayed and are not sent with the
     * request.
     */
    private String productCount;//数量
    private String businessLogo;//logo
    private String businessName;//名称
    private String amount;//退款金额
    /**
     * Not used here except to pass it on to the result screen, which shows a different message
     * when it is 1.
     */
    private int orderstatus;
    private String orderNo;
    /**
     * Null until a reason label is tapped. While it is null the request is blocked.
     */
    private String currentReason;
    private Context context;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_order_cancel);
        this.context = this;
        viewInit();
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        businessName = getIntent().getStringExtra("businessName");
        productCount = getIntent().getStringExtra("productCount");
        businessLogo = getIntent().getStringExtra("businessLogo");
        orderstatus = getIntent().getIntExtra("orderstatus", 0);
        amount = getIntent().getStringExtra("amount");
        findViewById(R.id.btn_progopay).setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(this);
        // Loads the business logo from the URL in the "businessLogo" extra using the shared
        // 600x300 display options.
        ImageLoader.getInstance().displayImage(
                businessLogo,
                iv_pic, ImageLoaderHelper.options_600_300);
        tv_name.setText(businessName);
        tv_num.setText("数量：" + productCount);
        // The amount is shown exactly as received, with no number formatting.
        tv_amount.setText("退款金额：" + amount + "元");
        //checkBox初始化
        cb_reason1 = (CheckBox) findViewById(R.id.cb_reason1);
        cb_reason2 = (CheckBox) findViewById(R.id.cb_reason2);
        cb_reason3 = (CheckBox) findViewById(R.id.cb_reason3);
        cb_reason4 = (CheckBox) findViewById(R.id.cb_reason4);
        cb_reason5 = (CheckBox) findViewById(R.id.cb_reason5);
        cb_reason6 = (CheckBox) findViewById(R.id.cb_reason6);

        //单选初始化
        tv_reason1 = (TextView) findViewById(R.id.tv_reason1);
        tv_reason2 = (TextView) findViewById(R.id.tv_reason2);
        tv_reason3 = (TextView) findViewById(R.id.tv_reason3);
        tv_reason4 = (TextView) findViewById(R.id.tv_reason4);
        tv_reason5 = (TextView) findViewById(R.id.tv_reason5);
        tv_reason6 = (TextView) findViewById(R.id.tv_reason6);

        //单选点击事件
        tv_reason1.setOnClickListener(this);
        tv_reason2.setOnClickListener(this);
        tv_reason3.setOnClickListener(this);
        tv_reason4.setOnClickListener(this);
        tv_reason5.setOnClickListener(this);
        tv_reason6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_progopay:
                requestHttpRemoneyOrder();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reason1:
                setSelectoReason(cb_reason1, tv_reason1);
                break;
            case R.id.tv_reason2:
                setSelectoReason(cb_reason2, tv_reason2);
                break;
            case R.id.tv_reason3:
                setSelectoReason(cb_reason3, tv_reason3);
                break;
            case R.id.tv_reason4:
                setSelectoReason(cb_reason4, tv_reason4);
                break;
            case R.id.tv_reason5:
                setSelectoReason(cb_reason5, tv_reason5);
                break;
            case R.id.tv_reason6:
                setSelectoReason(cb_reason6, tv_reason6);
                break;
            default:
                break;
        }
    }


    /**
     * Resets all six checkboxes and label colours first, then marks the given pair. The reset must
     * come first, or it would undo the new selection. This keeps exactly one reason selected, and
     * tapping the selected label again keeps it selected.
     */
    public void setSelectoReason(CheckBox checkBox, TextView textView) {
        cb_reason1.setChecked(false);
        cb_reason2.setChecked(false);
        cb_reason3.setChecked(false);
        cb_reason4.setChecked(false);
        cb_reason5.setChecked(false);
        cb_reason6.setChecked(false);

        tv_reason1.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        tv_reason2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        tv_reason3.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        tv_reason4.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        tv_reason5.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        tv_reason6.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));

        textView.setTextColor(ContextCompat.getColor(context, R.color.main_red_btn));

        checkBox.setChecked(true);

        // The visible label text, not an index, is sent as "cancelreason", so changing a label's
        // wording changes what the server receives.
        currentReason = textView.getText().toString();
    }

    private void requestHttpRemoneyOrder() {
        if (currentReason == null) {
            ToastUtils.show(context, "请选择退款原因");
            return;
        }
        //创建参数对象
        Map<String, String> map = new HashMap<String, String>();
        // Joining with "" turns the token into a String; a null token would become the text
        // "null".
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        map.put("orderno", orderNo);
        map.put("cancelreason", currentReason);
        // jsonGeted does not read the json at all: reaching it counts as success and moves to the
        // result screen.
        AsyncHttpUtil.post(context, 0, "stobusiness.stouserorder.refundorder", map,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        Intent intent = new Intent(context, TakeOutRefundResultActivity.class);
                        intent.putExtra("order_no", orderNo);
                        intent.putExtra("orderstatus", orderstatus);
                        startActivity(intent);
                        finish();
                    }

                    // On failure the base handling runs and this screen stays open, so the user
                    // can submit again.
                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请取消外卖订单");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("申请取消外卖订单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Counts down from 50: for example, 12 typed characters show 50 - 12 = 38 remaining.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        tv_edit_num.setText("还能输" + (50 - len) + "字");
    }
}
