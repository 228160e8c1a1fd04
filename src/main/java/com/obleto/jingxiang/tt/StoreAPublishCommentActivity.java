/*
 * Lets a buyer rate one ordered product of a store, write a text review and attach up to five
 * pictures, then submit it. Order and product details arrive as Intent extras. Picked images are
 * handed to PublishPhotoPop, and showCheckImg reads them back from a cache folder, keeping
 * listFile, the five slots and currentImgIndex in step. Sending first uploads the pictures one at
 * a time, each with a freshly fetched upload policy, and collects their object keys in imgUrlArr.
 * Only after the last upload does postProductComment send the review, while postImgIndex and the
 * disabled send button track that chain until it ends or fails.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.LoadingDialog;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.PublishPhotoPop;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品发表评论
 */
public class StoreAPublishCommentActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Points at this activity and serves as the Context for dialogs, toasts, requests and the
     * upload callbacks.
     */
    public Context context;
    /**
     * Filled once from Intent extras in onCreate: orderno, productId and skuid go into the
     * request, the rest only fill the product header.
     */
    private String productPrice, productImg, orderno, productId, skuid, productName, productSpecs, productNum, businessId;
    private TextView tv_business_name, tv_send_comment, tv_product_name, tv_product_num, tv_product_price, tv_product_spec, tv_ping_num;
    /**
     * Parallel arrays where imgs[i] is picture slot i and imgr[i] is its remove button, so one
     * index addresses both views and listFile.get(i).
     */
    private ImageView[] imgs = new ImageView[5], imgr = new ImageView[5];
    private EditText etContent;
    private RatingBar rb;
    /**
     * currentImgIndex counts the selected pictures and is also the slot that acts as the add
     * button. postImgIndex is the next file to upload and returns to 0 when the comment request
     * finishes or an upload fails.
     */
    private int currentImgIndex, postImgIndex, isanonymous = 1;
    /**
     * Saves each selected picture and reports back through a Handler.Callback in onActivityResult.
     */
    private PublishPhotoPop ppp;
    private ImageView ivPic;
    /**
     * Rebuilt from the cache folder on every showCheckImg call, so position i here is the picture
     * shown in slot i and uploaded as the i-th file.
     */
    private List<File> listFile;
    /**
     * Object keys of uploaded pictures in upload order, sent as evaluate_images; it is replaced
     * with an empty array on each send.
     */
    private JSONArray imgUrlArr;
    /**
     * Progress dialog shown while a picture upload is in flight and dismissed on the last success
     * or on failure.
     */
    private PostDialog pdialog;
    /**
     * The upload policy from the latest response, overwritten for each file, so the key appended
     * after an upload belongs to that file.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Formats the whole-star score with one decimal, for example 4 becomes "4.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Whole-star score sent as scores; stays 5 until the rating bar reports a change.
     */
    private int ri = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_publish_comment);
        //拿到订单及商品信息
        productPrice = (getIntent().getStringExtra("productPrice"));
        productImg = (getIntent().getStringExtra("productImg"));
        orderno = (getIntent().getStringExtra("orderno"));
        productId = (getIntent().getStringExtra("productId"));
        skuid = (getIntent().getStringExtra("skuid"));
        productName = (getIntent().getStringExtra("productName"));
        productSpecs = (getIntent().getStringExtra("productSpecs"));
        productNum = (getIntent().getStringExtra("productNum"));
        businessId = (getIntent().getStringExtra("businessId"));
        listFile = new ArrayList<>();
        imgUrlArr = new JSONArray();
        // Created before any pick so onActivityResult can always hand it a path.
        ppp = new PublishPhotoPop(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
        tv_send_comment.setOnClickListener(this);
        findViewById(R.id.ll_product).setOnClickListener(this);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_business_name.setText(getIntent().getStringExtra("businessName"));
        tv_business_name.setOnClickListener(this);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_spec = (TextView) findViewById(R.id.tv_product_spec);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        tv_ping_num = (TextView) findViewById(R.id.tv_ping_num);

        ivPic = (ImageView) findViewById(R.id.tv_comment_pic);
        etContent = (EditText) findViewById(R.id.et_comment);

        // Each slot takes a click, which either opens the picker or previews it, and a long click,
        // which offers deletion.
        imgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);

        imgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);
        imgs[3] = (ImageView) findViewById(R.id.iv_comment_img4);
        imgs[3].setOnClickListener(this);
        imgs[3].setOnLongClickListener(this);
        imgs[4] = (ImageView) findViewById(R.id.iv_comment_img5);
        imgs[4].setOnClickListener(this);
        imgs[4].setOnLongClickListener(this);

        // Remove buttons use onclickRe instead of this activity's onClick.
        imgr[0] = (ImageView) findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = (ImageView) findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = (ImageView) findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        imgr[3] = (ImageView) findViewById(R.id.iv_comment_rep4);
        imgr[3].setOnClickListener(onclickRe);
        imgr[4] = (ImageView) findViewById(R.id.iv_comment_rep5);
        imgr[4].setOnClickListener(onclickRe);

        rb = (RatingBar) findViewById(R.id.tv_ping_rb);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // 半星向上取整
                int index = rating % 1 != 0 ? (int) rating + 1 : (int) rating;
                // For example, a rating of 3.5 leaves 0.5 after % 1, so it becomes 3 + 1 = 4 and
                // the label reads "4.0分", while 3.0 stays 3.
                ri = index;
                tv_ping_num.setText(df.format(ri) + "分");
            }
        });

        pdialog = new PostDialog(context);

        ImageLoader.getInstance().displayImage(productImg, ivPic, ImageLoaderHelper.options_400_400);
        tv_product_name.setText(productName);
        tv_product_spec.setText(productSpecs);
        tv_product_price.setText(productPrice);
        tv_product_num.setText("X" + productNum);

        // Clears files left by an earlier visit, so the folder is empty while currentImgIndex
        // starts at 0.
        deleteTempImg();
    }

    /**
     * Sends the review for this order as one evaluation object and runs only after all pictures
     * are uploaded, or directly when there are none.
     */
    private void postProductComment() {
        JSONArray j1 = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            jo.put("isanonymous", "1");//是否匿名
            jo.put("orderno", orderno);
            jo.put("productid", productId);
            jo.put("skuid", skuid);
            // Sent as a string, for example "4".
            jo.put("scores", "" + ri);//商品评分
            jo.put("content", etContent.getText().toString());//内容
            // Holds every key collected during this send, or an empty array when no picture was
            // attached.
            jo.put("evaluate_images", imgUrlArr);
            j1.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("orderno", orderno);
        // The server takes the evaluations as a JSON array string, here holding exactly one
        // object.
        params.put("evaluatearr", j1.toString());
        AsyncHttpUtil.post(context, 0, "", "order.stoevaluateorder.addEvaluateOrder", params,
                new JsonGeted() {
                            @Override
                            public void jsonGeted(String json) {
                                // On success it opens the confirmation screen with type 2, returns
                                // result code 200 to the caller, and closes.
                                ToastUtils.show(context, "评论成功");
                                startActivity(new Intent(context, CommentSucceedActivity.class).putExtra("type",2));
                                setResult(200);
                                finish();
                            }

                            @Override
                            public void requestFinish() {
                                super.requestFinish();
                                // Resets the upload cursor and re-enables sending, so a retry
                                // starts again from the first file.
                                postImgIndex = 0;
                                tv_send_comment.setEnabled(true);
                            }
                        }
        );
    }

    /**
     * 返回前确认是否离开
     */
    @Override
    public void onBackPressed() {
        // Back only closes the screen after the user confirms in the dialog, and cancel keeps the
        // draft.
        DefaultDialog.getInstance(this, false, "评价还未完成，您确定要离开？", new DefaultDialog.Click() {

            @Override
            public void ok() {
                finish();
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The on-screen back arrow asks the same question as the hardware back key.
                DefaultDialog.getInstance(this, false, "评价还未完成，您确定要离开？", new DefaultDialog.Click() {

                    @Override
                    public void ok() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
                break;
            case R.id.tv_send_comment:
                // Empty text is rejected before anything is uploaded, so no pictures go up for a
                // review that would not be sent.
                ViewHelper.hideKeyboard(context, etContent);
                if (etContent.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入评论内容!");
                    return;
                }
                // Starting from an empty array keeps keys from an earlier failed attempt out of
                // this request.
                imgUrlArr = new JSONArray();
                // Disabled for the whole upload and post chain, then re-enabled by requestFinish
                // or by an upload failure.
                tv_send_comment.setEnabled(false);
                if (currentImgIndex > 0) {
                    getPostImgInfo();  //提交图片
                } else {
                    postProductComment();    //直接提交评论
                }
                break;
            case R.id.tv_business_name:
                // Opens the shop page with its id and the shown name, passing an empty logo.
                Intent intent = new Intent().setClass(context, MallHomeActivity.class);
                intent.putExtra("businessid", businessId);
                intent.putExtra("businessname", tv_business_name.getText().toString());
                intent.putExtra("businesslogo", "");
                context.startActivity(intent);
                break;
            case R.id.iv_comment_img1:
                ViewHelper.hideKeyboard(context, etContent);
                // The slot whose index equals currentImgIndex is the add button. With two
                // pictures, a click on slot 2 opens the single-image picker and a click on slot 0
                // or 1 previews.
                if (currentImgIndex == 0) {
                    // 选择图片
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else {//预览图片
                    largerPreview(0);
                }
                break;
            case R.id.iv_comment_img2:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 1) {
                    // 选择图片
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else {//预览图片
                    largerPreview(1);
                }
                break;
            case R.id.iv_comment_img3:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 2) {
                    // 选择图片
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else {//预览图片
                    largerPreview(2);
                }
                break;
            case R.id.iv_comment_img4:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 3) {
                    // 选择图片
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else {//预览图片
                    largerPreview(3);
                }
                break;
            case R.id.iv_comment_img5:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 4) {
                    // 选择图片
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else {//预览图片
                    largerPreview(4);
                }
                break;
            case R.id.ll_product:
                Intent intent2 = new Intent(context, ProductDetailActivity.class);
                intent2.putExtra("productId", productId);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 长按删除图片
     */
    @Override
    public boolean onLongClick(View v) {
        // Stays 0 if the view id matches no slot.
        int index = 0;
        switch (v.getId()) {
            case R.id.iv_comment_img1:
                index = 0;
                break;
            case R.id.iv_comment_img2:
                index = 1;
                break;
            case R.id.iv_comment_img3:
                index = 2;
                break;
            case R.id.iv_comment_img4:
                index = 3;
                break;
            case R.id.iv_comment_img5:
                index = 4;
                break;
            default:
                break;
        }
        // 已经选择的图片
        if (currentImgIndex > index) {
            // Only slots below currentImgIndex hold a picture. The index is copied to a final
            // local because the dialog callback runs later.
            final int position = index;
            DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {

                @Override
                public void ok() {
                    // Removes the file from disk as well as from the list, so the following folder
                    // reload in showCheckImg no longer finds it.
                    listFile.get(position).delete();
                    listFile.remove(position);
                    currentImgIndex--;
                    showCheckImg(); // 重新显示已选图片
                }

                @Override
                public void cancel() {
                }
            }).show();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    // 删除本地缓存图片
    public void deleteTempImg() {
        // Deletes each file directly inside the cache picture folder.
        File tem = new File(context.getCacheDir() + "/nnh/picture/");
        if (tem.exists() || tem.isDirectory()) {
            int i = 0;
            File[] listFiles = tem.listFiles();
            for (; i < listFiles.length; i++) {
                listFiles[i].delete();
            }
        }
    }

    // 重新加载本地缓存图片
    public void showCheckImg() {
        // img.jpeg is removed before the folder is listed, so it never appears as a picked
        // picture.
        File file = new File(context.getCacheDir() + "/nnh/picture/", "img.jpeg");
        if (file.exists()) {
            file.delete();
        }
        // Every slot is first reset to a hidden add icon, so slots freed by a deletion do not keep
        // an old image.
        for (int i = 0; i < imgs.length; i++) { // 重置
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.drawable.shopping_rated_add);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File tem = new File(context.getCacheDir() + "/nnh/picture/");
        if (tem.exists() && tem.isDirectory()) {
            listFile.clear();
            listFile.addAll(Arrays.asList(tem.listFiles()));
            for (int i = 0; i < listFile.size(); i++) {
                // At most five files are shown, one per slot.
                if (i >= imgs.length) break;
                imgs[i].setVisibility(View.VISIBLE);
                imgr[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + listFile.get(i).getPath(), imgs[i],
                        ImageLoaderHelper.options_400_400);
            }
            // The slot after the last picture becomes the visible add button. With two files slot
            // 2 shows, and with five none does.
            if (listFile.size() < 5) {
                imgs[listFile.size()].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 打开大图 预览
     */
    private void largerPreview(int position) {
        // Passes every picked file path plus the tapped position to the pager, so swiping covers
        // all pictures.
        JSONArray j1 = new JSONArray();
        for (int i = 0; i < listFile.size(); i++) {
            j1.put(listFile.get(i).getAbsolutePath());
        }
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("images", j1.toString());
        intent.putExtra("position", position);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    /**
     * 获取上传策略
     */
    public void getPostImgInfo() {
        // Called once per file, so every upload uses its own policy response.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    /**
     * 获取上传信息后上传图片，并接收上传结果的回调
     */
    public JsonGeted jsonGeted = new JsonGeted() {
        // Uploads the file at postImgIndex using the returned policy, then on success either
        // fetches the next policy or posts the review.
        @Override
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                JSONObject data = new JSONObject(json).getJSONObject("data");
                aliModel = gson.fromJson(data.toString(), AliPostImginfoModel.class);
                // postImgIndex selects which picked file this policy is used for.
                File pFile = listFile.get(postImgIndex);
                pdialog.show();
                // The object key is the policy's dir plus ".jpeg", and the same string is later
                // put into imgUrlArr.
                PutObjectSamples putObjectSample = new PutObjectSamples(context,
                        aliModel.getAccessid(), aliModel.getDir() + ".jpeg", pFile.getPath());
                putObjectSample.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Progress is only logged, and the dialog shows no percentage.
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Incremented before switching threads. The UI code then compares the new
                        // value with the file count.
                        postImgIndex++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With two files the first success gives 1, so the key is stored
                                // and another policy fetched. The second gives 2, which equals the
                                // size, so the last key is added and the review is posted.
                                if (postImgIndex == listFile.size()) {
                                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                                    pdialog.dismiss();
                                    postProductComment(); //已经上传完所有文件
                                    tv_send_comment.setEnabled(true);
                                } else { //继续上传未完成的文件
                                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                                    getPostImgInfo();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // Upload callbacks touch views, so the error handling is moved to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A toast appears for each exception that is present, local or
                                // server side.
                                pdialog.dismiss();
                                if (clientExcepion != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                                // The next send restarts uploads from the first file, and onClick
                                // rebuilds imgUrlArr, so already uploaded pictures go up again.
                                postImgIndex = 0;
                                tv_send_comment.setEnabled(true);
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

        }
    };

    /**
     * 选择图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used for every picker launch in onClick.
        if (requestCode == 100) {//MultiImage
            if (resultCode == RESULT_OK) {
                // The picker is limited to one image, so only the first path is used.
                List<String> resultArray = data.getStringArrayListExtra("select_result");
                LoadingDialog.getInstance(context).setMessage("图片处理中").show();
                // The current time in milliseconds is passed as the name for the saved picture.
                ppp.saveImg(resultArray.get(0), System.currentTimeMillis() + "", new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The loading dialog is dismissed whatever the result, but only code 200
                        // refreshes the slots and counts the picture.
                        LoadingDialog.dismissDialog();
                        if (msg.what == 200) {
                            showCheckImg();
                            currentImgIndex++;
                        }
                        return false;
                    }
                });
            }
        }
        // Every result is still passed on to the base class, including codes other than 100.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles taps on the remove buttons, mapping each to its slot index and asking before
     * deleting that picture.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first remove button falls to the default branch and maps to 0.
            int index = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep2:
                    index = 1;
                    break;
                case R.id.iv_comment_rep3:
                    index = 2;
                    break;
                case R.id.iv_comment_rep4:
                    index = 3;
                    break;
                case R.id.iv_comment_rep5:
                    index = 4;
                    break;
                default:
                    index = 0;
                    break;
            }
            //已经选择的图片
            if (currentImgIndex > index) {
                // The same check as a long click, so a remove button under an empty slot does
                // nothing.
                final int position = index;
                DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        // Deletes the file, shrinks the count, and reloads the slots so later
                        // pictures move down by one.
                        listFile.get(position).delete();
                        listFile.remove(position);
                        currentImgIndex--;
                        showCheckImg();   //重新显示已选图片
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
            }
        }
    };

    @Override
    protected void onPause() {
        // Ends the analytics page started in onResume, keeping the two calls paired per visit.
        super.onPause();
        MobclickAgent.onPageEnd("发表商品评论");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        // Starts the named analytics page that onPause ends.
        super.onResume();
        MobclickAgent.onPageStart("发表商品评论");
        MobclickAgent.onResume(this);


    }
}
