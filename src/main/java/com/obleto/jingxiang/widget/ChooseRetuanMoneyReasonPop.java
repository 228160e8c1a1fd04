/*
 * Shows a full-screen single-choice list whose rows come from setData; tapping a row closes the
 * popup and reports that row's text to the OnReason listener. data and the ListView adapter are
 * always replaced together, so a clicked position indexes the same array the list displays.
 * setData must run before the popup is shown, or the list is empty.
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

import com.obleto.jingxiang.tt.R;

/**
 * 底部单选列表（退款原因、取消原因、快递公司、商圈等）：setData 给出选项，点一项即回调其文字并关闭。
 */
public class ChooseRetuanMoneyReasonPop extends PopupWindow implements View.OnClickListener {

    public interface OnReason {
        void getSelect(String reason);
    }

    private final Context context;
    private final ListView lvOption;
    /**
     * Starts empty so that nothing is indexed before setData supplies rows.
     */
    private String[] data = new String[0];
    private OnReason onReason;

    public ChooseRetuanMoneyReasonPop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_option, null);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        lvOption = (ListView) view.findViewById(R.id.lv_option);
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // With no listener set, a tap just closes the popup.
                if (onReason != null) {
                    onReason.getSelect(data[position]);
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

    /**
     * data must not be null, because its length is read to size the list.
     */
    public void setData(String[] data) {
        this.data = data;
        lvOption.setAdapter(new ArrayAdapter<>(context, R.layout.item_pop_option, data));
        limitHeight(context, lvOption, data.length);
    }

    public void setOnReason(OnReason onReason) {
        this.onReason = onReason;
    }

    /** More than six rows scroll inside half the screen's height. */
    static void limitHeight(Context context, ListView lv, int count) {
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        // For example, 7 rows on a 1920-pixel-tall screen give a 960-pixel list that scrolls,
        // while 6 or fewer rows wrap their content. The layout params already exist because the
        // ListView came from the inflated layout.
        lp.height = count > 6 ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        lv.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
