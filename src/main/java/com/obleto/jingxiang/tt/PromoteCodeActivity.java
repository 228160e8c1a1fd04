/*
 * Shows a promotion image fetched from the "user.index.push" endpoint, together with the avatar
 * and nickname taken from the stored user model. initView starts the request and then fills in the
 * user section. The response callback stores the share title, text, image and link in fields, and
 * the share button later reads those fields to launch ShareHelperActivity.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoteCodeActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout content_layout;
    /**
     * Role value from the launching intent, sent as the "recorole" request parameter.
     */
    private String recorole;
    private ImageView share_iv;
    private TextView name;
    private String url;
    private String title;
    private String content;
    private String image;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_code);
        context = this;
        initView();
    }

    private void initView() {
        recorole = getIntent().getStringExtra("recorole");
        getIntent().getStringExtra("hint");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        ImageView user_head_iv = (ImageView) findViewById(R.id.user_head_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        name = (TextView) findViewById(R.id.name_tv);

        // The request runs asynchronously, so the share fields stay null until the response is
        // parsed.
        requestData();
        try {
            // Any exception, such as a null along the getter chain of the stored model, is caught
            // below and leaves the avatar and name empty.
            UserModel userModel = PreferencesUtils.getUserModel(context);
            UserModel.DataBean.UserinfoBean userinfo = userModel.getData().getUserinfo();
            ImageLoader.getInstance().displayImage(userModel.getData().getUserinfo().getHeaderpic(),user_head_iv, ImageLoaderHelper.options_100_100);
            name.setText(userinfo.getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("recorole", recorole);

        AsyncHttpUtil.get(context, 0, "", "user.index.push", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The image URL is trimmed before loading so surrounding whitespace does not
                    // break it.
                    url = data.getString("url").trim();
                    ImageLoader.getInstance().displayImage(url,share_iv, ImageLoaderHelper.options_200_200);
                    // Fields are assigned in order, and getString throws when a key is missing. If
                    // "image" is absent, title and content are already set while image and
                    // shareUrl stay null.
                    JSONObject share_content = data.getJSONObject("share_content");
                    title = share_content.getString("title");
                    content = share_content.getString("content");
                    image = share_content.getString("image");
                    shareUrl = share_content.getString("url");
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
            case R.id.share_btn:
                // Until title and content have both been parsed, a tap does nothing. This covers a
                // tap before the response and a failed parse.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
                    ShareData shareData = new ShareData();
                    shareData.setTitle(title);
                    shareData.setSummary(content);
                    shareData.setImageurl(image);
                    shareData.setTargeturl(shareUrl);
                    Intent intent = new Intent(context, ShareHelperActivity.class);
                    // The ShareData object is placed in the intent as an extra for
                    // ShareHelperActivity to read.
                    intent.putExtra("shareData",shareData);
                    startActivity(intent);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("推广二维码");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推广二维码");
        MobclickAgent.onResume(this);
    }
}
