/*
 * Lets the user score a purchased product, write a comment, attach up to five photos and send it
 * all as an order evaluation. Product details come from the launching Intent, and picked photos go
 * through ppp.saveImg. After each save, showCheckImg rebuilds listFile from the files in the cache
 * folder /nnh/picture/ and fills the five thumbnail slots. On send with photos, getPostImgInfo and
 * jsonGeted loop: fetch an upload policy, upload listFile[postImgIndex], then repeat until every
 * file is up, and postProductComment then sends the text, score and collected keys.
 * currentImgIndex counts the shown photos and decides which slot opens the picker.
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
 * Implements both listeners itself, so the five thumbnail slots share one click handler and one
 * long-click handler that tell them apart by view id.
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private TextView tv_send_comment, tv_business_name, tv_product_name,
            tv_product_spec, tv_product_price, tv_product_num, tv_ping_num;
    private String skuid, orderno, productId, productSpecs, productName,
            productImg, productPrice, productNum, businessId;
    /**
     * Photo files backing the thumbnails, where index i matches slot imgs[i]; showCheckImg
     * rebuilds it from the folder and the delete dialogs shrink it.
     */
    private List<File> listFile;
    /**
     * Number of photos currently shown, which is also the index of the slot acting as the add
     * button; it is kept in step with listFile by hand, going up after a successful save and down
     * after a delete.
     */
    private int currentImgIndex;
    /**
     * Thumbnail slots; imgr holds the delete marker for the slot with the same index.
     */
    private ImageView[] imgs = new ImageView[5];
    private ImageView[] imgr = new ImageView[5];
    private RatingBar rb;
    public Context context;
    /**
     * Object keys of images uploaded during the current send, sent as evaluate_images; it is
     * replaced with a fresh array on every send.
     */
    private JSONArray imgUrlArr;
    /**
     * Index into listFile of the next image to upload during a send.
     */
    private int postImgIndex;
    private ImageView ivPic;
    private int isanonymous = 1;
    private PublishPhotoPop ppp;
    private EditText etContent;
    /**
     * Formats the whole-number score with one decimal, e.g. 4 becomes "4.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private PostDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the dialogs, image loading and deleteTempImg below all use
        // context.
        context = this;
        setContentView(R.layout.activity_publish_comment);
        productPrice = getIntent().getStringExtra("productPrice");
        productImg = getIntent().getStringExtra("productImg");
        orderno = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productId");
        skuid = getIntent().getStringExtra("skuid");
        productName = getIntent().getStringExtra("productName");
        productSpecs = getIntent().getStringExtra("productSpecs");
        productNum = getIntent().getStringExtra("productNum");
        businessId = getIntent().getStringExtra("businessId");
        listFile = new ArrayList<File>();
        imgUrlArr = new JSONArray();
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

        imgs[0] = (ImageView) this.findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);

        imgs[1] = (ImageView) this.findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);

        imgs[2] = (ImageView) this.findViewById(R.id.iv_comment_img3);
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);

        imgs[3] = (ImageView) this.findViewById(R.id.iv_comment_img4);
        imgs[3].setOnClickListener(this);
        imgs[3].setOnLongClickListener(this);

        imgs[4] = (ImageView) this.findViewById(R.id.iv_comment_img5);
        imgs[4].setOnClickListener(this);
        imgs[4].setOnLongClickListener(this);

        imgr[0] = (ImageView) this.findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = (ImageView) this.findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = (ImageView) this.findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        imgr[3] = (ImageView) this.findViewById(R.id.iv_comment_rep4);
        imgr[3].setOnClickListener(onclickRe);
        imgr[4] = (ImageView) this.findViewById(R.id.iv_comment_rep5);
        imgr[4].setOnClickListener(onclickRe);

        rb = (RatingBar) findViewById(R.id.tv_ping_rb);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Rounds any fractional rating up to the next whole star: 3.5 gives 3.5 % 1 = 0.5,
                // so 3.5 + 1 = 4.5 casts to 4, while 3.0 stays 3.
                int ri = (int) (rating % 1 != 0 ? rating + 1 : rating);
                // Stored in the field ri, which starts at 5, so a bar the user never touches sends
                // a score of 5.
                PublishCommentActivity.this.ri = ri;
                tv_ping_num.setText(df.format(ri) + "分");
            }
        });
        pdialog = new PostDialog(context);
        ImageLoader.getInstance().displayImage(productImg, ivPic, ImageLoaderHelper.options_400_400);

        tv_product_name.setText(productName);
        tv_product_spec.setText(productSpecs);
        tv_product_price.setText(productPrice);
        tv_product_num.setText("X" + productNum);
        // Clears leftover files in the photo folder, so showCheckImg does not show images from an
        // earlier visit to this screen.
        deleteTempImg();
    }

    /**
     * Handles the delete markers: the id is mapped to a slot, with rep1 falling to the default of
     * 0. Only a slot that holds a photo reacts. A confirmed delete removes the file from disk and
     * from listFile, then showCheckImg rereads the folder.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int position = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep2:
                    position = 1;
                    break;
                case R.id.iv_comment_rep3:
                    position = 2;
                    break;
                case R.id.iv_comment_rep4:
                    position = 3;
                    break;
                case R.id.iv_comment_rep5:
                    position = 4;
                    break;
                default:
                    break;
            }
            // With two photos, currentImgIndex is 2, so only markers 0 and 1 open the dialog and
            // marker 2 is ignored.
            if (currentImgIndex > position) {
                final int finalPosition = position;
                DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        listFile.get(finalPosition).delete();
                        listFile.remove(finalPosition);
                        currentImgIndex--;
                        showCheckImg();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
            }
        }
    };
    private int ri = 5;

    /**
     * Builds EvaluateArr holding one object for this product, with the score sent as a string and
     * evaluate_images holding the uploaded keys, which is empty when no photos were attached. A
     * JSONException is only printed, so the request still goes out with whatever fields were put.
     */
    private void postProductComment() {
        JSONArray productEvaluateArr = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("isanonymous", "1");
            obj.put("orderno", orderno);
            obj.put("productid", productId);
            obj.put("skuid", skuid);
            obj.put("scores", "" + ri);
            obj.put("content", etContent.getText().toString());
            obj.put("evaluate_images", imgUrlArr);
            productEvaluateArr.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderno", orderno);
        map.put("EvaluateArr", productEvaluateArr.toString());
        // On a successful response it shows a toast, opens CommentSucceedActivity, returns result
        // code 200 to the caller and finishes this screen.
        AsyncHttpUtil.post(context, 0, "", "order.evaluateorder.addEvaluateOrder", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "评论成功");
                startActivity(new Intent(context, CommentSucceedActivity.class));
                PublishCommentActivity.this.setResult(200);
                finish();
            }

            // Resets postImgIndex so that a later send starts uploading from the first image
            // again, and re-enables the send button.
            @Override
            public void requestFinish() {
                super.requestFinish();
                postImgIndex = 0;
                tv_send_comment.setEnabled(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press only leaves after the user confirms in the dialog; cancel keeps the screen
        // open with its input intact.
        DefaultDialog.getInstance(this, false, "评价还未完成，您确定要离开？", new DefaultDialog.Click() {
            @Override
            public void ok() {
                PublishCommentActivity.this.finish();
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
                // The back arrow shows the same confirmation as the system back press.
                DefaultDialog.getInstance(this, false, "评价还未完成，您确定要离开？", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        PublishCommentActivity.this.finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();

                break;
            case R.id.ll_product:
                Intent intent = new Intent(context,
                        ProductDetailActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;
            case R.id.tv_business_name:
                // Opens the shop page using businessId from the Intent and the displayed name,
                // with an empty logo value.
                Intent mallintent = new Intent().setClass(context, MallHomeActivity.class);
                mallintent.putExtra("businessid", businessId);
                mallintent.putExtra("businessname", tv_business_name.getText().toString());
                mallintent.putExtra("businesslogo", "");
                context.startActivity(mallintent);
                break;
            case R.id.tv_send_comment:
                ViewHelper.hideKeyboard(context, etContent);
                // The text is not trimmed, so content made only of spaces passes this check.
                if (etContent.getText().toString().isEmpty()) {
                    ToastUtils.show(context, "请输入评论内容!");
                    return;
                }
                // A new array keeps keys from an earlier, interrupted attempt out of this send.
                imgUrlArr = new JSONArray();
                // This blocks a second tap while the upload or post is running. The button is
                // enabled again when the post request finishes or an image upload fails.
                tv_send_comment.setEnabled(false);
                // With photos the upload chain runs first and posts at its end; without photos the
                // comment is posted at once.
                if (currentImgIndex > 0) {
                    getPostImgInfo();
                } else {
                    postProductComment();
                }
                break;
            // The slot whose index equals currentImgIndex is the add button and opens the
            // single-image picker with camera (request 100). Lower slots hold photos and open the
            // preview. Higher slots are hidden by showCheckImg.
            case R.id.iv_comment_img1:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 0) {
                    MultiImageSelector.create().showCamera(true)
                            .count(1).single()
                            .start(this, 100);
                } else {
                    largerPreview(0);
                }
                break;
            case R.id.iv_comment_img2:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 1) {
                    MultiImageSelector.create().showCamera(true)
                            .count(1).single()
                            .start(this, 100);
                } else {
                    largerPreview(1);
                }
                break;
            case R.id.iv_comment_img3:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 2) {
                    MultiImageSelector.create().showCamera(true)
                            .count(1).single()
                            .start(this, 100);
                } else {
                    largerPreview(2);
                }
                break;
            case R.id.iv_comment_img4:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 3) {
                    MultiImageSelector.create().showCamera(true)
                            .count(1).single()
                            .start(this, 100);
                } else {
                    largerPreview(3);
                }
                break;
            case R.id.iv_comment_img5:
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 4) {
                    MultiImageSelector.create().showCamera(true)
                            .count(1).single()
                            .start(this, 100);
                } else {
                    largerPreview(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives each thumbnail the same delete behaviour as the markers in onclickRe, with slot 1
     * falling to the default position 0.
     */
    @Override
    public boolean onLongClick(View view) {
        int position = 0;
        switch (view.getId()) {
            case R.id.iv_comment_img2:
                position = 1;
                break;
            case R.id.iv_comment_img3:
                position = 2;
                break;
            case R.id.iv_comment_img4:
                position = 3;
                break;
            case R.id.iv_comment_img5:
                position = 4;
                break;
            default:
                break;
        }
        if (currentImgIndex > position) {
            final int finalPosition = position;
            DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
                @Override
                public void ok() {
                    listFile.get(finalPosition).delete();
                    listFile.remove(finalPosition);
                    currentImgIndex--;
                    showCheckImg();
                }

                @Override
                public void cancel() {
                }
            }).show();
        }
        // Returns false, leaving the long press unconsumed.
        return false;
    }

    /**
     * Deletes each file directly inside the photo folder; subfolders are not walked.
     */
    public void deleteTempImg() {
        File tempImgs = new File(context.getCacheDir() + "/nnh/picture/");
        if (tempImgs.exists() || tempImgs.isDirectory()) {
            File[] files = tempImgs.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 显示已选择的图片
     */
    public void showCheckImg() {
        // A file with the fixed name img.jpeg is removed first, so it never reaches listFile and
        // is never shown or uploaded.
        File f = new File(context.getCacheDir() + "/nnh/picture/", "img" + ".jpeg");
        if (f.exists()) {
            f.delete();
        }
        // Every slot is first reset to hidden with the add icon, so slots freed by a delete do not
        // keep an old image.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(ImageView.INVISIBLE);
            imgs[i].setImageResource(R.drawable.shopping_rated_add);
            imgr[i].setVisibility(ImageView.INVISIBLE);
        }
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (file.exists() && file.isDirectory()) {// 文件夹存在，显示图片
            listFile.clear();
            // listFile takes whatever order File.listFiles returns, and that order decides the
            // slot order and the upload order.
            listFile.addAll(Arrays.asList(file.listFiles()));
            // At most five photos are shown, matching the five slots.
            for (int i = 0; i < listFile.size() && i < 5; i++) {
                imgs[i].setVisibility(ImageView.VISIBLE);
                imgr[i].setVisibility(ImageView.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + listFile.get(i).getPath(),
                        imgs[i], ImageLoaderHelper.options_400_400);
            }
            // Shows the first empty slot as the add button. For example, two files fill slots 0
            // and 1 and slot 2 shows the add icon; with five files no add slot is shown.
            if (listFile.size() < 5) {
                imgs[listFile.size()].setVisibility(ImageView.VISIBLE);
            }
        }
    }

    /**
     * 大图预览
     */
    private void largerPreview(int currentItem) {
        // The preview screen receives every photo's absolute path as a JSON array string, plus the
        // index to open first.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listFile.size(); i++) {
            jsonArray.put(listFile.get(i).getAbsolutePath());
        }
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("images", jsonArray.toString());
        intent.putExtra("position", currentItem);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    /**
     * Asks the server for an upload policy; this runs once per image, so each upload gets its own
     * policy.
     */
    public void getPostImgInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", map, jsonGeted);
    }

    /**
     * Handles the policy response. It parses data into aliModel, shows the progress dialog and
     * uploads the file at postImgIndex under the key dir plus ".jpeg". A malformed response is
     * only logged.
     */
    public JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                JSONObject object = new JSONObject(json).getJSONObject("data");
                aliModel = gson.fromJson(object.toString(), AliPostImginfoModel.class);
                // postImgIndex is the index of the next image to upload. It goes back to 0 in
                // requestFinish after the comment post, or when an upload fails.
                final File file = listFile.get(postImgIndex);
                pdialog.show();
                // The key is built from the policy's dir plus ".jpeg", and onSuccess records that
                // same string in imgUrlArr.
                new PutObjectSamples(PublishCommentActivity.this.context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg",
                        file.getPath())
                        .asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Progress is only logged; the dialog shows no percentage.
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Advances to the next file before switching to the UI thread, where the
                        // count is compared with listFile.size().
                        postImgIndex += 1;
                        PublishCommentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With three photos, the third success brings postImgIndex to 3,
                                // which equals the list size, so the last key is added and the
                                // comment is posted. Earlier successes add their key and request
                                // the next policy.
                                if (postImgIndex == listFile.size()) {
                                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                                    pdialog.dismiss();
                                    postProductComment();
                                    tv_send_comment.setEnabled(true);
                                } else {
                                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                                    getPostImgInfo();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // The dialog dismissal and the send reset are moved onto the UI thread,
                        // because this callback does not run there.
                        PublishCommentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                // The client and service exceptions get separate toasts, and both
                                // show if both are set.
                                if (clientException != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                                // Resetting the index and the button lets the user tap send again
                                // and restart the uploads from the first image.
                                postImgIndex = 0;
                                tv_send_comment.setEnabled(true);
                            }
                        });
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Holds the most recent upload policy; onSuccess reads it to build the key, and each new
     * policy overwrites it.
     */
    private AliPostImginfoModel aliModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker's request code 100 is handled; the picker runs
        // in single mode, so only the first path is used.
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            List<String> path = data.getStringArrayListExtra("select_result");
            LoadingDialog.getInstance(context).setMessage("图片处理中").show();
            // The current time in milliseconds is passed as the save name. Only a callback with
            // what == 200 refreshes the slots and counts the photo, and any other message just
            // closes the loading dialog.
            ppp.saveImg(path.get(0), "" + System.currentTimeMillis(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    LoadingDialog.dismissDialog();
                    if (msg.what == 200) {
                        // showCheckImg does not read currentImgIndex, so refreshing before the
                        // increment gives the same slots.
                        showCheckImg();
                        currentImgIndex += 1;
                    }
                    return false;
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported in onPause, paired with page start and resume in
        // onResume, for the same page name.
        MobclickAgent.onPageEnd("发表商品评论");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发表商品评论");
        MobclickAgent.onResume(this);
    }
}
