/*
 * Lists, page by page, the fans of the shop given by the customerid extra, with the shopname extra
 * in the title. requestData sends the customerid and the current page. Its callback either shows
 * the placeholder for an empty first page or adds the rows, clearing the old ones first on page 1.
 * Pull down resets page to 1 and reloads, while pull up fetches the page after the last one
 * loaded. The pull animation is stopped in requestFinish after every request.
 */
package com.obleto.jingxiang.tt;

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
import com.obleto.jingxiang.adapter.LocalShopFansRecordAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LocalShopFansRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝记录：一家实体店（extras customerid、shopname）的粉丝，以及每人带来的分享金额。
 */
public class LocalShopFansRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and sent unchanged with every page request, so all pages belong to the
     * same shop.
     */
    private String customerid;
    private PullToRefreshListView lv_fans_record;
    private RelativeLayout rlDefaultLayout;
    private LocalShopFansRecordAdapter lfAdapter;
    private List<LocalShopFansRecordModel> modelList;
    /**
     * Counter for the next page. It is advanced in the callback, not when the request is sent.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_shop_fans_record);
        customerid = getIntent().getStringExtra("customerid");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("shopname") + "的粉丝");
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_fans_record = (PullToRefreshListView) findViewById(R.id.lv_fans_record);
        modelList = new ArrayList<>();
        lfAdapter = new LocalShopFansRecordAdapter(context, modelList);
        lv_fans_record.setAdapter(lfAdapter);
        // A transparent divider of zero height, so the records sit without lines between them.
        lv_fans_record.getRefreshableView().setDivider(new ColorDrawable(0));
        lv_fans_record.getRefreshableView().setDividerHeight(0);
        lv_fans_record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fans_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the request makes the callback treat the answer as page 1 and
                // clear the old records.
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("customerid", customerid);
        params.put("page", page + "");
        AsyncHttpUtil.post(context, 0, "user.community.stofanslist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // The rows come from data.list and are read as a typed list through the
                    // TypeToken. A JSONException is printed and nothing on screen changes.
                    String list = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<LocalShopFansRecordModel> result = GsonUtils.fromJsonList(list, new TypeToken<List<LocalShopFansRecordModel>>() {
                    }.getType());
                    // An empty first page means the shop has no fans, so the default layout is
                    // shown in place of the list.
                    if (page == 1 && result.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_fans_record.setVisibility(View.GONE);
                        lv_fans_record.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_fans_record.setVisibility(View.VISIBLE);
                        if (page == 1) {
                            modelList.clear();
                        }
                        // An empty later page marks the end. A non-empty one puts the footer back
                        // to its normal state with setEndDefult.
                        if (result.size() == 0) {
                            lv_fans_record.setEndOver();
                        } else {
                            lv_fans_record.setEndDefult(context);
                        }
                        // For example, page 1 with 20 records clears the list, adds 20 and sets
                        // page to 2. A pull up then loads page 2 and appends it after the first
                        // 20.
                        page++;
                        modelList.addAll(result);
                        lfAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Runs in requestFinish, so the refresh indicator is closed separately from the
                // handling of the result.
                lv_fans_record.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page name. It matches the one in onResume so the start and end of the visit
        // pair up.
        MobclickAgent.onPageEnd("粉丝记录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("粉丝记录");
        MobclickAgent.onResume(this);
    }
}
