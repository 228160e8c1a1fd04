/*
 * Shows the user's coin wallet records for one month, fetched page by page from
 * user.amount.coinamountcenter into a RecyclerView inside a pull-to-refresh layout. tv_date's text
 * shows the chosen month in Chinese form, and its tag holds the same month as yyyy-MM, which is
 * the value the request sends. Resume, pull-to-refresh and a month pick each reset paging to page
 * 1 and reload, while load-more asks for the next page. The last response is kept so the cash
 * button can pass the current coin amount to TransferCashActivity.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obleto.jingxiang.adapter.MineWalletAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MineWalletModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.CustomDatePicker;
import com.obleto.jingxiang.widget.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包管理界面
 */

public class MineWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_date;
    private RecyclerView rlv_content;
    private SmartRefreshLayout srl_content;
    private MineWalletAdapter mineWalletAdapter;
    private List<MineWalletModel.DataBean.ListBean> mList;
    private CustomDatePicker mDatePicker;
    private TextView tv_record;
    /**
     * Next page to request. It is reset to 1 on resume, refresh or date change and advanced only when a
     * page returns rows.
     */
    private int page = 1;
    private MineWalletModel mineWalletModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);

        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.ll_zhuanru).setOnClickListener(this);
        find(R.id.cash_layout).setOnClickListener(this);
        find(R.id.rl_date).setOnClickListener(this);
        tv_date = (TextView) find(R.id.tv_date);
        tv_record = (TextView) find(R.id.tv_record);
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        mList = new ArrayList<>();
        // The adapter is built on mList itself, so getData changes that list in place and calls
        // notifyDataSetChanged instead of replacing it.
        mineWalletAdapter = new MineWalletAdapter(R.layout.item_wbdetail_layout, mList);
        rlv_content.setLayoutManager(new LinearLayoutManager(context));
        rlv_content.setAdapter(mineWalletAdapter);
        srl_content = (SmartRefreshLayout)find(R.id.srl_content);

        srl_content.setFooterHeight(32);
        srl_content.setEnableFooterTranslationContent(true);
        srl_content.setEnableLoadMore(true);
        srl_content.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        srl_content.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0).setTextSizeTitle(12f));
        // Load-more requests the current page unchanged; refresh first resets it to 1 so the reply
        // replaces the list.
        srl_content.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });


        // 1900-01-01 and the current time are passed to the picker as its start and end
        // timestamps. The initial tag is the current month in yyyy-MM form, so the first request
        // already filters by month.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long now = System.currentTimeMillis();
        tv_date.setText(DateFormatUtils.long3Str(System.currentTimeMillis(), "yyyy年MM月"));
        tv_date.setTag(DateFormatUtils.long3Str(System.currentTimeMillis(), "yyyy-MM"));
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tv_date.setText(DateFormatUtils.long3Str(timestamp, "yyyy年MM月"));
                tv_date.setTag(DateFormatUtils.long3Str(timestamp, "yyyy-MM"));
                page = 1;
                getData();
            }

        }, beginTimestamp, now);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setCanShowD(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_zhuanru:
                startActivity(new Intent().setClass(context, TransferExchangeActivity.class));
                break;
            case R.id.cash_layout:
                // Cash needs a loaded response that carries a coin amount; before the first reply
                // arrives the tap does nothing.
                if (mineWalletModel != null && mineWalletModel.getData() != null && mineWalletModel.getData().getCoinamount() != null) {
                    startActivity(new Intent().putExtra("amount", mineWalletModel.getData().getCoinamount()).setClass(context, TransferCashActivity.class));
                }
                break;
            case R.id.rl_date:
                // The picker opens at the month currently shown in the label.
                mDatePicker.show(tv_date.getText().toString());
                break;
        }
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        if (tv_date.getTag() != null) {
            params.put("date", tv_date.getTag().toString());
        }

        AsyncHttpUtil.post(context, -1, "user.amount.coinamountcenter", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Runs on every completion, so the refresh header and the load-more footer close
                // whether or not the request succeeded.
                srl_content.finishRefresh(false);
                srl_content.finishLoadMore();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    mineWalletModel = GsonUtils.fromJson(json, MineWalletModel.class);
                    // Page 1 replaces the list and later pages append. For example, after page 1
                    // returns 10 rows, page becomes 2 and the next load-more appends page 2's
                    // rows. An empty page shows the no-more-data footer and leaves page unchanged.
                    if (page == 1) {
                        mList.clear();
                    }

                    if (mineWalletModel.getData().getList().size() > 0) {
                        page++;
                        srl_content.finishLoadMore();
                    } else {
                        srl_content.finishLoadMoreWithNoMoreData();
                    }

                    mList.addAll(mineWalletModel.getData().getList());
                    mineWalletAdapter.notifyDataSetChanged();
                    // tv_record shows only when no rows are held at all.
                    if (mList.size() == 0) {
                        tv_record.setVisibility(View.VISIBLE);
                    } else {
                        tv_record.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume also performs the first load and refreshes the list after
        // returning from the transfer screens.
        page = 1;
        getData();
    }
}
