/*
 * Shows one web page in a WebView with JavaScript and DOM storage turned on. The title bar shows
 * the caller's caption, or the page's own title when no caption was given. For operation pages,
 * the session mtoken is added as a query parameter before loading. Back, from either the system
 * key or the title bar, steps through the page history before it leaves the screen. The WebView is
 * destroyed with the activity.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obleto.jingxiang.instance.UserInfo;

/**
 * Shows one H5 page. "url" is the address, "title" an optional caption (without it the page's own
 * title is shown), and "isOperate" marks the operation pages (announcements, member tools), which
 * get the logged-in user's mtoken appended so they can show that user's data.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView tv_title;
    /**
     * Kept as a field so the title callback can tell whether the caller gave a caption. An empty
     * caption counts as none.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the H5 pages this screen loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // A caption given by the caller wins over the page's title.
                if (TextUtils.isEmpty(title) && t != null) {
                    tv_title.setText(t);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url, nothing is loaded and the screen shows only its title bar.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The token is added only when the flag is set and a token exists. Pages opened without
        // the flag never receive it.
        if (getIntent().getBooleanExtra("isOperate", false) && !UserInfo.getInstance().getMtoken().isEmpty()) {
            // Picks the separator from the url. "page" becomes "page?mtoken=T" and "page?a=1"
            // becomes "page?a=1&mtoken=T".
            url += (url.contains("?") ? "&" : "?") + "mtoken=" + UserInfo.getInstance().getMtoken();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen from its first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The title-bar back runs the same history walk as the system back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
