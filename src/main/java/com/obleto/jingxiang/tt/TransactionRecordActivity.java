/*
 * Lists money-flow records for one of four views, chosen by the "type" intent extra. initView sets
 * the title and whether the filter button shows, then loads the first page. requestData sends
 * "company" to the flowcom endpoint with the screen filter. Every other type goes to the
 * flowbusincome endpoint with the role, the customerid and an incometype. Both endpoints share one
 * jsonGeted callback, which pages results into modelList through the shared page counter. Each
 * filter choice in the popup sets screen, resets page to 1 and reloads.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.TransactionRecordAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TransactionRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.ChooseScreenCondition;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 交易明细
 */
public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private PullToRefreshListView ptrlv; // 下拉列表
    private TextView tv_title; // 标题
    private TextView tv_screen; // 筛选
    private RelativeLayout rlDefaultLayout; // 缺省图
    TransactionRecordAdapter trAdapter; // 适配器
    private List<TransactionRecordModel> modelList; // 交易明细列表
    /**
     * The "" default is overwritten in initView by the intent extra, which may be null.
     */
    private String customerid = "";
    private String type;
    /**
     * "" means all, and the filter popup sets "1", "2" or "3" for its three other choices.
     */
    private String screen = ""; // 是收货是支付还是提现
    /**
     * Next page to request; 1 makes the response replace the list.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        type = getIntent().getStringExtra("type");
        customerid = getIntent().getStringExtra("customerid");
        // type must be non-null here, since equals on null throws NullPointerException; any
        // unrecognised value falls through to the last title.
        if (type.equals("company")) {
            tv_title.setText("企业帐户明细");
            tv_screen.setVisibility(View.VISIBLE);
        } else if (type.equals("transaction")) {
            tv_title.setText("营业总额明细");
            tv_screen.setVisibility(View.GONE);
        } else if (type.equals("wait")) {
            tv_title.setText("待收货款明细");
            tv_screen.setVisibility(View.GONE);
        } else {
            tv_title.setText("已收货款明细");
            tv_screen.setVisibility(View.GONE);
        }
        // The listener is always attached, but the button is only visible for the company view.
        tv_screen.setOnClickListener(this);

        ptrlv = (PullToRefreshListView) findViewById(R.id.prel_transaction);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        modelList = new ArrayList<>();
        trAdapter = new TransactionRecordAdapter(context, modelList);
        // A transparent divider with zero height leaves no gap between rows.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0x00000000));
        ptrlv.getRefreshableView().setDividerHeight(0);
        ptrlv.setAdapter(trAdapter);
        // BOTH allows pull-down to reload from page 1 and pull-up to load the next page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        // page still holds its initial value of 1 here, so the first page is always requested when
        // the screen is created.
        if (page == 1)
            requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_screen:
                // Each choice sets the filter and resets page to 1, so the response clears the old
                // rows before showing the filtered ones.
                new ChooseScreenCondition(context, new ChooseScreenCondition.OnChooseScreenCondition() {
                    @Override
                    public void chooseAll() {
                        screen = "";
                        page = 1;
                        requestData();
                    }

                    @Override
                    public void chooseReciver() {
                        screen = "1";
                        page = 1;
                        requestData();
                    }

                    @Override
                    public void choosePay() {
                        screen = "2";
                        page = 1;
                        requestData();
                    }

                    @Override
                    public void chooseCash() {
                        screen = "3";
                        page = 1;
                        requestData();
                    }
                }).showAsDropDown(tv_title);
                break;
        }

    }

    /**
     * 请求网络明细数据
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        // This "type" parameter is always "1", independent of the type field.
        params.put("type", "1");
        // Concatenation with "" makes the value a String; an empty screen sends no filter value.
        params.put("screen", screen + "");
        params.put("page", page + "");
        // The company request sends no customerid, role or incometype.
        if (type.equals("company")) {
            AsyncHttpUtil.get(context, 0, "", "user.amount.flowcom", params, jsonGeted);
        } else {
            params.put("selfRoleType", UserInfo.getInstance().getRole());
            params.put("customerid", customerid);
            // "wait" asks for incometype 2; "transaction" and the fallback view both ask for 1.
            if (type.equals("wait")) {
                params.put("incometype", "2");
            } else {
                params.put("incometype", "1");
            }
            AsyncHttpUtil.get(context, 0, "", "user.amount.flowbusincome", params, jsonGeted);
        }
    }

    // 交易明细数据加载
    private JsonGeted jsonGeted = new JsonGeted() {

        // One callback instance serves both endpoints and reads page and modelList when the
        // response arrives, not when the request was sent.
        @Override
        public void jsonGeted(String json) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject dataObj = jObj.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("list");
                // This local Type hides the String field of the same name inside this method.
                Type type = new TypeToken<List<TransactionRecordModel>>() {
                }.getType();
                List<TransactionRecordModel> list = GsonUtils.fromJsonList(array.toString(), type);
                // An empty first page shows the placeholder and hides the list without advancing
                // page.
                if (page == 1 && list.size() == 0) {
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    ptrlv.setVisibility(View.GONE);
                    ptrlv.setEndOver();
                } else {
                    rlDefaultLayout.setVisibility(View.GONE);
                    ptrlv.setVisibility(View.VISIBLE);
                    ptrlv.setEndDefult(context);
                    // Page 1 clears the old rows first, so a refresh or a new filter replaces the
                    // list.
                    if (page == 1) {
                        modelList.clear();
                    }
                    if (list.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(context);
                    }
                    // Advances after every response in this branch, even an empty one; e.g. an
                    // empty page 2 leaves page at 3.
                    page++;
                    modelList.addAll(list);
                    trAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFinish() {
            super.requestFinish();
            // Ends the list's refresh state when the request reports finished.
            ptrlv.onRefreshComplete();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("货款明细");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("货款明细");
        // No reload happens here, so returning to this screen keeps the list already loaded.
        MobclickAgent.onResume(this);
    }
}
