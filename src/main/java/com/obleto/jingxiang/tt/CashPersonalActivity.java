/*
 * Shows a total amount and a grouped list, kept fully expanded, loaded from the
 * "user.amount.userbullanmount" endpoint, with explanatory text in a list footer. initView builds
 * the pull-to-refresh expandable list around modelList, which the adapter shares. requestData is
 * called from onResume and on pull-down. It refills the list in place, notifies the adapter, fills
 * the footer text and re-expands every group, then stops the refresh indicator in requestFinish.
 * Two header rows open a detail screen, passing a string type and a title.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obleto.jingxiang.adapter.CashPersonAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CashPersonModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人现金账户
 */
public class CashPersonalActivity extends BaseActivity implements View.OnClickListener {


    private PullToRefreshExpandableListView el_content;
    private CashPersonAdapter adapter;
    /**
     * The adapter holds this same list instance. requestData clears and refills it instead of
     * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<CashPersonModel.DataBean.TotalbullBean> modelList;
    private TextView tv_yd_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_personal);
        initView();
    }

    private void initView() {
        tv_yd_money = (TextView) find(R.id.tv_yd_money);

        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.ll_personal).setOnClickListener(this);
        find(R.id.ll_company).setOnClickListener(this);

        el_content = (PullToRefreshExpandableListView) find(R.id.el_content);
        modelList = new ArrayList<>();
        adapter = new CashPersonAdapter(context, modelList);
        // Only pulling down from the top triggers a refresh, which is why onPullUpToRefresh can
        // stay empty.
        el_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        el_content.getRefreshableView().setGroupIndicator(null);
        // The footer is added before setAdapter because ListView on older Android versions rejects
        // footers added after an adapter is set.
        el_content.getRefreshableView().addFooterView(FoodView());
        el_content.getRefreshableView().setAdapter(adapter);
        // modelList is still empty at this point, so this loop expands nothing. requestData
        // repeats it after each load.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            el_content.getRefreshableView().expandGroup(i);
        }

        // Returning true consumes group taps, so a group can never be collapsed by the user and
        // the list stays expanded.
        el_content.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // Child taps are consumed as well, so tapping a row has no effect.
        el_content.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return true;
            }
        });
        el_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "user.amount.userbullanmount", params, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh indicator when the request finishes, whether the
                // request came from a pull or from onResume.
                el_content.onRefreshComplete();
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    // Any exception while parsing or reading the model is caught below and only
                    // printed. The user sees no error.
                    CashPersonModel wbModel = GsonUtils.fromJson(json, CashPersonModel.class);

                    // Concatenating with "" turns the total, whatever its numeric type, into
                    // display text.
                    tv_yd_money.setText(wbModel.getData().getTotalamount() + "");

                    modelList.clear();
                    modelList.addAll(wbModel.getData().getTotalbull());
                    adapter.notifyDataSetChanged();

                    // FoodView sets tv_bottom_desc during initView, so it is normally present by
                    // the time a response arrives.
                    if (tv_bottom_desc != null) {
                        tv_bottom_desc.setText(wbModel.getData().getExplain());
                    }

                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        el_content.getRefreshableView().expandGroup(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private TextView tv_bottom_desc;

    /**
     * Inflates the footer without a parent and keeps its description TextView so requestData can
     * fill it later.
     */
    private View FoodView() {
        View foot = getLayoutInflater().inflate(R.layout.item_wb_foot, null);
        tv_bottom_desc = (TextView) foot.findViewById(R.id.tv_bottom_desc);
        return foot;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is only sent when a non-empty mtoken is stored in preferences. The request
        // itself sends the token held by UserInfo.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken))) {
            requestData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_personal:
                // Both rows open the same detail screen. The type goes as a String ("1" here, "3"
                // below), not an int, together with the title to show.
                startActivity(new Intent().putExtra("type","1").putExtra("title","冻结积分").setClass(context,WbDetailActivity.class));
                break;
            case R.id.ll_company:
                startActivity(new Intent().putExtra("type","3").putExtra("title","微笑消费积分").setClass(context,WbDetailActivity.class));
                break;
        }
    }
}
