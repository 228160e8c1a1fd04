/*
 * A single-choice list of modules fetched from the server, returning the chosen one to the caller.
 * Each `onResume` posts to "stobusiness.stomanager.modulelist" with the saved token and refills
 * `cateList` in place, so the adapter, which holds the same list, redraws it. Tapping a row sets
 * its check flag to 1 and clears all the others. Confirming finishes with result code 20, carrying
 * the id and title of the first checked item.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.AttributeAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AttributeModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributeActivity extends BaseActivity implements View.OnClickListener {

    private ListView cate_lv;
    private TextView no_data_tv;

    /**
     * The same list object is given to the adapter and is only cleared and refilled, never
     * reassigned, so `notifyDataSetChanged` is enough to show updates.
     */
    private List<AttributeModel.DataBean> cateList;
    private AttributeAdapter attributeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_sure).setOnClickListener(this);
        cate_lv = (ListView) find(R.id.cate_lv);
        no_data_tv = (TextView) find(R.id.no_data_tv);

        cateList = new ArrayList<>();
        attributeAdapter = new AttributeAdapter(context, cateList);
        cate_lv.setAdapter(attributeAdapter);

        cate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Enforces a single choice: with three rows, tapping position 1 leaves the check
                // flags as 0, 1, 0.
                for (int j = 0; j < cateList.size(); j++) {
                    cateList.get(j).setCheck(0);
                }
                cateList.get(position).setCheck(1);
                attributeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestCategroy() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, 0, "", "stobusiness.stomanager.modulelist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Any parse failure is logged, and the list is redrawn in whatever state it had
                    // reached.
                    AttributeModel model = GsonUtils.fromJson(json, AttributeModel.class);
                    // If `getData()` is null, `addAll` throws after `clear`, so the catch below
                    // shows an empty list with the no-data text visible.
                    cateList.clear();
                    cateList.addAll(model.getData());
                    attributeAdapter.notifyDataSetChanged();
                    if (cateList.size() == 0) {
                        no_data_tv.setVisibility(View.VISIBLE);
                    } else {
                        no_data_tv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    attributeAdapter.notifyDataSetChanged();
                    no_data_tv.setVisibility(cateList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so its items are replaced by freshly parsed
        // ones and any earlier tap marks are dropped.
        requestCategroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // If no item is checked, the loop finds nothing and the screen stays open with no
            // result set.
            case R.id.tv_sure:
                try {
                    Intent intent = new Intent();
                    for (int i = 0; i < cateList.size(); i++) {
                        if (cateList.get(i).getCheck() == 1) {
                            intent.putExtra("id", cateList.get(i).getId());
                            intent.putExtra("title", cateList.get(i).getModulename());
                            // Result code 20 is what the caller receives; the loop stops at the
                            // first checked item.
                            setResult(20, intent);
                            finish();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
