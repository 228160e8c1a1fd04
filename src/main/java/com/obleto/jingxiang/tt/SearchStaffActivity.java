/*
 * Searches staff by keyword and shows the matches as a paged list. Submitting a search resets
 * `page` to 1 and calls `requestData`. Each response either replaces the shared `modelList` (on
 * page 1) or is appended to it, and pulling up at the end loads the next page with the same
 * keyword. Long-pressing a row asks for confirmation and then sends that row's id to the delete
 * endpoint. When the delete returns, the list is reloaded from page 1. A short tap opens
 * `StaffDetailActivity` with the row's customer id.
 */
package com.obleto.jingxiang.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StaffManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StaffManagerModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStaffActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private EditText search_edit;
    private PullToRefreshListView lv_shop_search;
    private StaffManagerAdapter smAdapter;
    /**
     * Shared with the adapter and changed only in place, so `notifyDataSetChanged` reflects every
     * clear and append.
     */
    private List<StaffManagerModel> modelList;
    private Context context;
    /**
     * Next page to request. A new search or a completed delete sets it back to 1, and each parsed
     * response advances it.
     */
    private int page = 1;
    /**
     * The keyword is kept here so pull-up paging and the reload after a delete both repeat the
     * last submitted search.
     */
    private String search_content;
    private RelativeLayout rlDefaultLayout;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_staff);
        context = this;
        initView();
    }

    private void initView() {
        search_edit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        lv_shop_search = (PullToRefreshListView) findViewById(R.id.lv_shop_search);
        modelList = new ArrayList<>();
        smAdapter = new StaffManagerAdapter(context, modelList);
        lv_shop_search.setAdapter(smAdapter);
        lv_shop_search.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        lv_shop_search.getRefreshableView().setDividerHeight(1);
        // The long-click listener goes on the inner ListView. Its positions have the same one-row
        // offset as short clicks, which is why the dialog uses `i - 1`.
        lv_shop_search.getRefreshableView().setOnItemLongClickListener(this);
        lv_shop_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_shop_search.setOnItemClickListener(this);
        lv_shop_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        // Unlike the shop search, only the token, keyword and page are sent; no role is included.
        params.put("keywords", search_content);
        params.put("page", page + "");
        AsyncHttpUtil.get(context, 0, "", "Stobusiness.StoBusinessStaff.stafflist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("list");
                    Type type = new TypeToken<List<StaffManagerModel>>() {
                    }.getType();
                    List<StaffManagerModel> resultList = GsonUtils.fromJsonList(arr.toString(), type);
                    // An empty first page shows the placeholder layout, hides the list and marks
                    // the footer as finished.
                    if (page == 1 && resultList.size() == 0) {
                        modelList.clear();
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        lv_shop_search.setVisibility(View.GONE);
                        lv_shop_search.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        lv_shop_search.setEndDefult(context);
                        lv_shop_search.setVisibility(View.VISIBLE);
                        // Page 1 replaces the rows from any earlier search or from before a
                        // delete.
                        if (page == 1) modelList.clear();
                        // An empty later page marks the end of the results, but `page` still
                        // advances; for example, an empty page 2 leaves it at 3.
                        if (resultList.size() == 0) {
                            lv_shop_search.setEndOver();
                        } else {
                            lv_shop_search.setEndDefult(context);
                        }
                        page++;
                        modelList.addAll(resultList);
                        smAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-up indicator after each staff-list request finishes.
                lv_shop_search.onRefreshComplete();
            }
        });
    }


    /**
     * Sends the staff record's id as "rid". Any response that reaches `jsonGeted` is treated as
     * success: the body is not inspected, a success toast is shown, and the list is reloaded.
     */
    private void requestDeletaData(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("rid", id);
        AsyncHttpUtil.get(context, 0, "", "Stobusiness.StoBusinessStaff.deletestaff", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                ToastUtils.show(context, "删除成功!");
                // Restarting at page 1 makes the reload clear `modelList` and refetch the current
                // keyword, so the deleted row disappears from the list.
                page = 1;
                requestData();
            }
            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                search_content = search_edit.getText().toString();
                // Empty input shows a toast asking for a staff name and does not start a search.
                if (search_content.isEmpty()) {
                    ToastUtils.show(context, "请输入员工名称");
                } else {
                    page = 1;
                    requestData();
                }
                break;
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        DefaultDialog.getInstance(context, false, "是否删除该员工？", new DefaultDialog.Click() {
            @Override
            public void ok() {
                // The row is looked up when the user confirms, using the captured position minus
                // the one-row offset; position 1 maps to `modelList.get(0)`.
                StaffManagerModel model = modelList.get(i - 1);
                requestDeletaData(model.getId());
            }

            @Override
            public void cancel() {

            }
        }).show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, StaffDetailActivity.class);
        // The detail screen receives the customer id, while the delete call uses the record's
        // `getId()`.
        intent.putExtra("id", modelList.get(position - 1).getCustomerid());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索员工");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索员工");
        MobclickAgent.onResume(this);
    }
}
