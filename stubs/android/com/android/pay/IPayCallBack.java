// Stand-in for the pay helper library (com.android.pay.IPayCallBack): told how a payment ended,
// 0 paid, -1 failed, -2 cancelled.
package com.android.pay;

public interface IPayCallBack {
    void payCallBack(int resultCode);
}
