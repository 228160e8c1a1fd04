/*
 * Discount picker over pop_wheel_picker that keeps only np_3 and np_4, separated by a point. The
 * first wheel is the whole number, 1 to 9, and the second is the tenth, 0 to 9; they start at 9
 * and 5. Confirm passes both digits as separate strings through OnDate; cancel and the shade only
 * dismiss.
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

/**
 * 选择结算折扣：整数位 1-9 与小数位 0-9（如 9 与 5 即 9.5 折），分别回调两位数字。
 */
public class ChooseDiscountPop extends PopupWindow implements View.OnClickListener {

    public interface OnDate {
        void getSelectDate(String interact, String point);
    }

    private final NumberPicker npInteract;
    private final NumberPicker npPoint;
    private OnDate onDate;

    public ChooseDiscountPop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_wheel_picker, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("结算折扣（折）");
        TextView tvPoint = (TextView) view.findViewById(R.id.tv_sep);
        tvPoint.setText(".");
        // np_1, np_2 and np_5 are hidden; tv_sep stays to show the point between the two visible
        // wheels.
        int[] unused = {R.id.np_1, R.id.np_2, R.id.np_5};
        for (int id : unused) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        npInteract = (NumberPicker) view.findViewById(R.id.np_3);
        // A minimum of 1 keeps the smallest discount at 1.0; the largest is 9.9.
        npInteract.setMinValue(1);
        npInteract.setMaxValue(9);
        npInteract.setValue(9);
        npInteract.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npPoint = (NumberPicker) view.findViewById(R.id.np_4);
        npPoint.setMinValue(0);
        npPoint.setMaxValue(9);
        npPoint.setValue(5);
        npPoint.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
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

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_ok && onDate != null) {
            // The digits go back unjoined: the defaults give "9" and "5", which the caller
            // combines into 9.5.
            onDate.getSelectDate(String.valueOf(npInteract.getValue()), String.valueOf(npPoint.getValue()));
        }
    }
}
