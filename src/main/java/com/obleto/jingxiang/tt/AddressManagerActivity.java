/*
 * Lists the user's saved delivery addresses and lets them open AddAddressActivity to create a new
 * one. The list is fetched in dataInit on every onResume and whenever the adapter calls upData
 * through OnDataNotice, so returning from the add screen or a change made in the adapter triggers
 * a reload. Each successful parse either replaces the adapter's contents or switches to the
 * empty-state layout. It also rewrites the logisticsDec flag in the user model stored in
 * preferences.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.AddressManagerAdapter;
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

/**
 * 管理收货地址
 *
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, OnDataNotice {
    private ListView listView;
    /**
     * Receives this activity as its OnDataNotice, so it can request a reload through upData.
     */
    private AddressManagerAdapter amManager;
    private List<ReceiveAddressModel> list;
    private Context context;
    private LinearLayout no_address;
    /**
     * Fixed to "manager" and passed to the adapter; that is the only value set here.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.address_manager_bottom).setOnClickListener(this);
        no_address = (LinearLayout) findViewById(R.id.address_nodata);
        // Starts empty so the adapter can be attached before the first fetch finishes.
        list = new ArrayList<ReceiveAddressModel>();
        source = "manager";

        amManager = new AddressManagerAdapter(context, list, source, this);
        listView = (ListView) findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.address_manager_bottom:
                Intent intent = new Intent(context, AddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void dataInit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        // The response is read as data.data: an object under "data" that wraps the array of
        // addresses.
        AsyncHttpUtil.get(context, 0, "", "user.logistics.logisticsList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String content) {
                try {
                    JSONObject jsonObjectRe = new JSONObject(content);
                    JSONObject jsonTotal = jsonObjectRe.getJSONObject("data");
                    JSONArray data = jsonTotal.getJSONArray("data");
                    // On an empty array the old adapter contents are only hidden, not cleared, and
                    // the stored logisticsDec flag is set to "0".
                    if (data.length() > 0) {
                        Type listType = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        // The list field is replaced by the parsed list rather than merged, then
                        // handed to the adapter through setData.
                        list = GsonUtils.fromJsonList(data.toString(), listType);
                        setData(list);
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);
                        // remember that the user has at least one address
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        userModel.getData().getUserinfo().setLogisticsDec("1");
                        // The whole user model loaded above is serialized with Gson and written
                        // back under PreferencesUtils.UserInfo, so its other fields are saved as
                        // they were read.
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
                    } else {
                        listView.setVisibility(View.GONE);
                        no_address.setVisibility(View.VISIBLE);
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        userModel.getData().getUserinfo().setLogisticsDec("0");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
                    }

                } catch (JSONException e) {
                    // A malformed response or a missing key only prints the stack trace, leaving
                    // the screen as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates to the adapter's setList; the adapter holds the list that is shown.
     */
    protected void setData(List<ReceiveAddressModel> list) {
        amManager.setList(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("管理收货地址");
        MobclickAgent.onPause(AddressManagerActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list after returning from
        // AddAddressActivity.
        dataInit();
        MobclickAgent.onPageStart("管理收货地址");
        MobclickAgent.onResume(AddressManagerActivity.this);
    }

    @Override
    public void upData() {
        dataInit();
    }

}
