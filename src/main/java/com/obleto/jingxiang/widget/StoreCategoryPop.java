/*
 * Drop-down popup with two linked lists: a left list of StoreCategoryModel categories and a right
 * list of the chosen category's subcategories. setCategoryData must run before the lists are used,
 * because it creates the left adapter and, for a matched category, the right one, and it restores
 * the selection from the given names. Tapping a left item rebuilds the right list for that
 * category. Tapping a right item closes the popup and reports both selected indices to OnSelect.
 * Showing fades the shade in after 300 ms, and dismiss removes the window only when a 200 ms
 * fade-out ends.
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

import com.obleto.jingxiang.adapter.StoreOutsideCategroyLeftAdapter;
import com.obleto.jingxiang.adapter.StoreOutsideCategroyRightAdapter;
import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * desc  : 店铺分类弹窗
 */

public class StoreCategoryPop extends PopupWindow {

    private Context context;
    private OnSelect select;
    private View view;
    private View viewShade;

    private ListView lvLeft;
    private ListView lvRight;
    private StoreOutsideCategroyLeftAdapter scladapter;
    private StoreOutsideCategroyRightAdapter scradapter;
    private List<StoreCategoryModel> listDatas;

    public StoreCategoryPop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_store_category,null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // A release below pop_layout's bottom, which lands on the shade, dismisses; returning true
        // consumes every touch that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断触摸点是否超过弹窗的高度，调用弹窗的dismiss方法隐藏弹窗。
                int popHeight =  view.findViewById(R.id.pop_layout).getBottom();   //获取弹窗高度
                int y=(int) event.getY();   // 获取触摸点的Y坐标
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {  // 注意是 ACTION_UP ，而不是 UP_DOWN。
                    if (y>popHeight) {
                        dismiss();
                    }
                }
                return true;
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
     *  数据初始化
     */
    private void dataInit() {
        lvLeft = (ListView) view.findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // A fresh right adapter is built from listDatas at this position, so listDatas and
                // scladapter must already have been set by setCategoryData.
                scladapter.setIndex(position);
                scladapter.notifyDataSetChanged();
                scradapter = new StoreOutsideCategroyRightAdapter(context,listDatas.get(position).getSoncate());
                scladapter.setIndex(position);
                lvRight.setAdapter(scradapter);
            }
        });
        lvRight = (ListView) view.findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss only starts the fade; the callback runs right away with scladapter's
                // index and the right index just set, before the window is removed 200 ms later.
                scradapter.setIndex(position);
                scradapter.notifyDataSetChanged();
                dismiss();
                if(select!=null){
                    select.getChoose(scladapter.getIndex(),scradapter.getIndex());
                }
            }
        });
    }

    /**
     *  设置分类数据
     * */
    public void setCategoryData(List<StoreCategoryModel> listDatas,String nmae,String soncateName){
        // Kept by reference, because left-item taps read subcategories from it later.
        this.listDatas = listDatas;
        scladapter = new StoreOutsideCategroyLeftAdapter(context, listDatas);
        // Each category whose name equals nmae becomes the left selection and gets its own right
        // adapter, so with duplicate names the last one wins; if none matches, this call sets no
        // left index and creates no right adapter.
        for (int i = 0; i < listDatas.size(); i++) {
            if(listDatas.get(i).getCategoryname().equals(nmae)){
                scladapter.setIndex(i);
                scradapter = new StoreOutsideCategroyRightAdapter(context,listDatas.get(i).getSoncate());
            }

            // Only the subcategories of the category named nmae are matched, and a match goes to
            // that category's right adapter.
            for (int j = 0; j <listDatas.get(i).getSoncate().size() ; j++) {
                if (listDatas.get(i).getCategoryname().equals(nmae) && listDatas.get(i).getSoncate().get(j).getCategoryname().equals(soncateName)){
                    if(scradapter!=null) {
                        scradapter.setIndex(j);
                    }
                }
            }
        }
        // Both adapters are attached only after the loop, so the restored indices are already in
        // place when the lists draw.
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API level 24 only, the height becomes the screen height minus the anchor's on-screen
        // bottom, e.g. 1920 - 300 = 1620 pixels.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);
                viewShade.startAnimation(animation);
                viewShade.setVisibility(View.VISIBLE);
            }
        },300);
    }

    @Override
    public void dismiss() {
        // super.dismiss runs from onAnimationEnd, so the window stays until this 200 ms fade of
        // the shade completes.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                StoreCategoryPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }


    /**
     * Implemented by the caller to receive positions into the list passed to setCategoryData and
     * into that category's subcategory list.
     */
    public interface OnSelect{
        void getChoose(int i,int j);   //i 表示大分类选中的值，j 表示小分类选中的值
    }

}
