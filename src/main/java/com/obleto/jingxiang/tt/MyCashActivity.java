/*
 * Shows an account screen in one of two modes chosen by the int extra "type": 1 by default, or 3,
 * which relabels the figures as points and hides recharge and withdraw. onCreate binds the views
 * and sets the labels for the mode. onResume starts page analytics and calls requestData, which
 * sends mtoken and type to "user.amount.cash", fills the balance views from the parsed CashModel
 * and keeps that model in a field. onClick opens other screens by which view was tapped and by
 * type; the company row in mode 3 reads the stored model, so it only acts after a response has
 * been parsed.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CashModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 1  我的现金账户	3  我的微笑积分账户
 */
public class MyCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound in initView; the names ending in an underscore are the captions that onCreate
     * rewrites in mode 3, the rest show values from the server.
     */
    private TextView tv_grzh, tv_qyzh, tv_detail, tv_recharge, tv_withdraw, tv_title, tv_money, tv_money_, tv_grzh_, tv_qyzh_, tv_byxj_, tv_ljxj_, tv_bottom_desc;
    private Context context;
    /**
     * Read from the launching intent, sent to the server, and forwarded to the detail and recharge
     * screens; only 1 and 3 change labels or routing here.
     */
    private int type = 1;
    private LinearLayout ll_company, ll_tz;
    private TextView tv_tz_txt, tv_tz_money;
    /**
     * Last parsed server response, null until the first requestData callback succeeds; onClick
     * checks it before reading issto.
     */
    private CashModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_my_cash);
        // These three views are bound here rather than in initView, but still before onResume
        // calls requestData, whose callback writes to them.
        ll_tz =(LinearLayout) find(R.id.ll_tz);
        tv_tz_txt =(TextView) find(R.id.tv_tz_txt);
        tv_tz_money =(TextView) find(R.id.tv_tz_money);
        context = this;
        // initView must run before the switch below, which writes to views that initView binds.
        initView();
        // Any type other than 1 or 3 leaves the title and captions as the layout defines them.
        switch (type) {
            case 3://微笑积分
                tv_title.setText("微笑积分");
                // Hiding both buttons in mode 3 means their click branches in onClick cannot be
                // reached in that mode.
                tv_recharge.setVisibility(View.GONE);
                tv_withdraw.setVisibility(View.GONE);
                tv_money_.setText("总积分");
                tv_grzh_.setText("个人微笑积分");
                tv_qyzh_.setText("企业微笑积分");
                tv_byxj_.setText("本月所得积分");
                tv_ljxj_.setText("累积所得积分");
                break;
            case 1:
                tv_title.setText("现金余额");
                break;
        }
    }

    private void initView() {
        tv_grzh = (TextView) find(R.id.tv_grzh);
        tv_qyzh = (TextView) find(R.id.tv_qyzh);
        tv_bottom_desc = (TextView) find(R.id.tv_bottom_desc);
        tv_money = (TextView) find(R.id.tv_money);
        ll_company = (LinearLayout) find(R.id.ll_company);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) find(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        tv_recharge = (TextView) find(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_withdraw = (TextView) find(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        tv_money_ = (TextView) find(R.id.tv_money_);
        tv_grzh_ = (TextView) find(R.id.tv_grzh_);
        tv_qyzh_ = (TextView) find(R.id.tv_qyzh_);
        tv_byxj_ = (TextView) find(R.id.tv_byxj_);
        tv_ljxj_ = (TextView) find(R.id.tv_ljxj_);
        // Both rows share one listener; onClick tells them apart by id and then by type.
        find(R.id.ll_personal).setOnClickListener(this);
        find(R.id.ll_company).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal:
                switch (type){
                    case 3:
//                        个人微笑积分  跳转到CashPersonalActivity
                        startActivity(new Intent().setClass(context, CashPersonalActivity.class));
                        break;
                    default:
                        // AccountRecordActivity receives an int "type": 1 for the personal row
                        // here, 2 for the company row below.
                        startActivity(new Intent().putExtra("type", 1).setClass(context, AccountRecordActivity.class));
                        break;
                }
                break;
            case R.id.ll_company:
                switch (type){
                    case 3:
                        // In mode 3 a tap does nothing while model is null or issto is "0"; note
                        // that this branch sends "type" as the String "5", not an int.
                        if(model != null && !model.getData().getIssto().equals("0")){
                            startActivity(new Intent().putExtra("type", "5").putExtra("title","企业积分").setClass(context, WbDetailActivity.class));
                        }
                        break;
                    default:
                        startActivity(new Intent().putExtra("type", 2).setClass(context, AccountRecordActivity.class));
                        break;
                }
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(context, TurnoverRecordActivity.class);
                // Passes the current mode on, so the record screen lists cash (1) or points (3).
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(context, RechargeActivity.class).putExtra("type", type));
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_withdraw:
                // With no stored user the checks below fail and the else branch opens
                // GetCashActivity; isnameauth "0" asks for name verification, "2" shows a pending
                // notice, any other value such as "1" goes straight to GetCashActivity.
                UserModel userModel = PreferencesUtils.getUserModel(context);
                if (userModel != null && userModel.getData().getUserinfo().getIsnameauth().equals("0")) {
                    // OK opens AuthNameActivity; cancel only closes the dialog.
                    DefaultDialog.getInstance(context, false, "请完成实名认证", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            Intent intent = new Intent().setClass(context, AuthNameActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                } else if (userModel != null && userModel.getData().getUserinfo().getIsnameauth().equals("2")) {
                    ToastUtils.show(context, "实名认证审核中");
                } else {
                    startActivity(new Intent().setClass(context, GetCashActivity.class));
                }
                break;
        }
    }

    /**
     * Called from onResume, so the figures reload each time the screen returns to the front, for
     * example after recharging.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("type", type + "");
        AsyncHttpUtil.get(context, "user.amount.cash", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                // Any exception while parsing or reading fields is caught and printed; views
                // already set before it keep their new text and the rest keep their old text.
                try {
                    model = GsonUtils.fromJson(json, CashModel.class);
                    tv_grzh.setText(model.getData().getUseramount());
                    tv_qyzh.setText(model.getData().getComamount());
                    // An empty role_text hides the row with INVISIBLE, which keeps its space in
                    // the layout, unlike GONE.
                    if(model.getData().getRole_text().isEmpty()){
                        ll_tz.setVisibility(View.INVISIBLE);
                    }else{
                        ll_tz.setVisibility(View.VISIBLE);
                        tv_tz_txt.setText(model.getData().getRole_text());
                        tv_tz_money.setText(model.getData().getRole_amount());
                    }
                    tv_money.setText(model.getData().getAmount());
                    // When explain is empty the bottom text stays as before; otherwise explain and
                    // tel are joined with no separator.
                    if(!TextUtils.isEmpty(model.getData().getExplain())){
                        tv_bottom_desc.setText(model.getData().getExplain() + model.getData().getTel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause here pair with page start and resume in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("余额"); //统计页面
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("余额"); //统计页面
        MobclickAgent.onResume(this);
        // Data is requested after analytics start, on every resume and not only on first creation.
        requestData();
    }
}
