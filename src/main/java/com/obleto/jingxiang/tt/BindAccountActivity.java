/*
 * Lets the signed-in user link a WeChat or Alipay account and shows each one's link state as a
 * coloured label. setBindType reads the bind flags from UserInfo, and clicks on an unbound row
 * start one of two chains. WeChat runs UMShareAPI OAuth, then a profile fetch, then
 * bindTheirAccount. Alipay asks the server for an auth string, runs AuthTask on a worker thread,
 * passes the result to mHandler on the main thread, and then calls bindTheirAccount.
 * bindTheirAccount posts to the server and, on a JSON reply, sets the label and the UserInfo flag,
 * which onResume reads again through setBindType.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.android.pay.AuthResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private UMShareAPI mShareAPI;
    private String userid = "";
    private String checkcode = "";
    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared in
     * this class.
     */
    public static BindAccountActivity instance;
    private TextView bind_wechat_text, bind_alipay_text;

    /**
     * Tags the Message carrying the Alipay auth result so that mHandler can tell it apart from
     * other messages.
     */
    public static final int SDK_AUTH_FLAG = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        context = this;
        instance = this;
        // initView must run before setBindType, because setBindType writes to the TextViews that
        // initView looks up.
        initView();
        setBindType();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bind_wechat_rl).setOnClickListener(this);
        findViewById(R.id.bind_alipay_rl).setOnClickListener(this);
        bind_wechat_text = (TextView) findViewById(R.id.bind_wechat_text);
        bind_alipay_text = (TextView) findViewById(R.id.bind_alipay_text);
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * A flag equal to "1" gives a green label with no arrow; any other value gives a red label
     * with a right arrow. It runs from both onCreate and onResume, so flags changed while the
     * screen was hidden show up on return.
     */
    public void setBindType() {
        Drawable nav_up = this.getResources().getDrawable(R.drawable.ic_arrow_right);
        if (UserInfo.getInstance().getIsbindweixin().equals("1")) {
            bind_wechat_text.setTextColor(getResources().getColor(R.color.main_green_text));
            bind_wechat_text.setText("已绑定");
            bind_wechat_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            bind_wechat_text.setTextColor(getResources().getColor(R.color.main_red));
            bind_wechat_text.setText("未绑定");
            bind_wechat_text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        }
        if (UserInfo.getInstance().getIsbindali().equals("1")) {
            bind_alipay_text.setTextColor(getResources().getColor(R.color.main_green_text));
            bind_alipay_text.setText("已绑定");
            bind_alipay_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            bind_alipay_text.setTextColor(getResources().getColor(R.color.main_red));
            bind_alipay_text.setText("未绑定");
            bind_alipay_text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bind_wechat_rl:
                // The label text itself serves as the bind state, so this string must match
                // exactly what setBindType and bindTheirAccount write.
                if (bind_wechat_text.getText().equals("已绑定")) {
                    return;
                }
                // This dialog is closed by the error and cancel branches of umAuthListener, or by
                // any outcome of umInfoListener.
                LoadingDialog.getInstance(context).setMessage("请稍候").show();
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.bind_alipay_rl:
                if (bind_alipay_text.getText().equals("已绑定")) {
                    return;
                }
                // Alipay needs an auth string built by the server before the SDK can be called.
                reauestAliAuthInfo();
                break;
        }
    }

    /**
     * authV2 blocks, so it runs on a new thread. The raw result goes back through mHandler, which
     * was created on the main thread, so the toasts and label updates happen there.
     */
    public void startAliAuth(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(BindAccountActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // The unparsed result map travels in obj and is cast back to a Map in
                // handleMessage.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Successful OAuth does not bind yet; it only starts the profile fetch, and the loading dialog
     * stays open through that second call.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mShareAPI.getPlatformInfo(BindAccountActivity.this, SHARE_MEDIA.WEIXIN, umInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialog.dismissDialog();
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialog.dismissDialog();
            Toast.makeText(context, "操作未完成", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Copies the WeChat profile fields into JSON and renames headimgurl to head_url. A field
     * missing from data gives a null value, and JSONObject.put with null removes the key, so that
     * field is just left out. The unionid is then sent as the openid of a "weixin" bind.
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadingDialog.dismissDialog();
            String unionId = data.get("unionid");
            String innerOpenid = data.get("openid");
            String nikenName = data.get("nickname");
            String sex = data.get("sex");
            String headUrl = data.get("headimgurl");
            String province = data.get("province");
            String city = data.get("city");
            String country = data.get("country");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("unionid", unionId);
                jsonObject.put("openid", innerOpenid);
                jsonObject.put("nickname", nikenName);
                jsonObject.put("sex", sex);
                jsonObject.put("head_url", headUrl);
                jsonObject.put("province", province);
                jsonObject.put("city", city);
                jsonObject.put("country", country);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindTheirAccount(unionId, "weixin", jsonObject.toString());
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialog.dismissDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialog.dismissDialog();
        }
    };

    /**
     * Runs on the main thread and turns the Alipay result into either a bind request or a toast.
     */
    @SuppressWarnings("unused")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The Alipay user id is sent as openid, and the whole result string is
                        // sent as userinfo.
                        bindTheirAccount(authResult.getuser_id(), "ali", authResult.getResult());
                    } else {
                        // 其他状态值则为授权失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(context, "操作未完成", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the token to user.auth.ali and passes data.param to startAliAuth. If "data" is
     * missing, getJSONObject throws, the catch logs it and no auth starts. If only "param" is
     * missing, optString yields an empty string, which is still passed on.
     */
    private void reauestAliAuthInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, 0, "user.auth.ali", params, new JsonGeted() {

            @Override
            public void jsonGeted(String url) {
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String param = object.optString("param");
                    startAliAuth(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Any reply that parses as JSON updates the label and the flag; the body's fields are not
     * read.
     */
    private void bindTheirAccount(String openid, final String openType, String userinfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("open_type", openType);
        params.put("openid", openid);
        params.put("userinfo", userinfo);
        AsyncHttpUtil.post(context, 0, "user.index.binduser", params, new JsonGeted() {

            @Override
            public void jsonGeted(String url) {
                try {
                    // The parse only separates JSON from non-JSON bodies; a non-JSON body lands in
                    // the catch and leaves the state unchanged.
                    JSONObject jsonObject = new JSONObject(url);
                    // Any openType other than "weixin" updates the Alipay row. The arrow drawable
                    // stays until setBindType runs again on the next resume.
                    if (openType.equals("weixin")) {
                        bind_wechat_text.setTextColor(context.getResources().getColor(R.color.main_green_text));
                        bind_wechat_text.setText("已绑定");
                        UserInfo.getInstance().setIsbindweixin("1");
                    } else {
                        bind_alipay_text.setTextColor(context.getResources().getColor(R.color.main_green_text));
                        bind_alipay_text.setText("已绑定");
                        UserInfo.getInstance().setIsbindali("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so that the analytics
        // page interval is closed.
        MobclickAgent.onPageEnd("帐号关联");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帐号关联");
        MobclickAgent.onResume(this);
        // Re-reads the bind flags each time the screen comes back to the front.
        setBindType();
    }
}
