/*
 * Full-screen popup that reuses pop_bargain_notice to show a fixed title and the amount cut,
 * prefixed with a yuan sign; money is shown exactly as given, with no formatting. Taps on the
 * shade or on the close text dismiss it.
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
 * 砍价成功提示：显示本次砍掉的金额。
 */
public class BargainSucessPop extends PopupWindow implements View.OnClickListener {

    public BargainSucessPop(Context context, String money) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bargain_notice, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("砍价成功");
        ((TextView) view.findViewById(R.id.tv_content)).setText("成功帮好友砍掉 ¥" + money);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Both registered views only dismiss; no result is reported back.
        dismiss();
    }
}
