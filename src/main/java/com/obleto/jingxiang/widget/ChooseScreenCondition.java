/*
 * Shows an order filter drop-down with four options, full width and as tall as its content, over a
 * transparent background. Each option closes the window first and then calls its own method on the
 * OnChooseScreenCondition listener; with a null listener a tap only closes it. There is no shade
 * fade, so dismiss is PopupWindow's own and closes at once.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;

/**
 * 订单筛选弹框
 */
public class ChooseScreenCondition extends PopupWindow implements View.OnClickListener{
    private Context context;
    private OnChooseScreenCondition onScreenCondition ;
    public ChooseScreenCondition(Context mContext,OnChooseScreenCondition onChooseScreenCondition){
        context = mContext;
        onScreenCondition = onChooseScreenCondition;
        init();
    }

    private void init() {
        // Inflates with no parent, so the root's own layout params are ignored; the window sizes
        // set below decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_screen_condition,null,false);
        setContentView(view);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);
        view.findViewById(R.id.tv_reciver).setOnClickListener(this);
        view.findViewById(R.id.tv_cash).setOnClickListener(this);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_all:
                // Dismissing before the callback means the window is already closed when the
                // listener reacts.
                dismiss();
                if (onScreenCondition!=null){
                    onScreenCondition.chooseAll();
                }
                break;
            case R.id.tv_pay:
                dismiss();
                if (onScreenCondition!=null){
                    onScreenCondition.choosePay();
                }
                break;
            case R.id.tv_reciver:
                dismiss();
                if (onScreenCondition!=null){
                    onScreenCondition.chooseReciver();
                }
                break;
            case R.id.tv_cash:
                dismiss();
                if (onScreenCondition!=null){
                    onScreenCondition.chooseCash();
                }
                break;
        }
    }
    /**
     * One method per option, so the listener tells the four filters apart by method rather than by
     * a passed value.
     */
    public interface OnChooseScreenCondition{
        void chooseAll();
        void choosePay();
        void chooseReciver();
        void chooseCash();
    }
}
