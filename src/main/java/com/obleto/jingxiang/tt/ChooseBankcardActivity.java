/*
 * Lists the user's bank cards and, when opened for selection, hands the tapped card back to the
 * caller. Loading happens in onResume through dataInit, so the list is fetched again each time the
 * screen returns, for example after AddBankcardActivity. The response replaces the list, saves the
 * card count into the stored user model, and picks a highlighted row: the card whose account
 * number equals the "account_number" extra, otherwise the first card. A tap records the index in
 * the adapter and finishes with result code 101 about 200 ms later.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ChooseBankcardAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BankcardModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankcardActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private ChooseBankcardAdapter amManager;
    private List<BankcardModel> list;
    /**
     * Set to this in onCreate before any use; the adapter and every request use it.
     */
    private Context context;
    private LinearLayout ll_nodata;
    /**
     * Account number to preselect. Null skips the matching loop and leaves only the first-card
     * fallback.
     */
    private String account_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_choose);

        context = this;
        account_number = getIntent().getStringExtra("account_number");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        list = new ArrayList<BankcardModel>();
        amManager = new ChooseBankcardAdapter(context, list);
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
            case R.id.tv_add:
                startActivity(new Intent(context, AddBankcardActivity.class));
                break;

            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        Map<String, String> params;
        params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        AsyncHttpUtil.get(context, 0, "", "user.user.banklist", params,
                new JsonGeted() {

                    @Override
                    public void jsonGeted(String results) {
                        try {
                            JSONArray jArray = new JSONObject(results).getJSONObject("data")
                                    .getJSONArray("list");
                            if (jArray.length() > 0) {
                                List<BankcardModel> mmm = GsonUtils.fromJsonList(jArray.toString(),
                                        new TypeToken<List<BankcardModel>>() {
                                        }.getType());
                                list.clear();
                                list.addAll(mmm);
                                amManager.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                ll_nodata.setVisibility(View.GONE);
                                UserModel userModel = PreferencesUtils.getUserModel(context);
                                // The saved user model's bank count is rewritten as text, e.g. 3
                                // cards → "3", and then persisted as JSON under the UserInfo
                                // preference key.
                                userModel.getData().getUserinfo().setBanknumber(jArray.length() + "");
                                PreferencesUtils.putString(context, PreferencesUtils.UserInfo
                                        , new Gson().toJson(userModel));
                            } else {
                                listView.setVisibility(View.GONE);
                                ll_nodata.setVisibility(View.VISIBLE);
                            }
                            if (account_number != null) {
                                // The loop does not stop at a match, so with duplicate account
                                // numbers the last matching row becomes the index.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getAccount_number().equals(account_number)) {
                                        amManager.setIndex(i);
                                        amManager.notifyDataSetChanged();
                                    }
                                }
                            }
                            // The fallback to row 0 applies only while the adapter index is -1. An
                            // index set by an earlier load or tap is kept on later refreshes.
                            if (list.size() > 0 && amManager.getIndex() == -1) {
                                amManager.setIndex(0);
                                amManager.notifyDataSetChanged();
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
        // The page name must match the one passed to onPageStart in onResume so the analytics pair
        // up.
        MobclickAgent.onPageEnd("选择银行卡");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择银行卡");
        MobclickAgent.onResume(this);
        // Fetching here rather than in onCreate makes the list reload whenever the screen comes
        // back to the foreground.
        dataInit();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opened with "isSelect" false (from My Info) the screen only manages the cards.
        if (!getIntent().getBooleanExtra("isSelect", true)) return;
        // The index is set and redrawn first, so the tapped row shows as selected during the 200
        // ms before the screen closes.
        amManager.setIndex(position);
        amManager.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The chosen card travels under the key "address", read from list at the adapter's
                // current index, and the caller receives it with result code 101.
                intent.putExtra("address", (Serializable) list.get(amManager.getIndex()));
                ChooseBankcardActivity.this.setResult(101, intent);
                finish();
            }
        }, 200L);

    }
}
