/*
 * Subclass of CountDownTimer that forwards each tick and the finish to an optional
 * ITimeCountListener. The caller builds it with the total time and the interval, sets the
 * listener, then calls the inherited start.
 */
package com.obleto.jingxiang.util;

import android.os.CountDownTimer;

/**
 * A countdown (e.g. before a verification code can be sent again) that reports to its listener.
 */
public class TimeCount extends CountDownTimer {

    public interface ITimeCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private ITimeCountListener listener;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTimerCountListener(ITimeCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks that arrive before a listener is set are dropped rather than failing.
        if (listener != null)
            listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            listener.onFinish();
    }
}
