/*
 * Sets a new payment password after the verification step that supplies the "encrypt" and
 * "sourceType" extras. It follows the same sequence as the login-password screen, but with one
 * field and no confirmation. The button is enabled only while the field has non-blank text,
 * onClick checks again for empty input, and doUpData posts the MD5 hash to
 * "user.user.updatepaypwd". A success closes SafeVerityActivity if it is still open and refreshes
 * the cached user profile; this screen finishes only once that refresh succeeds.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordPaySetActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd;
    private TextView tv_sure;
    private String encrypt;
    private String sourceType;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_sure:
                // Still needed with the watcher in place, because setOnClickListener leaves the
                // button clickable until the first edit.
                if (et_pwd.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入登录密码");
                    return;
                }
                doUpData();
                break;
        }
    }

    private void doUpData() {
        Map<String, String> parm = new HashMap<>();
        parm.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        parm.put("encrypt", encrypt);
        parm.put("sourcetype", sourceType);
        // Only the hash goes into the request. There is no second entry to compare, so a single
        // non-empty field is enough to submit.
        parm.put("paypwd", MD5Util.getMD5Str(et_pwd.getText().toString()));
        AsyncHttpUtil.post(context, 0, "user.user.updatepaypwd", parm, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "修改成功");
                // Closes the verification screen so that back does not return to it after the
                // change.
                if (SafeVerityActivity.instance != null) {
                    SafeVerityActivity.instance.finish();
                }
                // finish happens inside the refresh's success callback, so a failed refresh leaves
                // this screen open.
                requestUserData();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_pay);
        encrypt = getIntent().getStringExtra("encrypt");
        sourceType = getIntent().getStringExtra("sourceType");
        find(R.id.rl_back).setOnClickListener(this);
        tv_sure = (TextView) find(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        et_pwd = (EditText) find(R.id.et_pwd);
        editTextWatcher(et_pwd);
    }

    /**
     * Each watcher reads et_pwd directly rather than the field it is attached to; with only one
     * field passed in, the two are the same.
     */
    private void editTextWatcher(EditText... et) {
        for (int i = 0; i < et.length; i++) {
            et[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str1 = et_pwd.getText().toString().trim();
                    // Blank means empty after trimming: "   " greys out the button, while " 12 "
                    // enables it.
                    if (TextUtils.isEmpty(str1)) {
                        tv_sure.setBackgroundResource(R.drawable.btn_grey);
                        tv_sure.setClickable(false);
                    } else {
                        tv_sure.setBackgroundResource(R.drawable.btn_red_m);
                        tv_sure.setClickable(true);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private void requestUserData() {
        Map<String, String> parm = new HashMap<>();
        parm.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, "user.index.main", parm, new JsonGeted() {
            @Override
            public void requestFinish() {

            }


            @Override
            public void jsonGeted(String json) {
                try {
                    // The response JSON overwrites the cached UserInfo, and only then does this
                    // screen close.
                    PreferencesUtils.putString(context, PreferencesUtils.UserInfo, json);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
