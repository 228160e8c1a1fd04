/*
 * Builds a confirm dialog from a fixed layout and keeps the most recent one in a static field, so
 * a new request first closes the one still showing. The caller gets the dialog back and must call
 * show() itself. Every text view is hidden when its text is empty. A button click always dismisses
 * the dialog first and only then calls Click, so a callback that opens another dialog is not
 * closed by this one.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 通用确认弹窗：可选标题、提示文字、取消与确定两个按钮。按钮文字为空时该按钮不显示。
 * getInstance 会先关掉上一个仍在显示的弹窗。
 */
public class DefaultDialog extends Dialog implements View.OnClickListener {

    public interface Click {
        void ok();

        void cancel();
    }

    /**
     * The most recent dialog built through getInstance; it is replaced on every call.
     */
    private static DefaultDialog instance;
    private Click click;

    /**
     * @param cancelable true 时可点外部或返回键关闭（不回调）
     */
    public static DefaultDialog getInstance(Context context, boolean cancelable, String msg, Click click) {
        // With no title and the default button texts, both buttons show.
        return getInstance(context, cancelable, null, msg, "取消", "确定", click);
    }

    public static DefaultDialog getInstance(Context context, boolean cancelable, String msg,
                                            String cancelText, String okText, Click click) {
        return getInstance(context, cancelable, null, msg, cancelText, okText, click);
    }

    public static DefaultDialog getInstance(Context context, boolean cancelable, String title, String msg,
                                            String cancelText, String okText, Click click) {
        // A dismiss that throws is only logged, so a new dialog is still built and returned.
        if (instance != null && instance.isShowing()) {
            try {
                instance.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        instance = new DefaultDialog(context, cancelable, title, msg, cancelText, okText, click);
        return instance;
    }

    private DefaultDialog(Context context, boolean cancelable, String title, String msg,
                          String cancelText, String okText, Click click) {
        super(context, R.style.MyDialogStyle);
        this.click = click;
        setContentView(R.layout.dialog_default);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // A null title leaves the title view hidden.
        setText(R.id.tv_title, title);
        setText(R.id.tv_msg, msg);
        setText(R.id.tv_cancel, cancelText);
        setText(R.id.tv_ok, okText);
        // The line between the buttons is dropped when either button is hidden, so a single
        // remaining button needs no divider.
        if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(okText)) {
            findViewById(R.id.v_btn_line).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    private void setText(int id, String text) {
        TextView tv = (TextView) findViewById(id);
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is closed even when no Click was given.
        dismiss();
        if (click == null) {
            return;
        }
        if (v.getId() == R.id.tv_ok) {
            click.ok();
        } else {
            click.cancel();
        }
    }
}
