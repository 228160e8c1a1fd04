/*
 * Hosts the app's four-page main screen: a view pager of mall, store, cart and mine fragments,
 * kept in step with a bottom radio group, plus the startup work around it. Nothing beyond the
 * pager and the privacy dialog starts until the privacy flag in preferences is set. Accepting the
 * dialog sets that flag and runs the same chain as a later launch: update check, share-link
 * handling, location client setup and a bundled permission request. The update flow passes from
 * the version request to the dialog, then to a download service whose progress comes back through
 * EventBus, and ends in an install that may first need the unknown-sources permission.
 * onActivityResult routes login returns and scanned QR codes, several of which go through a
 * role-check request, and onResume reconnects the chat client after fetching its token.
 */
package com.obleto.jingxiang.tt;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MessageEvent;
import com.obleto.jingxiang.entity.UpdataModel;
import com.obleto.jingxiang.fragment.MainMallFragment2;
import com.obleto.jingxiang.fragment.MainMineFragment;
import com.obleto.jingxiang.fragment.MainStoreFragment;
import com.obleto.jingxiang.fragment.ShopCarFragment;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.service.NnhMainService;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PackageUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.PrivatePolicyDialog;
import com.obleto.jingxiang.widget.UpdataDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Created in aMapLocationInit, which runs only after the privacy flag is set. The lifecycle
     * methods below test the same flag before touching it, because before acceptance it is still
     * null.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Static, so it outlives this instance; each onCreate replaces it with the pager from the
     * newest layout.
     */
    private static ViewPager mViewPager;
    private ImageView iv_content;
    private RadioGroup mRadioGroup;
    private RadioButton btn_mall, btn_store, btn_msg, btn_mine;
    private FragmentAdapter mfrFragmentAdapter;
    private MainStoreFragment msf;
    private MainMallFragment2 mmnf;
    private ShopCarFragment shopCarFragment;
    private MainMineFragment mif;
    private List<Fragment> mFragments;
    /**
     * Page to fall back to. Tabs 1 to 3 update it only when a login token exists, and a refused
     * tap or a cancelled login returns the pager here.
     */
    private int index = 0; // 用于记录当前位于什么界面
    /**
     * Points to the most recently created activity; it is set first thing in onCreate.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        DeviceInfo.getInstance().init(context);
        mViewPager = findViewById(R.id.main_viewpager);
        iv_content = findViewById(R.id.iv_content);

        mmnf = new MainMallFragment2();
        msf = new MainStoreFragment();
        shopCarFragment = new ShopCarFragment();

        mif = new MainMineFragment();

        // List order fixes the page indices used everywhere below: 0 mall, 1 store, 2 cart, 3
        // mine. setCheched's switch relies on the same order.
        mFragments = new ArrayList<>();
        mFragments.add(mmnf);
        mFragments.add(msf);
        mFragments.add(shopCarFragment);
        mFragments.add(mif);

        mfrFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mfrFragmentAdapter);

        mRadioGroup = findViewById(R.id.main_radiogroup);
        btn_mall = findViewById(R.id.main_radiobutton_mall);
        btn_store = findViewById(R.id.main_radiobutton_store);
        btn_msg = findViewById(R.id.main_radiobutton_car);
        btn_mine = findViewById(R.id.main_radiobutton_mine);

        // The mall button is checked before the listener is attached, so this initial selection
        // does not run the tab logic.
        mRadioGroup.check(R.id.main_radiobutton_mall);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivate();
            }
        });
        // An empty privacy flag means the policy was never accepted. In that case only the dialog
        // is shown, and the startup chain waits for its confirm button. iv_content stays visible
        // and reopens the dialog when tapped.
        if (PreferencesUtils.getString(context,
                PreferencesUtils.isPrivate, "").isEmpty()) {
            showPrivate();
        } else {
            iv_content.setVisibility(View.GONE);
            requestHttpUpdata();//版本更新请求
            getShareInfo(getIntent());
            aMapLocationInit();//初始化定位
            requestPermission();
        }
    }

    private PrivatePolicyDialog dialog;

    /**
     * Each call builds a new dialog and overwrites the field. The confirm click stores "1" under
     * the privacy key, hides iv_content and runs the same four startup calls as the accepted
     * branch of onCreate, in the same order.
     */
    private void showPrivate() {
        dialog = new PrivatePolicyDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.putString(context,
                        PreferencesUtils.isPrivate, "1");
                dialog.dismiss();
                iv_content.setVisibility(View.GONE);
                requestHttpUpdata();//版本更新请求
                getShareInfo(getIntent());
                aMapLocationInit();//初始化定位
                requestPermission();
            }
        });
        dialog.show();
    }

    /**
     * Asks for fine location, external storage write and camera together under request code 999,
     * and only when at least one of them is missing. onPermissionsGranted reacts to 999 by
     * re-initialising location.
     */
    private void requestPermission() {
        if (!EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(MainActivity.this,
                    "\"" + getString(R.string.app_name) + "\"" + "需要获取相关权限才能正常使用,请确认",
                    999, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Moves the pager and the radio buttons without touching index. A later cancelled login
     * (result code 0) therefore returns to the page stored in index, not to this one.
     */
    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index, false);
        setCheched(index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Runs whenever the checked radio button changes, including changes made by setCheched. Tabs 1
     * to 3 need a non-empty login token; without one, LoginActivity starts with request 200 and
     * the pager and buttons go back to index. Example: logged out on the mall page, tapping mine
     * leaves index at 0 and re-checks the mall button. That re-enters here with the mall id, shows
     * page 0 again, and login opens.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_radiobutton_mall:
                    index = 0;
                    mViewPager.setCurrentItem(index, false);
                    setCheched(index);
                    break;
                case R.id.main_radiobutton_store:
                    if (UserInfo.getInstance().getMtoken().equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 200);
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                    } else {
                        index = 1;
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                    }
                    break;
                case R.id.main_radiobutton_car:
                    if (UserInfo.getInstance().getMtoken().equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 200);
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                    } else {
                        index = 2;
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);

                    }
                    break;
                case R.id.main_radiobutton_mine:
                    if (UserInfo.getInstance().getMtoken().equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, 200);
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                    } else {
                        index = 3;
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                        // setData is called only when the mine fragment is already visible;
                        // otherwise the call is skipped.
                        if(mif.isVisible())
                            mif.setData();
                    }
                    break;
            }
        }
    };

    /**
     * Maps a page index to its radio button; indices outside 0 to 3 change nothing. Checking a
     * button fires mOnCheckedChangeListener, which keeps the pager and buttons in step.
     */
    private void setCheched(int index) {
        switch (index) {
            case 0:
                btn_mall.setChecked(true);
                break;
            case 1:
                btn_store.setChecked(true);
                break;
            case 2:
                btn_msg.setChecked(true);
                break;
            case 3:
                btn_mine.setChecked(true);
                break;
        }
    }

    /**
     * Builds a new client with its options and listener on every call, replacing any earlier one.
     * It is called from the startup chain and again when location permission is granted. Locating
     * itself only starts in onResume.
     */
    private void aMapLocationInit() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(context);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //低功耗定位模式：不会使用GPS，只会使用网络定位（Wi-Fi和基站定位）；
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔，单位是毫秒
        mLocationOption.setInterval(10 * 1000);
        //设置返回地址信息，默认为true
        mLocationOption.setNeedAddress(true);
        // Active Wi-Fi scanning is turned off and mock locations are rejected.
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);

        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Null callbacks are ignored. Error code 0 means success, and the fix is stored in
                // UserInfo; any other code is only logged together with its info text.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        StringBuilder sb = new StringBuilder();
                        sb.append(amapLocation.getLatitude() + "\n");//获取纬度
                        sb.append(amapLocation.getLongitude() + "\n");//获取经度
                        sb.append(amapLocation.getCity() + "\n");//城市信息
                        sb.append(amapLocation.getDistrict() + "\n");//城区信息
                        sb.append(amapLocation.getStreet() + "\n");//街道信息
                        sb.append(amapLocation.getCityCode() + "\n");//城市编码
                        sb.append(amapLocation.getAdCode());//地区编码
                        Log.e("定位成功", sb.toString());
                        UserInfo.getInstance().setAmapLocation(amapLocation);

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag test mirrors onCreate, because the location client exists only once the policy
        // has been accepted; onResume and onDestroy test it for the same reason.
        if (!PreferencesUtils.getString(context,
                PreferencesUtils.isPrivate, "").isEmpty()) {
            mLocationClient.stopLocation();//停止定位
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts location and requests the chat token again, so a login made
        // elsewhere is picked up the next time this activity resumes.
        if (!PreferencesUtils.getString(context,
                PreferencesUtils.isPrivate, "").isEmpty()) {
            mLocationClient.startLocation();//开始定位
            getRongToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!PreferencesUtils.getString(context,
                PreferencesUtils.isPrivate, "").isEmpty()) {
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
    }

    /**
     * Handles intents delivered to the running activity in this order: share links first, then a
     * MSG flag that jumps to the cart page without a login check, then a wbBack return whose type
     * picks the mall tab passed to mmnf.setTab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getShareInfo(intent);
        try {
            if (intent.getBooleanExtra("MSG", false)) {
                index = 2;
                mViewPager.setCurrentItem(index, false);
                setCheched(index);
            }
            if (intent.getBooleanExtra("wbBack", false)) {
                //微博分享回调
                switch (intent.getStringExtra("type")) {
                    case "1":
                        index = 0;
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                        if (mmnf != null)
                            mmnf.setTab(String.valueOf(1));
                        break;
                    case "2":
                        index = 0;
                        mViewPager.setCurrentItem(index, false);
                        setCheched(index);
                        if (mmnf != null)
                            mmnf.setTab(String.valueOf(4));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last back press, used by exitApp. It is 0 until the first press, so the first
     * press always shows the hint.
     */
    private long exitTime = 0L;

    /**
     * Result codes, not request codes, choose the branch. 201 shows the mall page, 0 (a cancelled
     * activity such as login) restores index, and 600 carries a scanned QR code. Any exception
     * here is printed and swallowed, so the install check and the super call below still run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == 201) {
                mViewPager.setCurrentItem(0, false);
                setCheched(0);
            } else if (resultCode == 0) {
                mViewPager.setCurrentItem(index, false);
                setCheched(index);
            } else if (resultCode == 600) {
                if (data != null) {
                    // rawResult holds the scanned text. A null value throws here and ends in the
                    // catch.
                    String resultUrl = data.getStringExtra("rawResult");
                    Log.e("扫描二维码返回地址：----------", resultUrl);
                    Uri scanuri = Uri.parse(resultUrl);
                    // The type query parameter selects the action; a code without it is ignored
                    // entirely.
                    String type = scanuri.getQueryParameter("type");
                    //判断二维码类型
                    if (type != null) {
                        String userid = scanuri.getQueryParameter("userid");
                        String role = scanuri.getQueryParameter("role");
                        String checkcode = scanuri.getQueryParameter("checkcode");
                        String stocode = scanuri.getQueryParameter("stocode");
                        String business_code = scanuri.getQueryParameter("business_code");
                        String noinvamount = scanuri.getQueryParameter("noinvamount");
                        String amount = scanuri.getQueryParameter("amount");
                        String managerid = scanuri.getQueryParameter("managerid");
                        String storeId = scanuri.getQueryParameter("storeId");
                        String recole = scanuri.getQueryParameter("recole");
                        String goodId = scanuri.getQueryParameter("goods_id");
                        String num = scanuri.getQueryParameter("model_num");

                        // Every parameter defaults to an empty string, so the equals checks and
                        // the extras below never see null.
                        if (type == null) type = "";
                        if (userid == null) userid = "";
                        if (role == null) role = "";
                        if (checkcode == null) checkcode = "";
                        if (stocode == null) stocode = "";
                        if (business_code == null) business_code = "";
                        if (noinvamount == null) noinvamount = "";
                        if (amount == null) amount = "";
                        if (managerid == null) managerid = "";
                        if (storeId == null) storeId = "";
                        if (recole == null) recole = "";
                        if (goodId == null) goodId = "";
                        if (num == null) num = "";
                        // Type 1 opens the whole scanned URL with a VIEW intent.
                        if (type.equals("1")) {
                            //用浏览器打开扫描到的地址
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(resultUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if (type.equals("2")) {
                            Intent intent = new Intent();
                            intent.putExtra("managerid", managerid);
                            intent.putExtra("business_code", business_code);
                            intent.putExtra("noinvamount", noinvamount);
                            intent.putExtra("amount", amount);
                            intent.putExtra("model_num", num);
                            if (!amount.equals("")) {
                                intent.putExtra("isEdit", false);
                            }
                            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("stocode", stocode);
                                intent.putExtra("rawResult", resultUrl);
                                startActivityForResult(intent, 600);
                                return;
                            } else {
                                intent.setClass(context, StoreSetPayMoneyActivity.class);
                                startActivity(intent);
                            }
                        } else if (type.equals("3")) {
                            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                                ToastUtils.show(context, "请先登录");
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("checkcode", checkcode);
                                intent.putExtra("userid", userid);
                                intent.putExtra("stocode", stocode);
                                startActivity(intent);
                                return;
                            } else {

                                if (role.equals("5")) {
                                    chechShare(role, userid, recole, type, goodId);
                                } else {
                                    Intent manAndMarkIntent = new Intent(context, BoundRelationAudiActivity.class);
                                    manAndMarkIntent.putExtra("role", role);
                                    startActivity(manAndMarkIntent);
                                }
                            }
                        } else if (type.equals("4") || type.equals("5") || type.equals("6")) {
                            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                                ToastUtils.show(context, "请先登录");
                                Intent intentLogin = new Intent(context, LoginActivity.class);
                                intentLogin.putExtra("rawResult", resultUrl);
                                intentLogin.putExtra("checkcode", checkcode);
                                intentLogin.putExtra("userid", userid);
                                intentLogin.putExtra("stocode", stocode);
                                startActivityForResult(intentLogin, 600);
                                return;
                            } else {
                                chechShare(role, userid, recole, type, goodId);
                            }
                        } else if (type.equals("7")) {
                            //店铺详情
                            Intent intentLogin = new Intent(context, StoreDetailActivity.class);
                            intentLogin.putExtra("id", storeId);
                            startActivity(intentLogin);
                        } else if (type.equals("8")) {
                            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                                ToastUtils.show(context, "请先登录");
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("rawResult", resultUrl);
                                intent.putExtra("checkcode", checkcode);
                                intent.putExtra("userid", userid);
                                intent.putExtra("stocode", stocode);
                                startActivityForResult(intent, 600);
                                return;
                            } else {
                                chechShare(role, userid, recole, type, goodId);
                            }
                        } else if (type.equals("9")) {
                            //产品
                            if (UserInfo.getInstance().getMtoken().isEmpty()) {
                                ToastUtils.show(context, "请先登录");
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("rawResult", resultUrl);
                                intent.putExtra("checkcode", checkcode);
                                intent.putExtra("userid", userid);
                                startActivityForResult(intent, 600);
                                return;
                            } else {
                                chechShare(role, userid, recole, type, goodId);
                            }
                        } else {
                            // Any other type opens the parsed URI with a VIEW intent.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(scanuri);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the unknown-sources settings screen opened by
        // toInstallPermissionSettingIntent returns RESULT_OK. The APK is read from the same
        // external path that isDownload checks.
        if (resultCode == Activity.RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            PackageUtils.installNormal(context, Environment.getExternalStorageDirectory() + "/" + context
                    .getPackageName() + ".apk");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查有无审核资格
     */
    private void chechShare(final String role, final String userid, final String recole, final String type, final String goods_id) {
        // Posts the scanned user id and both roles along with the current token: recole is sent as
        // introRoleType and role as role. The response is parsed in the callback, and a JSON
        // failure is only printed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        map.put("userid", userid);
        map.put("introRoleType", recole);// 推荐人身份
        map.put("role", role);// 被推荐人身份
        AsyncHttpUtil.post(context, -1, "user.role.applyShare", map, new JsonGeted() {

            @Override
            public void jsonGeted(String s) {
                // For type 9 the response body is never read; the product page opens with goods_id
                // whatever the server returned.
                if(type.equals("9")){
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", goods_id);
                    startActivity(intent);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject jp = json.getJSONObject("data");
                    String _type = jp.getString("type");
                    String _msg = jp.getString("errormsg");
                    // data.type picks the next screen. 0 opens nothing, 1 opens the binding screen
                    // with the scanned role, and 2 opens the same screen with role 55. 3 opens the
                    // promote-code screen with errormsg as its hint, and anything else opens the
                    // apply screen with role, userid and recole. A missing key throws
                    // JSONException, and then nothing opens.
                    if (_type.equals("0")) {
                        return;
                    } else if (_type.equals("1")) {
                        Intent in = new Intent(context, BoundRelationAudiActivity.class);
                        in.putExtra("role", role);
                        startActivity(in);
                    } else if (_type.equals("2")) {
                        Intent mallIntent = new Intent(context, BoundRelationAudiActivity.class);
                        mallIntent.putExtra("role", "55");
                        startActivity(mallIntent);
                    } else if (_type.equals("3")) {
                        Intent promoteIntent = new Intent(context, PromoteCodeActivity.class);
                        promoteIntent.putExtra("recorole", role);
                        promoteIntent.putExtra("hint", _msg);
                        startActivity(promoteIntent);
                    } else {
                        Intent scanInsta = new Intent(context, ApplyManOrMakerActivity.class);
                        scanInsta.putExtra("apply_role", role);
                        scanInsta.putExtra("userid", userid);
                        scanInsta.putExtra("parentrole", recole);
                        startActivity(scanInsta);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取融云的token
     */
    private void getRongToken() {
        // Skips the request while no login token is stored in preferences, although the token
        // actually sent is read from UserInfo.
        if (TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""))) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "msg.index.gettoken", map, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                try {
                    // Expects data with userid, token, name and portraitUri. If any of them is
                    // missing, the whole step is skipped and a failure is logged.
                    JSONObject json = new JSONObject(s);
                    JSONObject jp = json.getJSONObject("data");
                    String ruserId = jp.getString("userid");
                    String rtoken = jp.getString("token");
                    String rname = jp.getString("name");
                    String imgUrl = jp.getString("portraitUri");
                    // The chat token and user id are stored both in memory and in preferences
                    // before connecting.
                    UserInfo.getInstance().setRtoken(rtoken);
                    PreferencesUtils.putString(context,
                            PreferencesUtils.rtoken, rtoken);
                    UserInfo.getInstance().setRuserID(ruserId);
                    PreferencesUtils.putString(context, PreferencesUtils.ruserid, ruserId);
                    //初始化
                    RongIM.init(context, "YOUR_RONG_APP_KEY");
                    //连接融云IM
                    connect(rtoken);
                    //设置用户信息
                    io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(ruserId, rname, Uri.parse(imgUrl));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);//更新当前用户信息缓存
                    RongIM.getInstance().setCurrentUserInfo(userInfo);//设置当前用户信息提供者
                    RongIM.getInstance().setMessageAttachedUserInfo(true);//设置是否在消息中携带用户信息
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.showLog("融云TOKEN获取失败");
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                LogUtils.showLog("融云TOKEN获取失败");
            }

            @Override
            public void requestErrorNot200(int i, String responseString) {
                super.requestErrorNot200(i, responseString);
                LogUtils.showLog("融云TOKEN获取失败 " + responseString);
            }
        });
    }

    /**
     * 连接融云
     *
     * @param token token
     */
    private void connect(String token) {
        // Connects only when this code runs in the main process, whose name equals the package
        // name. A null process name also skips the connection.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.showLog("融云Token验证失败");
                    // A rejected token clears the in-memory chat token and user id; the copies in
                    // preferences are left as they are.
                    UserInfo.getInstance().setRtoken("");
                    UserInfo.getInstance().setRuserID("");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtils.showLog("融云连接成功=" + userid);
                    // After a successful connection the service is started with SERVICE_KEY 101.
                    // The update download starts the same service with 100.
                    Intent intent = new Intent(context, NnhMainService.class);
                    intent.putExtra("SERVICE_KEY", 101);
                    startService(intent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.showLog("融云连接失败=" + errorCode);
                }
            });
        }
    }

    /**
     * 获得当前进程的名字
     *
     * @param context context
     * @return String
     */
    public String getCurProcessName(Context context) {
        // Finds this process by matching its pid in the running-process list and returns that
        // entry's name, or null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * -------------------------------------应用更新请求------------------------------------------------
     */
    private UpdataDialog updataDialog;
    /**
     * Set from the update response, and reused by onPermissionsGranted when storage permission
     * arrives for request 100.
     */
    private UpdataModel upModel;

    /**
     * Sends the installed version code. If the activity is finishing when the response arrives,
     * the response is dropped.
     */
    private void requestHttpUpdata() {
        Map<String, String> map = new HashMap<>();
        map.put("version", "" + PackageUtils.getAppVersionCode(context));
        AsyncHttpUtil.post(context, -1, "sys.index.versionupdate", map, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                if (isFinishing()) return;
                try {
                    JSONObject jp = new JSONObject(s).getJSONObject("data");
                    upModel = GsonUtils.fromJson(jp.toString(), UpdataModel.class);
                    // An update value that is empty or 0 means no dialog. Otherwise the OK button
                    // downloads if storage write is granted, or requests it with code 100 so
                    // onPermissionsGranted can continue; any other button cancels the dialog.
                    if (upModel.getUpdate().equals("") || upModel.getUpdate().equals("0")) return;
                    updataDialog = new UpdataDialog(context, upModel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_ok) {
                                if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    isDownload(upModel, Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + ".apk");
                                } else {
                                    EasyPermissions.requestPermissions(MainActivity.this,
                                            "\"" + getString(R.string.app_name) + "\"" + "需要获取相关权限才能正常使用,请确认", 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            } else
                                updataDialog.cancel();
                        }
                    });
                    updataDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops with a toast if external storage is not mounted. If the APK already at the given path
     * has a higher version code than the installed app, it goes straight to installation.
     * Otherwise the service is started with SERVICE_KEY 100, the download URL and the new version
     * name. Example: installed version 12 with a file of 13 installs; a file of 12 downloads
     * again.
     */
    public void isDownload(final UpdataModel model, String file) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(context, "储存卡不可用");
            return;
        }
        int versionCode = PackageUtils.getApkVisonCode(context, file);
        if (versionCode > PackageUtils.getAppVersionCode(context)) {  //已下载的安装包版本更新，直接安装
            setInstallPermission();
        } else {
            // With update value 1 the dialog is cancelled before the download starts.
            // onMessageEvent needs the dialog showing, so no progress is displayed in that case.
            if (model.getUpdate().equals("1")) {
                updataDialog.cancel();
            }
            Intent intentUpdata = new Intent(context, NnhMainService.class);
            intentUpdata.putExtra("SERVICE_KEY", 100);
            intentUpdata.putExtra("downloadurl", model.getUrl());
            intentUpdata.putExtra("versionName", model.getNew_version());
            startService(intentUpdata);
        }
    }

    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult.
     */
    public static final int INSTALL_PERMISS_CODE = 20001;

    /**
     * 安装权限申请
     */
    public void setInstallPermission() {
        // From Android 8.0 on, the app must be allowed to install packages. If it is not, a dialog
        // offers the settings page, and a RESULT_OK return from there installs through
        // onActivityResult. Older versions install straight from the fixed APK path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                DefaultDialog.getInstance(this, false, "需要打开允许来自此来源，请去设置中开启此权限", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        toInstallPermissionSettingIntent();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            } else {
                PackageUtils.installNormal(context, Environment.getExternalStorageDirectory() + "/" + context
                        .getPackageName() + ".apk");
            }
        } else {
            PackageUtils.installNormal(context, Environment.getExternalStorageDirectory() + "/" + context
                    .getPackageName() + ".apk");
        }
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private void toInstallPermissionSettingIntent() {
        // The package URI limits the settings page to this app.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so download events sent while the activity
        // is stopped are not received here.
        EventBus.getDefault().register(this);//订阅
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); // 取消订阅
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Progress and completion reach the update dialog only while it is showing, and negative
        // progress values are ignored. On completion, setInstallPermission is posted to this
        // thread's handler, so the install permission is checked before installing.
        if (updataDialog != null && updataDialog.isShowing()) {
            if (event.getDownLoadPro() >= 0) {
                updataDialog.setProgressBar(event.getDownLoadPro());
            }
            if (event.isDownLoadEnd()) {
                updataDialog.setDownLoadEnd();

                Handler handler = new Handler();
                //使用postAtTime()方法
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        setInstallPermission();
                    }
                }, 1000);
            }
        }
    }

    //单击back按键的时候，程序退出
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * 退出程序
     */
    private void exitApp() {
        // Two back presses within 2000 ms exit. Example: a press at 10000 ms shows the hint and
        // stores 10000. A press at 11500 differs by 1500, so it clears AreaInfo.areaInfo and
        // finishes. A press at 12500 would differ by 2500 and show the hint again instead.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.show(context, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            AreaInfo.areaInfo = null;
            finish();
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 0;
    private static boolean finish = true;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request 100 resumes the download the update dialog asked for. Request 999 with fine
        // location granted re-creates the location client and, 2000 ms later, refreshes the store
        // fragment if it is resumed.
        if (requestCode == 100 && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isDownload(upModel, Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + ".apk");
        }
        if ((requestCode == 999 && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
            aMapLocationInit();//初始化定位
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs its task off the main thread, so the fragment call is moved
                    // back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msf.isResumed()) {
                                msf.reFreshData();
                            }
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 2000);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs for any request code. When some permission was denied permanently, it also shows a
        // dialog leading to the app's settings.
        ToastUtils.show(context, "拒绝授权");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限请求")
                    .setRationale(getString(R.string.app_name) + "需要获取相关权限才能正常使用")
                    .build()
                    .show();
        }
    }

    /**
     * Called from the startup chain and from onNewIntent. It acts only on intent data containing
     * the app's own share prefix.
     */
    public void getShareInfo(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            //完整的url信息
            String url = uri.toString();
            if (!url.contains("appscheme://shop.example")) {
                return;
            }
            //scheme部分
            String scheme = uri.getScheme();
            //host部分
            String host = uri.getHost();
            //port部分
            int port = uri.getPort();
            //访问路径
            String path = uri.getPath();
            List<String> pathSegments = uri.getPathSegments();
            //Query部分
            String query = uri.getQuery();
            // 获取参数的键值对
            String id = uri.getQueryParameter("bargain_id");
            // The bargain detail screen opens with the bargain_id parameter, which is null when
            // the link does not carry it.
            Intent intent1 = new Intent(context, BargainFriendDetailActivity.class);
            intent1.putExtra("id", id);
            startActivity(intent1);
        }
    }
}
