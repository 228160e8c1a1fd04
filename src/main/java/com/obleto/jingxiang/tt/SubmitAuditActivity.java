/*
 * Confirms that material was submitted for review. It titles the screen from the "source" extra
 * and lists the returns paid once the review passes. The three return extras are joined into one
 * sentence, and the line is hidden when none of them has a value. Both the back link and the done
 * button close the screen, and Umeng page analytics wrap the visible time.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 提交审核：申请（source "apply"）、推荐（"recommend"）或分享实体店（"shop"）的资料已提交，
 * 显示审核通过后返还的现金（return_cash）、积分（return_bull）和奖励（returnbonus）。
 */
public class SubmitAuditActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_audit);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        String source = getIntent().getStringExtra("source");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // "recommend" and "shop" get their own titles. Any other source, including a missing one,
        // falls through to the apply title.
        if ("recommend".equals(source)) {
            tv_title.setText("推荐成功");
        } else if ("shop".equals(source)) {
            tv_title.setText("分享成功");
        } else {
            tv_title.setText("申请成功");
        }
        // 只列出有值的返还项
        StringBuilder sb = new StringBuilder();
        // Items always appear in the order cash, points, bonus, whichever of them are present.
        appendReturn(sb, "现金", getIntent().getStringExtra("return_cash"));
        appendReturn(sb, "积分", getIntent().getStringExtra("return_bull"));
        appendReturn(sb, "奖励", getIntent().getStringExtra("returnbonus"));
        TextView tv_return = (TextView) findViewById(R.id.tv_return);
        if (sb.length() > 0) {
            tv_return.setText("审核通过后将返还：" + sb);
        } else {
            // GONE rather than INVISIBLE, so the empty line takes no space in the layout.
            tv_return.setVisibility(View.GONE);
        }
    }

    private void appendReturn(StringBuilder sb, String name, String value) {
        // Skips null, empty and exactly "0". Example: cash "10", points "0", bonus "5" gives
        // "现金10，奖励5". A value such as "0.00" is not exactly "0", so it is still listed.
        if (!TextUtils.isEmpty(value) && !value.equals("0")) {
            // The separator goes only before the second and later items, so the text never starts
            // with a comma.
            sb.append(sb.length() > 0 ? "，" : "").append(name).append(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.btn_done:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提交审核");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提交审核");
        MobclickAgent.onResume(this);
    }
}
