/*
 * Shows the user's coupon return-and-refund requests as a paged pull-to-refresh list. viewInit
 * starts the first request, then dataInit creates mList and its adapter, and the response handler
 * fills them. page starts at 1, is reset to 1 by a pull-down, and goes up by one after each parsed
 * response. A response for page 1 replaces the rows; later pages append to them. Whether the
 * placeholder shows depends on the whole list being empty, not on the size of the last page.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ReturnStoreRecAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnStoreRecModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 优购券 退货退款的列表
public class ReturnStoreRecActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView ptrlv;
    private List<ReturnStoreRecModel.DataBean.ListBean> mList;
    private ReturnStoreRecAdapter mAdapter;
    private int page = 1;
    private RelativeLayout rlDefaultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_list);
        appbarInit();
        viewInit();
        dataInit();
    }

    private void viewInit() {
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        // A pull-down reloads from page 1; a pull-up loads the page that the last response left in
        // page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestHttpGetList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestHttpGetList();
            }
        });
        requestHttpGetList();
        ptrlv.setOnItemClickListener(this);
    }

    private void dataInit() {
        mList = new ArrayList<ReturnStoreRecModel.DataBean.ListBean>();
        mAdapter = new ReturnStoreRecAdapter(context, mList, R.layout.item_return_storegoods);
        ptrlv.setAdapter(mAdapter);
    }

    private void appbarInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退货退款列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货退款列表");
        MobclickAgent.onResume(this);
    }

    private void requestHttpGetList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("page", page + "");
        // The whole response is parsed into ReturnStoreRecModel, and the rows are read from
        // data.list.
        AsyncHttpUtil.post(context, -1, "product.CouponRetreat.couponRetreatList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    ReturnStoreRecModel returnStoreRecModel = GsonUtils.fromJson(json, ReturnStoreRecModel.class);
                    if (page == 1)
                        mList.clear();
                    // Raised for every parsed response, even one with no rows, so an empty page 3
                    // makes the next pull-up ask for page 4.
                    page++;
                    mList.addAll(returnStoreRecModel.getData().getList());
                    mAdapter.notifyDataSetChanged();

                    // The placeholder follows the total row count, so it shows after a pull-down
                    // that returns no rows. The list view itself stays visible, and no end marker
                    // is set.
                    if (mList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // On any failure the placeholder is set from the rows already held, so earlier
                    // pages stay on screen.
                    if (mList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                ptrlv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            // Positions are one past mList indexes, so position 1 reads mList[0]. A status
            // description of "审核中" opens StoreRecReturnDetailActivity; every other status opens
            // StoreReturnSucceedDetailActivity.
            if (mList.get(position - 1).getStatusDes().equals("审核中")) {
                intent.setClass(context, StoreRecReturnDetailActivity.class);
            } else {
                intent.setClass(context, StoreReturnSucceedDetailActivity.class);
            }
            // The return id is sent under the "orderno" key, and no product or sku extras are
            // passed.
            intent.putExtra("orderno", mList.get(position - 1).getReturnid());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
