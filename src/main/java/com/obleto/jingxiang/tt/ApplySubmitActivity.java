/*
 * A form screen where the user picks one image and a province/city/county address, with a separate
 * path that uploads a cached image to object storage. Tapping the image opens a single-select
 * image picker with request code 100, and `onActivityResult` stores the returned path in `imgurl`
 * and displays it. Tapping the address field shows a three-level picker built from the `AreaInfo`
 * lists. `getPostImgInfo` fetches an upload policy, and `jsonGeted` then uploads `img.jpeg` from
 * the cache directory while `pdialog` is shown. On success `imgurl` is overwritten with the
 * uploaded object key, so it holds either a local path or a remote key depending on which step ran
 * last.
 */
package com.obleto.jingxiang.tt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.PostDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySubmitActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_add_pic;
    private EditText et_address_name;
    private TextView tv_address;
    private OptionsPickerView pvOptions;
    private PostDialog pdialog;
    /**
     * Starts empty, then holds either the local path chosen in the picker or the uploaded object
     * key (`dir` + ".jpeg").
     */
    private String imgurl = "";
    /**
     * Filled by `jsonGeted` and read again in the upload success callback, so it must still hold
     * the same policy when the upload finishes.
     */
    private AliPostImginfoModel aliModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_submit);
        iv_add_pic = (ImageView) find(R.id.iv_add_pic);
        et_address_name = (EditText) find(R.id.et_address_name);
        find(R.id.tv_back).setOnClickListener(this);
        tv_address = (TextView) find(R.id.tv_address);
        tv_address.setOnClickListener(this);
        iv_add_pic.setOnClickListener(this);

        // The three indices address the nested lists in order: for example 2, 0, 1 means province
        // 2, that province's city 0, and that city's county 1. An out-of-range index is caught and
        // printed, and the address text stays unchanged.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try {
                    String province = AreaInfo.getInstance(context).getListProvince().get(options1).getName();
                    String city = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();
                    String area = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();

                    // The names are joined with no separator, for example province + city + county
                    // run together as one string.
                    tv_address.setText(province + city + area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();
        // The same three `AreaInfo` lists feed the picker and the lookups in the listener, which
        // keeps the picker positions and the name lookups aligned.
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(),
                AreaInfo.getInstance(context).getListCity(),
                AreaInfo.getInstance(context).getListCounty());
        // One dialog is reused; it is shown when an upload starts and dismissed in both completion
        // callbacks.
        pdialog = new PostDialog(context);
    }

    /**
     * Asks the server for an upload policy using the current user's token; the response is handled
     * by `jsonGeted`.
     */
    private void getPostImgInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    /**
     * Parses the policy from the response's "data" object, then starts the asynchronous upload of
     * the cached image.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = jsonObject.getJSONObject("data");
                aliModel = gson.fromJson(data.toString(), AliPostImginfoModel.class);
                // Reads the same cache path whose parent directory `onActivityResult` creates.
                File myCaptureFile = new File(context.getCacheDir() + "/img.jpeg");
                // Shown only after parsing succeeds, so a response without "data" throws before
                // this line and no dialog appears.
                pdialog.show();
                // The object key is the policy's `dir` plus ".jpeg", and the policy's `accessid`
                // is passed to the uploader.
                PutObjectSamples putObjectSamples = new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", myCaptureFile.getPath());
                putObjectSamples.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(final PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                        // Progress is only logged, not shown in the UI.
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(final PutObjectRequest requests, PutObjectResult result) {
                        Log.e("WP", "上传成功");
                        // The result callback is moved onto the UI thread before it touches the
                        // dialog or `imgurl`.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After this runs, `imgurl` no longer holds the local path; it
                                // holds the object key that was uploaded.
                                imgurl = aliModel.getDir() + ".jpeg";
                                pdialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest requests, ClientException clientExcepion, ServiceException serviceException) {
                        Log.e("WP", "上传失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                // The two checks are independent, so when both exceptions are
                                // non-null both toasts are shown.
                                if (clientExcepion != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                            }
                        });
                        // Stack traces are printed on the callback's own thread, outside the UI
                        // runnable.
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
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
        // Only a successful result from the image picker (request 100) is handled; a cancel leaves
        // `imgurl` and the preview unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picker returns a list under "select_result"; in single mode only index 0 is
            // used.
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            File myCaptureFile = new File(context.getCacheDir() + "/img.jpeg");
            if (!myCaptureFile.getParentFile().exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                String picurl = path.get(0);
                imgurl = picurl;
                // Evicting the disk and memory cache entries for this URI makes the loader read
                // the file again, so an updated file at the same path is not shown from an old
                // cached copy.
                DiskCacheUtils.removeFromCache("file://" + picurl, ImageLoader.getInstance().getDiskCache());//清除图片的硬盘缓存
                MemoryCacheUtils.removeFromCache("file://" + picurl, ImageLoader.getInstance().getMemoryCache());//清除图片的内存缓存
                ImageLoader.getInstance().displayImage("file://" + picurl, iv_add_pic, ImageLoaderHelper.options_100_100);
            }
        }
        // Passed on to the superclass for every request code, whether or not it was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_add_pic:
                // Single-select with the camera enabled; request code 100 is the one
                // `onActivityResult` checks.
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .start(this, 100);
                break;
            case R.id.tv_address:
                // Hides the soft keyboard opened for the name field so it does not cover the
                // picker.
                ViewHelper.hideKeyboard(context, et_address_name);
                pvOptions.show();
                break;
        }
    }
}
