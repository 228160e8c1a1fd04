/*
 * Form for one physical-store product. With a serialized "model" extra it prefills the form and
 * edits that product; otherwise it adds a new one. onCreate fills the form and loads the store's
 * categories, whose popup sets categoryId. Submit validates and disables the button, then either
 * uploads a newly picked image first (policy request, object-storage put, then save with the
 * object key) or saves directly. Every failure path re-enables the button. A key that uploaded but
 * whose save failed is kept and resent on the next submit, so the same file is not uploaded twice.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.entity.ProManagerModel;
import com.obleto.jingxiang.entity.ShopkeeperCategoryModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseProCategoryPop;
import com.obleto.jingxiang.widget.PostDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体店商品：带 extra "model"（ProManagerModel）时编辑该商品，否则添加。分类用 ChooseProCategoryPop 选。
 */
public class AddProductActivity extends BaseActivity implements View.OnClickListener {

    private ProManagerModel model;
    private ImageView iv_pro_img;
    private EditText et_pro_name, et_pro_price, et_pro_unit;
    private TextView tv_category, tv_submit;
    private ChooseProCategoryPop categoryPop;
    /**
     * Sent as categoryid. It is set from the popup, from a category-creation result, or, when
     * editing, by matching the category name in requestCategory.
     */
    private String categoryId;
    /** 新选的本地图片，提交时先上传 */
    private String localPath;
    /** 已上传成功、尚未保存成功的图片 */
    private String uploadedThumb;
    /**
     * Shown only while the image file is being put to storage.
     */
    private PostDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        findViewById(R.id.tv_back).setOnClickListener(this);
        iv_pro_img = (ImageView) findViewById(R.id.iv_pro_img);
        iv_pro_img.setOnClickListener(this);
        et_pro_name = (EditText) findViewById(R.id.et_pro_name);
        et_pro_price = (EditText) findViewById(R.id.et_pro_price);
        et_pro_unit = (EditText) findViewById(R.id.et_pro_unit);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_category.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        pdialog = new PostDialog(context);

