/*
 * Shows a promotional image with a skip countdown before the main screen. The countdown length
 * comes from the "time" extra, is 5 seconds when that extra is missing or not a number, and has
 * one second added. Ticks update the skip label. When the timer ends, MainActivity opens with a
 * fade, unless the app process is in the background; in that case onResume does it later once time
 * is 1 or less. Tapping the image cancels the timer and opens the promoted target through
 * EnterByTypeUtils. Tapping skip cancels the timer and finishes.
 */
package com.obleto.jingxiang.tt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.TimeCount;

import java.util.List;

public class GeneralizedActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {
    private TimeCount mTimeCount;//跳过倒计时
    private TextView tv_time_count;
    private String bname;
    private String thumb;
    private String url;//跳转地址
    private int urltype;//跳转类型
    private String times;
    /**
     * Seconds left. It starts from the extra and is rewritten on each tick; onResume reads it to
     * decide whether to leave.
     */
    private long time;
    private ImageView welcome_imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalize);
        urltype = this.getIntent().getIntExtra("urltype", 1);
        thumb = getIntent().getStringExtra("thumb");
        bname = getIntent().getStringExtra("bname");
        url = getIntent().getStringExtra("url");
        times = this.getIntent().getStringExtra("time");
        // Default value. parseInt throws on null or non-numeric text, which leaves 5; "3" gives 3.
        time = 5;
        try {
            time = Integer.parseInt(times);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One extra second is added, so a time of 5 gives a 6000 ms timer.
        mTimeCount = new TimeCount((time + 1) * 1000, 1000);
        mTimeCount.setTimerCountListener(this);
        tv_time_count = (TextView) findViewById(R.id.tv_time_count);
        tv_time_count.setOnClickListener(this);
        welcome_imageview = (ImageView) this.findViewById(R.id.welcome_imageview);
        welcome_imageview.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(thumb, welcome_imageview, ImageLoaderHelper.options_blank);
        mTimeCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推广页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推广页");
        MobclickAgent.onResume(this);
        // Leaves straight away when the extra was 0 or 1, or when the countdown has already run
        // down to 1 or less, e.g. after onFinish was skipped while the app was in the background.
        if (time <= 1) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (tv_time_count == null) {
            return;
        }
        // Whole seconds left; for example, 4300 ms shows "跳过 4".
        time = millisUntilFinished / 1000;
        tv_time_count.setText("跳过 " + time);
    }

    @Override
    public void onFinish() {
        // While the app is in the background nothing happens here, and the move to MainActivity is
        // left to onResume.
        if (!isBackground(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            finish();
        }
    }

    /**
     * 点击返回键，切换到后台。
     */
    @Override
    public void onBackPressed() {
        //切换到后台
        Intent i = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK with the HOME category sends the user to the home screen instead of closing
        // this page.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * 判断是否在后台运行
     *
     * @param context 上下文
     */
    public boolean isBackground(Context context) {
        // Finds this app's process by package name. It returns true only for
        // IMPORTANCE_BACKGROUND; any other importance, or no matching entry, gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_imageview:
                // The timer is cancelled first so that onFinish cannot also start MainActivity.
                // The finish is delayed 300 ms after the target screen is started.
                mTimeCount.cancel();
                EnterByTypeUtils.enterType(context, urltype + "", url, bname);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
                break;
            case R.id.tv_time_count:
                // Skip only cancels the timer and finishes; it does not start MainActivity here.
                mTimeCount.cancel();
                finish();
                break;
        }
    }
}
