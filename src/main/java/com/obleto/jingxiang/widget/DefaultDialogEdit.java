/*
 * Asks for a reason in a single text field. Only the latest instance is kept, and getInstance or
 * dismissDialog close the one still showing. The OK button trims the input and refuses blank text
 * with a toast, which leaves the dialog open. Both buttons hide the soft keyboard before
 * dismissing, then call Click.ok with the text or Click.cancel. Closing by the back key or an
 * outside touch, when cancelable, calls neither.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;

/**
 * 输入原因的弹窗：确定时把输入的文字交给 Click.ok，内容为空时提示并保持打开。
 */
public class DefaultDialogEdit extends Dialog implements View.OnClickListener {

    public interface Click {
        void ok(String text);

        void cancel();
    }

    private static DefaultDialogEdit instance;
    private final Click click;
    private final EditText etContent;

    /**
     * The caller must call show() on the returned dialog.
     */
    public static DefaultDialogEdit getInstance(Context context, boolean cancelable, Click click) {
        dismissDialog();
        instance = new DefaultDialogEdit(context, cancelable, click);
        return instance;
    }

    /** 关闭正在显示的输入弹窗 */
    public static void dismissDialog() {
        // Does nothing when no dialog is showing, and a dismiss that throws is only logged.
        if (instance != null && instance.isShowing()) {
            try {
                instance.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private DefaultDialogEdit(Context context, boolean cancelable, Click click) {
        super(context, R.style.MyDialogStyle);
        this.click = click;
        setContentView(R.layout.dialog_default_edit);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Trimming means input of only spaces counts as empty.
            String text = etContent.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.show(getContext(), "请输入拒绝原因");
                return;
            }
            // The keyboard is hidden while the field is still attached, before the dialog goes
            // away.
            ViewHelper.hideKeyboard(getContext(), etContent);
            dismiss();
            if (click != null) {
                click.ok(text);
            }
        } else {
            ViewHelper.hideKeyboard(getContext(), etContent);
            dismiss();
            if (click != null) {
                click.cancel();
            }
        }
    }
}
