/*
 * Shows a wallet balance and a paged list of account flow records, and offers withdrawal. A type
 * of 2 gives the store-wallet title and the flowstobuscash endpoint; any other type uses
 * flowStoCash. onResume and pull-down reset page to 1, while pull-up increments it, and each path
 * calls getData. getData posts mtoken and page, parses a WbDetailModel, replaces or extends
 * modelList and refreshes the adapter. Withdrawal first checks the stored user's real-name status,
 * and only then opens GetCashActivity.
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
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GWalletActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView el_content;
    private TextView tv_yd_money;
    private TextView tv_title;
    private WbAdapter adapter;
    /**
     * Backing list shared with the adapter. getData changes it in place and then calls
     * notifyDataSetChanged, so the list must not be reassigned.
     */
    private List<WbDetailModel.DataBean.ListBean> modelList;
    private UserModel model;
    private int type = 1;//2 实体店钱包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_wallet);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_withdraw).setOnClickListener(this);
        el_content = (PullToRefreshListView) find(R.id.el_content);
        tv_title  = (TextView) find(R.id.tv_title);
        // Only 2 changes the title; every other value follows the type-1 paths in getData and in
        // withdrawal.
        type = getIntent().getIntExtra("type",1);
        if (type == 2){
            tv_title.setText("实体店钱包");
        }
        rl_change_c = (LinearLayout) find(R.id.rl_change_c);
        tv_yd_money = (TextView) find(R.id.tv_yd_money);
        ll_record = (LinearLayout) find(R.id.ll_record);
        modelList = new ArrayList<>();
        adapter = new WbAdapter(context, modelList);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        el_content.setMode(PullToRefreshBase.Mode.BOTH);
        el_content.setAdapter(adapter);
        // Stays hidden until the first successfully parsed response makes it visible.
        el_content.setVisibility(View.GONE);
        el_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
    }

    private LinearLayout rl_change_c;
    private LinearLayout ll_record;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_withdraw:

                // Reads the stored user again on every tap. An isnameauth of "0" opens a dialog
                // leading to AuthNameActivity, and "2" shows an "under review" toast. Any other
                // value, or a null model, goes to GetCashActivity with type 2 for this wallet's
                // type 1, and type 3 otherwise.
                model = PreferencesUtils.getUserModel(context);
                if (model != null && model.getData().getUserinfo().getIsnameauth().equals("0")) {
                    DefaultDialog.getInstance(context, false, "请完成实名认证", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            Intent intent = new Intent().setClass(context, AuthNameActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();

                } else if (model != null && model.getData().getUserinfo().getIsnameauth().equals("2")) {
                    ToastUtils.show(context, "实名认证审核中");
                } else {
                    if (type == 1){
                        startActivity(new Intent().putExtra("type", 2).setClass(context, GetCashActivity.class));
                    }else {
                        startActivity(new Intent().putExtra("type", 3).setClass(context, GetCashActivity.class));
                    }

                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first display after onCreate.
        page = 1;
        getData();
    }


    private int page = 1;

    public void getData() {
        try {
            Map<String, String> map = new HashMap<>();
            // Both the token and the current page are sent; the endpoint depends on the wallet
            // type.
            map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
            map.put("page", page + "");
            String url = "";
            if (type == 2){
                url = "user.amount.flowstobuscash";
            }else {
                url = "user.amount.flowStoCash";
            }

            AsyncHttpUtil.post(context, -1, url, map, new JsonGeted() {
                @Override
                public void requestFinish() {
                    // Stops the pull-to-refresh indicator when the request ends.
                    super.requestFinish();
                    el_content.onRefreshComplete();
                }

                @Override
                public void jsonGeted(String josn) {
                    try {

                        WbDetailModel model = (WbDetailModel) GsonUtils.fromJsonType(josn, WbDetailModel.class);
                        // Page 1 replaces the list and later pages append to it. For example, 10
                        // rows followed by a pull-up that returns 10 more gives 20 rows.
                        if (page == 1) {
                            modelList.clear();
                        }
                        // The balance is overwritten from every page's response.
                        tv_yd_money.setText(model.getData().getSum() + "");
                        modelList.addAll(model.getData().getList());
                        adapter.notifyDataSetChanged();
                        el_content.setVisibility(View.VISIBLE);

                        // The empty-record view is shown only when no rows have loaded at all.
                        if (modelList.size() == 0) {
                            ll_record.setVisibility(View.VISIBLE);
                        } else {
                            ll_record.setVisibility(View.GONE);
                        }


                    } catch (Exception e) {
                        // If parsing fails, the list keeps its previous rows and is only redrawn.
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
