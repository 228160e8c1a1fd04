/*
 * Completes sign-in with an extra safety code for the account described by a LoginModel passed in
 * the "model" intent extra, showing its username and exchanging a typed code for an mtoken. Asking
 * for a code first opens a CaptchaPop. Only after matchSuccess is the code sent, by SMS or by
 * email depending on the model's sourcetype, and the 60-second TimeCount then locks the request
 * link. doVerity stores the mtoken, and showUserInfo reads it back from preferences, loads the
 * profile, opens MainActivity and closes any open LoginActivity and RegisterActivity.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LoginModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CaptchaPop;
import com.obleto.jingxiang.widget.SwipeCaptchaView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerityActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener, SwipeCaptchaView.OnCaptchaMatchCallback {

    /**
     * Supplies the username, cryptcode and sourcetype; it is null when the extra is missing, and
     * setup then stops early.
     */
    private LoginModel model;
    private TextView tv_get_verity;
    private TextView tv_login;
    private TextView tv_username;
    private EditText et_verity_code;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verity_login);
        model = (LoginModel) getIntent().getSerializableExtra("model");
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_get_verity = (TextView) findViewById(R.id.tv_get_verity);
        tv_username = (TextView) findViewById(R.id.tv_username);

        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_get_verity = (TextView) findViewById(R.id.tv_get_verity);
        tv_get_verity.setOnClickListener(this);
        et_verity_code = (EditText) findViewById(R.id.et_verity_code);
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);

        // Without a model, the username and the watcher that enables the login button are both
        // skipped, so the button keeps its state from the layout.
        if (null == model) return;

        tv_username.setText(model.getData().getUsername());

        // Login is enabled only when the trimmed code field is non-empty.
        et_verity_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(et_verity_code.getText().toString().trim())) {
                    tv_login.setBackgroundResource(R.drawable.login_btn_selector2);
                    tv_login.setEnabled(false);
                } else {
                    tv_login.setBackgroundResource(R.drawable.login_btn_selector);
                    tv_login.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only finishes and returns to the previous screen, unlike the close button in
            // LoginActivity, which opens MainActivity.
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_login:
                if (et_verity_code.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "验证码不能为空");
                } else {
                    doVerity();
                }
                break;
            // Sends no code directly: the swipe captcha must match first, and matchSuccess does
            // the sending.
            case R.id.tv_get_verity:
                if (null == model) return;
                CaptchaPop captcha = new CaptchaPop(LoginVerityActivity.this);
                captcha.showAtLocation(v, Gravity.CENTER, 0, 0);
                captcha.setCaptchaCallBack(this);
                break;
        }
    }

    /**
     * Sends the model's username and cryptcode, valicode as the MD5 of the typed code with
     * AsyncHttpUtil._nnh_key appended, and the device IMEI as devicetoken. On success data.mtoken
     * is saved to preferences and UserInfo before showUserInfo reads it back; a malformed response
     * is only logged.
     */
    private void doVerity() {
        Map<String, String> map = new HashMap<>();
        map.put("username", model.getData().getUsername());
        map.put("cryptcode", model.getData().getCryptcode());
        map.put("valicode", MD5Util.getMD5Str(et_verity_code.getText().toString() + AsyncHttpUtil._nnh_key));
        map.put("devtype", "A");
        map.put("devicetoken", DeviceInfo.getInstance().getImei());

        AsyncHttpUtil.post(context, 0, "user.login.safetyvalicode", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String mtoken = new JSONObject(json).getJSONObject("data").getString("mtoken");
                    PreferencesUtils.putString(context, PreferencesUtils.mtoken, mtoken);
                    UserInfo.getInstance().setMtoken(mtoken);
                    showUserInfo();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like LoginActivity.showUserInfo, except that MainActivity is always opened because
     * there is no back flag here; exceptions are only logged and leave this screen open.
     */
    public void showUserInfo() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            AsyncHttpUtil.post(context, -1, "user.index.main", map, new JsonGeted() {
                @Override
                public void jsonGeted(String json) {
                    try {
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, json);
                        UserModel userModel = GsonUtils.fromJson(json, UserModel.class);
                        UserInfo.getInstance().setUserModel(context, userModel);

                        LoginVerityActivity.this.startActivity(new Intent().setClass(context, MainActivity.class));
                        finish();
                        if (null != LoginActivity.instance)
                            LoginActivity.instance.finish();
                        if (null != RegisterActivity.instance)
                            RegisterActivity.instance.finish();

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

    /**
     * Each tick shows whole seconds left; for example, 30999 ms gives "30s后可重新获取".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        tv_get_verity.setText(millisUntilFinished / 1000 + "s后可重新获取");
        tv_get_verity.setClickable(false);
    }

    /**
     * Attaches the listener again after it was removed by a successful send, so the user can ask
     * for another code.
     */
    @Override
    public void onFinish() {
        tv_get_verity.setText("重新获取");
        tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
        tv_get_verity.setClickable(true);
        tv_get_verity.setOnClickListener(this);
    }

    /**
     * Called by the captcha when the swipe matches. A sourcetype of "1" sends the code by SMS to
     * the displayed username as mobile, and any other value sends it by email. privatekey is the
     * MD5 of the displayed username with AsyncHttpUtil._nnh_key appended, and sendType safety_
     * keeps these codes apart from the login_ ones.
     */
    @Override
    public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
        ToastUtils.show(context, "验证成功!");

        Map<String, String> map = new HashMap<>();
        String url;
        if (model.getData().getSourcetype().equals("1")) {
            map.put("mobile", tv_username.getText().toString());
            url = "user.public.sendvalicode";
        } else {
            map.put("email", tv_username.getText().toString());
            url = "user.public.sendemailvalicode";
        }
        map.put("devicenumber", DeviceInfo.getInstance().getImei());
        map.put("privatekey", MD5Util.getMD5Str(tv_username.getText().toString() + AsyncHttpUtil._nnh_key));
        map.put("sendType", "safety_");
        AsyncHttpUtil.post(context, 0, url, map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The countdown and the null listener start only after the server accepts the
                // request; a failed request leaves the link usable for another try.
                mTimeCount.start();
                tv_get_verity.setClickable(false);
                tv_get_verity.setOnClickListener(null);
                if (model.getData().getSourcetype().equals("1")) {
                    ToastUtils.show(context, "请注意查看手机接收的短信");
                } else {
                    ToastUtils.show(context, "请注意查看邮箱接收的验证码");
                }
            }
        });
    }

    @Override
    public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
        ToastUtils.show(context, "验证失败!");
    }
}
