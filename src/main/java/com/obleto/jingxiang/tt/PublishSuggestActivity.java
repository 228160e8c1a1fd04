/*
 * Sends a text suggestion to one physical shop through "stobusiness.physicalShop.addSuggest",
 * using the shop id from the launching intent. onClick checks the text, posts it, and closes the
 * screen only after a successful response.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈 to one physical shop ("shop_id"): a text the shopkeeper reads.
 */
public class PublishSuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_suggest);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The text is trimmed before the check, so whitespace alone counts as empty and is
                // refused.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入您的建议");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("mtoken", UserInfo.getInstance().getMtoken());
                // The shop id is read at send time; a missing extra puts a null value into the
                // map.
                map.put("shop_id", getIntent().getStringExtra("shop_id"));
                map.put("content", et_content.getText().toString().trim());
                // The success path sets no result code, and a failed request leaves the screen
                // open with the text kept.
                AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.addSuggest", map, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.show(context, "提交成功");
                        finish();
                    }
                });
                break;
        }
    }
}
