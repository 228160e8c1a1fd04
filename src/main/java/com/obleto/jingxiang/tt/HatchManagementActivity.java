/*
 * Operator management screen whose title and three figures all come from the launching Intent's
 * extras. The role extra "7", "8" or "9" selects a province, city or district title; any other or
 * empty role leaves the layout's own title text. The three layouts open shop screens, each passing
 * the current user's role as "re_role". The two ShopRecordActivity entries differ only in
 * "listtype" ("1" for shared shops, "3" for records), and both pass "type" "3".
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.instance.UserInfo;

public class HatchManagementActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    /**
     * Assigned to this in onCreate before initView runs. onClick uses it as the origin of each
     * Intent.
     */
    private Context context;
    /**
     * Each click builds a fresh Intent and stores it here, so nothing carries over from an earlier
     * click.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hatch_management);
        context = this;
        initView();
    }

   private void initView(){
       String role = getIntent().getStringExtra("role");
       tv_title = (TextView)find(R.id.tv_title);
       if (!TextUtils.isEmpty(role)){
           // Defaults to -1 so that an unmatched role, for example "6", hits no case in the second
           // switch and the title is left unchanged.
           int level = -1;
           switch (role){
               case "7":
                   level = 0;
                   break;
               case "8":
                   level = 1;
                   break;
               case "9":
                   level = 2;
                   break;
           }
           switch (level){
               case 0:
                   tv_title.setText("省运营商管理");
                   break;
               case 1:
                   tv_title.setText("市运营商管理");
                   break;
               case 2:
                   tv_title.setText("区运营商管理");
                   break;
           }
       }
       // These values are shown as delivered, with no parsing or formatting. Note the first key is
       // "sto_count", while the other two keys are camelCase.
       String stoCount = getIntent().getStringExtra("sto_count");
       String stoFlowCash = getIntent().getStringExtra("stoFlowCash");
       String stoFlowBull = getIntent().getStringExtra("stoFlowBull");
       TextView shop_count_tv = (TextView)findViewById(R.id.shop_count_tv);
       TextView share_shop_tv = (TextView)findViewById(R.id.share_shop_tv);
       TextView shop_record_tv = (TextView)findViewById(R.id.shop_record_tv);
       shop_count_tv.setText(stoCount);
       share_shop_tv.setText(stoFlowCash);
       shop_record_tv.setText(stoFlowBull);
       findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.share_shop_layout).setOnClickListener(this);
        findViewById(R.id.shop_count_layout).setOnClickListener(this);
        findViewById(R.id.shop_record_layout).setOnClickListener(this);

   }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_shop_layout://分享店铺
                // listtype "1" selects the shared-shop list. The record entry below sends "3" to
                // the same activity.
                intent = new Intent(context, ShopRecordActivity.class);
                intent.putExtra("re_role", UserInfo.getInstance().getRole());
                intent.putExtra("listtype","1");
                intent.putExtra("type","3");
                startActivity(intent);
                break;
            case R.id.shop_count_layout:
                // The shop count screen receives only the role, with no list or type extras.
                intent = new Intent(context, LocalShopActivity.class);
                intent.putExtra("re_role", UserInfo.getInstance().getRole());
                startActivity(intent);
                break;
            case R.id.shop_record_layout:
                intent = new Intent(context, ShopRecordActivity.class);
                intent.putExtra("re_role", UserInfo.getInstance().getRole());
                intent.putExtra("listtype","3");
                intent.putExtra("type", "3");
                startActivity(intent);

                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page name is shared by the province, city and district variants, whichever title
        // initView set.
        MobclickAgent.onPageEnd("区/市运营商管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("区/市运营商管理");
        MobclickAgent.onResume(this);
    }
}
