/*
 * A progress dialog that shows a fixed uploading message. It cannot be closed by the back key or
 * an outside touch, so the code that shows it must also dismiss it when the upload ends or fails.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 上传等待弹窗：上传图片期间显示，不可取消。
 * (LoadingDialog shows only through its getInstance singleton; these screens keep their own.)
 */
public class PostDialog extends Dialog {

    /**
     * The window title is turned off before setContentView, which is the order
     * requestWindowFeature requires.
     */
    public PostDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.textview_message)).setText("正在上传…");
    }
}
