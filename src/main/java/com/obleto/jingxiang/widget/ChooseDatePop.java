/*
 * Year-and-month picker over pop_wheel_picker, using np_1 for the year and np_2 for the month,
 * with the other wheels hidden. The year runs from ten years back to the current one. The month's
 * upper bound follows the chosen year through onValueChange, so no future month can be picked.
 * Confirm reports the year and a two-digit month, each with its unit suffix, and any click
 * dismisses.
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

import java.util.Calendar;

/**
 * 选择年月：近十年内、不晚于本月。回调的年、月带单位，如 "2024年"、"03月"，
 * 拼起来即页面上显示的 "2024年03月"。
 */
public class ChooseDatePop extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface OnDate {
        void getSelectDate(String year, String month);
    }

    private final NumberPicker npYear;
    private final NumberPicker npMonth;
    /**
     * Captured once when the popup is built, so these limits do not move while it stays open.
     */
    private final int thisYear;
    private final int thisMonth;
    private OnDate onDate;

    public ChooseDatePop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_wheel_picker, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择月份");
        int[] unused = {R.id.np_3, R.id.tv_sep, R.id.np_4, R.id.np_5};
        for (int id : unused) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        thisYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 to get 1 to 12.
        thisMonth = c.get(Calendar.MONTH) + 1;
        npYear = (NumberPicker) view.findViewById(R.id.np_1);
        npYear.setMinValue(thisYear - 10);
        npYear.setMaxValue(thisYear);
        npYear.setValue(thisYear);
        // No wrapping, so scrolling past the current year does not jump back to the oldest one.
        npYear.setWrapSelectorWheel(false);
        npYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Only the year wheel has this listener; month changes need no adjustment.
        npYear.setOnValueChangedListener(this);
        npMonth = (NumberPicker) view.findViewById(R.id.np_2);
        npMonth.setMinValue(1);
        // The year wheel starts on the current year, so the month starts capped at the current
        // month.
        npMonth.setMaxValue(thisMonth);
        npMonth.setValue(thisMonth);
        npMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d月", value);
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnDate(OnDate onDate) {
        this.onDate = onDate;
    }

    /** 本年只能选到本月 */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // For example, in month 3, moving to last year allows up to 12. Moving back caps the max
        // at 3 again, and NumberPicker pulls a selected 11 down to 3.
        npMonth.setMaxValue(newVal == thisYear ? thisMonth : 12);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_ok && onDate != null) {
            // The formatter only affects the display, so the month is padded again here: 3 becomes
            // "03" plus the suffix.
            onDate.getSelectDate(npYear.getValue() + "年", String.format("%02d月", npMonth.getValue()));
        }
    }
}
