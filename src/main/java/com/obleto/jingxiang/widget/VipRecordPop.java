/*
 * Full-screen popup listing the current user's membership purchases. The constructor builds the
 * list and at once posts one request with the user's mtoken; the response is parsed into mList,
 * the adapter is notified and the empty hint is toggled. Reopening the same instance shows the
 * earlier result without asking again.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obleto.jingxiang.adapter.VipRecordPopAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.VipRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员购买记录：打开时向服务器取当前用户的记录（等级、时间、金额）。
 * 关闭按钮交给调用方的监听；点遮罩也关闭。
 */
public class VipRecordPop extends PopupWindow {

    /**
     * Handed to the adapter once and refilled in place, never replaced.
     */
    private final List<VipRecordModel.DataBean.ListBean> mList = new ArrayList<>();
    private final VipRecordPopAdapter adapter;
    private final View tvEmpty;

    public VipRecordPop(Context context, View.OnClickListener onClose) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_vip_record, null);
        // Close is left to the caller, while the shade below dismisses directly.
        view.findViewById(R.id.tv_close).setOnClickListener(onClose);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView rvRecord = (RecyclerView) view.findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VipRecordPopAdapter(R.layout.item_vip_record, mList);
        rvRecord.setAdapter(adapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        requestData(context);
    }

    private void requestData(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "user.distribute.buyrolelist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    VipRecordModel model = GsonUtils.fromJson(json, VipRecordModel.class);
                    mList.clear();
                    // If parsing fails the list is untouched; if data or its list is missing, the
                    // list has already been cleared. Either way the exception is caught below.
                    mList.addAll(model.getData().getList());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success and failure alike, so an error shows the empty hint when no
                // records are held.
                tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
