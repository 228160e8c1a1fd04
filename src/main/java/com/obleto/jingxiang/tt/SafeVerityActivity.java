/*
 * Verifies the user with a code sent by SMS or email before it opens the screen that changes a
 * login password, pay password, mobile number or email. The intent extra verityType picks the
 * validation endpoint and the sendType sent with the code request, and it later picks the next
 * screen. The extra type picks the channel: 2 means email for display, and any value other than 1
 * sends the code by email. Tapping get-code posts the request and, once the server answers, starts
 * a 60-second TimeCount whose ticks keep the button disabled. Next posts the hashed code and
 * passes the returned encrypt and sourcetype values to the chosen screen.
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

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SafeVerityActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private UserModel userModel;
    private TextView tv_username, tvGetVerity, tv_type;
    private EditText etVerityCode;
    private TextView tv_next;
    private String code;
    private TimeCount mTimeCount;
    private String verityType;
    private int type;
    private String source;
    /**
     * Prefix sent as the sendType parameter of the code request, chosen from verityType in
     * onCreate.
     */
    private String sendType; //验证码发送类型
    /**
     * Validation endpoint that validloginpwd posts the entered code to.
     */
    private String url;//验证接口

    /**
     * Assigned in onCreate, so it points to the most recently created instance for code that needs
     * to reach this screen statically.
     */
    public static SafeVerityActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_verity);

        instance = this;
        userModel = PreferencesUtils.getUserModel(context);
        verityType = getIntent().getStringExtra("verityType");
        // Defaults to 1 (mobile) when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        source = getIntent().getStringExtra("source");
        tv_type = (TextView) find(R.id.tv_type);

        // The defaults match the "password" branch, so a verityType that no case matches still
        // validates against the login-password endpoint.
        url = "user.user.validloginpwd";
        sendType = "update_loginpwd_";
        switch (verityType) {
            case "password":
                url = "user.user.validloginpwd";
                sendType = "update_loginpwd_";
                break;
            case "paypwd":
                url = "user.user.validpaypwd";
                sendType = "update_pay_";
                break;
            case "phone":
                url = "user.user.validmobile";
                sendType = "check_mobile_";
                break;
            case "email":
                url = "user.user.validemail";
                sendType = "check_email_";
                break;
            case "gesture":
                url = "user.setting.validatedrawpwd";
                sendType = "check_drawpwd_";
                break;
        }


        find(R.id.iv_close).setOnClickListener(this);
        tv_next = (TextView) find(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tvGetVerity = (TextView) find(R.id.tv_get_verity);
        tvGetVerity.setOnClickListener(this);

        tv_username = (TextView) find(R.id.tv_username);
        etVerityCode = (EditText) find(R.id.et_verity_code);

        // 60000 ms in total, ticking every 1000 ms; this activity receives onTick and onFinish.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);


        // Only type 2 shows the bound email; every other value shows the mobile number from
        // getMobile.
        if (type == 2) {
            tv_type.setText("当前绑定邮箱：");
            tv_username.setText(userModel.getData().getUserinfo().getEmail());
        } else {
            tv_type.setText("当前绑定手机号：");
            tv_username.setText(userModel.getData().getUserinfo().getMobile());
        }


        etVerityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only when the trimmed input is non-empty, so input made only of
                // spaces keeps it grey and disabled.
                if (TextUtils.isEmpty(etVerityCode.getText().toString().trim())) {
                    tv_next.setBackgroundResource(R.drawable.btn_grey);
                    tv_next.setEnabled(false);
                } else {
                    tv_next.setBackgroundResource(R.drawable.btn_red_m);
                    tv_next.setEnabled(true);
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
            case R.id.iv_close:  //关闭
                finish();
                break;
            case R.id.tv_get_verity: {  //获取验证码
                Map<String, String> map = new HashMap<>();
                String path = null;
                // Type 1 sends an SMS to the complete mobile number; any other type sends to the
                // email. In both cases privatekey is the MD5 of the recipient string with
                // AsyncHttpUtil._nnh_key appended.
                if (type == 1) {
                    map.put("mobile", userModel.getData().getUserinfo().getCompletemobile());
                    map.put("privatekey", MD5Util.getMD5Str(userModel.getData().getUserinfo().getCompletemobile()
                            + AsyncHttpUtil._nnh_key));
                    path = "user.public.sendvalicode";

                } else {
                    map.put("email", userModel.getData().getUserinfo().getEmail());
                    map.put("privatekey", MD5Util.getMD5Str(userModel.getData().getUserinfo().getEmail()
                            + AsyncHttpUtil._nnh_key));
                    path = "user.public.sendemailvalicode";
                }
                // The device IMEI and the sendType prefix picked in onCreate go with either
                // channel.
                map.put("devicenumber", DeviceInfo.getInstance().getImei());
                map.put("sendType", sendType);
                AsyncHttpUtil.post(context, 0, path, map, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // The countdown starts only after the server answers. Removing the click
                        // listener stops repeated taps from sending more codes until onFinish
                        // attaches it again.
                        mTimeCount.start();
                        tvGetVerity.setClickable(false);
                        tvGetVerity.setOnClickListener(null);
                        if (type == 1) {
                            ToastUtils.show(context, "请注意查看手机接收的短信");
                        } else {
                            ToastUtils.show(context, "请注意查看邮箱接收的验证码");
                        }

                    }
                });
            }
            break;
            case R.id.tv_next:  //下一步
                // This check does not trim, but the text watcher already disables the button for
                // blank input, and the untrimmed text is what gets sent.
                if (etVerityCode.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "验证码不能为空");
                } else {
                    code = etVerityCode.getText().toString();
                    validloginpwd();
                }
                break;
        }
    }


    private void validloginpwd() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // Sends the channel as text, for example "1" for mobile or "2" for email.
        map.put("sourcetype", type + "");
        // The code is sent as the MD5 of the entered digits plus the same key suffix used for
        // privatekey, not as the raw digits.
        map.put("valicode", MD5Util.getMD5Str(code + AsyncHttpUtil._nnh_key));
        AsyncHttpUtil.post(context, 0, url, map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Both data.encrypt and data.sourcetype must be present; a missing key throws
                    // a JSONException, which is caught below, and no screen opens.
                    JSONObject dataObj = new JSONObject(json).getJSONObject("data");
                    String encrypt = dataObj.getString("encrypt");
                    String sourceType = dataObj.getString("sourcetype");
                    Intent intent;
                    // Each branch passes the same two extras to a different setting screen; a
                    // verityType with no branch here, such as "gesture", opens nothing after
                    // validation.
                    switch (verityType) {
                        case "password":  //修改登录密码
                            intent = new Intent();
                            intent.putExtra("encrypt", encrypt)
                                    .putExtra("sourceType", sourceType)
                                    .setClass(context, PasswordLoginSetActivity.class);
                            startActivity(intent);
                            break;
                        case "paypwd":  //修改支付密码
                            intent = new Intent();
                            intent.putExtra("encrypt", encrypt)
                                    .putExtra("sourceType", sourceType)
                                    .setClass(context, PasswordPaySetActivity.class);
                            startActivity(intent);
                            break;
                        case "phone":  //修改绑定手机号
                            intent = new Intent();
                            intent.putExtra("encrypt", encrypt)
                                    .putExtra("sourceType", sourceType)
                                    .setClass(context, ModifMobileActivity.class);
                            startActivity(intent);
                            break;
                        case "email":  //修改绑定邮箱
                            intent = new Intent();
                            intent.putExtra("encrypt", encrypt)
                                    .putExtra("sourceType", sourceType)
                                    .setClass(context, EmailSetActivity.class);
                            startActivity(intent);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick sets the grey background and the non-clickable state again, then shows the
        // whole seconds left; for example, 45500 ms shows as "45s" because the division truncates.
        tvGetVerity.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey));
        tvGetVerity.setText((millisUntilFinished / 1000) + "s后可重新获取");
        tvGetVerity.setClickable(false);
    }

    @Override
    public void onFinish() {
        tvGetVerity.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_m));
        tvGetVerity.setText("重新获取");
        tvGetVerity.setClickable(true);
        // Attaches the listener again that was removed after a successful send, so the user can
        // request a new code.
        tvGetVerity.setOnClickListener(this);
    }
}
