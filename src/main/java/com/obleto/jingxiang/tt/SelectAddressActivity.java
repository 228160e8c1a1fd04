/*
 * Lists the user's shipping addresses so one can be picked and returned to the calling screen.
 * `dataInit` runs on every resume, and also when the adapter calls `upData` through the
 * `OnDataNotice` passed to it. It fetches the address list and either shows it or shows an empty
 * view. In both cases it records in the stored user model whether any address exists. Tapping a
 * row returns that address with result code 100 and closes the screen. The manage button opens
 * `AddressManagerActivity`, and the list is fetched again on return because loading happens in
 * `onResume`.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnDataNotice {
    /**
     * Replaced by a newly parsed list on each non-empty response and handed to the adapter, so
     * `onItemClick` indexes the same rows the adapter shows. An empty response leaves the old
     * entries here but hides the list.
     */
    private List<ReceiveAddressModel> list;
    private AddressManagerAdapter amManager;
    private ListView listView;
    private Context context;
    private LinearLayout no_address;
    private String source;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_manager).setOnClickListener(this);

        no_address = (LinearLayout) findViewById(R.id.address_nodata);
        list = new ArrayList<ReceiveAddressModel>();
        source = "select";
        // Passing this activity as the `OnDataNotice` lets the adapter trigger `upData`, which
        // refetches the addresses.
        amManager = new AddressManagerAdapter(context, list, source, this);
        listView = (ListView) findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_manager:
                startActivity(new Intent(context, AddressManagerActivity.class));
                break;
        }
    }

    private void dataInit() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        AsyncHttpUtil.get(context, 0, "", "user.logistics.logisticsList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Addresses are nested under data.data in the response; a missing key throws
                    // `JSONException`, which is caught and leaves the screen unchanged.
                    JSONArray arr = object.getJSONArray("data");
                    if (arr.length() > 0) {
                        Type type = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        // The list from the constructor is dropped here; from now on the adapter
                        // shows the parsed list through `setData`.
                        list = GsonUtils.fromJsonList(arr.toString(), type);
                        setData(list);
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);

                        // The logistics flag becomes "1" when at least one address exists. The
                        // user model is then serialized again with Gson and saved under the
                        // user-info key, so later reads of that preference see the flag.
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        userModel.getData().getUserinfo().setLogisticsDec("1");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));


                    } else {
                        listView.setVisibility(View.GONE);
                        no_address.setVisibility(View.VISIBLE);
                        UserModel userModel = PreferencesUtils.getUserModel(context);
                        // With no addresses the flag is stored as "0", using the same
                        // read-modify-write of the cached user model.
                        userModel.getData().getUserinfo().setLogisticsDec("0");
                        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    protected void setData(List<ReceiveAddressModel> list) {
        amManager.setList(list);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择地址");
        MobclickAgent.onResume(this);
        // Fetching in `onResume` rather than `onCreate` refreshes the list after returning from
        // the address manager.
        dataInit();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = new Intent();
        // The plain ListView has no header row, so `i` indexes `list` directly. `putExtra` accepts
        // the model only because `ReceiveAddressModel` is `Serializable` or `Parcelable`.
        intent.putExtra("address",list.get(i));
        // The caller receives the chosen address together with result code 100.
        setResult(100,intent);
        finish();
    }

    @Override
    public void upData() {
        // The adapter uses this callback to ask for a full reload of the addresses.
        dataInit();
    }

}
