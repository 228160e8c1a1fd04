/*
 * Collects an amount from the user, checks that a fund password is set, asks for that password in
 * a popup, then posts an exchange request with the amount and an MD5 digest of the password. The
 * amount passed in by the caller is only displayed. The amount that is sent always comes from the
 * input field.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputPasswordPop;

import java.util.HashMap;
import java.util.Map;

public class TransferCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_amount;
    private EditText et_count;
    private String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set. It only fills tv_amount and is never sent with the
        // request.
        amount = getIntent().getStringExtra("amount");
        setContentView(R.layout.activity_transfer_cash);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.save_tv).setOnClickListener(this);

        tv_amount = (TextView) find(R.id.tv_amount);
        tv_amount.setText(""+amount);
        et_count = (EditText) find(R.id.et_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.save_tv:
                // Only the exact text "0" is rejected here, by clearing the field without a
                // message. Inputs such as "00" or "0.5" pass on to the request.
                if (et_count.getText().toString().equals("0")){
                    et_count.setText("");
                    return;
                }

                if (TextUtils.isEmpty(et_count.getText().toString())) {
                    ToastUtils.show(context, "输入转出数量");
                    return;//判断转出数量是否为空
                }


                // The stored user model's pay flag decides the path. "0" opens a dialog whose
                // confirm button starts SecurityCenterActivity. Any other value goes on to the
                // password popup.
                String paypass = PreferencesUtils.getUserModel(context).getData().getUserinfo().getPayDec();


                if (paypass.equals("0")) {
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

                // The popup hands the typed password to getRecharge. 17 is the value of
                // Gravity.CENTER, so the popup is centred in the window, and tv_amount only
                // supplies the window to attach to.
                new InputPasswordPop(context, new InputPasswordPop.OnResult() {
                    @Override
                    public void password(String pwd) {
                        getRecharge(pwd);
                    }
                }).showAtLocation(tv_amount, 17, 0, 0);
                break;
        }
    }

    /**
     * Sends the token from the UserInfo singleton, the field's current text and the MD5 of the
     * password, not the plain password. The callback shows a toast and closes the screen.
     */
    private void getRecharge(String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("amount", et_count.getText().toString());
        map.put("paypwd", MD5Util.getMD5Str(pwd));
        AsyncHttpUtil.post(context, -1, "user.amount.exchangeapply", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "提交成功");
                finish();
            }
        });
    }

}
