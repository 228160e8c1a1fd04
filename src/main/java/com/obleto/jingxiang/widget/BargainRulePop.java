/*
 * Full-screen popup that shows the rule text in the shared pop_bargain_notice layout,
 * left-aligned, with its scroll area held at half the screen's height. A tap on the shade or on
 * the close text dismisses it.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 砍价规则说明
 */
public class BargainRulePop extends PopupWindow implements View.OnClickListener {

    public BargainRulePop(Context context, String rule) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bargain_notice, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("砍价规则");
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setGravity(Gravity.START);
        tvContent.setText(rule);
        // Long rules scroll within half the screen's height.
        view.findViewById(R.id.sv_content).getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels / 2;
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, with a transparent background drawable, so the popup takes key input such as
        // back while the screen behind still shows through.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Only the shade and the close views register this listener, so any click here dismisses.
        dismiss();
    }
}
