/*
 * Drop-down list of area-code entries, 240dp wide, whose row taps go straight to the caller's
 * listener; the popup never dismisses itself on a pick, so that listener must close it.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obleto.jingxiang.adapter.ChooseAreaAdapter;
import com.obleto.jingxiang.entity.AreaModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.List;

/**
 * 手机号国家/地区区号下拉列表，点选由调用方的监听处理（含关闭）。
 */
public class PullAreaPop extends PopupWindow {

    public PullAreaPop(Context context, List<AreaModel> datas, AdapterView.OnItemClickListener listener) {
        ListView lvArea = (ListView) LayoutInflater.from(context).inflate(R.layout.pop_pull_area, null);
        lvArea.setAdapter(new ChooseAreaAdapter(context, datas));
        lvArea.setOnItemClickListener(listener);
        setContentView(lvArea);
        setWidth(ViewHelper.dip2px(context, 240));
        // Long lists scroll within half the screen's height.
        setHeight(datas.size() > 6 ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss it; the
        // transparent background below keeps that working on older platform versions.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
