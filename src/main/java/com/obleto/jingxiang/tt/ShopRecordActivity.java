/*
 * Hosts a single ShareIncomeFragment whose arguments come from the intent's string extras.
 * listtype defaults to "3" and re_role to 0, and both are parsed to int before the fragment gets
 * them. The title is chosen by type first and only then by listtype.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.ShareIncomeFragment;

/**
 * 店铺记录：一页 ShareIncomeFragment。extras re_role（被推荐角色）、listtype（"1" 分享店铺，
 * "3" 店铺记录，不传按记录）和 type（"2" 实体店的分享赚，"3" 运营商）。
 */
public class ShopRecordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_record);
        findViewById(R.id.tv_back).setOnClickListener(this);
        String re_role = getIntent().getStringExtra("re_role");
        String listtype = getIntent().getStringExtra("listtype");
        // The default here keeps Integer.parseInt below from receiving null.
        if (TextUtils.isEmpty(listtype)) {
            listtype = "3";
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // type "2" takes precedence, so a share-earn list shows its own title whatever listtype
        // says.
        if ("2".equals(getIntent().getStringExtra("type"))) {
            tv_title.setText("分享赚");
        } else {
            tv_title.setText(listtype.equals("1") ? "分享店铺" : "店铺记录");
        }
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it
        // with its arguments, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ShareIncomeFragment fragment = new ShareIncomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("listtype", Integer.parseInt(listtype));
            bundle.putInt("re_role", TextUtils.isEmpty(re_role) ? 0 : Integer.parseInt(re_role));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_shop_record, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺记录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺记录");
        MobclickAgent.onResume(this);
    }
}
