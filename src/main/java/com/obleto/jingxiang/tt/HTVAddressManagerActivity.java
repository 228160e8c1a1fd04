/*
 * Address list screen that loads the user's addresses from the server each time it resumes, and
 * again whenever the adapter calls upData. dataInit sends the device mtoken to
 * "user.logistics.logisticsList". A non-empty "data.data" array replaces the list contents, shows
 * the list and stores logistics flag "1" in the saved user. An empty array shows the no-address
 * layout and stores "0". The bottom button opens the add-address screen, and on returning,
 * onResume triggers a reload.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.HTVAddressManagerAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTVAddressManagerActivity extends BaseActivity implements View.OnClickListener,
        OnDataNotice {

    /**
     * This instance is passed to the adapter. dataInit refills this same list in place rather than
     * building a new one, then calls notifyDataSetChanged.
     */
    private List<String> list;
    private HTVAddressManagerAdapter amManager;
    private LinearLayout no_address;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.address_manager_bottom).setOnClickListener(this);
        no_address = (LinearLayout) findViewById(R.id.address_nodata);
        list = new ArrayList<>();
        // The three fixed entries are what the adapter shows until the first dataInit response
        // replaces them.
        list.add("111111");
        list.add("111111");
        list.add("111111");
        // The activity is passed as the OnDataNotice, so when the adapter calls upData the list is
        // fetched again.
        amManager = new HTVAddressManagerAdapter(context, list, this);
        listView = (ListView) findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.address_manager_bottom://新增地址
                startActivity(new Intent(context, HTVAddAddressActivity.class));
                break;
        }
    }

    private void dataInit() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        AsyncHttpUtil.get(context, 0, "", "user.logistics.logisticsList", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The response is expected to look like {"data":{"data":[...]}}. A missing or
                    // mistyped key throws JSONException, which is only printed, so the views and
                    // the stored flag keep their previous state.
                    JSONArray data1 = data.getJSONArray("data");
                    if (data1.length() > 0) {
                        Type type = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        // Clearing first makes a reload replace the rows instead of appending a
                        // second copy, for example 3 fixed entries followed by 2 server items
                        // become just the 2 items.
                        list.clear();
                        list.addAll(GsonUtils.fromJsonList(data1.toString(), type));
                        amManager.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        userModel.getData().getUserinfo().setLogisticsDec("1");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo,new Gson().toJson(userModel));

                    } else {
                        // The list is not cleared in this branch. The adapter keeps its old rows,
                        // but they are hidden behind the no-address layout.
                        listView.setVisibility(View.GONE);
                        no_address.setVisibility(View.VISIBLE);
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        userModel.getData().getUserinfo().setLogisticsDec("0");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("管理收货地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up an address added on HTVAddAddressActivity as soon as
        // the user returns here.
        dataInit();
        MobclickAgent.onPageStart("管理收货地址");
        MobclickAgent.onResume(this);
    }

    @Override
    public void upData() {
        dataInit();
    }
}
