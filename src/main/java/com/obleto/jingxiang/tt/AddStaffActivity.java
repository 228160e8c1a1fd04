/*
 * Collects a staff member's name, phone number and SMS verification code and submits them to add
 * that staff member. The activity is its own click listener and the phone field's TextWatcher,
 * while a separate anonymous watcher on the code field restyles the submit button. Requesting a
 * code posts the mobile number, and when that request's callback runs the code button is locked
 * and mTimeCount is started. The timer's onTick and onFinish callbacks then update the button
 * label and, at finish, unlock it again.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddStaffActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TimeCount.ITimeCountListener {

    private TextView btn_submit;
    private EditText et_shopkeeper_name;
    private EditText et_shopkeeper_phone;
    private EditText et_verifycode;
    private Button btnVerifyCode;
    /**
     * Locks the code button after a request; it is built in initView with 60000 and 1000 and
     * reports back through onTick and onFinish on this activity.
     */
    private TimeCount mTimeCount;
    /**
     * Shared by the watchers and onClick, which overwrite them on each use; onClick re-reads both
     * from the EditTexts before sending anything.
     */
    private String mobile, code;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);

        initView();
    }


    private void initView() {

        findViewById(R.id.tv_back).setOnClickListener(this);

        et_shopkeeper_phone = (EditText) findViewById(R.id.et_shopkeeper_phone);//手机号
        et_shopkeeper_name = (EditText) findViewById(R.id.et_shopkeeper_name);//员工姓名
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);//验证码
        btnVerifyCode = (Button) findViewById(R.id.btn_getgerifycode);//获取验证码
        btn_submit = (TextView) findViewById(R.id.btn_submit);//提交


        et_shopkeeper_phone.addTextChangedListener(this);
        // The submit button only takes the login_btn_selector look at six or more characters, e.g.
        // "12345" keeps selector2 and "123456" switches; this is styling only, and onClick still
        // checks the length itself.
        et_verifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = et_verifycode.getText().toString();
                if (code.length() > 5) {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
                } else {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnVerifyCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Registering this activity as the listener here, before any click, lets onTick and
        // onFinish reach the code button once start() is called in the request callback.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back://返回
                finish();
                break;

            case R.id.btn_getgerifycode://获取验证码
                mobile = et_shopkeeper_phone.getText().toString();
                // Only emptiness and a five-character minimum are checked before sending, e.g.
                // "1234" shows the 'enter a correct number' toast while "12345" is posted.
                if (mobile.isEmpty()) {
                    ToastUtils.show(this, "手机号码不能为空");
                } else if (mobile.length() < 5) {
                    ToastUtils.show(this, "请输入正确的手机号码");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("mtoken", UserInfo.getInstance().getMtoken());
                    map.put("mobile", mobile);
                    // privatekey is the MD5 of the mobile text concatenated with
                    // AsyncHttpUtil._nnh_key, built from the same string that is sent as mobile.
                    map.put("privatekey", MD5Util.getMD5(mobile + AsyncHttpUtil._nnh_key));
                    map.put("sendType", "sto_stoper_");
                    AsyncHttpUtil.post(AddStaffActivity.this, 0, "user.public.sendvalicode", map, new JsonGeted() {
                        @Override
                        public void jsonGeted(String content) {
                            // The button is disabled twice, by clickable and by removing its
                            // listener; onFinish restores both, so the two steps must stay paired
                            // or the button stays dead after the countdown.
                            mTimeCount.start();
                            btnVerifyCode.setClickable(false);
                            btnVerifyCode.setOnClickListener(null);
                            ToastUtils.show(AddStaffActivity.this, "请注意查看手机接收的短信");
                        }
                    });
                }

                break;

            case R.id.btn_submit://添加
                // Checks run in the order name, phone, code and stop at the first failure with its
                // own toast, so only one message shows per tap.
                if (et_shopkeeper_name.getText().toString().isEmpty()) {
                    ToastUtils.show(this, "员工姓名不能为空");
                    return;
                }
                mobile = et_shopkeeper_phone.getText().toString();
                code = et_verifycode.getText().toString();
                if (mobile.isEmpty()) {
                    ToastUtils.show(this, "手机号码不能为空");
                    return;
                }
                if (mobile.length() < 5) {
                    ToastUtils.show(this, "请输入正确的手机号码");
                    return;
                }
                if (code.isEmpty()) {
                    ToastUtils.show(this, "验证码不能为空");
                    return;
                }
                // The code needs at least six characters, the same limit the code watcher uses to
                // restyle the submit button.
                if (code.length() < 6) {
                    ToastUtils.show(this, "请输入正确的验证码");
                    return;
                }
                Map<String, String> map1 = new HashMap<>();
                map1.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
                map1.put("mobile", mobile);
                map1.put("staffname", et_shopkeeper_name.getText().toString());
                // The code is not sent as typed: valicode is the MD5 of the code plus _nnh_key,
                // the same scheme used for privatekey in the code request.
                map1.put("valicode", MD5Util.getMD5(code + AsyncHttpUtil._nnh_key));
                map1.put("devtype", "A");
                map1.put("devicetoken", DeviceInfo.getInstance().getImei());
                AsyncHttpUtil.post(this, 0, "Stobusiness.StoBusinessStaff.addstaff", map1, new JsonGeted() {
                    @Override
                    public void jsonGeted(String content) {
                        ToastUtils.show(AddStaffActivity.this, "添加成功");
                        // Closing the screen only inside the callback keeps the form open while
                        // the add request is pending.
                        finish();
                    }
                });
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mobile = et_shopkeeper_phone.getText().toString();
        // The code button gets the active look only at eleven or more characters, e.g. an 11-digit
        // number; shorter text reverts to selector2, even though onClick accepts numbers from five
        // characters.
        if (mobile.length() > 10) {
            btnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
        } else {
            btnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector2));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTick(long millisUntilFinished) {

        btnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
        // Integer division drops the remainder, e.g. 42500 ms left shows "42s后可重新获取".
        btnVerifyCode.setText(millisUntilFinished / 1000 + "s后可重新获取");
    }

    @Override
    public void onFinish() {
        // Sets the re-request label and reattaches this activity as the listener, undoing the lock
        // applied in the request callback.
        btnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_selector));
        btnVerifyCode.setText("重新获取");
        btnVerifyCode.setClickable(true);
        btnVerifyCode.setFocusable(true);
        btnVerifyCode.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before onPause and page start before onResume, with the same page
        // name in both so the analytics calls pair up.
        MobclickAgent.onPageEnd("添加员工");
        MobclickAgent.onPause(AddStaffActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加员工");
        MobclickAgent.onResume(AddStaffActivity.this);
    }
}
