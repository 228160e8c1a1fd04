/*
 * Picker over the shared pop_choose_option layout: setData fills the list with names, and a tap on
 * a row dismisses and reports that name with its index through OnReason. Taps on the shade or on
 * the cancel text only dismiss.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * 选择国家或地区：setData 给出名称，点一项回调名称与其下标并关闭。
 */
public class ChooseAreaPop extends PopupWindow implements View.OnClickListener {

    public interface OnReason {
        void getSelect(String reason, int f);
    }

    private final Context context;
    private final ListView lvOption;
    /**
     * Empty until setData is called, so showing the pop first gives an empty list.
     */
    private String[] data = new String[0];
    private OnReason onReason;

    public ChooseAreaPop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_option, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择国家或地区");
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        lvOption = (ListView) view.findViewById(R.id.lv_option);
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onReason != null) {
                    // position indexes the same array given to the adapter, so the name matches
                    // the row tapped: tapping the third row reports data[2] and 2.
                    onReason.getSelect(data[position], position);
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setData(String[] data) {
        this.data = data;
        // Each call builds a new adapter, so calling setData again swaps out the whole list.
        lvOption.setAdapter(new ArrayAdapter<>(context, R.layout.item_pop_option, data));
        // limitHeight receives the row count, so it runs again here whenever the data changes.
        ChooseRetuanMoneyReasonPop.limitHeight(context, lvOption, data.length);
    }

    public void setOnReason(OnReason onReason) {
        this.onReason = onReason;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
