// Stand-in for UMeng share and sign-in (com.umeng.socialize.UMShareAPI). No platform app (WeChat,
// QQ, Weibo) is installed here: isInstall answers false, and sign-in and profile requests report
// an error saying so to their listener, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The action numbers handed to UMAuthListener: sign-in, and profile request. */
    private static final int ACTION_AUTH = 0;
    private static final int ACTION_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notInstalled(platform, ACTION_AUTH, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notInstalled(platform, ACTION_INFO, listener);
    }

    /** No platform app is ever started, so no result comes back to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void notInstalled(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action, new Throwable(platform + " 客户端未安装"));
            }
        });
    }
}
