/*
 * Full-screen filter sheet holding four check boxes. Reset clears them and keeps the sheet open;
 * confirm and the shade both close it, and only confirm reports the states. Because the boxes live
 * in this instance, ticks survive between shows until reset.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;

/**
 * 门店筛选下拉：营业中、免费WiFi、免费停车、支持外卖配送。确定时回调四项的开关
 * （依次为 "1"/"0"），重置只清空勾选。
 */
public class ScreeningPop extends PopupWindow implements View.OnClickListener {

    public interface OnSelect {
        void getChoose(String[] str);
    }

    private final OnSelect select;
    /**
     * Index order follows ids below and fixes the order of the reported array.
     */
    private final CheckBox[] boxes = new CheckBox[4];

    public ScreeningPop(Context context, OnSelect select) {
        this.select = select;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_screening, null);
        int[] ids = {R.id.cb_business, R.id.cb_wifi, R.id.cb_parking, R.id.cb_delivery};
        for (int i = 0; i < ids.length; i++) {
            boxes[i] = (CheckBox) view.findViewById(ids[i]);
        }
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Returns before dismiss so the user can tick again after a reset.
        if (v.getId() == R.id.tv_reset) {
            for (CheckBox box : boxes) {
                box.setChecked(false);
            }
            return;
        }
        dismiss();
        // With a null listener, confirm still closes the sheet.
        if (v.getId() == R.id.tv_ok && select != null) {
            String[] str = new String[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                // With business and parking ticked the array is {"1","0","1","0"}.
                str[i] = boxes[i].isChecked() ? "1" : "0";
            }
            select.getChoose(str);
        }
    }
}
