// Stand-in for UMeng's WeChat callback screen (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which WeChat opens to report a share or sign-in. WeChat does not exist here; if it is opened,
// it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
