/*
 * Bottom dialog that reuses a multi-column wheel layout with only its first column shown, filled
 * with the template names. show sets the starting row and opens it; confirm reports the wheel's
 * index into the same list, while cancel and the shade just close it.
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

import java.util.List;

/**
 * 运费模板选择：底部弹出的单列滚轮，确定后回调所选下标。
 */
public class TempPop implements View.OnClickListener {

    public interface Callback {
        void onTemplateSelected(int index);
    }

    private final Dialog dialog;
    private final NumberPicker npTemp;
    private final List<String> list;
    private final Callback callback;

    public TempPop(Context context, List<String> list, Callback callback) {
        this.list = list;
        this.callback = callback;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_wheel_picker);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("选择运费模板");
        int[] unused = {R.id.np_2, R.id.np_3, R.id.tv_sep, R.id.np_4, R.id.np_5};
        for (int id : unused) {
            // Only np_1 is used; the other columns and the separator are hidden.
            dialog.findViewById(id).setVisibility(View.GONE);
        }
        npTemp = (NumberPicker) dialog.findViewById(R.id.np_1);
        // Stops the picker's text field from taking focus, so no keyboard opens and values cannot
        // be typed.
        npTemp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npTemp.setDisplayedValues(list.toArray(new String[0]));
        npTemp.setMinValue(0);
        // Indices 0..size-1 map onto the displayed names; the list needs at least one entry, since
        // a maximum below zero is rejected.
        npTemp.setMaxValue(list.size() - 1);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        dialog.findViewById(R.id.v_pop_shade).setOnClickListener(this);
    }

    /** 滚轮到头后是否循环 */
    public void setScrollLoop(boolean scrollLoop) {
        npTemp.setWrapSelectorWheel(scrollLoop);
    }

    /** 以名称为 selected 的模板为初始值打开（找不到时为第一项） */
    public void show(String selected) {
        // indexOf gives -1 for an unknown name, which is lifted to 0; with duplicate names the
        // first match wins.
        npTemp.setValue(Math.max(0, list.indexOf(selected)));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == R.id.tv_ok && callback != null) {
            callback.onTemplateSelected(npTemp.getValue());
        }
    }
}
