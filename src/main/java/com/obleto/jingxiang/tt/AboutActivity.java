/*
 * Shows the About screen: the app version from PackageUtils, two buttons that open WebViewActivity
 * on fixed pages under ConstsObject.web_url, and a list of contact entries. Those entries are
 * fetched once in onCreate by posting the stored mtoken to "user.index.contactus". The response is
 * parsed with Gson into AboutModel, and its data fills aboutModelList, which is the list the
 * AboutAdapter was built with.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.AboutAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AboutModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PackageUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private AboutAdapter aboutAdapter;
    private List<AboutModel.DataBean> aboutModelList;
    private ListView rlv_content;
    private TextView tv_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.tv_register).setOnClickListener(this);
        find(R.id.tv_private).setOnClickListener(this);
        rlv_content = (ListView)
                find(R.id.rlv_content);
        aboutModelList = new ArrayList<>();
        // The adapter is given the same list object that the response callback later refills.
        aboutAdapter = new AboutAdapter(context,aboutModelList);
        rlv_content.setAdapter(aboutAdapter);
        tv_version = (TextView)find(R.id.tv_version);
        tv_version.setText(PackageUtils.getAppVersionName(context));
        // Runs after the adapter is attached, so a response that comes back fast still has a list
        // to fill.
        requestUserData();
    }
    private void requestUserData(){
        Map<String, String> AboutParams = new HashMap<>();
        AboutParams.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, "user.index.contactus", AboutParams,new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    AboutModel aboutModel = GsonUtils.fromJson(json, AboutModel.class);
                    // Clearing first makes each response replace the entries instead of adding to
                    // them; if parsing fails first, the old entries stay.
                    aboutModelList.clear();
                    aboutModelList.addAll(aboutModel.getData());
                    aboutAdapter.setList(aboutModelList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_private:
                Intent intentabout = new Intent(context, WebViewActivity.class);
                intentabout.putExtra("url", ConstsObject.web_url + "Introduction/index/conceal");
                startActivity(intentabout);
                break;
            //注册
            case R.id.tv_register:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", ConstsObject.web_url + "Introduction/Index/registDeal");
                startActivity(intent);
                break;
        }
    }
}