        model = (ProManagerModel) getIntent().getSerializableExtra("model");
        // Without the extra, the layout's own title and empty fields stay as they are for adding.
        if (model != null) {
            ((TextView) findViewById(R.id.tv_title)).setText("编辑商品");
            ImageLoader.getInstance().displayImage(model.getThumb(), iv_pro_img, ImageLoaderHelper.options_400_400);
            et_pro_name.setText(model.getProductname());
            et_pro_price.setText(model.getProuctprice());
            et_pro_unit.setText(model.getProductunit());
            tv_category.setText(model.getCategoryname());
        }
        // Runs again after a new category is created; see onActivityResult.
        requestCategory();
    }

    /**
     * 店铺的商品分类，每次取回后重建选择弹窗
     */
    private void requestCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "stobusiness.physicalShop.ownStoProductCategoryList", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String array = new JSONObject(json).getJSONArray("data").toString();
                    List<ShopkeeperCategoryModel> cateList = GsonUtils.fromJsonList(array, new TypeToken<List<ShopkeeperCategoryModel>>() {
                    }.getType());
                    // A fresh popup is built on each reply. Until the first reply arrives, tapping
                    // tv_category does nothing.
                    categoryPop = new ChooseProCategoryPop(context, cateList);
                    // 选中当前分类；编辑的商品只带分类名，按名字找到它的 id
                    for (int i = 0; i < cateList.size(); i++) {
                        ShopkeeperCategoryModel cate = cateList.get(i);
                        // Matches only when no id is known yet, so an id chosen by the user or
                        // returned from category creation wins. If several names match, the first
                        // one sets the id.
                        if (categoryId == null && model != null && cate.getName().equals(model.getCategoryname())) {
                            categoryId = cate.getId();
                        }
                        // Marks the row whose id equals the current id; if none match, the popup
                        // keeps its default selection.
                        if (cate.getId().equals(categoryId)) {
                            categoryPop.setSelectIndex(i);
                        }
                    }
                    categoryPop.setOnCategroy(new ChooseProCategoryPop.OnCategroy() {
                        @Override
                        public void getSelectCategory(ShopkeeperCategoryModel cate) {
                            categoryId = cate.getId();
                            tv_category.setText(cate.getName());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean checkData() {
        // An image is required only when adding; an edited product keeps its existing one.
        if (model == null && localPath == null && uploadedThumb == null) {
            ToastUtils.show(context, "请上传商品图片");
            return false;
        }
        if (TextUtils.isEmpty(et_pro_name.getText().toString().trim())) {
            ToastUtils.show(context, "请输入商品名称");
            return false;
        }
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtils.show(context, "请选择商品分类");
            return false;
        }
        // The unit is not validated and may be sent empty.
        if (TextUtils.isEmpty(et_pro_price.getText().toString().trim())) {
            ToastUtils.show(context, "请输入商品价格");
            return false;
        }
        return true;
    }

    /**
     * 保存商品；thumb 只在换了图片时带上
     */
    private void saveProduct(String thumb) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("productname", et_pro_name.getText().toString().trim());
        params.put("categoryid", categoryId);
        params.put("prouctprice", et_pro_price.getText().toString().trim());
        params.put("productunit", et_pro_unit.getText().toString().trim());
        // When thumb is null the key is not sent at all, so an edit keeps its old image.
        if (thumb != null) {
            params.put("thumb", thumb);
        }
        String api = "stobusiness.physicalShop.addStoProduct";
        // Adding and editing send the same fields; editing also adds the product id and switches
        // to the edit endpoint.
        if (model != null) {
            params.put("id", model.getId());
            api = "stobusiness.physicalShop.editStoProduct";
        }
        AsyncHttpUtil.post(context, 0, api, params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "保存成功");
                finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                tv_submit.setEnabled(true);
            }
        });
    }

    /**
     * 请求获取阿里云OSS服务的信息，上传图片后保存
     */
    private void uploadAndSave() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, 0, "sys.upload.policy", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    final AliPostImginfoModel aliModel = GsonUtils.fromJson(data.toString(), AliPostImginfoModel.class);
                    pdialog.show();
                    // The object key is the policy's dir plus ".jpeg"; the same key is later sent
                    // as thumb.
                    new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", localPath)
                            .asyncPutObjectFromLocalFile(null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The storage callbacks may run off the main thread, so dialog
                                    // and view work is posted back to it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pdialog.dismiss();
                                            // The key is kept and localPath cleared before saving.
                                            // If saveProduct then fails, the next submit skips the
                                            // upload and saves with this key.
                                            uploadedThumb = aliModel.getDir() + ".jpeg";
                                            localPath = null;
                                            saveProduct(aliModel.getDir() + ".jpeg");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pdialog.dismiss();
                                            tv_submit.setEnabled(true);
                                            ToastUtils.show(context, "上传失败,请重试!");
                                        }
                                    });
                                }
                            });
                } catch (JSONException e) {
                    // A reply without data re-enables submit so the user can try again.
                    tv_submit.setEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void requestErrorNot200(int code, String msg) {
                // Any failed policy request re-enables submit so the user can retry.
                tv_submit.setEnabled(true);
            }

            @Override
            public void requestFailure() {
                tv_submit.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_pro_img:
                // Request code 100 picks exactly one image, with the camera allowed;
                // onActivityResult reads the result.
                MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                break;
            case R.id.tv_category:
                if (categoryPop != null) {
                    categoryPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_submit:
                if (checkData()) {
                    // Stays disabled until a save finishes or any step fails, which blocks double
                    // submission.
                    tv_submit.setEnabled(false);
                    if (localPath != null) {
                        uploadAndSave();
                    } else {
                        // uploadedThumb is null unless an earlier upload succeeded and its save
                        // failed.
                        saveProduct(uploadedThumb);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Replaces any earlier pick. While localPath is set, a previously uploaded key in
            // uploadedThumb is not used, because submit uploads the new file.
            localPath = data.getStringArrayListExtra("select_result").get(0);
            ImageLoader.getInstance().displayImage("file://" + localPath, iv_pro_img, ImageLoaderHelper.options_400_400);
        }
        // 在分类弹窗里新增的分类（ModifyCategoryActivity 以 106 带回 id、name）直接选中
        if (resultCode == 106 && data != null) {
            categoryId = data.getStringExtra("id");
            tv_category.setText(data.getStringExtra("name"));
            // Reloads so the new category appears in the popup and is marked selected through
            // categoryId.
            requestCategory();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑商品");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑商品");
        MobclickAgent.onResume(this);
    }
}
