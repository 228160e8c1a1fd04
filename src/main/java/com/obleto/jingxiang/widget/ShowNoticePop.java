/*
 * Builds a full-screen notice popup whose header text and visible section depend on a type chosen
 * at construction, and which lists ShowNoticeModel items through one ShowNoticAdapter. The
 * constructor creates the backing list and the adapter before init() inflates the layout, so the
 * ListView is bound to that adapter from the start. Callers then fill the list with setDatas and
 * the amount text with setBullAmount. Both the close button and the action button dismiss the
 * window.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.ShowNoticAdapter;
import com.obleto.jingxiang.entity.ShowNoticeModel;
import com.obleto.jingxiang.tt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 弹出公告
 */

public class ShowNoticePop extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View         view;
    private ListView     lv_show;
    private ShowNoticAdapter snAdapter;
    private TextView tv_get_bull;
    private TextView tv_money;
    private TextView iv_shop_top;

    private int type;
    private TextView tv_title;
    private TextView tv_subtitle;
    private RelativeLayout rl_data2;
    private RelativeLayout rl_data1;
    /**
     * Owned by this popup and shared with snAdapter; only its contents change, never the
     * reference, which is why notifyDataSetChanged is enough after an update.
     */
    private List<ShowNoticeModel> listData;


    public ShowNoticePop(Context context,int type) {
        this.context = context;
        this.type = type;
        listData = new ArrayList<>();
        snAdapter = new ShowNoticAdapter(context,listData);
        init();
    }
    /**
     * Formats with exactly two decimals, e.g. 3.456 becomes "3.46" and 0.5 becomes "0.50".
     */
    public void setBullAmount(double amount){
        if(tv_money!=null) {
            DecimalFormat df = new DecimalFormat("0.00");
            tv_money.setText(df.format(amount));
        }
    }

    /**
     *  设置列表数据
     */
    public void setDatas(List<ShowNoticeModel> list){
        // The caller's list is copied rather than kept, so later changes to it show only after
        // setDatas runs again; an empty list clears the view.
        listData.clear();
        listData.addAll(list);
        snAdapter.notifyDataSetChanged();
    }
    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_show_notice, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        View ib_close = view.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        tv_get_bull = (TextView)view.findViewById(R.id.tv_get_bull);
        tv_get_bull.setOnClickListener(this);
        lv_show = (ListView) view.findViewById(R.id.lv_show);
        lv_show.setAdapter(snAdapter);
        tv_money = (TextView)view.findViewById(R.id.tv_money);
        iv_shop_top = (TextView)view.findViewById(R.id.iv_shop_top);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_subtitle = (TextView)view.findViewById(R.id.tv_subtitle);
        rl_data1 = (RelativeLayout)view.findViewById(R.id.rl_data1);
        rl_data2 = (RelativeLayout)view.findViewById(R.id.rl_data2);

        // Type 1 shows rl_data1 with the "领取" button; every other value, including 0, shows
        // rl_data2 with "知道了".
        if(type==1){
            rl_data1.setVisibility(View.VISIBLE);
            rl_data2.setVisibility(View.GONE);
            tv_title.setText("消费一笔送一笔！");
            tv_subtitle.setText("全国商家均已参加此活动");
            tv_get_bull.setText("领取");
        }else{
            rl_data1.setVisibility(View.GONE);
            rl_data2.setVisibility(View.VISIBLE);
            tv_title.setText("消费多少送多少！");
            tv_subtitle.setText("平台现金专区全部商品均已参加此活动");
            tv_get_bull.setText("知道了");
        }

    }

    @Override
    public void onClick(View view) {
        // Both ids fall through to the same dismiss, so the action button closes the window
        // exactly like the close button.
        switch (view.getId()){
            case R.id.ib_close:
            case R.id.tv_get_bull:
                dismiss();
                break;
        }
    }
}
