/*
 * Lets the user apply for a refund of one order line while the order is in progress. Order,
 * product, sku, price and refund amount arrive as intent extras and are shown as given. A popup
 * offers five fixed reasons and stores the user's pick. Submitting posts the application to
 * "order.storefund.refersaleapply". On success the screen sets result 300, opens
 * StoreReturnDetailActivity for the same order line and closes. onCreate sets context, then runs
 * initView, then initData, which needs the views that initView found.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请售中退款
 */
public class StoreRefundMoneyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout relative_reason;
    private ImageView proIV;
    private TextView proNameTV, proNumTV, proPriceTV;
    private TextView moneyTV;
    private EditText etRemark;
    private TextView tvReason;

    private ChooseRetuanMoneyReasonPop crmrp;

    private Context context;
    /**
     * skuId starts as "0", but initData replaces it with the "skuid" extra, which is null when the
     * extra is absent.
     */
    private String orderNo, productId, skuId = "0", reMoney;
    private String proImg, proName, proSpec, proNum, proPrice;

    /**
     * selReason is set only by the popup callback; remark is read from the input at submit time.
     */
    private String selReason, remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pruduct_refund_money);
        // Assigned before initData, because the popup, the toasts and the request all use this
        // context.
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_pruduct_refund_ok).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        proIV = (ImageView) findViewById(R.id.iv_itemproimg);
        proNameTV = (TextView) findViewById(R.id.tv_itemproname);
        proNumTV = (TextView) findViewById(R.id.tv_itempronum);
        proPriceTV = (TextView) findViewById(R.id.tv_itemprice);
        moneyTV = (TextView) findViewById(R.id.tv_refundmoney);

        etRemark = (EditText) findViewById(R.id.et_remark);
        tvReason = (TextView) findViewById(R.id.tv_refund_content);

        relative_reason = (RelativeLayout) findViewById(R.id.relative_reason);

    }

    private void initData() {
        proImg = getIntent().getStringExtra("proImg");
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        proName = getIntent().getStringExtra("proName");
        proSpec = getIntent().getStringExtra("proSpec");
        skuId = getIntent().getStringExtra("skuid");
        proNum = getIntent().getStringExtra("proNum");
        proPrice = getIntent().getStringExtra("proPrice");
        reMoney = getIntent().getStringExtra("money");

        // Every value here is shown as received; this screen computes no amount.
        ImageLoader.getInstance().displayImage(proImg, proIV, ImageLoaderHelper.options_200_200);
        proNameTV.setText(proName);
        proNumTV.setText("X " + proNum);
        proPriceTV.setText(proPrice);
        moneyTV.setText(reMoney);

        // Touching the reason row opens the picker (see onTouch).
        relative_reason.setOnTouchListener(this);

        crmrp = new ChooseRetuanMoneyReasonPop(this);
        // The callback writes the choice to both tvReason and selReason, so the submit check on
        // tvReason's text tracks the posted reason.
        crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
            @Override
            public void getSelect(String reason) {
                tvReason.setText(reason);
                selReason = reason;
            }
        });
        String[] ss = {"拍错/多拍/不想要", "协商一致退款", "缺货","未按约定时间发货", "其他"};
        crmrp.setData(ss);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pruduct_refund_ok:
                // Submit stays blocked until the reason text is non-empty; the remark is optional
                // and may be posted empty.
                if (tvReason.getText().toString() == null || tvReason.getText().toString().equals("")) {
                    ToastUtils.show(context, "请选择退款原因!");
                } else {
                    remark = etRemark.getText().toString();
                    requestRetunMoney();
                }
                break;
            case R.id.tv_refund_content:
                crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;

        }
    }

    /**
     * Posts the stored order line with return_type fixed at "1", plus the chosen reason and
     * remark; mtoken comes from the UserInfo singleton.
     */
    public void requestRetunMoney() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        map.put("orderno", orderNo);
        map.put("productid", productId);
        map.put("skuid", skuId);
        map.put("return_type", "1");
        map.put("reason", selReason);
        map.put("remark", remark);

        AsyncHttpUtil.post(context, 0, "", "order.storefund.refersaleapply", map, new JsonGeted() {

            @Override
            public void jsonGeted(String string) {
                ToastUtils.show(context, "退款申请成功!");
                // The result is set before finish so the screen that opened this one receives code
                // 300.
                setResult(300);
                Intent intent = new Intent();
                intent.setClass(context, StoreReturnDetailActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请售中退款");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("申请售中退款");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.relative_reason:

                // Only ACTION_UP opens the popup, so one tap shows it once. Returning true
                // consumes every touch on the row.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
                break;

        }
        return true;
    }
}
