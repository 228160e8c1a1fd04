/*
 * Shows a full-screen two-list picker for a metro line and one of its stations, with a shade view
 * that fades in after showing and fades out before the window closes. setMetroData must run after
 * construction to fill both lists and mark the current line and station by name. Tapping a line
 * replaces the station list with that line's stations. The selection lives in the two adapters'
 * indexes, and OK reads both and hands them to the OnSelect callback before dismissing.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obleto.jingxiang.adapter.MetroLineAdapter;
import com.obleto.jingxiang.adapter.MetroStationAdapter;
import com.obleto.jingxiang.entity.BusinessAreaMetroModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class ChooseMetroPop extends PopupWindow implements View.OnClickListener{
    private ListView lvLine;//地铁线列表
    private ListView lvStation;//地铁站列表
    private View view;//本view
    private View viewShade;//透明背景View
    private Context context;
    private OnSelect select;
    private MetroLineAdapter metroLineAdapter;
    private MetroStationAdapter metroStationAdapter;
    private List<BusinessAreaMetroModel.Metro> metreDatas;
    public ChooseMetroPop(Context mContext , OnSelect sel ) {
        context = mContext;
        select = sel;
        view = LayoutInflater.from(context).inflate(R.layout.pop_double_listview, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releases below the bottom edge of pop_layout close the picker. With a bottom of
                // 800, a release at y 900 dismisses and one at 600 does not. Returning true
                // consumes every touch on the root view.
                int top = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        dataInit();
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dataInit() {
        lvLine = (ListView)view.findViewById(R.id.mall_left_lv);
        lvLine.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped line, then builds a fresh station adapter from that line's
                // stations with the first one selected, so the station index always points into
                // the current line's list.
                metroLineAdapter.setIndex(i);
                metroLineAdapter.notifyDataSetChanged();
                metroStationAdapter = new MetroStationAdapter(context,metreDatas.get(i).getMetrolist());
                metroStationAdapter.setIndex(0);
                lvStation.setAdapter(metroStationAdapter);
            }
        });
        lvStation = (ListView)view.findViewById(R.id.mall_right_lv);
        lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only moves the highlight; the chosen station is read from the adapter when OK is
                // pressed.
                metroStationAdapter.setIndex(i);
                metroStationAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Passes list positions, which index into the list given to setMetroData and that
                // line's station list.
                if (select!=null){
                    select.getChoose(metroLineAdapter.getIndex(),metroStationAdapter.getIndex());
                }
                dismiss();
                break;
        }
    }
    public interface OnSelect{
        void getChoose(int line, int station);
    }
    /**
     * 设置商圈地铁数据
     */
    public void setMetroData(List<BusinessAreaMetroModel.Metro> metroies, String metroLineIndex, String metroStationIndex) {
        // Keeps the list so line taps can find each line's stations. The two strings are compared
        // by equals with line names and station names, not used as positions: if the matching line
        // is at index 1 and its fourth station matches, the indexes become 1 and 3. If several
        // stations match, the last one wins. If no line matches, no index is set and the station
        // list gets whatever station adapter the field already held.
        this.metreDatas = metroies;

        metroLineAdapter = new MetroLineAdapter(context, metroies);
        for (int i=0;i<metroies.size();i++){//地铁线
            if (metroies.get(i).getLinename().equals(metroLineIndex)){
                metroLineAdapter.setIndex(i);
                metroStationAdapter = new MetroStationAdapter(context,metroies.get(i).getMetrolist());

                for (int j=0;j<metroies.get(i).getMetrolist().size();j++){//地铁站
                    if (metroies.get(i).getMetrolist().get(j).getMetroname().equals(metroStationIndex)){
                        metroStationAdapter.setIndex(j);
                    }
                }
            }
        }
        lvLine.setAdapter(metroLineAdapter);
        lvStation.setAdapter(metroStationAdapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Hides the shade before the window appears, then fades it in over 200 ms once 300 ms have
        // passed on a handler of the calling thread.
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
        // Every dismiss path, including button taps and outside touches, waits for this 200 ms
        // fade; the window closes only in onAnimationEnd. ChooseMetroPop.super.dismiss reaches
        // PopupWindow's version, while calling dismiss there would start another fade.
        AlphaAnimation animation = new AlphaAnimation(1,0);//设置不透明到全透明
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                ChooseMetroPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }
}
