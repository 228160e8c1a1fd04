// Stand-in for PickerView (com.bigkoo.pickerview): a dialog with one wheel (NumberPicker) per level.
// Levels are linked: level 2 lists options2.get(i1), level 3 options3.get(i1).get(i2); a null list
// drops that level. Items show as their toString(). "确定" hands the indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private int select1, select2, select3;
    private Dialog dialog;
    private NumberPicker[] wheels;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
    }

    public void show() {
        int levels = options3 != null ? 3 : options2 != null ? 2 : 1;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel);
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // a new choice on one level restarts the levels below it
                    for (int j = level + 1; j < wheels.length; j++) fill(j, 0);
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row);
        int[] start = {select1, select2, select3};
        for (int i = 0; i < levels; i++) fill(i, start[i]);

        // This uses a plain Dialog. PickerView by default puts the picker at the bottom of the
        // activity's window and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                select1 = wheels[0].getValue();
                select2 = wheels.length > 1 ? wheels[1].getValue() : 0;
                select3 = wheels.length > 2 ? wheels[2].getValue() : 0;
                if (listener != null) listener.onOptionsSelect(select1, select2, select3, v);
            }
        });
        dialog.show();
    }

    /** Puts the items of one level, as linked to the choices above it, on its wheel. */
    private void fill(int level, int selected) {
        List<?> items = itemsOf(level);
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        // Items show as String.valueOf, so toString; PickerView itself shows getPickerViewText()
        // for items that implement IPickerViewData.
        for (int i = 0; i < items.size(); i++) names[i] = String.valueOf(items.get(i));
        NumberPicker wheel = wheels[level];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    private List<?> itemsOf(int level) {
        int i1 = wheels[0].getValue();
        if (level == 0) return options1 == null ? Collections.emptyList() : options1;
        if (i1 >= options2.size()) return Collections.emptyList();
        List<?> cities = options2.get(i1);
        if (level == 1) return cities == null ? Collections.emptyList() : cities;
        int i2 = wheels[1].getValue();
        if (i1 >= options3.size() || options3.get(i1) == null || i2 >= options3.get(i1).size()) {
            return Collections.emptyList();
        }
        List<?> counties = options3.get(i1).get(i2);
        return counties == null ? Collections.emptyList() : counties;
    }
}
