/*
 * Shows the user's promotion page: the avatar and nickname from the saved user model, a share
 * image fetched from the server, and a share button that opens the share screen. The view is
 * inflated once and reused, but the share data is requested again on every onCreateView. The
 * response fills title, content, image and shareUrl, and the share button does nothing until both
 * title and content are non-empty. The back button finishes the host activity.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.ShareHelperActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页分享的界面
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private String recorole;
    private View view;
    private LinearLayout content_layout;
    private String url;
    private ImageView share_iv;
    // 分享需要的参数
    private String title,content,image,shareUrl;
    private TextView name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners and the user header are set up only on first inflation; a recreated view
        // reuses them.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_promote_code, null);
            view.findViewById(R.id.tv_back).setOnClickListener(this);
            view.findViewById(R.id.share_btn).setOnClickListener(this);
            content_layout = (LinearLayout) view.findViewById(io.rong.imkit.R.id.content_layout);
            ImageView user_head = (ImageView) view.findViewById(R.id.user_head_iv);
            share_iv = (ImageView) view.findViewById(R.id.share_iv);
            name = (TextView) view.findViewById(R.id.name_tv);
            // Any exception from a missing or partial saved user model is caught, leaving the
            // avatar and name unset instead of failing view creation.
            try {
                UserModel userModel = PreferencesUtils.getUserModel(getActivity());

                UserModel.DataBean.UserinfoBean info = userModel.getData().getUserinfo();
                ImageLoader.getInstance().displayImage(userModel.getData().getUserinfo().getHeaderpic(), user_head, ImageLoaderHelper.options_100_100);
                name.setText(info.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every view creation, so returning to this page fetches the share image and
        // content again.
        requestData();

        return view;
    }

    // 友盟统计=============================================================begin
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页分享");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页分享");
    }
    //友盟统计===============================================================end


    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("selfRoleType",UserInfo.getInstance().getRole());
        params.put("recorole",recorole);
        AsyncHttpUtil.get(getActivity(), -1, "", "user.index.push", params, new JsonGeted() {

            @Override
            public void jsonGeted(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    // Surrounding whitespace is trimmed before the image load; a missing key
                    // throws and leaves every share field as it was.
                    url = data.getString("url").trim();
                    ImageLoader.getInstance().displayImage(url, share_iv, ImageLoaderHelper.options_200_200);

                    // The share fields are assigned one by one, so a missing key partway leaves
                    // earlier fields with new values and later ones unchanged.
                    JSONObject shareObj = data.getJSONObject("share_content");
                    // 分享需要的参数
                    title = shareObj.getString("title");
                    content = shareObj.getString("content");
                    image = shareObj.getString("image");
                    shareUrl = shareObj.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // 返回
                getActivity().finish();
                break;
            case R.id.share_btn:
                // Only title and content gate sharing; image and shareUrl are passed on as they
                // are.
                if(!TextUtils.isEmpty(title)&& !TextUtils.isEmpty(content)){
                    ShareData shareData = new ShareData();
                    shareData.setTitle(title);
                    shareData.setSummary(content);
                    shareData.setImageurl(image);
                    shareData.setTargeturl(shareUrl);
                    Intent intent = new Intent(getActivity(), ShareHelperActivity.class);
                    // The share screen receives the data as an intent extra under the key
                    // "shareData".
                    intent.putExtra("shareData", shareData);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
