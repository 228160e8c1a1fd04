/*
 * Receives WeChat pay results. onCreate and onNewIntent both hand the delivered intent to the
 * WeChat API, which calls back onResp on this activity. For a pay response it shows a toast on
 * cancel or failure, reports a code to the callback held by WXPayHelper, and closes.
 */
package com.obleto.jingxiang.tt.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.pay.IPayCallBack;
import com.android.pay.WXPayHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleto.jingxiang.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI m_WXApi;
	private Context m_Context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_Context = this;

		m_WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		m_WXApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent in step with the newest delivery before it
		// is handled.
		setIntent(intent);
		m_WXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Stays 0 for any errCode other than -2 or -1, so success and any unlisted code both
			// report 0 to the callback.
			int callBackType = 0;

			if (resp.errCode == -2) {
				callBackType = -2;
				ToastUtils.show(m_Context, "您取消了支付");
			}

			if (resp.errCode == -1) {
				callBackType = -1;
				String errorStr = resp.errStr == null ? "" : resp.errStr;
				ToastUtils.show(m_Context, "支付失败" + errorStr);
			}

			// The callback is read from WXPayHelper at this point, so a payment that registered
			// none only gets the toast.
			IPayCallBack iPayCallBack = WXPayHelper.getIPayCallBack();
			if (iPayCallBack != null) {
				iPayCallBack.payCallBack(callBackType);
			}

			finish();
		}
	}
}
