/*
 * Menu screen with a back button and four entries, each of which opens another screen from
 * onClick. The introduction entry builds its web page address from the user's role.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.value.ConstsObject;

/**
 * 牛人社群
 */
public class NiurenGroupActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * One field is reused for whichever screen the last tap opened.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niuren_group);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_niuren_list).setOnClickListener(this);
        findViewById(R.id.tv_niuren_reciver).setOnClickListener(this);
        findViewById(R.id.tv_niuren_introduce).setOnClickListener(this);
        findViewById(R.id.tv_niuren_share).setOnClickListener(this);
        context = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_niuren_list:
                // 牛人列表
                intent = new Intent(context, NiurenListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_niuren_reciver:
                // 牛人收益记录
                intent = new Intent(context, BullManRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_niuren_introduce:
                // 牛人社群介绍
                intent = new Intent(context, WebViewActivity.class);
                // Role "2" selects the type=1 page and any other role selects type=3; the result
                // is appended to the web base address.
                String temp = UserInfo.getInstance().getRole().equals("2") ? "Introduction/Index/groupNiudaren?type=1" : "Introduction/Index/groupNiudaren?type=3";
                intent.putExtra("url", ConstsObject.web_url + temp);
                startActivity(intent);
                break;
            case R.id.tv_niuren_share:
                // 牛人社群邀请
                intent = new Intent(context, MyCodeActivity.class);
                // Passes recorole "2" to the code screen.
                intent.putExtra("recorole", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page record for this screen before pausing the session.
        MobclickAgent.onPageEnd("牛人社群");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛人社群");
        MobclickAgent.onResume(this);
    }
}
