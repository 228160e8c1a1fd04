/*
 * Transfers an amount out to an external account named by an email or phone number. Each time the
 * screen resumes, it fetches the available amount, an info text and a fee ratio, and it records
 * page analytics through MobclickAgent. A watcher enables the submit button only for a positive
 * amount and clears input that starts with ".". Submitting checks the fields and the fund
 * password, then opens a password popup whose result goes to requestData, which posts the transfer
 * and closes the screen on success.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ZCWbModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.util.HashMap;
import java.util.Map;

/**
 * 转出smiletoken
 */
public class ZcWbActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_first;
    private EditText et_money, et_username;
    private TextView tv_cash_all, tv_get_all, tv_fee;//可用积分
    private TextView tv_fl_info;
    private TextView tv_chongzhi;
    private ZCWbModel model;
    /**
     * The default of 1 is overridden by the "type" intent extra and sent with the info request.
     */
    private int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zc_wb);
        type = getIntent().getIntExtra("type", 1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[]{new PointLengthFilter()});
        et_username = (EditText) findViewById(R.id.et_username);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_cash_all = (TextView) findViewById(R.id.tv_cash_all);
        tv_get_all = (TextView) findViewById(R.id.tv_get_all);
        tv_fl_info = (TextView) findViewById(R.id.tv_fl_info);
        tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);

        tv_get_all.setOnClickListener(this);
        tv_chongzhi.setOnClickListener(this);

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Rejecting text that starts with "." before Double.valueOf keeps "." from being
                // parsed. For example, "1.5" enables the button and "0" disables it; the account
                // field is not checked here but on click.
                if((!TextUtils.isEmpty(et_money.getText().toString()))
                        &&!et_money.getText().toString().startsWith(".")
                        &&Double.valueOf(et_money.getText().toString())>0
                        ){
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector);
                    tv_chongzhi.setEnabled(true);
                }else{
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector2);
                    tv_chongzhi.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text starting with "." is wiped. That setText fires the watcher again with
                // empty text, which disables the button, so typing "." first leaves an empty
                // field.
                if(s.length()>0){
                     if(s.toString().indexOf(".")==0){
                         et_money.setText("");
                     }
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_get_all:
                // The null checks make this a no-op until the info response has loaded; otherwise
                // the full amount is copied in and the watcher re-evaluates the button.
                if (model != null && model.getData() != null) {
                    et_money.setText(model.getData().getAmount());
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chongzhi:

                // The toast asks for the destination account's email or phone number.
                if(TextUtils.isEmpty(et_username.getText().toString())){
                    ToastUtils.show(context, "请输入SmileToken的邮箱/手机账号");
                    return;
                }
                if(TextUtils.isEmpty(et_money.getText().toString())){
                    ToastUtils.show(context, "请输入转出数量");
                    return;
                }
                // A payDec of "0" means no fund password is set; the user is offered the security
                // center and the transfer stops.
                if(PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec().equals("0")){
                    DefaultDialog.getInstance(context, false, "您还未设置资金密码，请前往安全中心设置", "取消", "去设置", new DefaultDialog.Click() {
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

                // After 100 ms the password popup is shown centred over ll_first, and the entered
                // password is passed to requestData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputPasswordPop p = new InputPasswordPop(
                                context,
                                new InputPasswordPop.OnResult() {
                                    @Override
                                    public void password(String s) {
                                        requestData(s);
                                    }
                                });
                        p.showAtLocation(ll_first, Gravity.CENTER, 0, 0);
                    }
                }, 100);
                break;
        }
    }

    /**
     * The account text is sent under the key "mobile" and the raw amount text under "amount",
     * together with the token and the MD5 hash of the password. On success a toast tells the user
     * to check the destination account, and the screen closes.
     */
    private void requestData(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("amount", et_money.getText().toString());
        map.put("paypwd", MD5Util.getMD5Str(s));
        map.put("mobile", et_username.getText().toString());
        AsyncHttpUtil.post(context, "user.transfer.smiletoken", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "转出成功！请到SmileToken中查看。");
                finish();
            }

            @Override
            public void requestFinish() {
            }
        });
    }

    /**
     * Requests the transfer info with the token and type as a string, then fills the available
     * amount, info text and fee ratio. A parse or field failure is only printed and leaves the
     * remaining views unset.
     */
    private void getAmount() {
        Map map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("type", ""+type);
        AsyncHttpUtil.get(context, "user.transfer.wbtinfo", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    model = GsonUtils.fromJson(json, ZCWbModel.class);
                    tv_cash_all.setText(model.getData().getAmount());
                    tv_fl_info.setText(model.getData().getText());
                    tv_fee.setText(model.getData().getFeeratio());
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
        MobclickAgent.onPageEnd("转出积分");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("转出积分");
        MobclickAgent.onResume(this);
        // Called on every resume, not just the first, so the balance and fee refresh after
        // returning from another screen such as the security center.
        getAmount();
    }
}
