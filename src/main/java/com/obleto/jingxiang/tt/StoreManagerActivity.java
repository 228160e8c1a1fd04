/*
 * Shows two product counts, read from the server's online_count and noshelves_count fields, and
 * routes taps to a product list or to the publish screen. onResume calls requestCategroy, so the
 * counts are fetched again each time the screen returns to the foreground, for example after goods
 * were changed in StoreManagerListActivity. Tapping a row starts StoreManagerListActivity with
 * "type" 1 for the on-sale row and 2 for the other row, and that screen uses the value to choose
 * what it loads.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreManagerActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_sale;
    private TextView tv_not;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager);
        initView();
    }

    private void initView(){
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        // tv_sale and tv_not are kept as fields because the network callback writes the counts
        // into them later.
        tv_sale=(TextView)findViewById(R.id.tv_sale);
        tv_not=(TextView)findViewById(R.id.tv_not);
        find(R.id.ll_sale).setOnClickListener(this);
        find(R.id.ll_not).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_not:
                // type 2 makes the list screen load the second group and switch its bottom action
                // to delete.
                startActivity(new Intent(context, StoreManagerListActivity.class).putExtra("type",2));

                break;
            case R.id.ll_sale:
                startActivity(new Intent(context, StoreManagerListActivity.class).putExtra("type",1));
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_publish:
                startActivity(new Intent(context,AddStoreProductActivity.class));
                break;
        }
    }

    private void requestCategroy() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // The callback reads data.online_count into tv_sale and data.noshelves_count into tv_not.
        // On malformed JSON or a missing key the exception is only printed, and both labels keep
        // their previous text.
        AsyncHttpUtil.post(context,0,"", "stobusiness.stomanager.goodscount", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result).getJSONObject("data");
                    tv_sale.setText(jsonObject.getString("online_count"));
                    tv_not.setText(jsonObject.getString("noshelves_count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        // Runs after the analytics hooks, so the counts reload on the first show and on each later
        // return.
        requestCategroy();
    }
}
