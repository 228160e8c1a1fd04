/*
 * Shows a full-screen, swipeable gallery of images passed in as a JSON array string, opening on a
 * chosen index. onCreate reads the extras and builds the pager adapter, which parses the array and
 * sizes the page indicator. It then restores the pager lock flag that onSaveInstanceState stored
 * and jumps to the start page. Page changes move the indicator, and tapping a photo or pressing
 * back closes the screen with a fade. Resume and pause report the page to Umeng analytics.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.widget.IndicatorView;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @description 图片浏览器
 */
public class PhotoPagerActivity extends BaseActivity {

    /**
     * Bundle key under which the HackyViewPager lock state survives activity recreation.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private ViewPager mViewPager;
    private IndicatorView v_indicator;
    private ImageView iv_bg;
    /**
     * Raw JSON array text from the "images" extra; each element is either an http(s) URL or a
     * local file path.
     */
    private String images;
    /**
     * Index of the page shown first; it is 0 when the extra is absent.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_photoview);

        images = getIntent().getStringExtra("images");
        position = getIntent().getIntExtra("position", 0);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // The indicator must be looked up before the adapter is built two lines below, because the
        // adapter constructor sets its count.
        v_indicator = (IndicatorView) findViewById(R.id.v_indicator);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setOnPageChangeListener(mPCHListener);

        // The lock flag is restored only on recreation; a fresh launch keeps the pager's default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        // Passing false jumps straight to the chosen image instead of animating a scroll from page
        // 0.
        mViewPager.setCurrentItem(position, false);
        iv_bg.setImageResource(R.color.dark_wechat);
    }

    private ViewPager.OnPageChangeListener mPCHListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator dot in step with the selected page index.
            v_indicator.scrollTo(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Guards the cast to HackyViewPager before its lock state is read.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is written before super runs, so the key is part of the saved state.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    private class SamplePagerAdapter extends PagerAdapter {

        private JSONArray jsonImg;

        /**
         * Parses the images text once; malformed JSON falls back to an empty array, which gives
         * zero pages and an indicator count of 0.
         */
        public SamplePagerAdapter() {
            try {
                jsonImg = new JSONArray(images);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonImg = new JSONArray();
            }
            v_indicator.setCount(jsonImg.length());
        }

        @Override
        public int getCount() {
            return jsonImg.length();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            if (jsonImg.optString(position).startsWith("http")) {
                ImageLoader.getInstance().displayImage(jsonImg.optString(position), photoView, ImageLoaderHelper.options_blank);
            } else {
                ImageLoader.getInstance().displayImage("file://" + jsonImg.optString(position), photoView, ImageLoaderHelper.options_blank);
            }
            // A single tap anywhere on the image closes the viewer with the same fade used for the
            // back key.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    PhotoPagerActivity.this.finish();
                    PhotoPagerActivity.this.overridePendingTransition(R.anim.activity_alpha_in,
                            R.anim.activity_alpha_out);
                }
            });
            // The page view fills the pager and is returned as the page key; isViewFromObject
            // compares it by identity and destroyItem removes it.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "大图浏览" page timing and the analytics session on leaving; onResume starts both
        // again.
        MobclickAgent.onPageEnd("大图浏览");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("大图浏览");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the fade transition, and the event is still passed to super
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_alpha_in,
                    R.anim.activity_alpha_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
