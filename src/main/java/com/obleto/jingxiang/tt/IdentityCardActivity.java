/*
 * Lets the user pick one photo and shows it. On submit it asks the server for an upload policy,
 * uploads the file to Aliyun OSS under the returned directory plus ".jpeg", and stores that object
 * name and the host for later display. The picked path stays local until submit, so choosing a
 * photo alone uploads nothing. Subclasses change only the layout, the static field the object name
 * lives in, the result code and the analytics page name, through the protected hooks. The screen
 * finishes with resultCode() on a successful upload, or when an earlier upload exists and nothing
 * new was picked.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.PostDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法人身份证：选一张照片上传，对象名存入 ConstsObject.ic_url，以结果码 203 返回。
 * CompanyLogoActivity 以同样的方式上传公司LOGO。
 */
public class IdentityCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_card;
    /** 已选但还没上传的本地图片 */
    private String localPath;
    /**
     * Progress dialog shown only while the OSS upload runs, and dismissed in both upload
     * callbacks.
     */
    private PostDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_card.setOnClickListener(this);
        pdialog = new PostDialog(context);
        // 已上传过的显示出来
        if (!savedUrl().isEmpty()) {
            // The stored value is only the object name, so the host saved at upload time is put in
            // front of it to form the full image address.
            ImageLoader.getInstance().displayImage(ConstsObject.host + savedUrl(), iv_card, ImageLoaderHelper.options_400_400);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_card:
                // Allows one picture only, camera included. Request code 100 is the one
                // onActivityResult checks for.
                MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                break;
            case R.id.btn_submit:
                // Submit has three cases. A newly picked photo is uploaded. With no pick and
                // nothing stored, the user is told to add one. With nothing new but an earlier
                // upload stored, the screen returns at once without uploading again.
                if (localPath != null) {
                    getPostImgInfo();
                } else if (savedUrl().isEmpty()) {
                    ToastUtils.show(context, "请上传图片!");
                } else {
                    setResult(resultCode());
                    finish();
                }
                break;
        }
    }

    /**
     * 请求获取阿里云OSS服务的信息，再上传图片
     */
    private void getPostImgInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, 0, "sys.upload.policy", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Only the "data" object is turned into the policy model. A JSON error here is
                    // printed and no upload starts, so the dialog never appears.
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    final AliPostImginfoModel aliModel = GsonUtils.fromJson(data.toString(), AliPostImginfoModel.class);
                    pdialog.show();
                    // The object key is the policy's dir with ".jpeg" appended. The same string is
                    // saved on success, so the stored name matches the uploaded object.
                    new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", localPath)
                            .asyncPutObjectFromLocalFile(null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The work is posted with runOnUiThread because it dismisses
                                    // the dialog, shows a toast and finishes the activity.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pdialog.dismiss();
                                            // The host is stored together with the object name
                                            // because onCreate joins the two to show the image
                                            // when the screen opens again.
                                            ConstsObject.host = aliModel.getHost();
                                            saveUrl(aliModel.getDir() + ".jpeg");
                                            ToastUtils.show(context, "上传成功！");
                                            setResult(resultCode());
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure localPath is kept, so pressing submit
                                            // again retries the same file with a fresh policy.
                                            pdialog.dismiss();
                                            ToastUtils.show(context, "上传失败,请重试!");
                                        }
                                    });
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the picker is cancelled, resultCode is not RESULT_OK, so any earlier pick and its
        // preview stay untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            // single() with count(1) yields one path, so the first entry is the whole selection.
            localPath = path.get(0);
            ImageLoader.getInstance().displayImage("file://" + localPath, iv_card, ImageLoaderHelper.options_400_400);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start both use pageName(), so a subclass is reported under its own
        // name.
        MobclickAgent.onPageEnd(pageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName());
        MobclickAgent.onResume(this);
    }

    /**
     * These are override hooks. savedUrl and saveUrl have to read and write the same field, or a
     * finished upload is not shown the next time the screen opens.
     */
    protected int layoutId() {
        return R.layout.activity_identity_card;
    }

    /** 已上传图片的对象名 */
    protected String savedUrl() {
        return ConstsObject.ic_url;
    }

    protected void saveUrl(String url) {
        ConstsObject.ic_url = url;
    }

    /**
     * 203 is the code the caller receives on both of submit's finishing paths.
     */
    protected int resultCode() {
        return 203;
    }

    protected String pageName() {
        return "法人身份证";
    }
}
