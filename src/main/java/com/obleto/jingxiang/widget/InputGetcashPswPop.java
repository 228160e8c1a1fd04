/*
 * Full-screen popup that collects a six-character password and can show a balance row. Showing it
 * hides the shade, opens the window, and after 300 ms fades the shade in and forces the keyboard
 * up. dismiss fades the shade out first and closes the window only when that fade ends. When the
 * field reaches six characters it is cleared and OnResult.getResult is called; the popup stays
 * open, so closing it is left to the caller.
 */
package com.obleto.jingxiang.widget;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.util.ViewHelper;

/**
 * 提现时输入支付密码
 */
public class InputGetcashPswPop extends PopupWindow implements View.OnClickListener, TextWatcher {

    private View view;

    private RelativeLayout rl_money;
    private TextView tv_money;
    private EditText et_password;
    /**
     * Dimming layer that fades in after showing and fades out on dismiss. The end of its fade-out
     * is what actually closes the window.
     */
    private View viewShade;

    private Context context;

    /**
     * Required: afterTextChanged calls it without a null check.
     */
    private OnResult onResult;

    public InputGetcashPswPop(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        view = LayoutInflater.from(context).inflate(R.layout.pop_input_password, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_psw).setOnClickListener(this);

        rl_money = (RelativeLayout)view.findViewById(R.id.rl_money);
        tv_money = (TextView)view.findViewById(R.id.tv_money);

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
     * Overrides the PopupWindow method. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, normally the UI thread. The 300 ms delay starts the
     * fade and the keyboard request after the window is on screen.
     */
    public void showAtLocation(View parent, int gravity, int x, int y){
            viewShade.setVisibility(View.GONE);
            super.showAtLocation(parent, gravity, x, y);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * 显示账户余额
     */
    public void setMoney(String money){
        // Also restores the balance row if hideMoney had hidden it.
        rl_money.setVisibility(View.VISIBLE);
        tv_money.setText(money);
    }

    /**
     * 隐藏账户余额
     */
    public void hideMoney(){
        rl_money.setVisibility(View.GONE);
    }

    /**
     * The window stays up for the 200 ms fade and is closed through super.dismiss in
     * onAnimationEnd. Close paths in this class go through here, so they all fade first.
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
                InputGetcashPswPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewShade.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭弹窗
                ViewHelper.hideKeyboard(context, et_password);
                dismiss();
                break;
            case R.id.tv_forget_psw://打开修改支付密码页面
                // Opens the security screen from the popup's context and then fades the popup out.
                // This path does not hide the keyboard.
                Intent intent = new Intent(context, SecurityCenterActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    /**
     * 返回输入的密码
     */
    public interface OnResult {
        void getResult(String result);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly six characters triggers the result. The field is cleared first, so the next
        // attempt in the same popup starts from an empty field.
        if(s.toString().length() == 6){
            et_password.setText("");
            onResult.getResult(s.toString());
        }
    }
}
