// Stand-in for UMeng share's callback screen (com.umeng.socialize.media.ShareCallbackActivity),
// which a platform app opens to report a share. No platform app exists here; if it is opened, it
// closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
