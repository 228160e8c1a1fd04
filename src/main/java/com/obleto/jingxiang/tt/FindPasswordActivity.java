/*
 * Resets a forgotten login password by phone when type is 1 and by email for any other type, in
 * two steps: requesting a verification code, then sending that code with the new password entered
 * twice. onCreate reads the type from the launching intent. The type decides the account hint,
 * input type and length limit, which send-code endpoint is used, and the sourcetype sent with the
 * reset. After a send-code request succeeds, a 60-second TimeCount drives onTick and onFinish,
 * which keep the send control disabled behind a countdown and then restore its label and listener.
 * doFind runs only after onClick has checked every field, and it closes the page when the reset
 * call succeeds.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码页
 */

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private CheckBox ib_change_pw;
    private CheckBox ib_change2_pw;
    private TextView tv_status1;
    private EditText et_verify_code;//验证码
    private EditText et_pwd2;//密码2
    private EditText et_pwd;//密码
    private EditText et_phone;
    private TextView tv_get_verity;
    private TextView btn_register;
    private TimeCount mTimeCount;//获取验证码计时器
    /**
     * Account kind: 1 means phone, and every other value is treated as email. onCreate replaces
     * this with the intent's "type" extra, which also defaults to 1.
     */
    private int type = 1;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_get_verity://获取验证码
                // Set only once an account has been entered; it chooses the SMS or the email
                // send-code endpoint by type.
                String url = "";
                if (et_phone.getText().toString().isEmpty()) {
                    if (type == 1){
                        ToastUtils.show(context, "请输入手机账号");
                    }else {
                        ToastUtils.show(context, "请输入邮箱账号");
                    }
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    if (type == 1){
                        map.put("mobile", et_phone.getText().toString());
                        url = "user.public.sendvalicode";
                    }else {
                        map.put("email", et_phone.getText().toString());
                        url = "user.public.sendemailvalicode";
                    }
                    map.put("devicenumber", DeviceInfo.getInstance().getImei());
                    // privatekey is the MD5 of the entered account text followed by
                    // AsyncHttpUtil._nnh_key, so it is built from the same text that is sent as
                    // mobile or email.
                    map.put("privatekey", MD5Util.getMD5Str(et_phone.getText().toString() + AsyncHttpUtil._nnh_key));
                    map.put("sendType", "forget_loginpwd_");
                    AsyncHttpUtil.post(context, 0, url, map, new JsonGeted() {

                        @Override
                        public void jsonGeted(String josn) {
                            // Starts the cooldown and removes the listener, so taps do nothing
                            // even if the text watcher marks the view clickable again while the
                            // account is being edited; onFinish puts this activity back as the
                            // listener.
                            mTimeCount.start();
                            tv_get_verity.setClickable(false);
                            tv_get_verity.setOnClickListener(null);
                            if (type == 1){
                                ToastUtils.show(context, "请注意查看手机接收的短信");
                            }else {
                                ToastUtils.show(context, "请注意查看邮箱接收的验证码");
                            }
                        }

                    });
                }
                break;
            case R.id.btn_register:
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: account, password, repeat, match, then code. For example, two matching
                // passwords with an empty code give only the code prompt.
                if (et_phone.getText().toString().isEmpty()) {
                    if (type == 1){
                        ToastUtils.show(context, "请输入手机号");
                    }else {
                        ToastUtils.show(context, "请输入邮箱账号");
                    }
                } else if (et_pwd.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入密码");
                } else if (et_pwd2.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请再次输入密码");
                } else if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    ToastUtils.show(context, "两次输入的密码不一致");
                } else if (et_verify_code.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入验证码");
                } else {
                    doFind();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.protocol_tv:
                //点击跳转到注册协议
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", ConstsObject.web_url + "Introduction/index/registDeal");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        tv_status1 = (TextView) findViewById(R.id.tv_status1);
        // The type must be read before et_phone is set up, because the hint, input type and
        // maximum length all depend on it.
        type = getIntent().getIntExtra("type", 1);
        et_phone = (EditText) findViewById(R.id.et_phone);
        if (type == 1){
            tv_status1.setText("手机找回");
            et_phone.setHint("请输入手机号");
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Phone entries are digits only and capped at 12 characters; the email branch below
            // allows 40.
            InputFilter[] filters = {new InputFilter.LengthFilter(12)};
            et_phone.setFilters(filters);;
        }else {
            tv_status1.setText("邮箱找回");
            et_phone.setHint("请输入邮箱账号");
            et_phone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] filters = {new InputFilter.LengthFilter(40)};
            et_phone.setFilters(filters);;
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        ib_change_pw = (CheckBox) findViewById(R.id.ib_change_pw);
        ib_change2_pw = (CheckBox) findViewById(R.id.ib_change2_pw);
        tv_status1 = (TextView) findViewById(R.id.tv_status1);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        tv_get_verity = (TextView) findViewById(R.id.tv_get_verity);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tv_get_verity.setOnClickListener(this);

        // Counts down 60000 ms in 1000 ms steps. The listener is attached here because the timer
        // is only started later, from the send-code success callback.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);

        ib_change_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password is shown as plain text; when unchecked, the field
                // switches back to the hidden input type. The cursor is then placed after the last
                // character.
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(129);
                }
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });
        ib_change2_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd2.setInputType(129);
                }
                et_pwd2.setSelection(et_pwd2.getText().length());
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send-code turns red and clickable only while the account field has text, and
                // grey otherwise. During a countdown, onTick makes it unclickable again every
                // second.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                    tv_get_verity.setClickable(false);
                } else {
                    tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
                    tv_get_verity.setClickable(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends the reset. username is the raw account text and sourcetype is the type as text, e.g.
     * "1" for phone. The code is hashed with _nnh_key appended, the same way as the send-code
     * privatekey, while both passwords are hashed on their own. onClick has already checked that
     * the fields are filled and the two passwords match.
     */
    private void doFind() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", et_phone.getText().toString());
        map.put("sourcetype", type + "");
        map.put("valicode", MD5Util.getMD5Str(et_verify_code.getText().toString() + AsyncHttpUtil._nnh_key));
        map.put("loginpwd", MD5Util.getMD5Str(et_pwd.getText().toString()));
        map.put("confirmpwd", MD5Util.getMD5Str(et_pwd2.getText().toString()));
        AsyncHttpUtil.post(context, 0, "user.user.validforget", map, new JsonGeted() {
            @Override
            public void jsonGeted(String josn) {
                try {
                    // On success, shows a "password recovered" toast and closes this page.
                    ToastUtils.show(context, "密码已找回");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
    }


    @Override
    public void onTick(long millisUntilFinished) {

        tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        tv_get_verity.setText(millisUntilFinished / 1000 + "s后可重新发送");
        tv_get_verity.setClickable(false);
    }

    @Override
    public void onFinish() {

        tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
        tv_get_verity.setText("发送验证码");
        tv_get_verity.setClickable(true);
        tv_get_verity.setOnClickListener(this);
    }
}
