/*
 * Collects a name, phone number and self-introduction for an application to join, and submits
 * them. The back row closes the screen and the record link opens RuzhuRecordActivity. The submit
 * link checks the two required fields before applyEnter posts the form. A successful response
 * opens the record list and closes this screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

// 入住信息采集界面
public class RuzhuActivity extends BaseActivity implements View.OnClickListener {

    private TextView et_name;
    private TextView et_mobile;
    private EditText et_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruzhu);
        et_name = (TextView) find(R.id.et_name);
        et_mobile = (TextView) find(R.id.et_mobile);
        et_info = (EditText) find(R.id.et_info);

        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.tv_record).setOnClickListener(this);
        find(R.id.tv_ruzhu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
            }
            break;
            case R.id.tv_record: {
                startActivity(new Intent().setClass(context, RuzhuRecordActivity.class));
            }
            break;
            case R.id.tv_ruzhu: {
                // Name and phone are required, and only empty text is rejected; the introduction
                // may be empty. Each check shows a toast and returns before any request is made.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtils.show(context, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_mobile.getText().toString())) {
                    ToastUtils.show(context, "请输入联系电话");
                    return;
                }

                applyEnter();
            }
            break;
        }
    }

    // 申请入住
    private void applyEnter() {

        // The token comes from saved preferences, and all three fields are sent trimmed. The try
        // covers only building and posting the request.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            map.put("mobile", et_mobile.getText().toString().trim());
            map.put("truename", et_name.getText().toString().trim());
            map.put("enterintro", et_info.getText().toString().trim());

            AsyncHttpUtil.post(context, 0, "user.index.applyenter", map, new JsonGeted() {


                @Override
                public void requestFinish() {
                    super.requestFinish();
                }

                @Override
                public void jsonGeted(String result) {
                    ToastUtils.show(context, "提交成功");
                    // The record screen starts before finish closes this form, so pressing back
                    // from the record screen does not return here.
                    startActivity(new Intent().setClass(context, RuzhuRecordActivity.class));
                    finish();

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
