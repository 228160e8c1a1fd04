/*
 * Collects real-name identity data for one of two document types, uploads front and back ID
 * photos, and submits everything to the server. Type 1 (mainland) needs a real name and ID number;
 * type 2 (other regions) needs surname, given name, sex, country code and passport number, and
 * setVisib swaps the two field groups. Each photo goes through the image picker, then
 * onActivityResult, then getPostImgInfo, which fetches an upload policy and pushes the file to
 * OSS; frontUrl or sideUrl is set only when that upload succeeds. Submit checks the fields and
 * both photo keys before submitData posts them, and a successful post reloads the user data and
 * closes the screen. On start the country list and any earlier review remark are requested.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.entity.AreaModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseAreaPop;
import com.obleto.jingxiang.widget.ChooseVerityPop;
import com.obleto.jingxiang.widget.PostDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to the image picker; onActivityResult uses them to tell a front-photo
     * result from a back-photo result.
     */
    private static final int frontCode = 100;
    private static final int sideCode = 200;

    /**
     * Country entries from requestCountryCode, in the same order as area, so a popup index f maps
     * to datas.get(f); null until that request succeeds.
     */
    private List<AreaModel> datas;
    private UserModel userModel = null;

    private ImageView ivFront, ivSide, ivHand;
    private EditText et_real_name, et_id_card,
            et_last, et_name, et_passport;
    private TextView tv_reason, tv_other_set, tv_submit, tv_sex_set,
            tv_country_set;
    private LinearLayout ll_front, ll_side;
    private ChooseAreaPop chooseAreaPop;
    /**
     * Display names for the country popup; null or empty means the list has not loaded, and
     * tapping the country field then retries the request instead of opening the popup.
     */
    private String[] area;
    private ChooseVerityPop chooseTypePop, chooseSexPop;
    private RelativeLayout rl_last, rl_name, rl_real_name, rl_card;
    private LinearLayout ll_image, ll_other;
    /**
     * Upload policy from the latest sys.upload.policy response; its dir plus ".jpeg" is the name
     * passed to the upload and also the value stored in frontUrl or sideUrl.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Uploaded names of the two ID photos; each stays empty until its upload succeeds, and submit
     * will not proceed while either is empty. They are sent joined as front,back in idcardimg.
     */
    private String frontUrl = "", sideUrl = "";
    /**
     * Document type: 1 for mainland ID, 2 for other regions. It picks which fields are checked on
     * submit, and which endpoint and parameters submitData uses.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authname);

        // Created before requestCountryCode so the response callback can hand the names to it with
        // setData.
        chooseAreaPop = new ChooseAreaPop(context);
        requestCountryCode();
        find(R.id.rl_back).setOnClickListener(this);
        ivFront = (ImageView) find(R.id.iv_front);
        ivSide = (ImageView) find(R.id.iv_side);
        ivHand = (ImageView) find(R.id.iv_hand);

        et_real_name = (EditText) find(R.id.et_real_name);
        et_id_card = (EditText) find(R.id.et_id_card);

        tv_other_set = (TextView) find(R.id.tv_other_set);
        et_last = (EditText) find(R.id.et_last);
        et_name = (EditText) find(R.id.et_name);
        tv_sex_set = (TextView) find(R.id.tv_sex_set);
        tv_country_set = (TextView) find(R.id.tv_country_set);
        et_passport = (EditText) find(R.id.et_passport);

        rl_last = (RelativeLayout) find(R.id.rl_last);
        rl_name = (RelativeLayout) find(R.id.rl_name);
        ll_other = (LinearLayout) find(R.id.ll_other);
        rl_real_name = (RelativeLayout) find(R.id.rl_real_name);
        rl_card = (RelativeLayout) find(R.id.rl_card);

        tv_other_set.setOnClickListener(this);

        tv_sex_set.setOnClickListener(this);
        tv_country_set.setOnClickListener(this);

        ll_image = (LinearLayout) find(R.id.ll_image);
        ll_front = (LinearLayout) find(R.id.ll_front);
        ll_front.setOnClickListener(this);
        ll_side = (LinearLayout) find(R.id.ll_side);
        ll_side.setOnClickListener(this);

        tv_reason = (TextView) find(R.id.tv_reason);
        tv_submit = (TextView) find(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        find(R.id.rl_back).setOnClickListener(this);
        pdialog = new PostDialog(context);
        userModel = PreferencesUtils.getUserModel(context);
        chooseTypePop = new ChooseVerityPop(context);
        chooseTypePop.setTitle("选择证件类型");
        chooseTypePop.setTv_txt1("中国大陆地区");
        chooseTypePop.setTv_txt2("其他国家和地区");

        chooseSexPop = new ChooseVerityPop(context);
        chooseSexPop.setTitle("选择性别");
        chooseSexPop.setTv_txt1("男");
        chooseSexPop.setTv_txt2("女");


        // Fills tv_reason with the remark from the previous review, if there is one.
        requestShenhe();
    }

    /**
     * For 1, shows the real-name and ID-card rows and hides the surname, given-name and
     * other-region group; for 2 it does the reverse. Any other value leaves visibility unchanged.
     */
    private void setVisib(int type1) {
        switch (type1) {
            case 1:
                rl_last.setVisibility(View.GONE);
                rl_name.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);

                rl_real_name.setVisibility(View.VISIBLE);
                rl_card.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_last.setVisibility(View.VISIBLE);
                rl_name.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.VISIBLE);

                rl_real_name.setVisibility(View.GONE);
                rl_card.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_front:
                // Single pick with the camera offered; the chosen path comes back in
                // onActivityResult under frontCode.
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .start(this, frontCode);// 第二个参数为请求码
                break;
            case R.id.ll_side:
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .start(this, sideCode);// 第二个参数为请求码
                break;
            case R.id.tv_country_set:
                // The list loads asynchronously from onCreate. If it is still missing, the request
                // is retried and the popup stays closed, so the user has to tap again after it
                // arrives.
                if (area == null || area.length == 0) {
                    requestCountryCode();
                    return;
                }
                chooseAreaPop.showAtLocation(v, Gravity.CENTER, 0, 0);

                // The index f is used on datas, which stays aligned with area. The country code
                // goes into the tag because submitData sends the tag, not the visible name.
                chooseAreaPop.setOnReason(new ChooseAreaPop.OnReason() {
                    @Override
                    public void getSelect(String reason, int f) {
                        tv_country_set.setText(reason);
                        tv_country_set.setTag(datas.get(f).getCode());
                    }
                });
                break;
            case R.id.tv_other_set:
                chooseTypePop.setmChoosePay(new ChooseVerityPop.ChooseSelect() {
                    @Override
                    public void currentType(int currentType) {
                        // Any choice other than the first option maps to type 2.
                        type = currentType == 1 ? 1 : 2;
                        tv_other_set.setText(type == 1 ? "中国大陆地区" : "其他国家和地区");
                        setVisib(type);
                    }
                });
                chooseTypePop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_sex_set:
                chooseSexPop.setmChoosePay(new ChooseVerityPop.ChooseSelect() {
                    @Override
                    public void currentType(int currentType) {
                        if (currentType == 1) {
                            tv_sex_set.setText("男");
                        } else {
                            tv_sex_set.setText("女");
                        }
                        // The tag keeps the raw option number (1 for male, anything else for
                        // female), which submitData sends as sex.
                        tv_sex_set.setTag(currentType);
                    }
                });
                chooseSexPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first empty field with a toast. Only the
                // fields of the current type are checked.
                if (type == 1) {
                    if (TextUtils.isEmpty(et_real_name.getText().toString().trim())) {
                        ToastUtils.show(context, "请填写真实姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(et_id_card.getText().toString().trim())) {
                        ToastUtils.show(context, "请填写身份证号");
                        return;
                    }

                } else {
                    if (TextUtils.isEmpty(et_last.getText().toString().trim())) {
                        ToastUtils.show(context, "请填写姓氏");
                        return;
                    }
                    if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                        ToastUtils.show(context, "请填写名字");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_sex_set.getText().toString().trim())) {
                        ToastUtils.show(context, "请选择性别");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_country_set.getText().toString().trim())) {
                        ToastUtils.show(context, "请选择国家或地区");
                        return;
                    }
                    if (TextUtils.isEmpty(et_passport.getText().toString().trim())) {
                        ToastUtils.show(context, "请输入护照ID/其他");
                        return;
                    }

                }

                // Photo keys are set only after a successful upload, so an image that was picked
                // but failed to upload still blocks submission.
                if (TextUtils.isEmpty(frontUrl)) {
                    ToastUtils.show(context, "请上传身份证正面照片");
                    return;
                }
                if (TextUtils.isEmpty(sideUrl)) {
                    ToastUtils.show(context, "请上传身份证背面照片");
                    return;
                }

                // Disabled so repeat taps cannot post twice; the requestFinish callback in
                // submitData turns it back on.
                tv_submit.setEnabled(false);
                submitData();
                break;

        }

    }

    /**
     * Builds the parameters for the current type and posts them. For example, type 2 with surname
     * X and given name Y sends realname XY, countrycode and sex from the view tags, and passport
     * as idnumber to user.user.abroadauth; type 1 sends realname and idnumber to user.user.auth.
     */
    public void submitData() {
        Map<String, String> params = new HashMap<String, String>();
        String urlDo = "";
        if (type == 1) {
            params.put("realname", et_real_name.getText().toString().trim());
            params.put("idnumber", et_id_card.getText().toString().trim());
            urlDo = "user.user.auth";
        } else {
            params.put("realname", et_last.getText().toString().trim() + et_name.getText().toString());
            // Both tags are set only from the country and sex popups.
            params.put("countrycode", tv_country_set.getTag().toString());
            params.put("sex", tv_sex_set.getTag().toString());
            params.put("idnumber", et_passport.getText().toString().trim());

            urlDo = "user.user.abroadauth";
        }

        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // Both photo keys go in one comma-separated value, front first.
        params.put("idcardimg", frontUrl + "," + sideUrl);

        AsyncHttpUtil.post(context, 0, urlDo, params, new JsonGeted() {
            @Override
            public void requestFinish() {
                tv_submit.setEnabled(true);
            }

            @Override
            public void jsonGeted(String json) {
                // The stored user data is refreshed next, and that request is what closes the
                // activity.
                ToastUtils.show(context, "信息已提交");
                requestUserData();
            }
        });
    }

    /**
     * Fetches the user's main info, saves the raw response under PreferencesUtils.UserInfo, then
     * finishes. The activity therefore closes only when this second request returns data.
     */
    public void requestUserData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, "user.index.main", params, new JsonGeted() {
            @Override
            public void requestFinish() {
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    PreferencesUtils.putString(context, PreferencesUtils.UserInfo, json);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 获取审核结果和原因
     */
    public void requestShenhe() {
        // With no stored mtoken nothing is requested, and tv_reason keeps whatever visibility the
        // layout gives it.
        if (TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken))) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, "user.user.checklog", params, new JsonGeted() {
            @Override
            public void requestFinish() {
            }

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject o = new JSONObject(json);
                    JSONObject j = o.optJSONObject("data");
                    // A missing data object, or a missing remark (optString then returns an empty
                    // string), gives an empty reason, which hides tv_reason.
                    String reason = j == null ? "" : j.optString("remark");
                    if (!reason.isEmpty()) {
                        tv_reason.setVisibility(View.VISIBLE);
                        tv_reason.setText(reason);
                    } else {
                        tv_reason.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. The picker was started with count 1, so only the first path
        // in the list is used.
        if (requestCode == frontCode && resultCode == RESULT_OK) {
            //获取图片路径列表
            List<String> path = data.getStringArrayListExtra("select_result");

            // The image view is shown now, but its picture is loaded only after the upload
            // succeeds.
            ivFront.setVisibility(View.VISIBLE);
            getPostImgInfo(path.get(0), 1);


        } else if (requestCode == sideCode && resultCode == RESULT_OK) {
            //获取图片路径列表
            List<String> path = data.getStringArrayListExtra("select_result");
            ivSide.setVisibility(View.VISIBLE);
            getPostImgInfo(path.get(0), 2);
        }
    }

    /**
     * Requests country codes with no parameters, turns the data array into AreaModel items, and
     * copies their names in order into area for the popup. A JSON error leaves datas and area as
     * they were.
     */
    private void requestCountryCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        AsyncHttpUtil.post(context, 0, "user.public.getcountrycode", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject o = new JSONObject(json);
                    JSONArray jArr = o.getJSONArray("data");
                    datas = GsonUtils.fromJsonList(jArr.toString(), new TypeToken<List<AreaModel>>() {
                    }.getType());
                    area = new String[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        area[i] = datas.get(i).getName();
                    }
                    chooseAreaPop.setData(area);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                // Reports the failure; area stays unset, so the next tap on the country field
                // retries.
                ToastUtils.show(context, "区号列表获取失败");
            }
        });
    }

    /**
     * Two-step upload: fetch a policy, then put the local file to OSS with it. The type parameter
     * shadows the field: 1 means the front photo and 2 the back, and it decides which key, preview
     * and picker button the success path updates.
     */
    public void getPostImgInfo(final String path, final int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, 0, "sys.upload.policy", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                Gson gson = new Gson();
                try {
                    JSONObject o = new JSONObject(json);
                    JSONObject jo = o.getJSONObject("data");
                    aliModel = gson.fromJson(jo.toString(), AliPostImginfoModel.class);
                    File file = new File(path);
                    // The progress dialog stays up until the success or failure callback dismisses
                    // it.
                    pdialog.show();
                    new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", file.getPath())
                            .asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                    Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                                }
                            }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    Log.e("WP", "上传成功");

                                    // View and field updates from the upload callbacks are posted
                                    // with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (type == 1) {
                                                // Stores the same name used for the upload. The
                                                // preview loads from the local file, and the picker
                                                // button is hidden, leaving ivFront as the visible
                                                // result.
                                                frontUrl = aliModel.getDir() + ".jpeg";
                                                ImageLoader.getInstance().displayImage("file://" + path, ivFront, ImageLoaderHelper.options_blank);
                                                ll_front.setVisibility(View.GONE);

                                            } else if (type == 2) {
                                                sideUrl = aliModel.getDir() + ".jpeg";
                                                ImageLoader.getInstance().displayImage("file://" + path, ivSide, ImageLoaderHelper.options_blank);
                                                ll_side.setVisibility(View.GONE);
                                            }
                                            pdialog.dismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // 请求异常
                                    Log.e("WP", "上传失败");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pdialog.dismiss();
                                            // Both exceptions may be present at once, and each one
                                            // that is present gets its own toast.
                                            if (clientExcepion != null) {
                                                ToastUtils.show(context, "上传失败,本地异常!");
                                            }
                                            if (serviceException != null) {
                                                ToastUtils.show(context, "上传失败,服务器异常!");
                                            }
                                        }
                                    });
                                    if (clientExcepion != null) {
                                        // 本地异常
                                        clientExcepion.printStackTrace();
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
        });
    }

    /**
     * Progress dialog for photo uploads, built in onCreate.
     */
    private PostDialog pdialog;
}
