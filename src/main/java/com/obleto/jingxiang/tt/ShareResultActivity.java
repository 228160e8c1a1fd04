/*
 * Result screen after a share or recommendation. By default the layout as inflated shows success;
 * only an explicit false "isSuccess" extra switches the icon and texts to the payment-failure
 * message. Both buttons just close the screen.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 分享结果：分享/推荐提交成功（默认），或 extra "isSuccess" 为 false 时的支付失败。
 */
public class ShareResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_result);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        // The default of true means a missing extra shows the success state.
        if (!getIntent().getBooleanExtra("isSuccess", true)) {
            ((ImageView) findViewById(R.id.iv_result)).setImageResource(R.drawable.share_result_failure);
            ((TextView) findViewById(R.id.tv_result)).setText("支付失败");
            ((TextView) findViewById(R.id.tv_result_tip)).setText("费用未支付成功，请返回重新提交");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            // Back and done share one finish() and return no result.
            case R.id.btn_done:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享结果");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享结果");
        MobclickAgent.onResume(this);
    }
}
