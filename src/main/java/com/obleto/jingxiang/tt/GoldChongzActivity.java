/*
 * Loads the recharge offers for the signed-in user into a grid, keeps at most one of them marked
 * as chosen, and starts an order for the chosen amount. The list field is shared by the adapter
 * and both click handlers: getData fills it, onItemClick rewrites every row's select flag, and the
 * recharge button scans it for the flagged row. requestOrder, inherited from BaseRechargeActivity,
 * receives the order API name and its parameters.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obleto.jingxiang.adapter.ChongzhiAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.GoldChongzModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分充值: the server's recharge offers (amount, points and bonus points), one of them chosen
 * ("select" "1"), paid through ChoosePayActivity (BaseRechargeActivity).
 */
public class GoldChongzActivity extends BaseRechargeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list. It is changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps showing the current rows.
     */
    private List<GoldChongzModel.DataBean> list;
    private ChongzhiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_chongz);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new ChongzhiAdapter(context, list);
        GridView gv_content = (GridView) findViewById(R.id.gv_content);
        gv_content.setAdapter(adapter);
        gv_content.setOnItemClickListener(this);
        // The grid starts empty and is filled when the offer list arrives.
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "user.amount.goldrechargelist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    GoldChongzModel model = GsonUtils.fromJson(json, GoldChongzModel.class);
                    // Clearing first makes a second load replace the offers instead of appending
                    // duplicates. If parsing throws, the old rows stay as they were.
                    list.clear();
                    list.addAll(model.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks only the tapped row. For three offers and a tap on position 2 the flags become
        // "0", "0", "1", so any earlier choice is dropped.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(i == position ? "1" : "0");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_recharge:
                // Takes the first row flagged "1". If no row carries "1", the loop falls through
                // to the toast asking for an amount.
                for (GoldChongzModel.DataBean bean : list) {
                    if ("1".equals(bean.getSelect())) {
                        requestRecharge(bean.getRecharge_amount());
                        return;
                    }
                }
                ToastUtils.show(context, "请选择充值金额");
                break;
        }
    }

    private void requestRecharge(String amount) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("recharge_amount", amount);
        requestOrder("user.amount.goldrechargereq", map);
    }
}
