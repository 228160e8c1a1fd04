// Stand-in for the pay helper library (com.android.pay.WXPayHelper). WeChat is not installed
// here, so sendPayReq reports a failed payment (-1) on the main thread. Only a test may make it
// report a paid one (0), through setPaidForTests. The callback is also kept for getIPayCallBack.
package com.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPayHelper {

    private static boolean paidForTests;
    private static IPayCallBack iPayCallBack;

    public WXPayHelper(Context context, String orderInfo, IPayCallBack callBack) {
        iPayCallBack = callBack;
    }

    /** For tests only: whether the next payments succeed. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static IPayCallBack getIPayCallBack() {
        return iPayCallBack;
    }

    public void sendPayReq() {
        final IPayCallBack callBack = iPayCallBack;
        final int result = paidForTests ? 0 : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.payCallBack(result);
            }
        });
    }
}
