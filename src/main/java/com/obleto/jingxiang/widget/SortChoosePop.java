/*
 * Drop-down popup offering four sort orders. Tapping one reports a display name and a sort key to
 * the OnSelect callback, highlights that option and closes the window. Showing hides the shade
 * view and fades it in after a delay. Dismiss fades the shade out first and removes the window
 * only afterwards, so the shade animation is tied to both calls. A release on the root view below
 * the options panel also closes the popup. The highlighted choice stays on the views between shows
 * while the same instance is reused.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

/**
 * desc  :选择排序方式
 */

public class SortChoosePop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View view;
    private View viewShade;
    private OnSelect select;
    private TextView tv_sort_nearbyme;
    private TextView tv_sort_reutnproportion;
    private TextView tv_sort_salecount;
    private TextView tv_sort_scores;

    public SortChoosePop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_choose_sort, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // The root includes the shade, so with a pop_layout bottom of 600 a release at y=800
        // dismisses while one at y=400 does nothing; returning true consumes every touch that
        // reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断触摸点是否超过弹窗的高度，调用弹窗的dismiss方法隐藏弹窗。
                int popHeight = view.findViewById(R.id.pop_layout).getBottom();   //获取弹窗高度
                int y = (int) event.getY();   // 获取触摸点的Y坐标
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {  // 注意是 ACTION_UP ，而不是 UP_DOWN。
                    if (y > popHeight) {
                        dismiss();
                    }
                }
                return true;  // true代表处理事件，false代表没有处理事件
            }
        });
        dataInit();
        this.setContentView(view);  //设置弹窗的布局界面
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置弹窗宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);   //设置弹窗高
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        tv_sort_salecount = (TextView) view.findViewById(R.id.tv_sort_salecount);
        tv_sort_salecount.setOnClickListener(this);
        tv_sort_scores = (TextView) view.findViewById(R.id.tv_sort_scores);
        tv_sort_scores.setOnClickListener(this);
        tv_sort_reutnproportion = (TextView) view.findViewById(R.id.tv_sort_reutnproportion);
        tv_sort_reutnproportion.setOnClickListener(this);
        tv_sort_nearbyme = (TextView) view.findViewById(R.id.tv_sort_nearbyme);
        tv_sort_nearbyme.setOnClickListener(this);

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API level 24 only, the height becomes the space between the anchor's on-screen bottom
        // and the screen bottom, e.g. 1920 - 300 = 1620 pixels, replacing WRAP_CONTENT for this
        // and later shows.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        // The shade starts hidden and fades in over 300 ms once a 300 ms delay has passed, after
        // the window itself is already showing.
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);
                viewShade.startAnimation(animation);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void dismiss() {
        // The window is not removed at once: super.dismiss runs only when this 200 ms fade of the
        // shade ends, so the popup stays on screen for the length of the fade.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                SortChoosePop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort_salecount:
                if (select != null) {
                    // The second argument is the sort key; the nearby option passes an empty
                    // string.
                    select.getChoose("销量最好", "salecount");
                }
                setSelectColor((TextView)v);
                break;
            case R.id.tv_sort_scores:
                if (select != null) {
                    select.getChoose("评分最高", "scores");
                }
                setSelectColor((TextView)v);
                break;
            case R.id.tv_sort_reutnproportion:
                if (select != null) {
                    select.getChoose("折扣最优", "reutnproportion");
                }
                setSelectColor((TextView)v);
                break;
            case R.id.tv_sort_nearbyme:
                if (select != null) {
                    select.getChoose("离我最近", "");
                }
                setSelectColor((TextView)v);
                break;
        }
        // Runs for each of the four registered views, after the callback and the highlight.
        dismiss();
    }


    /**
     * Resets all four options to the normal colour before marking the given view, so a repeated
     * pick leaves a single option highlighted.
     */
    public void setSelectColor(TextView textView){
        tv_sort_salecount.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort_scores.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort_reutnproportion.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort_nearbyme.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        textView.setTextColor(context.getResources().getColor(R.color.main_red_btn));
    }

    /**
     * Implemented by the caller; name is the option's label and id is its sort key.
     */
    public interface OnSelect {
        void getChoose(String name,String id);
    }
}
