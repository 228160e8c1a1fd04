/*
 * Collects the recipient's ID number for an existing receiving address and posts it to
 * "user.logistics.addIdnumber" with the address id and recipient name from the launching intent.
 * The screen is set up once in onCreate, and onClick does all the work: it checks the input, sends
 * the request and, only when a response arrives, reports 201 to the caller and closes.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货人身份证: the ID number that customs needs for an order shipped from abroad, saved on the
 * receiving address ("address_id", recipient "name"). Result code 201 tells the order
 * confirmation to reload.
 */
public class OrderIdentityCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_idnumber;
    private String address_id, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_identity_card);
        // Both extras are read once and never edited here; name is shown in tv_name and also sent
        // unchanged as "realname".
        address_id = getIntent().getStringExtra("address_id");
        name = getIntent().getStringExtra("name");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        et_idnumber = (EditText) findViewById(R.id.et_idnumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Whitespace-only input trims to empty and is refused with a toast before any
                // request is built.
                String idnumber = et_idnumber.getText().toString().trim();
                if (TextUtils.isEmpty(idnumber)) {
                    ToastUtils.show(context, "请输入收货人身份证号");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("mtoken", UserInfo.getInstance().getMtoken());
                map.put("address_id", address_id);
                map.put("realname", name);
                map.put("idnumber", idnumber);
                // Only the success callback is overridden, so on failure the screen stays open
                // with the typed number kept.
                AsyncHttpUtil.post(context, 0, "user.logistics.addIdnumber", map, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.show(context, "提交成功");
                        // The result is set before finish() so that the caller receives 201 in its
                        // activity result.
                        setResult(201);
                        finish();
                    }
                });
                break;
        }
    }
}
