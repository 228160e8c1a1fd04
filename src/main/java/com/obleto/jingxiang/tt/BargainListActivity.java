/*
 * Hosts the bargain list and "my bargains" fragments in a ViewPager under two tab labels, and
 * fills a banner from a request made once in onCreate. Tab taps switch pages without animation
 * and, when the target fragment is visible, reset its page to 1 and reload it. The activity
 * publishes itself in a static field so that a bargain detail screen can close it. It forwards
 * activity results to one fragment or the other by result code.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.fragment.BargainListFragment;
import com.obleto.jingxiang.fragment.BargainMyFragment;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.widget.CustomBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BargainListActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_txt1;
    private TextView tv_txt2;
    private static ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentAdapter mfrFragmentAdapter;
    private CustomBanner customBanner;
    private BargainListFragment bargainListFragment;
    private BargainMyFragment bargainMyFragment;
    /**
     * Set in onCreate; BargainFriendDetailActivity uses it to finish an existing list before
     * opening a new one.
     */
    public static BargainListActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
        instance = this;

        tv_txt1 = (TextView) find(R.id.tv_txt1);
        tv_txt2 = (TextView) find(R.id.tv_txt2);
        tv_txt1.setOnClickListener(this);
        tv_txt2.setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        // Starts on the first tab, matching the pager's initial page 0.
        tv_txt1.setSelected(true);
        tv_txt2.setSelected(false);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mFragments = new ArrayList<>();
        bargainListFragment = new BargainListFragment();
        bargainMyFragment = new BargainMyFragment();
        mFragments.add(bargainListFragment);
        mFragments.add(bargainMyFragment);
        // The order of the fragments fixes the page indexes the tabs use: 0 for the list and 1 for
        // my bargains.
        mfrFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mfrFragmentAdapter);
        customBanner = (CustomBanner)findViewById(R.id.banner_product);
        customBanner.setMallhomePicH();
        getData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_txt1:
                tv_txt1.setSelected(true);
                tv_txt2.setSelected(false);
                mViewPager.setCurrentItem(0,false);
                // The visibility check skips the reload when the fragment is not showing. Its page
                // counter is reset first so the reload fetches from the start.
                if(bargainListFragment != null && bargainListFragment.isVisible()) {
                    bargainListFragment.page = 1;
                    bargainListFragment.getData();
                }
                break;
            case R.id.tv_txt2:
                tv_txt1.setSelected(false);
                tv_txt2.setSelected(true);
                mViewPager.setCurrentItem(1,false);
                if(bargainMyFragment != null && bargainMyFragment.isVisible()) {
                    bargainMyFragment.page = 1;
                    bargainMyFragment.getData();
                }
                break;
        }
    }

    public void setBannerData(String data) {
        customBanner.setMainMallBanner(data);
    }

    /**
     * Loads the banner with no parameters.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Called only from onCreate, so the banner is fetched once per activity instance.
        AsyncHttpUtil.post(context, -1, "bargain.bargain.banner", map, new JsonGeted() {

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray banners = jsonObject.getJSONArray("data");
                    // The "data" array is turned back into a JSON string for the banner. A
                    // response without that array throws, the error is only logged, and the banner
                    // is not set.
                    setBannerData(banners.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries a serializable "address" and goes to the list fragment only when
        // that extra is present. Code 220 goes to the my-bargains fragment, and other codes are
        // ignored.
        if (resultCode == 100) {
            if(data==null) {
                return;
            }
            ReceiveAddressModel addressModel = (ReceiveAddressModel) data.getSerializableExtra("address");
            if (addressModel != null) {
                bargainListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if(resultCode == 220) {
            bargainMyFragment.onActivityResult(requestCode,resultCode, data);
        }
    }

}
