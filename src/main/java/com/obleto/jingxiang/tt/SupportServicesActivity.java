/*
 * Edits three store service flags (wifi, parking, delivery) and two delivery amounts, then returns
 * them to the caller under result code 207. initView fills the checkboxes and fields from intent
 * extras, where "-1" means off and any other value means on. When "isView" is true it locks every
 * control. On submit the flags are encoded as "1", "2", "3" or "-1", and the amounts are checked
 * only when delivery is on. "deliveryDis" decides whether the fee field can be edited ("0") and
 * whether clearing keeps the fee that was passed in ("1").
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.ToastUtils;

/********************************************
 * 类描述：支持服务的页面
 *******************************************/
public class SupportServicesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Flag strings: "-1" means the service is off. Submit writes "1" for wifi, "2" for parking and
     * "3" for delivery when the service is on.
     */
    private String iswifi = "-1";
    private String isparking = "-1";
    private String isdelivery = "-1";
    private CheckBox service_ck1, service_ck2, service_ck3;
    private RelativeLayout outside_layout;
    private LinearLayout origin_layout, btn_layout;
    private EditText origin_amount_et;
    private EditText delivery_amount_et;
    /**
     * dispatch is the minimum order amount and delivery is the delivery fee. Both start from the
     * extras and are overwritten from the text fields on submit.
     */
    private String dispatch;
    private String delivery;
    /**
     * "0" lets the user edit the fee. Any other value makes the fee field read-only, and "1" also
     * makes clear put the held fee back.
     */
    private String deliveryDis;
    private String judgeCategory;

    private boolean isView = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_services);
        initView();
    }

    private void initView() {
        judgeCategory = getIntent().getStringExtra("judgeCategory");
        isView = getIntent().getBooleanExtra("isView", false);
        iswifi = getIntent().getStringExtra("iswifi");
        isparking = getIntent().getStringExtra("isparking");
        isdelivery = getIntent().getStringExtra("isdelivery");
        dispatch = getIntent().getStringExtra("dispatch");
        delivery = getIntent().getStringExtra("delivery");
        deliveryDis = getIntent().getStringExtra("deliveryDis");

        service_ck1 = (CheckBox) findViewById(R.id.service_ck1);
        service_ck2 = (CheckBox) findViewById(R.id.service_ck2);
        service_ck3 = (CheckBox) findViewById(R.id.service_ck3);
        outside_layout = (RelativeLayout) findViewById(R.id.outside_layout);
        origin_layout = (LinearLayout) findViewById(R.id.origin_layout);
        origin_amount_et = (EditText) findViewById(R.id.origin_amount_et);
        delivery_amount_et = (EditText) findViewById(R.id.delivery_amount_et);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);

        if (iswifi.equals("-1")) {
            service_ck1.setChecked(false);
        } else {
            service_ck1.setChecked(true);

        }

        if (isparking.equals("-1")) {
            service_ck2.setChecked(false);
        } else {
            service_ck2.setChecked(true);
        }

        // The fee field is filled only for a non-empty extra, so the layout's own text stays
        // otherwise.
        if (!delivery.isEmpty()) {
            delivery_amount_et.setText(delivery);
        }

        origin_amount_et.setText(dispatch);

        // The amount panel starts hidden. The listener below shows it whenever service_ck3 is
        // checked.
        origin_layout.setVisibility(View.GONE);
        service_ck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    origin_layout.setVisibility(View.VISIBLE);

                } else {
                    origin_layout.setVisibility(View.GONE);
                }

            }
        });

        // This runs after the listener is attached, so checking service_ck3 here fires
        // onCheckedChanged and shows the amount panel when delivery is already on.
        if (isdelivery.equals("-1")) {
            service_ck3.setChecked(false);
        } else {
            service_ck3.setChecked(true);
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        // View-only mode: checkboxes ignore taps, both fields are disabled and the submit/clear
        // buttons are hidden, so this screen cannot return a result.
        if (isView) {
            service_ck1.setClickable(false);
            service_ck2.setClickable(false);
            service_ck3.setClickable(false);
            origin_amount_et.setEnabled(false);
            delivery_amount_et.setEnabled(false);
            btn_layout.setVisibility(View.GONE);
        } else {
            service_ck1.setClickable(true);
            service_ck2.setClickable(true);
            service_ck3.setClickable(true);
            origin_amount_et.setEnabled(true);
            // The fee stays editable only when deliveryDis is "0".
            if (deliveryDis.equals("0")) {
                delivery_amount_et.setEnabled(true);
            } else {
                delivery_amount_et.setEnabled(false);
            }
            btn_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                boolean isCheck1 = service_ck1.isChecked();
                boolean isCheck2 = service_ck2.isChecked();
                boolean isCheck3 = service_ck3.isChecked();
                dispatch = origin_amount_et.getText().toString();
                delivery = delivery_amount_et.getText().toString();

                if (isCheck1) {
                    iswifi = "1";
                } else {
                    iswifi = "-1";
                }
                if (isCheck2) {
                    isparking = "2";
                } else {
                    isparking = "-1";
                }
                // With delivery on, both amounts are required. An empty one shows a toast and
                // returns early, so the screen stays open and no result is set.
                if (isCheck3) {
                    isdelivery = "3";
                    if (dispatch == null || dispatch.equals("")) {
                        ToastUtils.show(this, "起送金额不能为空");
                        return;
                    }
                    if (delivery == null || delivery.equals("")) {
                        ToastUtils.show(this, "配送费不能为空");
                        return;
                    }
                } else {
                    // With delivery off, the minimum amount is forced to "0". The fee is zeroed
                    // only when it is user-editable ("0"); otherwise the field text is sent. For
                    // example, deliveryDis "1" with a fee field showing "5" returns delivery "5".
                    isdelivery = "-1";
                    dispatch = "0";
                    if (deliveryDis.equals("0")) {
                        delivery = "0";
                    }
                }
                Intent intend = new Intent();
                intend.putExtra("iswifi", iswifi);
                intend.putExtra("isparking", isparking);
                intend.putExtra("isdelivery", isdelivery);
                intend.putExtra("dispatch", dispatch);
                intend.putExtra("delivery", delivery);
                // Only the three flags and two amounts go back; judgeCategory and deliveryDis are
                // not returned.
                setResult(207, intend);
                finish();
                break;
            // Unchecking service_ck3 fires the listener and hides the amount panel. Nothing is
            // returned until submit is pressed.
            case R.id.btn_clear:
                service_ck1.setChecked(false);
                service_ck2.setChecked(false);
                service_ck3.setChecked(false);
                dispatch = "";
                origin_amount_et.setText(dispatch);
                // With deliveryDis "1", the fee field is refilled from the held delivery value
                // instead of being blanked.
                if (deliveryDis.equals("1")) {
                    delivery_amount_et.setText(delivery);
                } else {
                    delivery = "0";
                    delivery_amount_et.setText("");
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name reported to analytics must match the one passed to onPageStart in
        // onResume.
        MobclickAgent.onPageEnd("支持服务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支持服务");
        MobclickAgent.onResume(this);
    }
}
