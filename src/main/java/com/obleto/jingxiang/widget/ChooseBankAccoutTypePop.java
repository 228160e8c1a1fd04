/*
 * Two-option popup for the account type. The constructor sets the default labels and marks the
 * current type's row in a highlight color, and every click dismisses. Only a tap on one of the two
 * rows calls ChooseSelect, with 1 for the first and 2 for the second, whatever labels
 * setIsAccoutName has put on them.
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
 * 选择账户类型：个人回调 1，企业回调 2。构造时给出当前选中的类型（0 为未选），该项标红。
 */
public class ChooseBankAccoutTypePop extends PopupWindow implements View.OnClickListener {

    public interface ChooseSelect {
        void current(int type);
    }

    private final TextView tvTxt1;
    private final TextView tvTxt2;
    private final ChooseSelect select;

    public ChooseBankAccoutTypePop(Context context, int type, ChooseSelect select) {
        this.select = select;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_two, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择账户类型");
        tvTxt1 = (TextView) view.findViewById(R.id.tv_txt1);
        tvTxt2 = (TextView) view.findViewById(R.id.tv_txt2);
        // Labels start in the non-1 wording; a caller can call setIsAccoutName(1) afterwards to
        // switch.
        setIsAccoutName(0);
        // Any type other than 1 or 2, such as 0, leaves both rows in the normal color.
        tvTxt1.setTextColor(type == 1 ? 0xFFF23030 : 0xFF333333);
        tvTxt2.setTextColor(type == 2 ? 0xFFF23030 : 0xFF333333);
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

    /** 1：按开户名称的说法显示（个人 / 公司账户）；其它：个人账户 / 企业账户 */
    public void setIsAccoutName(int isAccoutName) {
        tvTxt1.setText(isAccoutName == 1 ? "个人" : "个人账户");
        tvTxt2.setText(isAccoutName == 1 ? "公司账户" : "企业账户");
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With a null ChooseSelect the popup still closes, and nothing else happens.
        if (select == null) {
            return;
        }
        if (v == tvTxt1) {
            select.current(1);
        } else if (v == tvTxt2) {
            select.current(2);
        }
    }
}
