/*
 * Shows a bottom-animated category picker whose panel is half the screen height, over a partly
 * transparent black background. Each row shows a checked or an unchecked image depending on
 * selectIndex, which row taps and setSelectIndex update before the adapter redraws. Confirm hands
 * the selected ShopkeeperCategoryModel to the OnCategroy listener, cancel just closes, and the
 * underlined add link opens ModifyCategoryActivity for a result. Closing goes through a 200 ms
 * fade of the shade view.
 */
package com.obleto.jingxiang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.entity.ShopkeeperCategoryModel;
import com.obleto.jingxiang.tt.ModifyCategoryActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseProCategoryPop extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View contentView;
    private ListView scListview;
    private List<ShopkeeperCategoryModel> scList;
    private Context context;
    private MyCategoryAdapter mCAdapter;

    /**
     * Starts at 0, so the first category is preselected. A value outside the list's range leaves
     * no row checked and makes confirm skip the callback.
     */
    private int selectIndex = 0;

    private View viewShade;//阴影
    public OnCategroy onCategroy;
    private TextView add_cate_tv;


    public ChooseProCategoryPop (Context context, List<ShopkeeperCategoryModel>list) {
        this.context =context;
        this.scList = list;
        init();
    }

    private void init() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);//可以获取焦点
        setAnimationStyle(R.style.AnimBottom);//设置动画
        setBackgroundDrawable(new ColorDrawable(0x6f000000));//设置背景
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置软键盘模式

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_procategory, null);
        setContentView(contentView);

        // 弹框高度为屏幕高度的一半
        int y = ViewHelper.getScreenWH(context)[1];
        ViewGroup.LayoutParams layoutParams = ((LinearLayout) contentView.findViewById(R.id.pop_layout)).getLayoutParams();
        // Edits the panel's existing layout params in place; a screen height of 1920 gives a
        // 960-pixel panel.
        layoutParams.height = (int) (y * 0.5);

        scListview = (ListView) contentView.findViewById(R.id.choose_cate_listview);
        viewShade = contentView.findViewById(R.id.v_pop_shade);

        add_cate_tv = (TextView) contentView.findViewById(R.id.add_cate_tv);
        add_cate_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        add_cate_tv.setOnClickListener(this);

        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(this);

        dataInit();
    }

    private void dataInit() {
        // A null list becomes an empty one, so getCount and the confirm bounds check need no null
        // checks.
        if (scList == null) {
            scList = new ArrayList<>();
        }
        mCAdapter = new MyCategoryAdapter();
        scListview.setAdapter(mCAdapter);

        scListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_cate_tv: {
                // The context must be an Activity for the cast below. The result comes back to
                // that activity's onActivityResult under request code 106, with the extra modify
                // set to false and value set to true.
                Intent intent = new Intent (context, ModifyCategoryActivity.class);
                intent.putExtra("modify", false);
                intent.putExtra("value", true);
                ((Activity)context).startActivityForResult (intent, 106);
                dismiss ();
                break;
            }
            case R.id.cancel_btn: {
                dismiss();
                break;
            }
            case R.id.confirm_btn: {
                // Skips the callback for an empty list or an out-of-range index. setOnCategroy
                // must have been called before a confirm with a valid selection.
                if (selectIndex >= 0 && selectIndex < scList.size()) {
                    onCategroy.getSelectCategory(scList.get(selectIndex));
                }
                dismiss();
                break;
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Hides the shade first and fades it in over 200 ms once 300 ms have passed after showing.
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
        // The window closes only when the 200 ms fade ends. Calling super.dismiss there avoids
        // restarting this fade.
        AlphaAnimation animation = new AlphaAnimation(1,0);//设置不透明到全透明
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                ChooseProCategoryPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(animation);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // setSelectIndex assigns the index again and redraws, so the check mark moves to the
        // tapped row.
        this.selectIndex = index;
        setSelectIndex(selectIndex);
    }

    /**
     * Lets a caller preselect a row; there is no range check, so for example -1 simply leaves
     * every row unchecked.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
        mCAdapter.notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public class MyCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scList.size();
        }

        @Override
        public Object getItem(int i) {
            return scList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored as the view's tag, so the child
         * lookups run once per inflated row.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ShopkeeperCategoryModel model = scList.get(position);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_choose_category, viewGroup, false);
                holder = new ViewHolder();
                holder.InitView(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Both images are set on every bind because a recycled row still shows the previous
            // row's state; exactly one of the two ends up visible.
            if (position == selectIndex) {
                holder.item_check_img.setVisibility(View.VISIBLE);
                holder.item_no_check_img.setVisibility(View.GONE);
            } else {
                holder.item_check_img.setVisibility(View.GONE);
                holder.item_no_check_img.setVisibility(View.VISIBLE);
            }

            holder.item_category_name.setText(model.getName());
            return view;
        }

    }

    /**
     * Caches the three child views of one row, filled once by InitView.
     */
    public class ViewHolder {
        private ImageView item_check_img;//有选中状态
        private ImageView item_no_check_img;//没有选中状态
        private TextView item_category_name;//分类名

        public void InitView(View view) {
            item_check_img = (ImageView) view.findViewById(R.id.item_check_img);
            item_no_check_img = (ImageView) view.findViewById(R.id.item_no_check_img);
            item_category_name = (TextView) view.findViewById(R.id.item_category_name);
        }
    }

    /**
     * Receives the model itself rather than its position.
     */
    public interface OnCategroy{
        void getSelectCategory(ShopkeeperCategoryModel model );
    }

    public void setOnCategroy(OnCategroy  onCategroy) {
        this.onCategroy = onCategroy;
    }

}
