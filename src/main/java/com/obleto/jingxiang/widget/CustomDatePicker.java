/*
 * Builds a bottom wheel dialog for picking a date and time within [begin, end] and returns the
 * choice in milliseconds. The setters only store options; show applies them to the dialog, which
 * is built once on first use, and then loads the starting value into the selected Calendar. Each
 * wheel change updates one Calendar field and calls refresh, which clears hidden fields, clamps
 * the value into range and recomputes every column's bounds, so the columns always show a
 * reachable time. Confirming passes selected to the callback, while cancelling or tapping the
 * shade reports nothing.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

import java.util.Calendar;

/**
 * 底部弹出的日期时间滚轮：年、月、日、时、分，只能选 [开始, 结束] 之间的时刻。
 * 各列是否显示由 setCanShowYMD / setCanShowD / setCanShowPreciseTime 决定；
 * 不显示时、分时选出的时刻为当天 0 点。确定后回调所选时间戳。
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * show(String) tries these in this order, and the first that parses wins.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日", "yyyy年MM月", "yyyy-MM"};

    private final Context context;
    private final Callback callback;
    private final long begin;
    private final long end;
    /**
     * The single source of truth for the choice; the wheels only mirror it.
     */
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    private TextView tvTitle;
    private String title = "选择时间";
    private boolean cancelable = true;
    private boolean showYMD = true;
    private boolean showDay = true;
    private boolean showPreciseTime = true;
    private boolean scrollLoop = true;
    private boolean showAnim = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.context = context;
        this.callback = callback;
        this.begin = beginTimestamp;
        this.end = endTimestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 是否允许点外部或返回键关闭 */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** 是否显示时、分 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.showPreciseTime = canShowPreciseTime;
    }

    /** 是否显示年、月、日 */
    public void setCanShowYMD(boolean canShowYMD) {
        this.showYMD = canShowYMD;
    }

    /** 是否显示日（不显示时为选月份） */
    public void setCanShowD(boolean canShowD) {
        this.showDay = canShowD;
    }

    /** 滚轮到头后是否循环 */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.showAnim = canShowAnim;
    }

    /** 以文字表示的时间为初始值打开；文字无法识别时从当前时间开始 */
    public void show(String dateStr) {
        long time = 0;
        // A parse result of 0 counts as failure and moves on to the next pattern; the loop stops
        // at the first nonzero result.
        for (int i = 0; i < PATTERNS.length && time == 0; i++) {
            time = DateFormatUtils.str2Long(dateStr, PATTERNS[i]);
        }
        show(time == 0 ? System.currentTimeMillis() : time);
    }

    /** 以给定时间戳为初始值打开 */
    public void show(long timestamp) {
        // An inverted range shows nothing and gives no callback.
        if (begin > end) {
            return;
        }
        // The dialog is created once and reused. The options below are reapplied on every call, so
        // setter changes take effect at the next show.
        if (dialog == null) {
            initDialog();
        }
        tvTitle.setText(title);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setWindowAnimations(showAnim ? R.style.AnimBottom : 0);
        npYear.setVisibility(showYMD ? View.VISIBLE : View.GONE);
        npMonth.setVisibility(showYMD ? View.VISIBLE : View.GONE);
        npDay.setVisibility(showYMD && showDay ? View.VISIBLE : View.GONE);
        npHour.setVisibility(showPreciseTime ? View.VISIBLE : View.GONE);
        npMinute.setVisibility(showPreciseTime ? View.VISIBLE : View.GONE);
        // The given time may lie outside the range; refresh pulls it in before the dialog appears.
        selected.setTimeInMillis(timestamp);
        refresh();
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_wheel_picker);
        Window window = dialog.getWindow();
        // The window fills the screen so that the layout's shade view receives taps outside the
        // panel.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        dialog.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        dialog.findViewById(R.id.tv_sep).setVisibility(View.GONE);
        npYear = picker(R.id.np_1, "%d年");
        npMonth = picker(R.id.np_2, "%02d月");
        npDay = picker(R.id.np_3, "%02d日");
        npHour = picker(R.id.np_4, "%02d时");
        npMinute = picker(R.id.np_5, "%02d分");
    }

    private NumberPicker picker(int id, final String format) {
        NumberPicker np = (NumberPicker) dialog.findViewById(id);
        // Keeps the picker's text field from taking focus, so tapping a wheel does not open the
        // keyboard.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // For example, month 3 with "%02d月" is displayed as 03月.
                return String.format(format, value);
            }
        });
        np.setOnValueChangedListener(this);
        return np;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == npYear) {
            setField(Calendar.YEAR, newVal);
        } else if (picker == npMonth) {
            // Wheel months run from 1 to 12, while Calendar.MONTH runs from 0 to 11.
            setField(Calendar.MONTH, newVal - 1);
        } else if (picker == npDay) {
            selected.set(Calendar.DAY_OF_MONTH, newVal);
        } else if (picker == npHour) {
            selected.set(Calendar.HOUR_OF_DAY, newVal);
        } else {
            selected.set(Calendar.MINUTE, newVal);
        }
        // Every change re-derives all ranges, because moving one column can narrow or widen the
        // ones below it.
        refresh();
    }

    /** Changing year or month keeps the day inside the new month, e.g. 31 March to February gives the 28th/29th. */
    private void setField(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        // Day is set to 1 first because a lenient Calendar rolls overflow forward: 31 January
        // moved to February would otherwise land in early March.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Clamps the choice into the range and sets every column's bounds and value from it. */
    private void refresh() {
        if (!showPreciseTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
        }
        if (!showDay) {
            selected.set(Calendar.DAY_OF_MONTH, 1);
        }
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // The lower bound is floored to the shown precision. With only dates shown and begin at
        // 14:30, the zeroed selection for that day would sit below begin and be pushed to 14:30;
        // flooring keeps it at 0:00 of that day.
        long low = floor(begin);
        if (selected.getTimeInMillis() < low) {
            selected.setTimeInMillis(low);
        }
        // Above end, the choice is set to end floored, which is the last reachable value at this
        // precision.
        if (selected.getTimeInMillis() > end) {
            selected.setTimeInMillis(floor(end));
        }
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(begin);
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(end);
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH);
        int d = selected.get(Calendar.DAY_OF_MONTH);
        int h = selected.get(Calendar.HOUR_OF_DAY);
        // atBegin and atEnd stay true only while every larger field equals begin's or end's, and
        // only then does a column take its limit from that bound. For example, with begin on 10
        // May of one year, end on 20 March of the next, and 15 July of the first year selected,
        // the months run 5 to 12; since July is not May, the days run 1 to 31.
        boolean atBegin = y == b.get(Calendar.YEAR);
        boolean atEnd = y == e.get(Calendar.YEAR);
        setRange(npYear, b.get(Calendar.YEAR), e.get(Calendar.YEAR), y);
        // Months are shown 1-based, so Calendar's 0-based months are shifted up by one.
        setRange(npMonth, atBegin ? b.get(Calendar.MONTH) + 1 : 1, atEnd ? e.get(Calendar.MONTH) + 1 : 12, m + 1);
        atBegin &= m == b.get(Calendar.MONTH);
        atEnd &= m == e.get(Calendar.MONTH);
        // Away from the end, the day limit is the selected month's own length, for example 28 or
        // 29 in February.
        setRange(npDay, atBegin ? b.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? e.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), d);
        atBegin &= d == b.get(Calendar.DAY_OF_MONTH);
        atEnd &= d == e.get(Calendar.DAY_OF_MONTH);
        setRange(npHour, atBegin ? b.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? e.get(Calendar.HOUR_OF_DAY) : 23, h);
        atBegin &= h == b.get(Calendar.HOUR_OF_DAY);
        atEnd &= h == e.get(Calendar.HOUR_OF_DAY);
        setRange(npMinute, atBegin ? b.get(Calendar.MINUTE) : 0, atEnd ? e.get(Calendar.MINUTE) : 59,
                selected.get(Calendar.MINUTE));
    }

    /** The start of the range at the precision shown: a date alone starts at 0:00 of that day. */
    private long floor(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        if (!showPreciseTime) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            if (!showDay) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            }
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void setRange(NumberPicker np, int min, int max, int value) {
        np.setMinValue(min);
        // Keeps the maximum from falling below the minimum. The value is set after the bounds
        // because NumberPicker keeps it within them.
        np.setMaxValue(Math.max(min, max));
        np.setValue(value);
        // Applied after the bounds, since changing them can otherwise alter the picker's wrap
        // setting.
        np.setWrapSelectorWheel(scrollLoop);
    }

    @Override
    public void onClick(View v) {
        // A shade tap is ignored when the dialog is not cancelable, matching its outside-touch
        // setting.
        if (v.getId() == R.id.v_pop_shade && !cancelable) {
            return;
        }
        dialog.dismiss();
        // Only the OK button reports a time; cancel and the shade just close the dialog.
        if (v.getId() == R.id.tv_ok && callback != null) {
            callback.onTimeSelected(selected.getTimeInMillis());
        }
    }
}
