/*
 * Shows a full-screen bottom popup that collects a 6-digit payment password and pays an order from
 * the account balance. Showing the window defers the shade fade-in and the forced keyboard by 300
 * ms. When the text reaches six characters, afterTextChanged calls requestPlayBalance, which posts
 * the order number and the MD5 of the password. Server outcomes are reported to the caller through
 * IPayCallBack, with 0 on success and -1 on request failure. Other server status codes clear the
 * field or route the user to SecurityCenterActivity. Closing always goes through the animated
 * dismiss.
 */
package com.obleto.jingxiang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.pay.IPayCallBack;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入支付密码弹出菜单
 */
public class InputPasswordNBTCPop extends PopupWindow implements View.OnClickListener, TextWatcher {
    private View view;
    /**
     * Dimmed overlay inside the layout, faded in by showAtLocation and faded out by dismiss.
     */
    private View viewShade;
    private Context context;
    private EditText et_password;
    /**
     * Read only when a request is built, so a later setOrderNo applies to the next payment
     * attempt.
     */
    private String orderNo;
    /**
     * Receives the payment result code; it is never null-checked, so callers must pass one.
     */
    private IPayCallBack iPayCallBack;

    public InputPasswordNBTCPop(Context context,String orderNo,IPayCallBack iPayCallBack) {
        this.context = context;
        this.orderNo = orderNo;
        this.iPayCallBack=iPayCallBack;
        view = LayoutInflater.from(context).inflate(R.layout.pop_input_password, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_psw).setOnClickListener(this);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        viewShade = view.findViewById(R.id.v_pop_shade);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);//从底部显示
        setBackgroundDrawable(null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决inputText被遮住的问题
    }

    /**
     * Hides the shade before showing so that it can fade in afterwards. The no-argument Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one, such as the
     * UI thread.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fades the shade from transparent to opaque over 200 ms.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(200);
                viewShade.startAnimation(alphaAnimation);
                viewShade.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_password,InputMethodManager.SHOW_FORCED);           //强制弹出输入法
            }
        }, 300);
    }

    /**
     * Fades the shade out over 200 ms and closes the real window only when the animation ends, so
     * the popup stays visible for that time.
     */
    @Override
    public void dismiss() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // Calls PopupWindow.dismiss directly, because calling this.dismiss would start
                // another fade instead of closing.
                InputPasswordNBTCPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewShade.startAnimation(alphaAnimation);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭弹窗
                // Hides the keyboard before closing so that it does not linger over the activity.
                ViewHelper.hideKeyboard(context, et_password);
                dismiss();
                break;
            case R.id.tv_forget_psw://打开修改支付密码页面
                Intent intent = new Intent(context, SecurityCenterActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    /**
     * 使用余额支付
     */
    private void requestPlayBalance(){
        // Builds the form for the balance payment request. The password is sent only as its MD5
        // hash.
        Map<String,String> map=new HashMap<String,String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderno",orderNo);
        map.put("paypwd", MD5Util.getMD5Str( et_password.getText().toString()));

        AsyncHttpUtil.post(context, 0, "", "pay.pay.balancenbtcpay", map, new JsonGeted() {
            @Override
            public void jsonGeted(String response) {
                ViewHelper.hideKeyboard(context, et_password);
                InputPasswordNBTCPop.this.dismiss();
                // Result code 0 tells the caller that the payment succeeded.
                iPayCallBack.payCallBack(0);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                InputPasswordNBTCPop.this.dismiss();
                // Result code -1 reports a failed request after the popup closes.
                iPayCallBack.payCallBack(-1);
            }

            @Override
            public void requestErrorNot200(int statusCode, String errorMsg) {
                super.requestErrorNot200(statusCode, errorMsg);
                // Status codes that are not listed here fall through with no action beyond the
                // parent handler, and the popup stays open.
                switch (statusCode){
                    case 50001:
                        // Clearing the text fires afterTextChanged with length 0, so no new
                        // request is sent.
                        et_password.setText("");
                        // The cast requires that context be an Activity. The result arrives with
                        // request code 108.
                        Intent intent1 = new Intent(context, SecurityCenterActivity.class);
                        ((Activity)context).startActivityForResult(intent1, 108);
                        InputPasswordNBTCPop.this.dismiss();
                        break;
                    case 50002:
                        // Only empties the field, leaving the popup open for another six-digit
                        // attempt.
                        et_password.setText("");
                        break;
                    case 50000:

                        // Asks the user whether to reset the password. Either choice closes the
                        // popup, but only "重新设置" opens SecurityCenterActivity.
                        DefaultDialog.getInstance(context, false, "密码输入错误三次,请重新设置!", "取消", "重新设置", new DefaultDialog.Click() {
                            @Override
                            public void ok() {
                                Intent intent1 = new Intent(context, SecurityCenterActivity.class);
                                ((Activity)context).startActivityForResult(intent1, 108);
                                InputPasswordNBTCPop.this.dismiss();
                            }

                            @Override
                            public void cancel() {
                                InputPasswordNBTCPop.this.dismiss();
                            }
                        }).show();

                        break;
                }
            }

        });
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires only when the length is exactly 6. For example, typing the sixth digit sends a
        // request, deleting one digit and typing another sends a second request, and pasting seven
        // characters sends nothing.
        if(s.toString().length() == 6){
            requestPlayBalance();
        }
    }
}
