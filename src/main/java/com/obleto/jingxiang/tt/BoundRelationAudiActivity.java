/*
 * Shows the outcome of a relationship-binding attempt, chosen by the "role" string extra in the
 * starting Intent. Each listed code except "55" shows the failure layout with a message. "55"
 * alone shows the success layout. The back button only finishes the screen.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BoundRelationAudiActivity extends BaseActivity implements View.OnClickListener {
    private TextView audit_content_tv, success_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bound_relation_audit);
        initView();
    }


    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        LinearLayout success_layout = (LinearLayout) findViewById(R.id.success_layout);
        LinearLayout fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        // The caller picks the outcome through this extra, and it is matched below with a String
        // switch.
        String role = getIntent().getStringExtra("role");
        audit_content_tv = (TextView) findViewById(R.id.audit_content_tv);
        success_tv = (TextView) findViewById(R.id.success_tv);
        // Codes "2", "3" and "8" share one message. A value with no case changes nothing, so both
        // layouts keep the visibility set in the XML.
        switch (role) {
            case "20":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已存在推广关系，不可再次绑定！");
                break;
            case "1":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已建立过关系，不可再次建立！");
                break;
            case "2":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已经是消费者身份，不可再次申请！");
                break;
            case "3":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已经是消费者身份，不可再次申请！");
                break;
            case "5":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已经是实体店的粉丝，不可再次绑定！");
                break;
            case "8":
                fail_layout.setVisibility(View.VISIBLE);
                success_layout.setVisibility(View.GONE);
                audit_content_tv.setText("您已经是消费者身份，不可再次申请！");
                break;
            // The only branch that hides the failure layout and shows success.
            case "55":
                fail_layout.setVisibility(View.GONE);
                success_layout.setVisibility(View.VISIBLE);
                success_tv.setText("您与实体店关系建立成功");
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("绑定关系提示");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("绑定关系提示");
        MobclickAgent.onResume(this);
    }
}
