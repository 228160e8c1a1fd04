/*
 * Borderless, non-cancelable loading dialog with a message. The last dialog is kept in a static
 * field, so any code can close the current one through dismissDialog. getInstance closes a showing
 * dialog before creating a new one, so at most one dialog from that path is open.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 加载中效果
 */
public class LoadingDialog extends Dialog {
    private TextView tvMessage;
    private View view;
    private Context context;

    /**
     * show on any LoadingDialog is skipped while this is null, and it stays null until getInstance
     * runs again.
     */
    public static LoadingDialog instance;

    public static void dismissDialog(){
        if(instance!=null&&instance.isShowing()){
            try {
                // The RuntimeException catch keeps a failed dismiss, for example after the owning
                // Activity is gone, from reaching the caller; the trace is only printed.
                instance.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static LoadingDialog getInstance(Context context) {
        if (instance != null &&instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
        instance = new LoadingDialog(context);
        return instance;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        tvMessage = (TextView) view
                .findViewById(R.id.textview_message);

        setContentView(view);
    }

    public LoadingDialog setMessage(String message) {
        tvMessage.setText(message);
        // Returns the static instance rather than this, so chaining acts on this dialog only when
        // it was created through getInstance.
        return instance;
    }

    @Override
    public void show() {
        if (instance == null || context == null) {// 当因页面切换，销毁了 则 instance为空,
            instance = null;
        } else
            super.show();
    }

}
