/*
 * Loads a two-level category tree from the server and shows it as two lists: top categories on the
 * left and the chosen one's sub-categories on the right. requestCategoryData fetches the tree for
 * the catetype given in the intent. setCategoryData then builds both adapters with the first
 * entries preselected. Clicks move the selection, and a left click also swaps the right adapter.
 * The confirm button reads both adapters' indexes and returns the chosen id and title to the
 * caller with result code 50.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obleto.jingxiang.adapter.StoreLeftAdapter;
import com.obleto.jingxiang.adapter.StoreRightAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreTypeModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类选择
 */

public class TypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One Intent, reused to carry the result back. It is filled only when confirm gets through
     * without an exception.
     */
    private Intent intent;
    private ListView lvLeft;
    private ListView lvRight;
    private StoreLeftAdapter scladapter;
    private StoreRightAdapter scradapter;
    /**
     * Starts empty and is refilled in place by the request callback. setCategoryData then points
     * the field at the list it is given, which on that path is this same list.
     */
    private List<StoreTypeModel.DataBean> listDatas;

    /**
     * Sent as catetype. It is 1 when the caller passes none.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        type = getIntent().getIntExtra("type", 1);
        intent = new Intent();
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_sure).setOnClickListener(this);
        listDatas = new ArrayList<>();
        lvLeft = (ListView) findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击左侧listview某分类，则右侧listview要根据该分类展示对应的子类
                scladapter.setIndex(position);
                scladapter.notifyDataSetChanged();
                // A new right adapter is built from the tapped category's sub-list on every left
                // click, so the right-hand selection becomes that new adapter's index, not the row
                // chosen before.
                scradapter = new StoreRightAdapter(context, listDatas.get(position).getSoncate());
                scladapter.setIndex(position);
                lvRight.setAdapter(scradapter);
            }
        });
        lvRight = (ListView) findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored here. The value is read when confirm is pressed.
                scradapter.setIndex(position);
                scradapter.notifyDataSetChanged();
            }
        });
        requestCategoryData();

    }

    /**
     * Selects the left row named topCategory and the right row named classification. Only the
     * sub-categories of the top category named topCategory are matched against classification,
     * and a match goes to the right adapter built for that category. An exception stops
     * the scan, but whatever adapters exist are still attached after the catch.
     */
    public void setCategoryData(List<StoreTypeModel.DataBean> listDatas, String topCategory, String classification) {
        this.listDatas = listDatas;
        // A new left adapter is made on each call. If no name equals topCategory, scradapter keeps
        // what it held before, which is null on the first load.
        scladapter = new StoreLeftAdapter(context, listDatas);
        try {
            for (int i = 0; i < listDatas.size(); i++) {
                if (listDatas.get(i).getName().equals(topCategory)) {
                    scladapter.setIndex(i);
                    scradapter = new StoreRightAdapter(context, listDatas.get(i).getSoncate());
                }
                for (int j = 0; j < listDatas.get(i).getSoncate().size(); j++) {
                    if (listDatas.get(i).getName().equals(topCategory) && listDatas.get(i).getSoncate().get(j).getName().equals(classification)) {
                        if (scradapter != null) {
                            scradapter.setIndex(j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);
    }

    /**
     * 请求分类数据
     */
    public void requestCategoryData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // Sent as a string, e.g. type 2 gives "2".
        params.put("catetype", type + "");
        AsyncHttpUtil.get(context, 0, "", "stobusiness.stomanager.goodscategory", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    //Gson解析数据
                    StoreTypeModel storeTypeModel = GsonUtils.fromJson(json, StoreTypeModel.class);
                    // 给listDatas添加数据
                    listDatas.clear();
                    listDatas.addAll(storeTypeModel.getData());
                    // Preselects the first category and its first sub-category, if it has one. If
                    // the category list is empty, get(0) throws, the catch runs, and neither list is bound.
                    setCategoryData(listDatas, listDatas.get(0).getName(), listDatas.get(0).getSoncate().isEmpty() ? "" : listDatas.get(0).getSoncate().get(0).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                try {
                    // The id falls back to the top category's id when that category has no
                    // sub-categories or the selected sub-category's id is null; otherwise the
                    // sub-category's id is used. Any exception, such as pressing confirm before
                    // the data has loaded, is caught and the screen stays open.
                    intent.putExtra("id", listDatas.get(scladapter.getIndex()).getSoncate() == null || listDatas.get(scladapter.getIndex()).getSoncate().size() == 0 || listDatas.get(scladapter.getIndex()).getSoncate().get(scradapter.getIndex()).getId() == null ? listDatas.get(scladapter.getIndex()).getId() : listDatas.get(scladapter.getIndex()).getSoncate().get(scradapter.getIndex()).getId());
                    // Same rule for the title: the top name alone, or both names joined by " - ",
                    // e.g. sub-category B under A gives "A - B".
                    intent.putExtra("title", listDatas.get(scladapter.getIndex()).getSoncate() == null || listDatas.get(scladapter.getIndex()).getSoncate().size() == 0 || listDatas.get(scladapter.getIndex()).getSoncate().get(scradapter.getIndex()).getName() == null ? listDatas.get(scladapter.getIndex()).getName() : (listDatas.get(scladapter.getIndex()).getName() + " - " + listDatas.get(scladapter.getIndex()).getSoncate().get(scradapter.getIndex()).getName()));
                    // The caller has to check for result code 50, not RESULT_OK, before reading id
                    // and title.
                    setResult(50, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
