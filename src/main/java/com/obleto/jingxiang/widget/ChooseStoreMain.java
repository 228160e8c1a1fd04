/*
 * Shows a small dropdown with two actions, scan and receive payment, and forwards each to
 * OnChooseStoreMain after the menu closes. Unlike the full-screen popups, it is 140 dp wide and
 * wraps its height, so it sits next to whatever view it is shown at.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ViewHelper;

/**
 * 本地店铺首页的下拉菜单：扫一扫、收款。
 */
public class ChooseStoreMain extends PopupWindow implements View.OnClickListener {

    public interface OnChooseStoreMain {
        void chooseScan();

        void chooseReciver();
    }

    private final OnChooseStoreMain onChoose;

    public ChooseStoreMain(Context context, OnChooseStoreMain onChoose) {
        this.onChoose = onChoose;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_store_main, null);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_reciver).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewHelper.dip2px(context, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the background drawable set below, this lets a touch outside the menu
        // close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onChoose == null) {
            return;
        }
        if (v.getId() == R.id.tv_scan) {
            onChoose.chooseScan();
        } else {
            onChoose.chooseReciver();
        }
    }
}
