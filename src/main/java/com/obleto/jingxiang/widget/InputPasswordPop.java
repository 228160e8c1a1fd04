/*
 * Full-screen popup that collects a six-character password, hands it to OnResult and then closes.
 * Showing it hides the shade, opens the window and, 300 ms later, fades the shade in and forces
 * the keyboard up. It keeps PopupWindow's own dismiss, so closing removes the window at once
 * without fading the shade.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.util.ViewHelper;

/**
 * 输入支付密码弹出菜单
 */
public class InputPasswordPop extends PopupWindow implements View.OnClickListener, TextWatcher {
    public interface OnPayResult{
        void payResult(String serialno,int requestCode);
    }

    /**
     * Receives the entered text once the field holds six characters, just before the popup closes.
     */
    public interface OnResult {
        void password(String password);
    }

    private View view;
    private View viewShade;
    private Context context;
    private EditText et_password;
    /**
     * Called without a null check in afterTextChanged, so the constructor argument must be
     * non-null.
     */
    private OnResult onResult;

    public InputPasswordPop(Context context, OnResult onResult) {
        this.context = context;
        this.onResult=onResult;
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

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        // new Handler() binds to the calling thread's Looper, so show must be called on the UI
        // thread. The delay defers the shade fade-in and the keyboard until the window is open.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭弹窗
                ViewHelper.hideKeyboard(context, et_password);
                dismiss();
                break;
            // Starts the security screen from the popup's context and closes the popup. The
            // keyboard is not hidden on this path.
            case R.id.tv_forget_psw://打开修改支付密码页面
                Intent intent = new Intent(context, SecurityCenterActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides the keyboard before handing over the text and closing. The field is not cleared,
        // so the same popup shown again still holds the previous entry.
        if(s.toString().length() == 6){
            ViewHelper.hideKeyboard(context, et_password);
            onResult.password(s.toString());
            dismiss();
        }
    }
}
