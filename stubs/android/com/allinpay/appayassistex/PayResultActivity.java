// Stand-in for the Allinpay payment screen: answers at once with the result of the payment
// (unpaid, unless a test set APPayAssistEx.setPaidForTests) and closes.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String res = APPayAssistEx.paidForTests ? "allinpay_pay_success" : "allinpay_pay_fail";
        setResult(RESULT_OK, new Intent().putExtra("result", "{\"allinpay_pay_res\":\"" + res + "\"}"));
        finish();
    }
}
