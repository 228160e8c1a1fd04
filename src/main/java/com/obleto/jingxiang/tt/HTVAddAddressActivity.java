/*
 * Add-address screen with a name field, a save button that routes to addAddress and a back button
 * that closes it. The jsonGeted callback handles a successful save: it shows a toast, reloads the
 * stored UserModel, sets its logistics flag to "1", writes the model back to preferences as JSON
 * and closes the screen. getFromAssets turns a bundled asset file into one string. Analytics page
 * tracking is started in onResume and ended in onPause.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** 添加htv地址 */

public class HTVAddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    /**
     * Sets the flag to "1", the same value the address list screen stores when its server list is
     * non-empty, so both screens leave the saved user in the same state after an address exists.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            ToastUtils.show(context, "添加成功");
            UserModel userModel = PreferencesUtils.getUserModel(context);
            userModel.getData().getUserinfo().setLogisticsDec("1");
            PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(userModel));
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_htv_address);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_address_name);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.save_tv:
                addAddress();
                break;
        }

    }

    private void addAddress() {
    }

    /**
     * Lines are joined with their line breaks dropped, so an asset holding "ab", newline, "cd"
     * yields "abcd". If the asset can't be opened or read, the stack trace is printed and "" is
     * returned.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is recorded before the session pause, which reverses the start order used
        // in onResume.
        MobclickAgent.onPageEnd("添加htv地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加htv地址");
        MobclickAgent.onResume(this);
    }
}
