/*
 * Shows a service protocol web page for the role named in the launching Intent. The "webUrl" extra
 * is appended to ConstsObject.web_url and loaded with JavaScript enabled, and the title is the
 * "role" extra followed by "服务协议".
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.value.ConstsObject;

public class RecommendProtocolActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_protocol);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.webView);
        webUrl = getIntent().getStringExtra("webUrl");
        titleTv.setText(getIntent().getStringExtra("role") + "服务协议");

        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ConstsObject.web_url + webUrl);
        // Loading the URL in the same view and returning true keeps followed links inside this
        // WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page name must match the one given to onPageStart in onResume so the analytics page
        // view is closed.
        MobclickAgent.onPageEnd("分享协议");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享协议");
        MobclickAgent.onResume(this);
    }
}
