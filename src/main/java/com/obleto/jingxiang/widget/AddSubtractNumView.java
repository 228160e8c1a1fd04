/*
 * Compound control built in code rather than inflated: three TextViews in a row, with the middle
 * one showing num. Taps on the outer two step num by one within [minNum, maxNum]. At a limit they
 * show a toast instead (when alert is set), and otherwise they report the new value to
 * OnAsnwChecked. The setters clamp or set num without any callback, and showNum is the single
 * place that redraws the number and the look of both buttons.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 数量加减控件："-" 数量 "+"。数量保持在 [minNum, maxNum] 之内，每次改变回调 OnAsnwChecked。
 */
public class AddSubtractNumView extends LinearLayout implements View.OnClickListener {

    public interface OnAsnwChecked {
        void getNum(int num);
    }

    private TextView tvSubtract;
    private TextView tvNum;
    private TextView tvAdd;
    /**
     * Starts at 1 and is not clamped until a limit setter runs.
     */
    private int num = 1;
    private int minNum = 1;
    /**
     * Defaults to Integer.MAX_VALUE, so there is effectively no upper limit until setMaxNum is
     * called.
     */
    private int maxNum = Integer.MAX_VALUE;
    /** 到达上下限时是否提示 */
    private boolean alert = true;
    private OnAsnwChecked onAsnwChecked;

    public AddSubtractNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 28 dp converted to pixels; the number cell is 1.5 times as wide, 42 dp.
        int unit = (int) (28 * context.getResources().getDisplayMetrics().density);
        tvSubtract = cell(context, "-", unit);
        tvNum = cell(context, "1", unit * 3 / 2);
        tvAdd = cell(context, "+", unit);
        tvSubtract.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        // Paints the initial state: with num equal to minNum, the minus sign gets the second
        // color.
        showNum();
    }

    private TextView cell(Context context, String text, int width) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setBackgroundResource(R.drawable.bg_add_subtract_num);
        addView(tv, new LayoutParams(width, (int) (28 * context.getResources().getDisplayMetrics().density)));
        return tv;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        if (num > maxNum) {
            // Math.max keeps num from dropping below minNum when maxNum is set lower than minNum;
            // for example min 2, max 1 and num 5 gives 2.
            num = Math.max(maxNum, minNum);
        }
        showNum();
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
        if (num < minNum) {
            num = minNum;
        }
        showNum();
    }

    /** 设置显示的数量，不回调 */
    public void setNumDefault(int num) {
        // Not clamped to the limits, so a value outside [minNum, maxNum] is shown as given until
        // the next tap.
        this.num = num;
        showNum();
    }

    public int getNum() {
        return num;
    }

    public void setOnAsnwChecked(OnAsnwChecked onAsnwChecked) {
        this.onAsnwChecked = onAsnwChecked;
    }

    @Override
    public void onClick(View v) {
        if (v == tvAdd) {
            if (num >= maxNum) {
                if (alert) {
                    ToastUtils.show(getContext(), "最多只能选择" + maxNum + "件");
                }
                return;
            }
            num++;
        } else {
            // Only tvSubtract and tvAdd have this listener, so this branch is the minus button.
            // With min 1 and num 1, a tap shows the toast (when alert is set), leaves num
            // unchanged and fires no callback.
            if (num <= minNum) {
                if (alert) {
                    ToastUtils.show(getContext(), "至少选择" + minNum + "件");
                }
                return;
            }
            num--;
        }
        showNum();
        if (onAsnwChecked != null) {
            onAsnwChecked.getNum(num);
        }
    }

    private void showNum() {
        tvNum.setText(String.valueOf(num));
        tvSubtract.setTextColor(num > minNum ? 0xFF333333 : 0xFFBDBDBD);
        tvAdd.setTextColor(num < maxNum ? 0xFF333333 : 0xFFBDBDBD);
    }
}
