/*
 * Static screen saying that a submitted application is under review. Both the back arrow and the
 * done button only close it, and the onResume/onPause pair reports the page to the analytics
 * agent.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 等待审核：申请或推荐（无需付费，或已付清）提交后，告知用户资料正在审核。
 */
public class ShareAuditActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_audit);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            // Both buttons fall through to the same finish(), so neither returns a result to the
            // caller.
            case R.id.btn_done:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("等待审核");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("等待审核");
        MobclickAgent.onResume(this);
    }
}
