/*
 * Shows the signed-in user's profile, read from the user model cached in preferences, and lets the
 * user change sex, birthday, area and avatar on this screen, while the nickname, real-name, bank
 * card and address rows open other activities. Each in-place edit sends "user.user.updateInfo"
 * with the user's mtoken. In the response callback it changes the shared model field, writes the
 * whole model back to preferences as JSON, and in most cases redraws through showData. The avatar
 * flow is a chain: permission check, then the image selector with request code 100, then a UCrop
 * crop into cache/img.jpeg, then an upload-policy request, then an OSS upload of that file, and
 * finally postUserHead. onResume calls showData, so the screen reloads from preferences every time
 * it comes to the foreground.
 */
package com.obleto.jingxiang.tt;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseSexPop;
import com.obleto.jingxiang.widget.CustomDatePicker;
import com.obleto.jingxiang.widget.DateFormatUtils;
import com.obleto.jingxiang.widget.LoadingDialog;
import com.obleto.jingxiang.widget.PostDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能:我的资料
 */

public class MyInfoActivity extends BaseActivity implements View.OnClickListener,ChooseSexPop.ChooseSexSelect,EasyPermissions.PermissionCallbacks {

    private TextView ccode_tv, sex_tv, birthday_tv, area_tv, isAuth_tv,nickName_tv,card_num_tv,isAddress_tv;
    private ImageView ivUserHead;
    /**
     * Loaded by showData and then changed and saved again by every edit callback, so showData must
     * have run before any edit response arrives; onResume makes sure of that.
     */
    private UserModel model;
    private ChooseSexPop mChooseSexPop;
    private CustomDatePicker mDatePicker;
    /**
     * birthday, area and area_code hold the last shown or chosen values; the area picker sets area
     * and area_code before it calls changeArea.
     */
    private String birthday, area = "", area_code = "";
    private PostDialog pdialog;
    private RelativeLayout rl_id_card;
    /**
     * Filled only by the upload-policy response in jsonGeted; postUserHead reads dir and
     * imgServerName from it, so it is valid only after that response.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Built in dataInit at the end of initView, so it exists before any click on the area row can
     * reach onClick.
     */
    private OptionsPickerView pvOptions;
    private RelativeLayout area_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.rl_change_nickname).setOnClickListener(this);
        findViewById(R.id.card_layout).setOnClickListener(this);
        findViewById(R.id.rl_shopping_address).setOnClickListener(this);
        findViewById(R.id.sex_rl).setOnClickListener(this);
        findViewById(R.id.birthday_rl).setOnClickListener(this);
        area_rl = (RelativeLayout) findViewById(R.id.area_rl);
        area_rl.setOnClickListener(this);
        ivUserHead = (ImageView)findViewById(R.id.user_head_iv);
        ccode_tv = (TextView) findViewById(R.id.code_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        nickName_tv = (TextView)findViewById(R.id.tv_nickname);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        area_tv = (TextView) findViewById(R.id.area_tv);
        isAuth_tv = (TextView) findViewById(R.id.tv_isrealname);
        card_num_tv = (TextView) findViewById(R.id.card_num_tv);
        isAddress_tv = (TextView)findViewById(R.id.tv_isaddress);

        // The activity passes itself as the ChooseSexSelect, so the chosen sex comes back through
        // currentSex.
        mChooseSexPop = new ChooseSexPop(context, this);
        pdialog = new PostDialog(context);
        //时间选择器
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        // The range runs from 1900-01-01 to the present moment, so no future birthday can be
        // picked.
        long endTimestamp = System.currentTimeMillis();
        // Today's date is only a placeholder; showData, called from onResume after onCreate,
        // replaces it with the stored borndate when a user is signed in.
        birthday_tv.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mDatePicker = new CustomDatePicker(MyInfoActivity.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                birthday_tv.setText(DateFormatUtils.long2Str(timestamp, false));
                birthday = DateFormatUtils.long2Str(timestamp, false);
                // The label text equals the birthday string formatted just above, so the server
                // receives the same value that is shown.
                changeBirthday(birthday_tv.getText().toString());
            }
        }, beginTimestamp, endTimestamp);
// 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
// 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
// 不允许循环滚动
        mDatePicker.setScrollLoop(false);
