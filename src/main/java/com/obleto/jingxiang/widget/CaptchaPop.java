/*
 * Links a SeekBar to a SwipeCaptchaView: each progress change moves the piece, and releasing the
 * bar asks the view to match. The view's verdict comes back through this class, which registered
 * itself as the view's callback, and is then passed on to the caller's optional callback. The
 * close text dismisses without any callback.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obleto.jingxiang.tt.R;

/**
 * 滑块验证弹窗：拖动滑条移动拼图块，松手校验。成功关闭弹窗并回调 matchSuccess；
 * 失败回调 matchFailed，滑条回到起点可再试。
 */
public class CaptchaPop extends PopupWindow implements SwipeCaptchaView.OnCaptchaMatchCallback {

    private final SwipeCaptchaView captchaView;
    private final SeekBar seekBar;
    private SwipeCaptchaView.OnCaptchaMatchCallback callBack;

    public CaptchaPop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_captcha, null);
        captchaView = (SwipeCaptchaView) view.findViewById(R.id.sv_captcha);
        // Registering itself here is what routes the result of matchCaptcha into matchSuccess and
        // matchFailed below; the caller's callback is kept in a separate field.
        captchaView.setOnCaptchaMatchCallback(this);
        seekBar = (SeekBar) view.findViewById(R.id.sb_captcha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress and the bar's max go to the view together on every change,
                // including the reset to 0 in matchFailed.
                captchaView.setCurrentSwipeValue(progress, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Matching runs only on release, not while dragging.
                captchaView.matchCaptcha();
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setCaptchaCallBack(SwipeCaptchaView.OnCaptchaMatchCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
        // Dismissing before the callback means the popup is already closed when the caller acts on
        // success.
        dismiss();
        if (callBack != null) {
            callBack.matchSuccess(swipeCaptchaView);
        }
    }

    @Override
    public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
        // Resetting to 0 fires onProgressChanged, which moves the piece back to its start for
        // another try.
        seekBar.setProgress(0);
        if (callBack != null) {
            callBack.matchFailed(swipeCaptchaView);
        }
    }
}
