/*
 * Shows a general two-option popup whose title and row texts the caller sets after construction.
 * The first row reports 1 and the second reports 2 to ChooseSelect, while cancel or the shaded
 * area just close it. The text views are kept as fields so the setters can change them at any
 * time, and onClick tells the rows apart by view identity rather than by id. The listener comes
 * either from the constructor or later from setmChoosePay, which replaces it.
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
 * 二选一弹窗（证件类型、性别、商品类别等）：标题与两项文字由调用方设置，
 * 第一项回调 1，第二项回调 2。
 */
public class ChooseVerityPop extends PopupWindow implements View.OnClickListener {

    public interface ChooseSelect {
        void currentType(int currentType);
    }

    private final TextView tvTitle;
    private final TextView tvTxt1;
    private final TextView tvTxt2;
    private ChooseSelect select;

    public ChooseVerityPop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_two, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTxt1 = (TextView) view.findViewById(R.id.tv_txt1);
        tvTxt2 = (TextView) view.findViewById(R.id.tv_txt2);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvTxt1.setOnClickListener(this);
        tvTxt2.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public ChooseVerityPop(Context context, ChooseSelect select) {
        // Reuses the one-argument constructor for all view setup, then attaches the listener.
        this(context);
        this.select = select;
    }

    public void setmChoosePay(ChooseSelect select) {
        this.select = select;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTv_txt1(String txt) {
        tvTxt1.setText(txt);
    }

    public void setTv_txt2(String txt) {
        tvTxt2.setText(txt);
    }

    /** 分别设置标题、第一项、第二项是否显示 */
    public void setShow(boolean showTitle, boolean showTxt1, boolean showTxt2) {
        // Uses GONE rather than INVISIBLE, so a hidden row takes no space.
        tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tvTxt1.setVisibility(showTxt1 ? View.VISIBLE : View.GONE);
        tvTxt2.setVisibility(showTxt2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (select == null) {
            return;
        }
        // Compared by reference against the stored views; cancel and the shade match neither and
        // report nothing.
        if (v == tvTxt1) {
            select.currentType(1);
        } else if (v == tvTxt2) {
            select.currentType(2);
        }
    }
}
