/*
 * Lists a store's goods for one group chosen by the "type" extra, lets the user check rows, and
 * sends the checked ids to the server either to change shelf state or to delete them. Each
 * ListBean carries its own check flag, 1 or 0. Row taps, the tv_all toggle and the action buttons
 * all read or write that flag in cateList, the same list the adapter displays. requestCategroy
 * runs on every onResume and again after each action callback, replacing the contents of cateList
 * with the server's list.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ProManagerListAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreManagerListModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品管理列表
 */
public class StoreManagerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Defaults to 1, and onCreate overwrites it from the Intent. It decides both the goodstype
     * requested and, in enableGoods, the enable value sent.
     */
    private int type = 1;
    private ProManagerListAdapter scAdapter;
    private ListView cate_lv;
    /**
     * Shared with scAdapter, so every change to it must be followed by notifyDataSetChanged for
     * the rows to redraw.
     */
    private List<StoreManagerListModel.DataBean.ListBean> cateList;
    private TextView no_data_tv;
    private TextView tv_title;
    private TextView tv_all;
    /**
     * false means the next tv_all tap checks every row, and true means it clears them. It flips
     * after each tap and is not reset when the list reloads.
     */
    private boolean isToggle;
    private TextView tv_change;
    private TextView tv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_managerlist);
        type = getIntent().getIntExtra("type", 1);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        cate_lv = (ListView) findViewById(R.id.cate_lv);
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        cateList = new ArrayList<>();
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_change.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        scAdapter = new ProManagerListAdapter(context, cateList);
        cate_lv = (ListView) findViewById(R.id.cate_lv);
        cate_lv.setAdapter(scAdapter);
        cate_lv.setOnItemClickListener(this);
        // ListView keeps only the listener set last, so row taps run this toggle: a check of 0
        // becomes 1, and any other value becomes 0.
        cate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cateList.get(position).getCheck() == 0) {
                    cateList.get(position).setCheck(1);
                } else {
                    cateList.get(position).setCheck(0);
                }
                scAdapter.notifyDataSetChanged();
            }
        });
        // For type 2 the title becomes "未审核", and the delete button replaces the change button.
        if (type == 2) {
            tv_title.setText("未审核");
            tv_change.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_all:
                if (!isToggle) {
                    // The tv_all icon follows the toggle: ic_check after checking every row,
                    // ic_not_check after clearing them.
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                    for (int i = 0; i < cateList.size(); i++) {
                        cateList.get(i).setCheck(1);
                    }
                } else {
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_not_check, 0, 0, 0);
                    for (int i = 0; i < cateList.size(); i++) {
                        cateList.get(i).setCheck(0);
                    }
                }
                scAdapter.notifyDataSetChanged();
                isToggle = !isToggle;
                break;
            case R.id.tv_change:
                try {
                    // Builds a comma-separated list of the checked ids. For example, checked ids 5
                    // and 9 give "5,9,", and the substring below trims it to "5,9". With nothing
                    // checked the string is empty, substring(0, -1) throws, and the catch swallows
                    // it, so no request is sent.
                    StringBuilder sb = new StringBuilder();
                    for (StoreManagerListModel.DataBean.ListBean model : cateList) {
                        if (model.getCheck() == 1) {
                            sb.append(model.getId() + ",");
                        }
                    }
                    String ids = sb.toString();
                    enableGoods(ids.substring(0, ids.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_delete:
                try {
                    // Builds the same id list as for tv_change and sends it to delgoods. With no
                    // checked rows it likewise ends in the catch without a request.
                    StringBuilder sb = new StringBuilder();
                    for (StoreManagerListModel.DataBean.ListBean model : cateList) {
                        if (model.getCheck() == 1) {
                            sb.append(model.getId() + ",");
                        }
                    }
                    String ids = sb.toString();
                    delgoods(ids.substring(0, ids.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void requestCategroy() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("goodstype", type + "");
        // goodstype is the type number as text, e.g. "2", sent together with the mtoken stored in
        // preferences.
        AsyncHttpUtil.post(context, 0, "", "stobusiness.stomanager.goodslist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    // Any parse or null-data error thrown here is caught and only printed.
                    StoreManagerListModel model = GsonUtils.fromJson(result, StoreManagerListModel.class);
                    cateList.clear();
                    cateList.addAll(model.getData().getList());
                    scAdapter.notifyDataSetChanged();
                    // no_data_tv is shown only when the refreshed list is empty.
                    if (cateList.size() == 0) {
                        no_data_tv.setVisibility(View.VISIBLE);
                    } else {
                        no_data_tv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 上下架操作
     */
    private void enableGoods(String gids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("goodsid", gids);
        // From the type 1 list the request sends enable "-1", and from any other type it sends
        // "1".
        if (type == 1) {
            params.put("enable", "-1");
        } else {
            params.put("enable", "1");
        }
        AsyncHttpUtil.post(context, 0, "", "stobusiness.stomanager.enablegoods", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                // The reply body is not inspected: any call to jsonGeted shows "操作成功" and then
                // requests the list again.
                ToastUtils.show(context, "操作成功");
                requestCategroy();

            }
        });
    }

    /**
     * 删除操作
     */
    private void delgoods(String gids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("goodsid", gids);
        AsyncHttpUtil.post(context, 0, "", "stobusiness.stomanager.delgoods", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                // As in enableGoods, the result is not checked before the toast and the list
                // reload.
                ToastUtils.show(context, "操作成功");
                requestCategroy();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("实体店商品管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实体店商品管理");
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate fetches the list again each time the screen
        // resumes.
        requestCategroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
