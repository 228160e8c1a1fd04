/*
 * Binds a new email address in two steps. First, tv_get_verity asks the server to mail a code to
 * the typed address and starts a 60-second countdown. Then tv_sure posts the address, the hashed
 * code and the two values carried in from the previous screen to user.user.updateemail. After
 * success it closes SafeVerityActivity, refetches the user profile into preferences, and only then
 * finishes. The countdown callbacks lock and unlock the address field and the resend button.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改绑定邮箱, reached from SafeVerityActivity with its "encrypt" and "sourceType". A code goes to
 * the new address, and the address is bound with it, the way ModifMobileActivity binds a phone.
 */
public class EmailSetActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private EditText et_email, et_verity_code;
    private TextView tv_get_verity;
    private TimeCount mTimeCount;
    /**
     * Received from the previous screen and passed through unchanged to updateemail.
     */
    private String encrypt, sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_set);
        encrypt = getIntent().getStringExtra("encrypt");
        sourceType = getIntent().getStringExtra("sourceType");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        et_email = (EditText) findViewById(R.id.et_email);
        et_verity_code = (EditText) findViewById(R.id.et_verity_code);
        tv_get_verity = (TextView) findViewById(R.id.tv_get_verity);
        tv_get_verity.setOnClickListener(this);
        // 60000 ms in total, with a tick every 1000 ms, driving onTick and onFinish.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once per click; both buttons validate this same trimmed value.
        final String email = et_email.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_get_verity:
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(context, "请输入您的邮箱");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                // The address hashed together with AsyncHttpUtil._nnh_key is sent along with the
                // plain address.
                params.put("privatekey", MD5Util.getMD5Str(email + AsyncHttpUtil._nnh_key));
                params.put("devicenumber", DeviceInfo.getInstance().getImei());
                params.put("sendType", "update_email_");
                AsyncHttpUtil.post(context, 0, "user.public.sendemailvalicode", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // The address stays fixed until the countdown ends, so the code matches it.
                        mTimeCount.start();
                        // Removing the listener blocks a second request while the countdown runs;
                        // onFinish attaches it again.
                        tv_get_verity.setOnClickListener(null);
                        et_email.setEnabled(false);
                        ToastUtils.show(context, "请注意查看邮箱接收的验证码");
                    }
                });
                break;
            case R.id.tv_sure:
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(context, "请输入您的邮箱");
                    return;
                }
                if (TextUtils.isEmpty(et_verity_code.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入验证码");
                    return;
                }
                doBind(email);
                break;
        }
    }

    private void doBind(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("email", email);
        params.put("encrypt", encrypt);
        params.put("sourcetype", sourceType);
        // The typed code is sent only as an MD5 with the same key appended, not as plain text.
        params.put("valicode", MD5Util.getMD5Str(et_verity_code.getText().toString().trim() + AsyncHttpUtil._nnh_key));
        AsyncHttpUtil.post(context, 0, "user.user.updateemail", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "修改成功");
                // Closes the verification screen through its static reference so that back does
                // not lead to it; skipped when the reference is null.
                if (SafeVerityActivity.instance != null) {
                    SafeVerityActivity.instance.finish();
                }
                // The stored user is refreshed so that screens showing the email read the new one.
                Map<String, String> map = new HashMap<>();
                map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
                AsyncHttpUtil.post(context, "user.index.main", map, new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, result);
                        // The screen closes only once the new profile has been stored.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds by integer division: with 45800 ms left, the label shows 45s后可重新获取.
        tv_get_verity.setText(millisUntilFinished / 1000 + "s后可重新获取");
    }

    @Override
    public void onFinish() {
        tv_get_verity.setText("重新获取");
        // Unlocks the address and the button so a code can be sent again, possibly to a different
        // address.
        et_email.setEnabled(true);
        tv_get_verity.setOnClickListener(this);
    }
}
