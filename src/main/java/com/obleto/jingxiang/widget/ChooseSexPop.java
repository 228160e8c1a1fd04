/*
 * Shows a full-screen two-option popup for picking a sex, reporting 1 for the first row and 2 for
 * the second through ChooseSexSelect. Every tap, including cancel and the shaded area, first
 * closes the popup; only the two option rows trigger the callback.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 选择性别：男回调 1，女回调 2。
 */
public class ChooseSexPop extends PopupWindow implements View.OnClickListener {

    public interface ChooseSexSelect {
        void currentSex(int sex);
    }

    private final ChooseSexSelect select;

    public ChooseSexPop(Context context, ChooseSexSelect select) {
        this.select = select;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_two, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择性别");
        ((TextView) view.findViewById(R.id.tv_txt1)).setText(R.string.boy);
        ((TextView) view.findViewById(R.id.tv_txt2)).setText(R.string.girl);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_txt1).setOnClickListener(this);
        view.findViewById(R.id.tv_txt2).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first so the popup closes even when no listener was given.
        dismiss();
        if (select == null) {
            return;
        }
        // Cancel and the shade fall through both checks and report nothing.
        if (v.getId() == R.id.tv_txt1) {
            select.currentSex(1);
        } else if (v.getId() == R.id.tv_txt2) {
            select.currentSex(2);
        }
    }
}
