/*
 * Lets the user give points to another user identified by a mobile number. The available amount
 * comes from the launching intent rather than from a request. Two text watchers enable the send
 * button only when both fields hold usable values. Sending checks the inputs and the fund
 * password, asks for confirmation, then opens a password popup whose result goes to requestData,
 * which posts the gift and closes the screen on success.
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

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PointLengthFilter;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.util.HashMap;
import java.util.Map;

/**
 * 转账积分
 */
public class ZZWBActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_first;
    private EditText et_count;
    private EditText et_mobile;
    private TextView tv_cash_all, tv_get_all, tv_fl_info;//可用积分
    private TextView tv_chongzhi;
    private int type = 4;
    private String amount = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzwb);
        // type is read from the intent with a default of 4.
        type = getIntent().getIntExtra("type", 4);

        // The amount shown as available is taken as given from the "amount" extra; no balance
        // request is made on this screen.
        amount = getIntent().getStringExtra("amount");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        et_count = (EditText) findViewById(R.id.et_count);
        et_count.setFilters(new InputFilter[]{new PointLengthFilter()});
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_cash_all = (TextView) findViewById(R.id.tv_cash_all);

        // If the extra is absent, the string concatenation displays the text "null".
        tv_cash_all.setText(""+amount);

        tv_get_all = (TextView) findViewById(R.id.tv_get_all);
        tv_fl_info = (TextView) findViewById(R.id.tv_fl_info);
        tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
        tv_get_all.setOnClickListener(this);
        tv_chongzhi.setOnClickListener(this);



        // Both watchers apply the same rule, so editing either field re-evaluates both fields and
        // the button always reflects the current pair.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The empty and "." checks come before Double.valueOf so that parsing never sees
                // those texts. For example, a count of "0.5" with a mobile entered enables the
                // button, while "0" or "0.00" disables it.
                if((!TextUtils.isEmpty(et_count.getText().toString()))
                        &&(!TextUtils.isEmpty(et_mobile.getText().toString()))
                        &&!".".equals(et_count.getText().toString())
                        &&Double.valueOf(et_count.getText().toString())>0 ){
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector);
                    tv_chongzhi.setEnabled(true);
                }else{
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector2);
                    tv_chongzhi.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same enabling rule as the mobile watcher, run when the count changes.
                if((!TextUtils.isEmpty(et_count.getText().toString()))
                        &&(!TextUtils.isEmpty(et_mobile.getText().toString()))
                        &&!".".equals(et_count.getText().toString())
                        &&Double.valueOf(et_count.getText().toString())>0 ){
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector);
                    tv_chongzhi.setEnabled(true);
                }else{
                    tv_chongzhi.setBackgroundResource(R.drawable.login_btn_selector2);
                    tv_chongzhi.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chongzhi:

                // The click repeats the mobile and count checks and shows a toast naming the
                // missing field.
                if(TextUtils.isEmpty(et_mobile.getText().toString())){
                    ToastUtils.show(context, "请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(et_count.getText().toString())){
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

                // Asks the user to confirm giving this mobile this many points; only the confirm
                // button continues, and cancel does nothing.
                DefaultDialog.getInstance(context, false, "确认给用户" + et_mobile.getText().toString() + "\n赠送" + et_count.getText().toString() + "积分？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        // After 100 ms the password popup is shown centred over ll_first, and the
                        // entered password is passed to requestData.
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
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Sends the token from the UserInfo singleton, the recipient mobile, the raw count text and
     * the MD5 hash of the password. On success it closes without a toast; requestFinish is empty.
     */
    private void requestData(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("mobile", et_mobile.getText().toString());
        map.put("num", et_count.getText().toString());
        map.put("paypwd", MD5Util.getMD5Str(s));
        AsyncHttpUtil.post(context, "user.amount.givePointsToOther", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                finish();
            }

            @Override
            public void requestFinish() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
