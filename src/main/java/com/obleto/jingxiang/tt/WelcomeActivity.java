/*
 * Shows a splash page and then decides where a launch goes. Right away it starts `NnhMainService`,
 * requests the startup banner and fills the banner fields from the reply. After 2800 ms a delayed
 * task reads those fields. On a new app version it opens `MainActivity`. Otherwise it compares the
 * banner image and the last shown date with stored values and either opens the ad page over
 * `MainActivity` or `MainActivity` alone. It then stores the current image, reloads the saved
 * tokens and user model into `UserInfo`, and finishes.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.service.NnhMainService;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PackageUtils;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * These fields are filled by the banner callback and read by the delayed task; if the reply
     * has not arrived within 2800 ms, `url` is still null and the launch goes straight to
     * `MainActivity`.
     */
    private String time, banner_type, thumb, bname, url;
    private int urltype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag is set when the intent brought an existing task to the front, so finishing
        // here returns the user to that task instead of replaying the splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        initData();
    }


    private void initData() {
        Intent statisticsIntent = new Intent(context, NnhMainService.class);
        statisticsIntent.putExtra("SERVICE_KEY", 99);
        startService(statisticsIntent);
        requestGeneralized();
        DeviceInfo.getInstance().init(context);
        // The 2800 ms delay keeps the splash on screen and gives the banner request time to fill
        // the fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 版本号
                int versionCodeOld = PreferencesUtils.getInt(context, "versionCode", 0);
                int versionCode = PackageUtils.getAppVersionCode(context);

                // A fresh install reads 0 here, so the first launch of any new version skips the
                // ad. Storing the new code sends later launches into the banner logic.
                if (versionCodeOld != versionCode) {
                    PreferencesUtils.putInt(context, "versionCode", versionCode);
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                } else {
                    if (url != null && !url.isEmpty()) {

                        String generalizDate = PreferencesUtils.getString(context, "generalizDate", "");
                        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");

                        String getDate = smf.format(new Date());
                        String generaliaImg = PreferencesUtils.getString(context, "generaliaImg", "");
                        // If a different image was stored last time, the stored date is reset to
                        // 1970-01-01 so it can never match today.
                        if (!generaliaImg.isEmpty()) {
                            if (!generaliaImg.equals(thumb)) {
                                generalizDate = "1970-01-01";
                                PreferencesUtils.putString(context, "generalizDate", "1970-01-01");
                            }
                        }

                        if (banner_type.equals("2")) {
                            // For type 2 the ad shows at most once a day and only for an image
                            // already seen. For example, if the stored date is yesterday and the
                            // image is unchanged, today is saved and the ad opens; a second launch
                            // today goes to main.
                            if (!generalizDate.equals(getDate) && generaliaImg.equals(thumb)) {// 如果日期不一样的话 启动时走广告页
                                PreferencesUtils.putString(context, "generalizDate", getDate);
                                enter();
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finishSelf();
                            }
                        } else {

                            // For other types the ad shows on every launch whose image matches the
                            // stored one; a new image goes to main this time and shows from the
                            // next launch on.
                            if (!generaliaImg.equals(thumb)) {
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finishSelf();
                            } else {
                                PreferencesUtils.putString(context, "generalizDate", getDate);
                                enter();
                            }
                        }

                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finishSelf();
                    }
                }
                // Saved only after the comparisons above, which need the image from the previous
                // launch.
                PreferencesUtils.putString(context, "generaliaImg",thumb);
                // Tokens and the cached profile are restored into the singleton at this point,
                // after the banner request has already read `UserInfo`'s token.
                UserInfo.getInstance().setMtoken(PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
                UserInfo.getInstance().setRtoken(PreferencesUtils.getString(context, PreferencesUtils.rtoken, ""));
                if (PreferencesUtils.getUserModel(context) != null) {
                    UserInfo.getInstance().setUserModel(context, PreferencesUtils.getUserModel(context));
                }
                finish();
            }
        }, 2800);
    }


    public synchronized void enter() {
        Intent mainIntent = new Intent(context, GeneralizedActivity.class);
        mainIntent.putExtra("urltype", urltype);
        mainIntent.putExtra("url", url);
        mainIntent.putExtra("thumb", thumb);
        mainIntent.putExtra("bname", bname);
        mainIntent.putExtra("time", time);
        // `MainActivity` is placed beneath the ad page, so leaving the ad lands on main.
        startActivities(new Intent[]{new Intent(context, MainActivity.class), mainIntent});
        finishSelf();
    }


    public void finishSelf() {
        // Posts the finish on the main thread 200 ms later, after the next activity has been
        // started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 友盟统计相关
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with `onPageEnd` in `onPause` under the same page name.
        MobclickAgent.onPageStart("启动页");
        MobclickAgent.onResume(this);
    }

    public void requestGeneralized() {
        Map<String, String> params = new HashMap<>();
        // Sends whatever token `UserInfo` holds when `onCreate` runs; the saved token is loaded
        // into it only later, in the delayed task.
        params.put("_mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "Sys.SysAdvert.startupBanner", params, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONObject jsonObject = jsonObj.getJSONObject("data");
                    // `optString` turns missing keys into empty strings, so the `equals` calls in
                    // the delayed task do not receive null from these fields.
                    banner_type = jsonObject.optString("banner_type");
                    thumb = jsonObject.optString("thumb");
                    bname = jsonObject.optString("bname");
                    url = jsonObject.optString("url");
                    time = jsonObject.optString("time");
                    // A missing `urltype` makes `opt` return null, and a non-number fails to
                    // parse. Either is caught below, leaving the string fields already set,
                    // `urltype` at 0 and the image not preloaded.
                    urltype = Integer.parseInt(jsonObject.opt("urltype").toString());
                    // `loadImageSync` blocks, so the thumbnail is fetched on a separate thread
                    // rather than in the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImageSync(thumb, ImageLoaderHelper.options_blank);
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });

    }
}
