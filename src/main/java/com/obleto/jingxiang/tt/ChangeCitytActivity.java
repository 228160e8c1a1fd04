/*
 * Shows the current city from preferences and the located city, loads the served cities once from
 * stobusiness.search.citylist into listCity, and filters them into listSearch on every edit of the
 * search box. Both lists share onItemClick, which reads the tapped City from whichever adapter was
 * clicked; that and the located-city button end in chooseCity, which writes both preference keys
 * and closes. Nothing is returned as a result; the next screen sees the choice only through
 * preferences.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.obleto.jingxiang.adapter.CityAllAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.City;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 切换城市: the located city on top, then every served city under its first letter. Typing
 * filters by name into a second list without letter headers. The choice is stored as
 * currentCity/currentCityCode, which MainStoreFragment reads when it resumes.
 */
public class ChangeCitytActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<City> listCity;
    private List<City> listSearch;
    private CityAllAdapter searchAdapter;
    private ListView lv_city, lv_search;
    private TextView tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_current)).setText("当前城市：" + PreferencesUtils.getString(context, PreferencesUtils.currentCity, ""));
        tv_location = (TextView) findViewById(R.id.tv_location);
        AMapLocation location = UserInfo.getInstance().getAmapLocation();
        // The click listener is attached only when a location exists, so with none the text reads
        // 定位失败 and tapping it does nothing.
        if (location != null) {
            tv_location.setText(location.getCity());
            tv_location.setOnClickListener(this);
        } else {
            tv_location.setText("定位失败");
        }
        listCity = new ArrayList<>();
        listSearch = new ArrayList<>();
        lv_city = (ListView) findViewById(R.id.lv_city);
        // The full list's adapter is not kept in a field; requestCity reaches it again through
        // getAdapter().
        lv_city.setAdapter(new CityAllAdapter(context, listCity));
        lv_city.setOnItemClickListener(this);
        lv_search = (ListView) findViewById(R.id.lv_search);
        searchAdapter = new CityAllAdapter(context, listSearch);
        // A gravity other than 0 hides the letter headers, which mean nothing in a filtered list.
        searchAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lv_search.setAdapter(searchAdapter);
        lv_search.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                // Rebuilt from scratch on each edit with a plain substring match on the name, e.g.
                // key "州" keeps both 广州 and 杭州. Because it filters listCity, text typed before the
                // city list arrives matches nothing until the next edit.
                listSearch.clear();
                for (City city : listCity) {
                    if (!key.isEmpty() && city.getName().contains(key)) {
                        listSearch.add(city);
                    }
                }
                searchAdapter.notifyDataSetChanged();
                // An empty key shows the full grouped list again; any text swaps in the filtered
                // one, even when it matched no city.
                lv_search.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
                lv_city.setVisibility(key.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        requestCity();
    }

    /**
     * The served cities, ordered by first letter so that CityAllAdapter can group them.
     */
    private void requestCity() {
        AsyncHttpUtil.post(context, 0, "stobusiness.search.citylist", new HashMap<String, String>(), new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Any failure, including a missing data array, is caught and leaves listCity
                    // as it was.
                    List<City> data = GsonUtils.fromJsonList(new JSONObject(json).getJSONArray("data").toString(),
                            new TypeToken<List<City>>() {
                            }.getType());
                    listCity.clear();
                    listCity.addAll(data);
                    ((CityAllAdapter) lv_city.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void chooseCity(String name, String code) {
        PreferencesUtils.putString(context, PreferencesUtils.currentCity, name);
        PreferencesUtils.putString(context, PreferencesUtils.currentCityCode, code);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading from parent's adapter rather than listCity keeps the position correct for both
        // lv_city and lv_search.
        City city = (City) parent.getAdapter().getItem(position);
        // A listed city stores its id as currentCityCode, while the located city below stores its
        // adCode.
        chooseCity(city.getName(), city.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_location:
                // Read again from UserInfo at click time rather than kept from onCreate.
                AMapLocation location = UserInfo.getInstance().getAmapLocation();
                chooseCity(location.getCity(), location.getAdCode());
                break;
        }
    }
}
