// Stand-in for the pay helper library (com.android.pay.AliPayHelper). There is no payment
// service here: startPay reports a failed payment (-1) on the main thread. Only a test may make
// it report a paid one (0), through setPaidForTests.
package com.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliPayHelper {

    private static boolean paidForTests;
    private final IPayCallBack callBack;

    public AliPayHelper(Context context, String orderInfo, IPayCallBack callBack) {
        this.callBack = callBack;
    }

    /** For tests only: whether the next payments succeed. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public void startPay() {
        final int result = paidForTests ? 0 : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.payCallBack(result);
            }
        });
    }
}
