/*
 * Collects a non-empty text and returns it to the calling screen with setResult; nothing is sent
 * to the server here.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 编辑商品详情。type 2（饮食娱乐）返回结果码 60，其他返回 10；文字放在 "content" 里带回。
 */
public class EditDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_detail;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_detail);
        // A missing type counts as 1, which yields result code 10.
        type = getIntent().getIntExtra("type", 1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        et_detail = (EditText) findViewById(R.id.et_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                String content = et_detail.getText().toString().trim();
                // Whitespace-only input is trimmed to empty and rejected, and the screen stays
                // open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(context, "请填写商品详情");
                    return;
                }
                // Example: type 2 returns 60, while type 1, 3 or any other value returns 10.
                // Leaving through back sets no result, so the caller gets RESULT_CANCELED.
                setResult(type == 2 ? 60 : 10, new Intent().putExtra("content", content));
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the onPageStart name in onResume.
        MobclickAgent.onPageEnd("编辑详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑详情");
        MobclickAgent.onResume(this);
    }
}
