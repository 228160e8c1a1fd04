/*
 * Business-hours picker over pop_wheel_picker: np_1 is hidden, and np_2 to np_5 become start hour,
 * start minute, end hour and end minute, padded to two digits. On confirm both times are turned
 * into minutes since midnight. Only an end strictly later than the start is reported, as "HH:mm"
 * strings, and closes the popup; cancel and the shade just close it.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 选择营业时间：开始时、分 至 结束时、分，回调 "HH:mm" 形式的开始与结束时间。
 * 结束须晚于开始，否则提示并保持打开。
 */
public class ChooseBusinessTimePop extends PopupWindow implements View.OnClickListener {

    public interface OnTime {
        void getSelectTime(String startTime, String endTime);
    }

    private final Context context;
    /**
     * Indexes 0 and 2 hold hours, 1 and 3 minutes; onClick reads them by these positions.
     */
    private final NumberPicker[] pickers = new NumberPicker[4];
    private OnTime onTime;

    public ChooseBusinessTimePop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_wheel_picker, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("营业时间");
        ((TextView) view.findViewById(R.id.tv_sep)).setText("至");
        view.findViewById(R.id.np_1).setVisibility(View.GONE);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        int[] ids = {R.id.np_2, R.id.np_3, R.id.np_4, R.id.np_5};
        // The popup opens at 09:00 to 22:00.
        int[] defaults = {9, 0, 22, 0};
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        for (int i = 0; i < 4; i++) {
            pickers[i] = (NumberPicker) view.findViewById(ids[i]);
            pickers[i].setMinValue(0);
            // Even indexes are hours (0 to 23) and odd ones are minutes (0 to 59).
            pickers[i].setMaxValue(i % 2 == 0 ? 23 : 59);
            pickers[i].setValue(defaults[i]);
            pickers[i].setFormatter(twoDigits);
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // bringing up the keyboard.
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnTime(OnTime onTime) {
        this.onTime = onTime;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // For example 09:30 gives 9*60+30 = 570 and 22:00 gives 1320; 1320 > 570, so the times
            // are reported.
            int start = pickers[0].getValue() * 60 + pickers[1].getValue();
            int end = pickers[2].getValue() * 60 + pickers[3].getValue();
            // Equal times also fail, and so does a span past midnight such as 22:00 to 02:00 (120
            // <= 1320). Returning skips the dismiss below, so the popup stays open.
            if (end <= start) {
                ToastUtils.show(context, "结束时间需晚于开始时间");
                return;
            }
            if (onTime != null) {
                onTime.getSelectTime(String.format("%02d:%02d", pickers[0].getValue(), pickers[1].getValue()),
                        String.format("%02d:%02d", pickers[2].getValue(), pickers[3].getValue()));
            }
        }
        dismiss();
    }
}