// 不显示滚动动画
        mDatePicker.setCanShowAnim(false);

        rl_id_card = (RelativeLayout) findViewById(R.id.rl_id_card);
        rl_id_card.setOnClickListener(this);

        // Runs last because it builds the area picker that the area_rl click handler depends on.
        dataInit();
    }

    @Override
    public void onClick(View view) {
        Intent intent;


        switch (view.getId()) {
            case R.id.back_btn://返回按钮
                finish();
                break;
            case R.id.rl_change_nickname://修改昵称
                 intent = new Intent(MyInfoActivity.this,NicknameActivity.class);
                startActivity(intent);
                break;

            case R.id.sex_rl://修改性别
                mChooseSexPop.showAtLocation(sex_tv, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.birthday_rl://修改生日
                mDatePicker.show(birthday_tv.getText().toString());
                break;
            case R.id.card_layout://银行卡

                intent = new Intent(context,ChooseBankcardActivity.class);
                intent.putExtra("isSelect",false);
                startActivity(intent);
                break;
            case R.id.rl_id_card://修改实名认证
                intent = new Intent(MyInfoActivity.this,AuthNameActivity.class);

                startActivity(intent);
                break;
            case R.id.rl_shopping_address://收货地址
                intent = new Intent(MyInfoActivity.this,AddressManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.head_layout://修改用户头像
                // Both camera and storage permissions are required. The selector's request code
                // 100 is the one onActivityResult matches. The permission request uses 100 as
                // well, and onPermissionsGranted passes that code on, so both paths deliver their
                // result as request 100.
                if (EasyPermissions.hasPermissions(MyInfoActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .start(this, 100);
                } else {
                    EasyPermissions.requestPermissions(MyInfoActivity.this, "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.area_rl:
                // Can be reached only while the row is enabled; showData disables it once a
                // non-empty, non-"0" area code is stored.
                pvOptions.show();
                break;
        }

    }


    /**
     * 显示地区、用户编号、呢称、性别,生日，头像等信息
     */
    private void showData() {
        // Runs only when device info exists and its token is non-empty; otherwise every label
        // keeps its previous text and model is not reloaded. The model is read fresh from
        // preferences and also pushed back into UserInfo.mDeviceInfo.
        if (UserInfo.mDeviceInfo != null && !UserInfo.mDeviceInfo.getMtoken().isEmpty()){

            model = PreferencesUtils.getUserModel(context);
            UserInfo.mDeviceInfo.setUserModel(context,PreferencesUtils.getUserModel(context));
        ccode_tv.setText(model.getData().getUserinfo().getCustomer_code());//显示用户编号
        nickName_tv.setText(model.getData().getUserinfo().getNickname());//显示昵称
        //根据性别来设置用户性别
        if (TextUtils.isEmpty(model.getData().getUserinfo().getSex()) || model.getData().getUserinfo().getSex().equals("0")) {
            sex_tv.setText(getString(R.string.no_set));
            sex_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
        } else {
            if (model.getData().getUserinfo().getSex().equals("1")) {
                sex_tv.setText("男");
                sex_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            } else {
                sex_tv.setText("女");
                sex_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            }
        }


        // Replaces the today placeholder set in initView with the stored birthday.
        birthday = model.getData().getUserinfo().getBorndate();
        birthday_tv.setText(birthday);


            //如果地区编码为空,说明还没有设置地区
            if (TextUtils.isEmpty(model.getData().getUserinfo().getArea_code()) || model.getData().getUserinfo().getArea_code().equals("0")) {
                area_tv.setText("请选择");
                area_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                area_rl.setEnabled(true);
            } else {

                area = model.getData().getUserinfo().getArea();
                area_tv.setText(area);
                area_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                area_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                area_rl.setEnabled(false);
            }

        //实名认证
        if (TextUtils.isEmpty(model.getData().getUserinfo().getIsnameauth()) || model.getData().getUserinfo().getIsnameauth().equals("0")) {
            isAuth_tv.setText(getString(R.string.no_auth));
            isAuth_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
            rl_id_card.setEnabled(true);

        } else {

            if (model.getData().getUserinfo().getIsnameauth().equals("1")) {
                isAuth_tv.setText("已认证");
                isAuth_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
                rl_id_card.setEnabled(false);
            } else if (model.getData().getUserinfo().getIsnameauth().equals("2")) {
                isAuth_tv.setText("审核中");
                isAuth_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                rl_id_card.setEnabled(false);
            }
        }
        //如果绑定了银行卡,显示银行卡号
        if (TextUtils.isEmpty(model.getData().getUserinfo().getBanknumber()) || model.getData().getUserinfo().getBanknumber().equals("0")) {
            card_num_tv.setText("未添加");
            card_num_tv.setTextColor(getResources().getColor(R.color.main_red_btn));

        } else {

            System.out.println("银行卡："+model.getData().getUserinfo().getBanknumber());

            card_num_tv.setText(""+model.getData().getUserinfo().getBanknumber());
            card_num_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        }
        //收货地址的设置
        if (TextUtils.isEmpty(model.getData().getUserinfo().getLogisticsDec()) || model.getData().getUserinfo().getLogisticsDec().equals("0")) {
            isAddress_tv.setText(getString(R.string.no_set));
            isAddress_tv.setTextColor(getResources().getColor(R.color.main_red_btn));

        } else {
            isAddress_tv.setText("已设置");
            isAddress_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));

        }

        //用户头像
        ImageLoader.getInstance().displayImage(model.getData().getUserinfo().getHeaderpic(), ivUserHead, ImageLoaderHelper.options_100_100);


        }
    }

    @Override
    public void currentSex(int sex) {
        // 1 maps to the boy label and any other value to the girl label. The label changes before
        // the server call, so it shows the new choice even before the response arrives.
        if (sex == 1) {
            sex_tv.setText(context.getText(R.string.boy));
            sex_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        } else {
            sex_tv.setText(context.getText(R.string.girl));
            sex_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n3));

        }
        changePersonData(sex);
    }

    /**
     * The response callback stores the new sex as a string and saves the model. It does not call
     * showData, because currentSex has already updated the label.
     */
    private void changePersonData(final int sex) {

        Map params = new HashMap();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("sex", sex + "");
        AsyncHttpUtil.post(context, 0, "user.user.updateInfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                ToastUtils.show(context, getString(R.string.change_success));
                model.getData().getUserinfo().setSex(sex + "");
                PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(model));
            }
        });
    }


    /**
     * 上传图片成功之后调用修改用户信息接口
     */
    public void postUserHead() {
        Map params = new HashMap();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        // The server receives only the object key, dir plus ".jpeg", which is the same key the
        // upload in jsonGeted used for this file.
        params.put("headerpic", aliModel.getDir() + ".jpeg");
        AsyncHttpUtil.get(context, 0, "", "user.user.updateInfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                ToastUtils.show(context, "头像修改成功");
                // The local copy stores the full URL, imgServerName followed by the key; with a
                // dir of d the server gets "d.jpeg" and the model gets imgServerName + "d.jpeg".
                // showData then reloads the image from that URL.
                model.getData().getUserinfo().setHeaderpic(aliModel.getImgServerName() + aliModel.getDir() + ".jpeg");
                PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(model));
                showData();
            }
        });
    }

    /**
     * Sends borndate as the picker's formatted string; on response it stores the string in the
     * model, saves it and redraws.
     */
    public void changeBirthday(final String birthday) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("borndate", birthday);
        AsyncHttpUtil.get(context, 0, "", "user.user.updateInfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                ToastUtils.show(context, "修改成功");
                model.getData().getUserinfo().setBorndate(birthday);
                PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(model));

                showData();
            }
        });
    }

    public void deleteTempImg() {
        // Clears the cache subfolder nnh/picture by deleting each entry in its file list; the
        // deletion does not recurse into subfolders.
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (file.exists() || file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Fetches the upload policy with the user's token; the jsonGeted field below handles the
     * response and starts the actual upload.
     */
    public void getPostImgInfo() {
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", maps, jsonGeted);
    }

    public JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String s) {

            Gson gson = new Gson();
            try {
                // Only the "data" object is mapped to AliPostImginfoModel. If it is missing, a
                // JSONException skips the whole upload, and the progress dialog is never shown.
                JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                aliModel = gson.fromJson(jsonObject.toString(), AliPostImginfoModel.class);

                // This is the crop output path set in onActivityResult, so the uploaded file is
                // the square image the user just cropped.
                final File file = new File(context.getCacheDir() + "/img.jpeg");//图片存储路径
                pdialog.show();
                PutObjectSamples putObjectSamples = new PutObjectSamples(context,
                        aliModel.getAccessid(), aliModel.getDir() + ".jpeg", file.getPath());
                putObjectSamples.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.e("WP", "上传成功");
                        // Upload callbacks are handed to runOnUiThread because they update views
                        // and dismiss dialogs; postUserHead is started from here so the profile
                        // changes only after the file is stored.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postUserHead();
                                pdialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Log.e("WP", "上传失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                // Client and service exceptions are checked separately, so a
                                // failure that carries both shows both toasts.
                                if (clientException != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                            }
                        });
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            serviceException.printStackTrace();
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("==============", requestCode + "--" + resultCode);
        // Request 100 is the image selector; its "select_result" list holds the chosen paths, and
        // only the first one is cropped.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            List<String> result = data.getStringArrayListExtra("select_result");
            UCrop.Options options = new UCrop.Options();

            // 图片格式
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            // JPEG at quality 100, so the only shrinking comes from the 520 by 520 limit set
            // below.
            options.setCompressionQuality(100);
            // 隐藏底部工具栏
            options.setHideBottomControls(true);
            options.setToolbarColor(0xFF202728);
            options.setToolbarWidgetColor(0xFFFFFFFF);
            options.setStatusBarColor(0xFF000000);
            // The crop writes to cache/img.jpeg, the fixed path jsonGeted uploads, and
            // withAspectRatio(1.0f, 1.0f) forces a square image.
            UCrop.of(Uri.fromFile(new File(result.get(0))), Uri.fromFile(new File(context.getCacheDir() + "/img.jpeg")))
                    .withOptions(options)
                    .withAspectRatio(1.0f, 1.0f)
                    .withMaxResultSize(520, 520)
                    .start(this);

        }

        // UCrop.REQUEST_CROP is the request code UCrop uses when start(this) is called without one,
        // so this branch receives the cropped image. Only a successful crop starts fetching the
        // upload policy.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            LoadingDialog.getInstance(context).show();
            getPostImgInfo();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions are checked again because this callback can fire when only some of the
        // requested permissions were granted.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The requestCode is 100, taken from the request in onClick, so onActivityResult
            // treats the selector result like the direct path; single() limits it to one image.
            MultiImageSelector.create(context)
                    .showCamera(true) // 是否显示相机
                    .single() // 单选模式
                    .start(this, requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; after an ordinary denial nothing
        // happens, and the user can tap the avatar again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    private void dataInit(){

       pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                try {
                    String area1 = AreaInfo.getInstance(context).getListProvince().get(options1).getName();
                    // The three lists are indexed by province, then city, then county, the same
                    // nesting passed to setPicker. An index error is caught below, and the selection
                    // then changes nothing.
                    String area2 = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();
                    String area3 = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();

                    // Names are joined with hyphens; for example, province A, city B and county C
                    // give "A-B-C", which is shown at once and sent to the server.
                    area = area1 + "-" + area2 + "-" + area3;

                    area_tv.setText(area);


                    // Only the county id is stored as the area code; the province and city ids are
                    // not sent.
                    area_code = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getId()+"";

                    changeArea(area,area_code);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();

        // The three nested lists are passed together so the city and county wheels follow the
        // province selection, and the initial selection is the first entry of each.
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo.getInstance(context).getListCity(), AreaInfo.getInstance(context).getListCounty());
        pvOptions.setSelectOptions(0,0,0);

    }

    /**
     * On response it saves the name and code to the model and calls showData, which then disables
     * the area row because the code is now set.
     */
    private void changeArea(final String area,final String code){

        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("area", area);
        params.put("area_code", code);

        AsyncHttpUtil.get(context, 0, "", "user.user.updateInfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String s) {
                ToastUtils.show(context, "地区修改成功");
                model.getData().getUserinfo().setArea(area);
                model.getData().getUserinfo().setArea_code(code);
                PreferencesUtils.putString(context, PreferencesUtils.UserInfo, new Gson().toJson(model));
                showData();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page end and pause events pair with the start and resume calls in onResume, under
        // the same page name.
        MobclickAgent.onPageEnd("我的资料");
        MobclickAgent.onPause(MyInfoActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的资料");
        MobclickAgent.onResume(MyInfoActivity.this);
        // Reloads from preferences each time the activity returns to the foreground, including
        // after the other profile screens close.
        showData();
    }
}
