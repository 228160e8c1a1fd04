/*
 * Shows one shop's profile and its operating figures. onCreate reads the shop id and binds the
 * views; onResume asks the server for the data every time the screen comes back, so the figures
 * are fresh again after returning from the shop detail page. The reply's "data" object fills the
 * logo, name, address and phone, and the turnover, share and fans figures, all as plain text. The
 * id read in onCreate is the only state that the request and the detail link share.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺运营首页：店铺管理/搜索店铺中选中一家（extra "id"）后，显示它的资料和营业、分享、粉丝数据。
 */
public class ShopOperateHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shop id from the caller; it is sent with the token on every request and passed on as "id" to
     * StoreDetailActivity.
     */
    private String id;
    private ImageView iv_shop_logo;
    private TextView tv_shop_name, tv_shop_address, tv_shop_mobile;
    private TextView turnover_total_tv, share_consume_tv, fans_count_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_operate_home);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_shop_detail).setOnClickListener(this);
        iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_shop_mobile = (TextView) findViewById(R.id.tv_shop_mobile);
        turnover_total_tv = (TextView) findViewById(R.id.turnover_total_tv);
        share_consume_tv = (TextView) findViewById(R.id.share_consume_tv);
        fans_count_tv = (TextView) findViewById(R.id.fans_count_tv);
    }

    /**
     * Posts the token and the shop id; the callback writes every field exactly as the server sends
     * it, with no formatting.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("id", id);
        AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.operateHome", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // getString throws when a key is missing, so one absent field leaves that view
                    // and the ones after it with their old text; the exception is only printed.
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    ImageLoader.getInstance().displayImage(data.getString("thumb"), iv_shop_logo, ImageLoaderHelper.options_200_200);
                    tv_shop_name.setText(data.getString("businessname"));
                    tv_shop_address.setText(data.getString("address"));
                    tv_shop_mobile.setText(data.getString("mobile"));
                    turnover_total_tv.setText(data.getString("total"));
                    share_consume_tv.setText(data.getString("share"));
                    fans_count_tv.setText(data.getString("user_count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_shop_detail://店铺主页
                startActivity(new Intent(context, StoreDetailActivity.class).putExtra("id", id));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is logged before the session pause, the reverse of onResume's order.
        MobclickAgent.onPageEnd("店铺运营");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺运营");
        MobclickAgent.onResume(this);
        // Fetches on every resume, including the first one after onCreate, which is why onCreate
        // makes no request of its own.
        requestData();
    }
}
