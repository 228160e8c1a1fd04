/*
 * Store owner's management menu: onCreate fills three summary figures from Intent extras and
 * registers this activity as the click handler for every menu row. onClick opens the matching
 * screen for each row, copies the store backend URL to the clipboard, or starts the QR scanner for
 * redemption. Opening with type 268 starts the scanner at once. A scan result code of 600 forwards
 * the raw scan text to CancelCodeDataActivity and closes this screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

public class StoreManagementActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Reused by the rows that add extras before starting; rows without extras build their intent
     * inline.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_management);
        context = this;
        initView();
    }

    private void initView() {
        String share = getIntent().getStringExtra("share");
        String total = getIntent().getStringExtra("total");
        String userCount = getIntent().getStringExtra("user_count");
        TextView shareConsumeTv = (TextView) findViewById(R.id.share_consume_tv);
        TextView turnoverTotalTv = (TextView) findViewById(R.id.turnover_total_tv);
        TextView fansCountTv = (TextView) findViewById(R.id.fans_count_tv);
        shareConsumeTv.setText(share);
        turnoverTotalTv.setText(total);
        // A missing or empty user_count shows "0", while share and total are set as given, so a
        // missing extra there shows blank text.
        if (!TextUtils.isEmpty(userCount)) {
            fansCountTv.setText(userCount);
        } else {
            fansCountTv.setText("0");
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.share_consume_layout).setOnClickListener(this);
        findViewById(R.id.turnover_total_layout).setOnClickListener(this);
        findViewById(R.id.rl_receive_code).setOnClickListener(this);
        findViewById(R.id.rl_crm_manager).setOnClickListener(this);
        findViewById(R.id.rl_order_manager).setOnClickListener(this);
        findViewById(R.id.data_layout).setOnClickListener(this);
        findViewById(R.id.product_layout).setOnClickListener(this);
        findViewById(R.id.category_layout).setOnClickListener(this);
        findViewById(R.id.staff_management_layout).setOnClickListener(this);
        findViewById(R.id.shop_rl).setOnClickListener(this);
        findViewById(R.id.suofen_code_rl).setOnClickListener(this);
        find(R.id.shop_hexiao).setOnClickListener(this);
        find(R.id.staff_address_layout).setOnClickListener(this);

        // The default of 1 keeps the normal menu; 268 goes straight into scanning, with the same
        // extra and request code as the shop_hexiao row.
        if (getIntent().getIntExtra("type", 1) == 268) {
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            //资产流水
            case R.id.turnover_total_layout:
                intent = new Intent(context, TransactionRecordActivity.class);
                intent.putExtra("type", "transaction");
                startActivity(intent);
                break;
            //收款码
            case R.id.rl_receive_code:
                startActivity(new Intent(context, StoreReciverMoneyActivity.class));
                break;
            //分享赚
            case R.id.share_consume_layout:
                intent = new Intent(context, ShopRecordActivity.class);
                intent.putExtra("re_role", "5");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            // 店铺管理
            case R.id.shop_rl:
                startActivity(new Intent(context, ShopManagerActivity.class));
                break;
            //商品管理
            case R.id.product_layout:
                startActivity(new Intent(context, StoreManagerActivity.class));
                break;
            //分类管理
            case R.id.category_layout:
                startActivity(new Intent(context, CategoryManagerActivity.class));
                break;
            //数据管理
            case R.id.data_layout:
                startActivity(new Intent(context, ShopkeeperDataManagerActivity.class));
                break;
            //CRM
            case R.id.rl_crm_manager:
                intent = new Intent(context, ShareIncomeActivity.class);
                intent.putExtra("role", "5");
                intent.putExtra("re_role", "1");
                startActivity(intent);
                break;
            //订单管理
            case R.id.rl_order_manager:
                // rotype is sent as an int, unlike the string extras on the other rows.
                startActivity(new Intent(context, StoreOrderModuleActivity.class).putExtra("rotype", 1));
                break;
            //员工管理
            case R.id.staff_management_layout:
                ToastUtils.show(context, "功能开发中");
                break;
            case R.id.staff_address_layout:
                try {
                    // Uses the android.text ClipboardManager. A missing user model or data throws
                    // into the catch before the toast, so the success message appears only after
                    // setText runs.
                    ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Appending "" makes a null URL copy as the text "null".
                    cm.setText(PreferencesUtils.getUserModel(context).getData().getStobusinessUrl() + "");
                    ToastUtils.show(context, "复制后台地址成功！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //店铺核销
            case R.id.shop_hexiao:
                // This local intent shadows the field; type 2 and request code 100 match the scan
                // started from initView.
                Intent intent=new Intent(context, CaptureActivity.class);
                intent.putExtra("type",2);
                startActivityForResult(intent,100);
                break;
            //速分码(推广码)
            case R.id.suofen_code_rl:
                Intent intent1 = new Intent(context,PromoteCodeActivity.class);
                intent1.putExtra("recorole", "5");
                startActivity(intent1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch depends only on resultCode 600 and non-null data; requestCode plays no part.
        if (resultCode==600){
            if (data!=null){
                String rawResult = data.getStringExtra("rawResult");
                LogUtils.showLog(rawResult);
                Log.e("扫描二维码返回地址：----------", rawResult);
                // The scanned text goes to CancelCodeDataActivity as cancelCode, and finish closes
                // this screen, so going back from there does not return here.
                startActivity(new Intent().putExtra("cancelCode", rawResult).setClass(context, CancelCodeDataActivity.class));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end pairs with onPageStart in onResume for per-page analytics.
        MobclickAgent.onPageEnd("实体店管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实体店管理");
        MobclickAgent.onResume(this);
    }
}
