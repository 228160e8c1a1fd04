/*
 * Lets a user who signed in with WeChat attach a phone number. The number is verified by SMS code,
 * then the WeChat openid is exchanged for a session token. The two text watchers keep `mobile` and
 * `code` current and switch the send and complete buttons on or off as the user types. A click on
 * complete runs three steps in order: `doBind` posts the login, stores `mtoken` and calls
 * `showUserInfo`; `showUserInfo` uses that stored token to fetch and cache the profile; then it
 * opens `MainActivity` and closes the earlier login screens. `mTimeCount` drives the 60-second
 * wait between code requests through `onTick` and `onFinish`.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定手机
 */
public class WechatBindActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private EditText etPhone, etVerifycode;
    private TextView btnVerifyCode, btn_complete;

    private String userid = "", checkcode = "", stocode = "";

    /**
     * `mobile` and `code` are shared by the watchers, the click handler and the request builders,
     * and each of them rewrites these fields from the inputs, so they hold whatever text was read
     * most recently.
     */
    private String mobile, code, openid;

    /**
     * Countdown that locks the send-code button between requests; it reports back through `onTick`
     * and `onFinish`.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_bind);
        // Set up before any request is built, because both posts read the device IMEI from
        // `DeviceInfo`.
        DeviceInfo.getInstance().init(context);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerifycode = (EditText) findViewById(R.id.et_verifycode);
        btnVerifyCode = (TextView) findViewById(R.id.btn_getgerifycode);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        btnVerifyCode.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        // The watchers are attached only after both inputs and both buttons are found, since their
        // callbacks touch all four.
        phoneChange();
        codeChange();
    }

    private void initData() {
        userid = getIntent().getStringExtra("userid");
        checkcode = getIntent().getStringExtra("checkcode");
        stocode = getIntent().getStringExtra("stocode");
        openid = getIntent().getStringExtra("openid");
        // `onTick` divides the remaining time by 1000 to show seconds, so these values give a
        // countdown from 60 in one-second steps.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_getgerifycode:
                if (etPhone.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "手机号码不能为空!");
                    return;
                }
                mobile = etPhone.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("devicenumber", DeviceInfo.getInstance().getImei());
                // `privatekey` is the MD5 of the number with `AsyncHttpUtil._nnh_key` appended, so
                // it differs for every number.
                params.put("privatekey", MD5Util.getMD5(mobile + AsyncHttpUtil._nnh_key));
                params.put("countrycode", "");
                params.put("sendType", "wechat_");
                AsyncHttpUtil.post(context, 0, "user.public.sendvalicode", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // The countdown and lock start only in the success callback, so a send
                        // that fails leaves the button free for another try.
                        mTimeCount.start();
                        btnVerifyCode.setEnabled(false);
                        ToastUtils.show(context, "请注意查看手机接收的短信!");
                    }
                });
                break;
            case R.id.btn_complete:
                // The fields are checked again here because the complete button's clickable state
                // comes from length checks in `codeChange`, which run only when the code field
                // changes.
                if (etPhone.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "手机号码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(etVerifycode.getText().toString())) {
                    ToastUtils.show(context, "请输入验证码!");
                    return;
                }
                mobile = etPhone.getText().toString();
                code = etVerifycode.getText().toString();
                doBind();
                break;
        }
    }


    private void doBind() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("devtype", "A");
        // The code is sent hashed the same way as `privatekey`, as the MD5 of the code followed by
        // the key, never as plain digits.
        params.put("valicode", MD5Util.getMD5(code + AsyncHttpUtil._nnh_key));
        params.put("logintype", "weixin");
        params.put("devicetoken", DeviceInfo.getInstance().getImei());
        // `openid` comes from the launching intent and ties the WeChat account to this number in
        // the login call.
        params.put("openid", openid);
        AsyncHttpUtil.post(context, 0, "user.login.wxlogin", params, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // A reply without `data` or `mtoken` throws `JSONException`; it is only
                    // printed and the user stays on this screen.
                    JSONObject data = jsonObj.getJSONObject("data");
                    String mtoken = data.getString("mtoken");
                    // The token must be saved to preferences before `showUserInfo` runs, because
                    // that method reads the token back from preferences, not from `UserInfo`.
                    PreferencesUtils.putString(context, PreferencesUtils.mtoken, mtoken);
                    UserInfo.getInstance().setMtoken(mtoken);
                    showUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void showUserInfo() {
        try {
            Map<String, String> params = new HashMap<>();
            // The token is taken from preferences, so this call relies on `doBind` having stored
            // it first.
            params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            AsyncHttpUtil.post(context, -1, "user.index.main", params, new JsonGeted() {

                @Override
                public void jsonGeted(String json) {
                    try {
                        // The raw response is cached under the `UserInfo` preference key and the
                        // parsed model goes into the singleton, so both hold the same profile.
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, json);
                        UserModel userModel = GsonUtils.fromJson(json, UserModel.class);
                        UserInfo.getInstance().setUserModel(context, userModel);

                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                        // Static instances of the earlier login and register screens are closed so
                        // Back from `MainActivity` skips them; the null checks cover flows where
                        // neither was opened.
                        if (LoginActivity.instance != null) LoginActivity.instance.finish();
                        if (RegisterActivity.instance != null) RegisterActivity.instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFinish() {
                    super.requestFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setLogin(String mtoken, String role, String isClientOrStore) {
        UserInfo.getInstance().setMtoken(mtoken);
        UserInfo.getInstance().setRole(role);
        PreferencesUtils.putString(context, PreferencesUtils.mtoken, mtoken);
        PreferencesUtils.putString(context, PreferencesUtils.role, role);
        UserModel model = PreferencesUtils.getUserModel(context);
        model.getData().getUserinfo().setMobile(mobile);
        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(model));
        if (getIntent().getStringExtra("businessname") != null) {
            Intent intent = getIntent();
            intent.setClass(context, StoreSetPayMoneyActivity.class);
            startActivity(intent);
        }

        if (isClientOrStore.equals("1")) {
            Intent intent = new Intent(context, BoundRelationAudiActivity.class);
            intent.putExtra("role", "5");
            startActivity(intent);
        } else if (isClientOrStore.equals("2")) {
            Intent intent = new Intent(context, BoundRelationAudiActivity.class);
            intent.putExtra("role", "55");
            startActivity(intent);
        }

        if (getIntent().getStringExtra("rawResult") != null) {
            Intent intent = new Intent();
            intent.putExtra("rawResult", getIntent().getStringExtra("rawResult"));
            setResult(600, intent);
        } else {
            setResult(LoginActivity.RESULT_OK);
        }
        finish();
        LoginActivity.instance.finish();

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick, not only at start, locks the button again if the phone watcher
        // enabled it during the countdown; for example, 42300 ms left shows 42.
        btnVerifyCode.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        btnVerifyCode.setText(millisUntilFinished / 1000 + "s后可重新获取");
        btnVerifyCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // When the countdown ends the button returns to its active colour and can send a new code.
        btnVerifyCode.setTextColor(getResources().getColor(R.color.main_red_btn));
        btnVerifyCode.setText("重新获取");
        btnVerifyCode.setEnabled(true);
    }

    // 设置验证码输入框文本变化监听
    private void codeChange() {
        etVerifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = etVerifycode.getText().toString();
                // Complete becomes clickable only when the number has at least 5 characters and
                // the code at least 6; for example, 13800 with 123456 passes, but 1380 with 123456
                // does not.
                if (mobile != null && mobile.length() >= 5 && code.length() >= 6) {
                    btn_complete
                            .setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
                    btn_complete.setClickable(true);
                } else {
                    btn_complete.setBackground(
                            getResources().getDrawable(R.drawable.login_btn_selector2));
                    btn_complete.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    // 设置手机号码输入框文本变化监听
    private void phoneChange() {
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = etPhone.getText().toString();
                // Any non-empty number enables the send button; this watcher does not change the
                // complete button.
                if (mobile.length() > 0) {
                    btnVerifyCode.setTextColor(getResources().getColor(R.color.main_red_btn));
                    btnVerifyCode.setEnabled(true);
                } else {
                    btnVerifyCode
                            .setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                    btnVerifyCode.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one in `onResume` so the analytics page start and end pair
        // up.
        MobclickAgent.onPageEnd("微信绑定手机");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("微信绑定手机");
        MobclickAgent.onResume(this);
    }
}
