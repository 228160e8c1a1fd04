/*
 * Courier picker over pop_choose_option. setmList turns the given ExpressModel list into company
 * names in the same order, so a row's position is also the model's index. A tap on a row dismisses
 * and hands the model at that index to OnChooseExpressListener; the shade and the cancel text only
 * dismiss.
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

import com.obleto.jingxiang.entity.ExpressModel;
import com.obleto.jingxiang.interfaces.OnChooseExpressListener;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 选择快递公司：列出公司名称，点一项把该 ExpressModel 交给监听并关闭。
 */
public class ChooseExpressPop extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final ListView lvOption;
    private final OnChooseExpressListener listener;
    /**
     * Kept so that a click can map its row back to the model; each setmList call replaces it.
     */
    private List<ExpressModel> mList;

    public ChooseExpressPop(Context context, List<ExpressModel> mList, OnChooseExpressListener listener) {
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_option, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择快递公司");
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        lvOption = (ListView) view.findViewById(R.id.lv_option);
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (ChooseExpressPop.this.listener != null) {
                    // Reads the current mList field rather than the list passed to the
                    // constructor, so a list set later through setmList is the one used.
                    ChooseExpressPop.this.listener.onChooseExpress(ChooseExpressPop.this.mList.get(position));
                }
            }
        });
        // The constructor's list goes through the same path as later updates, so it must not be
        // null: size() is called on it.
        setmList(mList);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setmList(List<ExpressModel> mList) {
        this.mList = mList;
        String[] names = new String[mList.size()];
        for (int i = 0; i < names.length; i++) {
            // Index i of names matches index i of mList; tapping the second row reports
            // mList.get(1).
            names[i] = mList.get(i).getF_companyname();
        }
        lvOption.setAdapter(new ArrayAdapter<>(context, R.layout.item_pop_option, names));
        // Called with the new row count each time the list is replaced.
        ChooseRetuanMoneyReasonPop.limitHeight(context, lvOption, names.length);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
