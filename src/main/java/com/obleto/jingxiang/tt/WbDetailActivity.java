/*
 * Shows a paged flow of a user's balance records in one of two modes chosen by the "type" extra.
 * Type "1" loads "user.amount.flowUserGold" and shows the recharge and exchange controls; type "2"
 * loads "user.amount.flowUserWb" and shows the ll_yjf block. getData posts the stored mtoken and
 * the current page. Its callback stores the reply in model, writes the balance sum and appends the
 * records to the list behind the adapter. Pull-down and onResume reset to page 1, whose reply
 * replaces the list; pull-up asks for the next page and appends.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.WbAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.entity.WbDetailModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_bottom;
    private LinearLayout ll_record;
    private LinearLayout ll_yjf;
    private TextView tv_yd_money;
    private TextView tv_chongzhi;
    private TextView tv_wbzq;
    private TextView tv_zzjf;
    private TextView tv_wbzq2;
    private TextView tv_qy_dhxj;
    private TextView tv_title;
    private PullToRefreshListView el_content;
    private WbAdapter adapter;
    private List<WbDetailModel.DataBean.ListBean> modelList;
    private UserModel userModel;
    /**
     * Defaults that onCreate overwrites from the intent extras.
     */
    private String type = "1";
    private String title = "积分余额";
    /**
     * One-based page number sent with each request; page 1 replaces the list contents and higher
     * pages append to it.
     */
    private int page = 1;
    /**
     * Last parsed reply; it stays null until the first successful parse, and tv_zzjf clicks are
     * ignored until then.
     */
    private WbDetailModel model;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chongzhi:
                startActivity(new Intent().setClass(context, GoldChongzActivity.class));
                break;
            // Returns to MainActivity with wbBack and the current type, then closes this screen.
            case R.id.tv_wbzq:
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("wbBack", true);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_zzjf:
                if (model == null) return;
                // Passes the balance sum from the last reply as the "amount" extra.
                startActivity(new Intent().putExtra("amount", model.getData().getSum()).setClass(context, ZZWBActivity.class));
                break;
            case R.id.tv_wbzq2:
                startActivity(new Intent().setClass(context, YEExchangeActivity.class));
                break;
            case R.id.tv_qy_dhxj:
                startActivity(new Intent().setClass(context, ExchangeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_detail);
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        // The switch below needs a non-null type, because a switch on a null String throws
        // NullPointerException.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        tv_title.setText("" + title);
        ll_bottom = (LinearLayout) find(R.id.ll_bottom);
        ll_record = (LinearLayout) find(R.id.ll_record);
        tv_yd_money = (TextView) find(R.id.tv_yd_money);
        tv_chongzhi = (TextView) find(R.id.tv_chongzhi);
        tv_chongzhi.setOnClickListener(this);
        tv_wbzq = (TextView) find(R.id.tv_wbzq);
        tv_wbzq.setOnClickListener(this);
        ll_yjf = (LinearLayout) find(R.id.ll_yjf);
        tv_wbzq2 = (TextView) find(R.id.tv_wbzq2);
        tv_wbzq2.setOnClickListener(this);
        tv_zzjf = (TextView) find(R.id.tv_zzjf);
        tv_zzjf.setOnClickListener(this);
        tv_zzjf.setVisibility(View.VISIBLE);
        tv_qy_dhxj = (TextView) find(R.id.tv_qy_dhxj);
        tv_qy_dhxj.setOnClickListener(this);
        // Types other than "1" and "2" leave these views at their layout visibility; for "1",
        // ll_yjf is hidden.
        switch (type) {
            case "1":
                ll_bottom.setVisibility(View.VISIBLE);
                tv_qy_dhxj.setVisibility(View.VISIBLE);
                tv_chongzhi.setVisibility(View.VISIBLE);
                ll_yjf.setVisibility(View.GONE);
                break;
            case "2":
                ll_yjf.setVisibility(View.VISIBLE);
                break;
        }
        el_content = (PullToRefreshListView) find(R.id.el_content);
        modelList = new ArrayList<>();
        adapter = new WbAdapter(context, modelList);
        el_content.setMode(PullToRefreshBase.Mode.BOTH);
        el_content.setAdapter(adapter);
        // Hidden until the first reply is parsed in getData.
        el_content.setVisibility(View.GONE);
        el_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. For example, after pages 1 and 2 each return 10
                // records the list holds 20, and the next pull asks for page 3.
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        // Every return to the screen reloads from page 1; onCreate does not load data itself, so
        // this is also the first load.
        page = 1;
        getData();
        super.onResume();
    }

    public void getData() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", PreferencesUtils.getString(context,
                    PreferencesUtils.mtoken));// token
            params.put("page", "" + page);
            String api = "user.amount.flowUserGold";
            // Any type other than "2" uses the gold flow endpoint.
            if (type.equals("2")) api = "user.amount.flowUserWb";
            AsyncHttpUtil.post(context, -1, api,
                    params, new JsonGeted() {
                        @Override
                        public void requestFinish() {
                            super.requestFinish();
                            // The pull-to-refresh indicator is stopped here rather than inside
                            // jsonGeted.
                            el_content.onRefreshComplete();
                        }

                        @Override
                        public void jsonGeted(String json) {
                            try {
                                model = (WbDetailModel) GsonUtils.fromJsonType(json, WbDetailModel.class);
                                // The list is cleared only when the reply arrives, so on a
                                // pull-down the old rows stay visible until then.
                                if (page == 1) modelList.clear();
                                tv_yd_money.setText(model.getData().getSum() + "");//余额
                                modelList.addAll(model.getData().getList());
                                adapter.notifyDataSetChanged();
                                el_content.setVisibility(View.VISIBLE);
                                // An empty list after merging shows ll_record, for example when
                                // page 1 returns no records.
                                if (modelList.size() == 0) {
                                    ll_record.setVisibility(View.VISIBLE);
                                } else {
                                    ll_record.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The adapter is still notified, because modelList may already
                                // have been cleared before the exception.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
