/*
 * Signs a user in either with a phone number and SMS code or through WeChat authorization, then
 * stores the returned mtoken, loads the user profile and closes the login screens. Text watchers
 * on the two fields decide whether the send-code link and the login button are usable, and
 * getVerityCode starts the 60-second TimeCount, whose onTick and onFinish callbacks lock and then
 * unlock the link. The phone path (doLogin) and the WeChat path (umAuthListener, then
 * umInfoListener, then checkBind) both end in showUserInfo. showUserInfo needs the mtoken already
 * saved in preferences because it reads it back from there. The static instance lets this and
 * other screens close the login screen once sign-in completes.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import com.obleto.jingxiang.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    /**
     * Assigned in onCreate; showUserInfo here and in LoginVerityActivity calls finish on it after
     * a successful sign-in.
     */
    public static LoginActivity instance;
    private TextView tv_login;
    private EditText et_verifycode;
    private EditText etPhone;
    private CheckBox ib_change_pw;
    private UMShareAPI mShareAPI;
    private TextView tv_get_verity;
    private TimeCount mTimeCount;
    /**
     * Read from the "back" intent extra and false when absent; when true, a successful sign-in
     * only finishes instead of also opening MainActivity.
     */
    private boolean back;
    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        back = getIntent().getBooleanExtra("back", false);
        mShareAPI = UMShareAPI.get(this);
        instance=this;

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.wechat_shiro_iv).setOnClickListener(this);
        tv_get_verity = (TextView) findViewById(R.id.tv_get_verity);
        tv_get_verity.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        ib_change_pw = (CheckBox) findViewById(R.id.ib_change_pw);
        // A 60-second countdown ticking once per second, reporting to onTick and onFinish of this
        // activity; for example, 59000 ms left shows "59s后可重新发送".
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
        // Both fields get the same watcher, so editing either one re-evaluates both buttons.
        editTextWatcher(etPhone, et_verifycode);
    }

    /**
     * Each watcher rereads both the phone and code fields on every change, so the result depends
     * on the current state of both and not only on the field being edited. The send-code link
     * turns active when the trimmed phone is non-empty, and the login button is enabled only when
     * both trimmed fields are non-empty. Whitespace-only input therefore counts as empty.
     */
    private void editTextWatcher(EditText... editTexts) {
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String userName = etPhone.getText().toString().trim();
                    String passWord = et_verifycode.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        tv_get_verity.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                        tv_get_verity.setClickable(false);
                    } else {
                        tv_get_verity.setTextColor(getResources().getColor(R.color.main_red));
                        tv_get_verity.setClickable(true);
                    }
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                        tv_login.setBackgroundResource(R.drawable.login_btn_selector2);
                        tv_login.setEnabled(false);
                    } else {
                        tv_login.setBackgroundResource(R.drawable.login_btn_selector);
                        tv_login.setEnabled(true);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVerityCode() {
        // Locked at once so a second tap cannot send another request while this one is in flight;
        // the failure callbacks below unlock it.
        tv_get_verity.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", etPhone.getText().toString());
        map.put("devicenumber", DeviceInfo.getInstance().getImei());
        // privatekey is the MD5 of the phone text with AsyncHttpUtil._nnh_key appended; the phone
        // is used untrimmed here, while doLogin trims it.
        map.put("privatekey", MD5Util.getMD5Str(etPhone.getText().toString() + AsyncHttpUtil._nnh_key));
        // The sendType login_ keeps this code apart from the safety_ codes requested by
        // LoginVerityActivity.
        map.put("sendType", "login_");
        AsyncHttpUtil.post(context, 0, "user.public.sendvalicode", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // Removing the listener keeps the link inert for the whole countdown, even if the
                // text watcher marks it clickable again between ticks; onFinish attaches the
                // listener again.
                mTimeCount.start();
                tv_get_verity.setOnClickListener(null);
                ToastUtils.show(context, "请注意查看手机接收的短信");

            }

            @Override
            public void requestFailure() {
                // Unlocked only on failure so the user can retry; on success it stays locked
                // through the countdown.
                tv_get_verity.setClickable(true);
                super.requestFailure();
            }

            @Override
            public void requestErrorNot200(String json) {
                super.requestErrorNot200(json);
                tv_get_verity.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing always goes to MainActivity, like the back key, instead of simply returning
            // to the previous screen.
            case R.id.iv_close:
                startActivity(new Intent().setClass(context, MainActivity.class));
                finish();
                break;
            case R.id.tv_login:
                if (etPhone.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入手机账号");
                } else if (et_verifycode.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入验证码");
                } else {
                    doLogin();
                }
                break;
            case R.id.tv_forget:
                Intent intent = new Intent();
                intent.setClass(context, FindPasswordActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_register:
                startActivity(new Intent().setClass(context, RegisterActivity.class));
                break;
            case R.id.tv_get_verity:
                if (etPhone.getText().toString().isEmpty()) {
                        ToastUtils.show(context, "请输入手机账号");
                } else {
                    getVerityCode();
                }
                break;
            // Shows a loading dialog that every UM auth callback dismisses; a successful
            // authorization continues in umAuthListener.
            case R.id.wechat_shiro_iv:
                LoadingDialog.getInstance(context).setMessage("请稍候").show();
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;

            default:
                break;
        }
    }

    /**
     * Logs in with the trimmed phone as username and, as valicode, the MD5 of the typed code with
     * AsyncHttpUtil._nnh_key appended, so the plain code is not sent. On success data.mtoken is
     * written to preferences and to UserInfo before showUserInfo, which reads it back from
     * preferences. A response without data.mtoken is only logged and leaves the user on this
     * screen.
     */
    private void doLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("username", etPhone.getText().toString().trim());
        map.put("devtype", "A");
        map.put("valicode", MD5Util.getMD5Str(et_verifycode.getText().toString() + AsyncHttpUtil._nnh_key));
        AsyncHttpUtil.post(context, 0, "user.login.login", map, new JsonGeted() {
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
     * Fetches the profile with the stored mtoken, caches the raw JSON in preferences and parses it
     * into a UserModel for UserInfo. It then opens MainActivity unless back was set, and closes
     * this screen and any open LoginActivity and RegisterActivity. Any exception while parsing or
     * storing is only logged, so the screen stays open.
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
                        if (!back) {
                            LoginActivity.this.startActivity(new Intent().setClass(context, MainActivity.class));
                        }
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
     * Back always routes to MainActivity and finishes, so this screen is never simply popped to
     * whatever lay beneath it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent().setClass(context, MainActivity.class));
        finish();
    }

/**************************** 微信 **************************************************************************************/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Once WeChat authorization succeeds, requests the user's WeChat profile, which arrives in
        // umInfoListener; error and cancel only dismiss the dialog.
        @Override
        public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> data) {

            LoadingDialog.dismissDialog();
            mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umInfoListener);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialog.dismissDialog();
        }
    };
    /**
     * Receives the WeChat profile map and passes its fields to checkBind; a key missing from data
     * gives null for that field.
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> data) {
            LoadingDialog.dismissDialog();
            String unionid = data.get("unionid");
            String openid = data.get("openid");
            String nickname = data.get("nickname");
            String sex = data.get("sex");
            String headimgurl = data.get("headimgurl");
            String province = data.get("province");
            String city = data.get("city");
            String country = data.get("country");
            checkBind(unionid, openid, nickname, sex, headimgurl, province, city, country);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialog.dismissDialog();
        }
    };
    /**
     * Sent as parentid, checkcode and stocode in checkBind and forwarded to WechatBindActivity;
     * nothing in this class changes them after initialization.
     */
    private String userid ="",checkcode="",stocode="";

    /**
     * Asks the server about the WeChat account through user.login.thirdparty and signs openid as
     * openencrypt using the MD5 of openid with AsyncHttpUtil._nnh_key appended. If
     * data.isBindMobile is "1", the user goes to WechatBindActivity with the openid and the three
     * fields above, and this screen stays open. Otherwise the returned mtoken is stored and
     * showUserInfo finishes sign-in, as on the phone path.
     */
    private void checkBind(String unionid, final String openid, final String nickname, String sex,
                           String headimgurl, String province, String city, String country) {

        Map<String, String> map = new HashMap<>();
        map.put("open_type", "weixin");
        map.put("unionid", unionid);
        map.put("openid", openid);
        map.put("openencrypt", MD5Util.getMD5(openid + AsyncHttpUtil._nnh_key));
        map.put("devtype", "A");
        map.put("parentid", userid);
        map.put("checkcode", checkcode);
        map.put("stocode", stocode);

        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("province", province);
        map.put("city", city);
        map.put("country", country);
        map.put("headimgurl", headimgurl);
        AsyncHttpUtil.post(context, 0, "user.login.thirdparty", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    if (data.getString("isBindMobile").equals("1")) {
                        Intent intent = new Intent(context, WechatBindActivity.class);
                        intent.putExtra("userid",userid);
                        intent.putExtra("checkcode",checkcode);
                        intent.putExtra("stocode",stocode);
                        intent.putExtra("openid",openid);
                        LoginActivity.this.startActivity(intent);
                    } else {
                        String mtoken = data.getString("mtoken");
                        String role = data.getString("role");
                        String type = data.getString("type");
                        PreferencesUtils.putString(context, PreferencesUtils.mtoken, mtoken);
                        UserInfo.getInstance().setMtoken(mtoken);
                        showUserInfo();
                    }
                } catch (JSONException e) {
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
