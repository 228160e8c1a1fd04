// Stand-in for the Allinpay payment assistant (com.allinpay.appayassistex.APPayAssistEx). There
// is no payment service here: startPay opens PayResultActivity for result with request code 1356,
// which answers at once with an unpaid result under "result" ({"allinpay_pay_res":
// "allinpay_pay_fail"}). Only a test may make it answer "allinpay_pay_success", through
// setPaidForTests.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

public class APPayAssistEx {

    static boolean paidForTests;

    /** For tests only: whether the next payments succeed. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * The arguments are ignored here; the real assistant sends payData to Allinpay's payment app.
     */
    public static void startPay(Activity activity, String payData, String mode, String packageName) {
        activity.startActivityForResult(new Intent(activity, PayResultActivity.class), 1356);
    }
}
