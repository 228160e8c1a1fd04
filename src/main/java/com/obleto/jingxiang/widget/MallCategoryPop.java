/*
 * Shows a two-column category picker as a drop-down: the left list holds the top-level entries,
 * and the right list holds the getSonCate children of the selected one. The constructor inflates
 * the layout and wires both lists. setData must then attach the adapters before the popup is
 * shown. A pick is reported through OnSelect as (group, child), where child is -1 if the chosen
 * group has no children. Showing and dismissing both fade the shade view, and the window only
 * closes once the fade-out ends.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obleto.jingxiang.adapter.MallCategroyLeftAdapter;
import com.obleto.jingxiang.adapter.MallCategroyRightAdapter;
import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class MallCategoryPop extends PopupWindow {
    private Context context;
    private View view;
    private View viewShade;
    private ListView lvLeft, lvRight;
    private MallCategroyLeftAdapter scladapter;
    private MallCategroyRightAdapter scradapter;
    private List<MallOutsideCategoryModel> listDatas;
    private OnSelect select;

    /**
     * groupPosition indexes the list passed to setData, and childPosition indexes that group's
     * getSonCate list.
     */
    public interface OnSelect {
        void getChoose(int groupPosition, int childPosition);
    }


    public MallCategoryPop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_mall_category, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // Every touch on the root is consumed. Only a finger lifted below the bottom of
        // pop_layout, on the shade area, closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getBottom();
                int bottom = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (bottom > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        dataInit();
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dataInit() {
        lvLeft = (ListView) view.findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Selecting a group rebuilds the right adapter from that group's children, so the
                // right list starts over with a fresh adapter.
                scladapter.setIndex(position);
                scladapter.notifyDataSetChanged();
                scradapter = new MallCategroyRightAdapter(context, listDatas.get(position).getSonCate());
                lvRight.setAdapter(scradapter);
                // A group with no children is itself the final choice. It is reported with child
                // -1, but only when a listener exists.
                if (listDatas.get(position).getSonCate().size() == 0) {
                    if (select != null) {
                        dismiss();
                        select.getChoose(scladapter.getIndex(), -1);
                    }
                }
            }

        });
        lvRight = (ListView) view.findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                scradapter.setIndex(position);
                scradapter.notifyDataSetChanged();
                // dismiss only starts the 200 ms fade, so the callback below still runs while the
                // popup is on screen.
                dismiss();
                if (select != null) {
                    select.getChoose(scladapter.getIndex(), scradapter.getIndex());
                }
            }

        });
    }

    /**
     * Expects a non-empty list, because group 0 is read first as the default. oneName and twoName
     * preselect a group and a child by exact name match.
     */
    public void setData(List<MallOutsideCategoryModel> listDatas, String oneName, String twoName) {
        this.listDatas = listDatas;
        scladapter = new MallCategroyLeftAdapter(context, listDatas);
        scladapter.setIndex(0);
        scradapter = new MallCategroyRightAdapter(context, listDatas.get(0).getSonCate());
        // When a group's name equals oneName, the left index moves to it and the right adapter is
        // rebuilt for that group. The child scan then runs over every group and sets the index on
        // whichever right adapter is current at that moment; the last such call wins. If nothing
        // matches, both sides stay on group 0.
        for (int i = 0; i < listDatas.size(); i++) {
            if (listDatas.get(i).getName().equals(oneName)) {
                scladapter.setIndex(i);
                scradapter = new MallCategroyRightAdapter(context, listDatas.get(i).getSonCate());
            }
            for (int j = 0; j < listDatas.get(i).getSonCate().size(); j++) {
                if (listDatas.get(i).getSonCate().get(j).getName().equals(twoName)) {
                    scradapter.setIndex(j);
                }
            }
        }
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API level 24 only, the height is fixed to the space from the anchor's visible bottom
        // to the screen bottom. For example, a 1920 px screen and an anchor ending at 400 px give
        // 1520 px.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        // The shade is hidden at first, then faded in over 300 ms after a 300 ms delay, so it
        // appears after the popup is already in place.
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(300);
                viewShade.startAnimation(alpha);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void dismiss() {
        // Every close goes through here, including those from the touch and item handlers, so the
        // shade always fades out over 200 ms first.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(200);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // The real window close happens only here, after the fade. Calling the outer
                // dismiss instead would start the animation again.
                MallCategoryPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alpha);
    }
}
