/*
 * Shows a full-screen, bottom-animated choice between two recommend types. It reports a fixed
 * label string for the chosen type to the OnType listener and then closes. The shade view fades in
 * 300 ms after showing and fades out over 200 ms before the window really closes. setOnType must
 * be called before either type button is tapped.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;

/**
 * 选择推荐类型弹框
 */
public class ChooseRecommendTypePop extends PopupWindow implements View.OnClickListener {
    private View view;//本view
    private View viewShade;//透明背景View
    private Context context;
    public OnType onType;
    /**
     * viewInit inflates and sets the content view and wires the buttons; dataInit then applies
     * size, focus, animation style and background.
     */
    public ChooseRecommendTypePop(Context mContext ) {
        context = mContext;
        viewInit();
        dataInit();
    }
    public void setOnType(OnType select){
        onType = select;
    }
    public interface OnType{
        void getSelect(String personType);
    }
    private void viewInit() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_recommend_type,null);
        setContentView(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releases above the top edge of pop_layout dismiss the picker. With a top of
                // 1200, a release at y 500 closes it and one at y 1500 does not. Returning true
                // consumes every touch on the root view.
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        viewShade = view.findViewById(R.id.v_pop_shade);
        view.findViewById(R.id.recommend_type1).setOnClickListener(this);
        view.findViewById(R.id.recommend_type2).setOnClickListener(this);
        view.findViewById(R.id.type_cancel).setOnClickListener(this);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Keeps the shade hidden while the window slides in, then fades it in over 200 ms after a
        // 300 ms delay.
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0,1);//设置全透明到不透明
                animation.setDuration(200);
                viewShade.startAnimation(animation);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }
    @Override
    public void dismiss() {
        // The real close happens in onAnimationEnd, after the 200 ms fade. Calling super.dismiss
        // there avoids re-entering this override.
        AlphaAnimation animation = new AlphaAnimation(1,0);//设置不透明到全透明
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                ChooseRecommendTypePop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }

    private void dataInit() {
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recommend_type1:
                // Each type button passes its own fixed string to the listener before the fade-out
                // starts.
                onType.getSelect("个人");
                dismiss();
                break;
            case R.id.recommend_type2:
                onType.getSelect("公司");
                dismiss();
                break;
            case R.id.type_cancel:
                dismiss();
                break;
        }
    }
}
