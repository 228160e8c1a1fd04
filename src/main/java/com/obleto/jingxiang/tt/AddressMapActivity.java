/*
 * Picks a business address: each edit of the search box posts its trimmed text to
 * sys.map.inputtips, favouring the located city, and the replies fill lv_tips. Tapping a tip, or
 * confirming typed text when a location exists, goes through backAddress, which sets the five
 * extras with result code 206 and closes the screen. The location is read once in onCreate from
 * UserInfo and is shared by the marker, the city hint and the confirm path, so all three are
 * skipped or refused when it is null. The MapView is driven by this screen's lifecycle callbacks.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.TipAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.RouteInputModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业地址：输入地址得到提示列表，选中一条后以结果码 206 带回 province、city、ad（区县）、
 * snippet（详细地址）和 code（区县编码）。地图只显示当前定位。
 */
public class AddressMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy forwarded from this
     * activity, which the lifecycle overrides below do.
     */
    private MapView mapView;
    private AMap amap;
    private EditText et_search;
    private ListView lv_tips;
    /**
     * Backs tipAdapter; it is cleared and refilled in place and never replaced, so the adapter
     * always sees the same list object.
     */
    private List<RouteInputModel> tipList;
    private TipAdapter tipAdapter;
    /** MainActivity 定位得到的当前位置，没有定位时为 null */
    private AMapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_tips = (ListView) findViewById(R.id.lv_tips);
        tipList = new ArrayList<>();
        tipAdapter = new TipAdapter(context, tipList);
        lv_tips.setAdapter(tipAdapter);
        lv_tips.setOnItemClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        // 此方法必须重写
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        location = UserInfo.getInstance().getAmapLocation();
        // Without a location no marker is added and the camera keeps its default position.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            amap.addMarker(new MarkerOptions().position(latLng).title(location.getAddress()));
            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString().trim();
                // An emptied box clears the tips locally instead of posting an empty query.
                if (keywords.isEmpty()) {
                    tipList.clear();
                    tipAdapter.notifyDataSetChanged();
                } else {
                    requestTips(keywords);
                }
            }
        });
    }

    /**
     * 输入提示，当前城市优先
     */
    private void requestTips(final String keywords) {
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        // With no location the city parameter is still sent, as an empty string, rather than left
        // out.
        params.put("city", location != null ? location.getCity() : "");
        AsyncHttpUtil.post(context, -1, "sys.map.inputtips", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // 只显示与当前输入框内容一致的那次结果
                    if (!keywords.equals(et_search.getText().toString().trim())) {
                        // Example: typing "ab" then "abc" sends two posts; if the reply for "ab"
                        // arrives last it is dropped here, so an older answer never overwrites a
                        // newer one.
                        return;
                    }
                    // Expects the tips as an array under "data"; a missing key throws
                    // JSONException and leaves the current tips untouched.
                    String data = new JSONObject(json).getJSONArray("data").toString();
                    List<RouteInputModel> list = GsonUtils.fromJsonList(data, new TypeToken<List<RouteInputModel>>() {
                    }.getType());
                    tipList.clear();
                    tipList.addAll(list);
                    tipAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void backAddress(String province, String city, String ad, String snippet, String code) {
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("ad", ad);
        intent.putExtra("snippet", snippet);
        intent.putExtra("code", code);
        // The result is set before finish() so that it is delivered to the screen that started
        // this one.
        setResult(206, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RouteInputModel tip = tipList.get(position);
        // The detailed address is the tip's address followed directly by its name with no
        // separator, e.g. "1 Main Rd" and "Shop" give "1 Main RdShop".
        backAddress(tip.getPname(), tip.getCityname(), tip.getAdname(), tip.getAddress() + tip.getName(), tip.getAdcode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // 没选提示时，用当前定位的省市区加上输入的详细地址
                String address = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(context, "请输入详细地址");
                } else if (location == null) {
                    ToastUtils.show(context, "请从提示列表中选择地址");
                } else {
                    backAddress(location.getProvince(), location.getCity(), location.getDistrict(), address, location.getAdCode());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The same page name goes to onPageStart here and onPageEnd in onPause so analytics can
        // pair the two.
        MobclickAgent.onPageStart("营业地址");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("营业地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
