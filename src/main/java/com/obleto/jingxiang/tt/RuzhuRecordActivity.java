/*
 * Shows a list of records fetched once from the "user.index.applyenterlist" endpoint, using the
 * mtoken stored in preferences. onCreate builds the adapter over modelList, hides the list, turns
 * off pull-to-refresh and then fires the single request. The response callback appends the parsed
 * items to that shared list and switches between the list and the empty placeholder. The back
 * button closes the screen.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obleto.jingxiang.adapter.RuzhuRecordAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.RuzhuRecordModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuzhuRecordActivity extends BaseActivity implements View.OnClickListener {


    private RuzhuRecordAdapter recordAdapter;
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged refreshes the rows; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<RuzhuRecordModel.DataBean.ListBean> modelList;
    private PullToRefreshListView lv_staff;
    private int page = 1;
    private LinearLayout ll_null_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruzhu_record);
        find(R.id.rl_back).setOnClickListener(this);

        ll_null_record = (LinearLayout) find(R.id.ll_null_record);

        lv_staff = (PullToRefreshListView) findViewById(R.id.lv_staff);
        modelList = new ArrayList<>();
        recordAdapter = new RuzhuRecordAdapter(context, modelList);
        lv_staff.setAdapter(recordAdapter);
        // Stays hidden until a response holds at least one record; with the mode DISABLED the user
        // cannot pull to reload, so the data is loaded only once.
        lv_staff.setVisibility(View.GONE);
        lv_staff.setMode(PullToRefreshBase.Mode.DISABLED);

        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, 0, "user.index.applyenterlist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    RuzhuRecordModel model = GsonUtils.fromJson(json, RuzhuRecordModel.class);
                    // Appends to anything already in the list; a missing data or list field
                    // throws, the exception is caught below, and the list stays hidden.
                    modelList.addAll(model.getData().getList());
                    recordAdapter.notifyDataSetChanged();
                    // Checks the total list size after appending, so an empty response on an empty
                    // list shows the placeholder.
                    if (modelList.size() == 0) {
                        ll_null_record.setVisibility(View.VISIBLE);
                        lv_staff.setEndOver();
                    } else {
                        ll_null_record.setVisibility(View.GONE);
                        lv_staff.setEndDefult(context);
                        lv_staff.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends any refresh indicator once the request finishes, whatever the parsing
                // outcome.
                lv_staff.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }


}
