/*
 * Manages five image slots: it fills them with images from earlier URLs, lets the user add cropped
 * pictures or delete them, and uploads them one at a time to object storage. All slot state lives
 * in one cache folder. Downloaded and cropped images are written there, and showCheckImg re-lists
 * the folder into listFile and jsonArr to redraw the slots, while currentImgIndex counts filled
 * slots beside it. Submitting fetches an upload policy, uploads the file at postImgIndex, and
 * repeats the policy request for each next file until all are sent. The joined object keys and the
 * host are then kept in ConstsObject, which the next opening of this screen reads before the
 * intent extra.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.yalantis.ucrop.UCrop;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.PublishPhotoPop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Serves as the click and long-click listener for the five image slots and as the click listener
 * for the back and submit buttons.
 */
public class ShopBannerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    /**
     * Number of filled slots, which is also the index of the slot that opens the picker. It rises
     * when a downloaded or cropped image is saved and falls on each delete.
     */
    private int currentImgIndex;
    private TextView btn_submit;
    /**
     * The five slot views; imgr holds the delete marker for the slot at the same index.
     */
    private ImageView[] imgs = new ImageView[5];
    private ImageView[] imgr = new ImageView[5];
    private PublishPhotoPop ppp;
    private PostDialog pdialog;
    private List<File> listFile;
    /**
     * Index into listFile of the next file to upload. It only grows, so a submit after a failed
     * upload starts again at the file that failed, and the keys already collected stay in
     * sbImgUrl.
     */
    private int postImgIndex;
    /**
     * Comma-joined object keys of uploaded files, e.g. uploads with dirs a and b give
     * "a.jpeg,b.jpeg".
     */
    private StringBuilder sbImgUrl;
    /**
     * Holds full image URLs while initView queues downloads; after each showCheckImg it holds
     * local paths.
     */
    private JSONArray jsonArr;
    /**
     * 1 means edit mode and 0 means view only. In view mode the submit button is hidden, delete
     * markers and the empty add slot are never shown, and delete gestures are ignored.
     */
    private int isEdit = 1;
    private String[] imgList;
    /**
     * Runs on the main thread. A what of 100 carries a Bitmap downloaded by saveBitMap. It is
     * written into the same cache folder as picked images, so both kinds end up in one list. If
     * the bitmap is null, nothing is written and the slot is not counted.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    Bitmap x = (Bitmap) msg.obj;
                    if (x == null) {
                        return;
                    }
                    // The name uses the current time, so each download gets its own file in the
                    // folder that showCheckImg lists.
                    File file = new File(context.getCacheDir() + "/nnh/picture/" + (System.currentTimeMillis()) + "img.jpeg");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream outStream = new FileOutputStream(file);
                    x.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    // The counter rises only after the file is written, so it tracks saved images.
                    currentImgIndex++;
                    showCheckImg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Policy from the latest response: its access id, dir (used as the object key) and host.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Handles the delete markers. The first marker has no case and keeps index 0. Only a filled
     * slot, with an index below currentImgIndex, asks for confirmation.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        public void onClick(View v) {
            if (isEdit == 0) {
                return;
            }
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
            }
            if (currentImgIndex > index) {
                final int position = index;
                DefaultDialog.getInstance(context, false, "确认删除!", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        // The file is deleted and dropped from the list, then showCheckImg
                        // re-lists the folder so the remaining images close the gap.
                        listFile.get(position).delete();
                        listFile.remove(position);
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
    /**
     * Handles the policy response for the file at postImgIndex and starts its upload.
     */
    public JsonGeted jsonGeted = new JsonGeted() {
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                // A parse failure is only printed: no upload starts and the progress dialog is not
                // shown.
                JSONObject obj = new JSONObject(json).getJSONObject("data");
                aliModel = gson.fromJson(obj.toString(), AliPostImginfoModel.class);
                File file = listFile.get(postImgIndex);
                pdialog.show();
                // The object key is the policy dir plus ".jpeg"; the source is the local file
                // path.
                new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", file.getPath()).asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Advanced before the check below, so equality with listFile.size() means
                        // the last file is done. With 3 files, the third success makes it 3, which
                        // equals the size.
                        postImgIndex++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (postImgIndex == listFile.size()) {
                                    // The last key is appended without a trailing comma.
                                    sbImgUrl.append(aliModel.getDir() + ".jpeg");
                                    pdialog.dismiss();
                                    // Only the host of the last policy is kept; the next opening
                                    // of this screen prefixes it to every key.
                                    ConstsObject.host = aliModel.getHost();
                                    ConstsObject.sb_url = sbImgUrl.toString();
                                    ToastUtils.show(context, "上传成功！");
                                    setResult(201);
                                    finish();
                                } else {
                                    sbImgUrl.append(aliModel.getDir() + ".jpeg");
                                    sbImgUrl.append(",");
                                    // Each further file asks for a fresh policy, so each file gets
                                    // its own dir and key.
                                    getPostImgInfo();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // 请求异常
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                // The two checks are independent, so both toasts can show.
                                if (clientException != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                            }
                        });
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_banner);
        // Defaults to edit mode when the extra is absent.
        isEdit = getIntent().getIntExtra("isEdit", 1);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        if (isEdit == 0) {
            btn_submit.setVisibility(View.GONE);
        }
        // listFile must exist before downloads start, because the handler's redraw refills it.
        listFile = new ArrayList<File>();
        ppp = new PublishPhotoPop(this);
        sbImgUrl = new StringBuilder();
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
        pdialog = new PostDialog(context);
        // Empties the folder before any download is queued, so the slots show only this session's
        // images; running it later would delete the downloaded ones.
        deleteTempImg();
        jsonArr = new JSONArray();
        try {
            // A list kept in ConstsObject from an earlier upload in this process wins over the
            // "data" extra. The extra must be a JSON array string of image URLs. In both cases
            // jsonArr first holds full URLs, which are downloaded into the cache folder.
            if (ConstsObject.sb_url != null && !ConstsObject.sb_url.equals("")) {
                // For example, "a.jpeg,b.jpeg" with host H becomes H + "a.jpeg" and H + "b.jpeg".
                imgList = ConstsObject.sb_url.split(",");
                for (int i = 0; i < imgList.length; i++) {
                    imgList[i] = ConstsObject.host + imgList[i];
                    jsonArr.put(imgList[i]);
                }
            } else {
                jsonArr = new JSONArray(getIntent().getStringExtra("data"));
            }
            // An exception stops queuing further downloads; those already started still finish.
            for (int i = 0; i < jsonArr.length(); i++) {
                saveBitMap(jsonArr.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one thread per URL, because network access is not allowed on the main thread. The
     * result goes to the handler as what 100, so downloads can be saved in any order.
     */
    public void saveBitMap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = returnBitmap(url);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Returns null when the URL is invalid, the connection fails with an IOException or the stream
     * cannot be decoded.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submitting needs at least one filled slot.
                if (currentImgIndex < 1) {
                    ToastUtils.show(context, "请上传至少一张图片!");
                } else {
                    getPostImgInfo();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_comment_img1:
                // Tapping the first empty slot opens a single-image picker with a camera option,
                // with request code 100; tapping a filled slot opens the preview at that index.
                if (currentImgIndex == 0) {
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else if (currentImgIndex > 0) {
                    largerPreview(0);
                }
                break;
            case R.id.iv_comment_img2:
                if (currentImgIndex == 1) {
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else if (currentImgIndex > 0) {
                    largerPreview(1);
                }
                break;
            case R.id.iv_comment_img3:
                if (currentImgIndex == 2) {
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else if (currentImgIndex > 0) {
                    largerPreview(2);
                }
                break;
            case R.id.iv_comment_img4:
                if (currentImgIndex == 3) {
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else if (currentImgIndex > 0) {
                    largerPreview(3);
                }
                break;
            case R.id.iv_comment_img5:
                if (currentImgIndex == 4) {
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                } else if (currentImgIndex > 0) {
                    largerPreview(4);
                }
                break;
        }
    }

    /**
     * jsonArr holds the local file paths of the filled slots.
     */
    private void largerPreview(int index) {
        // The preview gets the whole array as a JSON string, plus the tapped index.
        Intent i = new Intent(context, PhotoPagerActivity.class);
        i.putExtra("images", jsonArr.toString());
        i.putExtra("position", index);
        startActivity(i);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    public boolean onLongClick(View v) {
        // In view mode the long press is consumed and does nothing.
        if (isEdit == 0) {
            return true;
        }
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
        }
        // Only filled slots can be deleted, with the same confirmation as the markers.
        if (currentImgIndex > index) {
            final int position = index;
            DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
                @Override
                public void ok() {
                    listFile.get(position).delete();
                    listFile.remove(position);
                    currentImgIndex--;
                    showCheckImg();
                }

                @Override
                public void cancel() {

                }
            }).show();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Deletes every entry in the cache folder that holds slot images.
     */
    public void deleteTempImg() {
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (file.exists() || file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public void showCheckImg() {
        File file = new File(context.getCacheDir() + "/nnh/picture/", "img.jpeg");
        if (file.exists()) {
            file.delete();
        }
        // All slots are reset to hidden placeholders before the folder is redrawn.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.drawable.shopping_rated_add2);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File files = new File(context.getCacheDir() + "/nnh/picture/");
        if (files.exists() || files.isDirectory()) {
            listFile.clear();
            // jsonArr is rebuilt from the local paths in listing order.
            jsonArr = new JSONArray();
            listFile.addAll(Arrays.asList(files.listFiles()));
            for (int i = 0; i < listFile.size(); i++) {
                // At most five slots are drawn, even if the folder holds more files.
                if (i >= 5) {
                    break;
                }
                imgs[i].setVisibility(View.VISIBLE);
                if (isEdit == 1) {
                    imgr[i].setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage("file://" + listFile.get(i).getPath(), imgs[i], ImageLoaderHelper.options_400_400);
                try {
                    jsonArr.put(listFile.get(i).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In edit mode, the next empty slot is shown as the add button, e.g. with 2 files
            // imgs[2] becomes visible.
            if (isEdit == 1 && listFile.size() < 5)
                imgs[listFile.size()].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests an upload policy with the user's token, and the response goes to jsonGeted. It is
     * called once per file during a submit.
     */
    public void getPostImgInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result: only the first selected path is cropped.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<String> result = data.getStringArrayListExtra("select_result");
            File file = new File(context.getCacheDir().getAbsolutePath() + "/nnh/picture/" + (System.currentTimeMillis()) + "img.jpeg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            options.setHideBottomControls(true);
            options.setToolbarColor(0xff202728);
            options.setToolbarWidgetColor(0xffffffff);
            options.setStatusBarColor(0xff000000);

            // Crops to a 3:2 ratio, at most 750x500, as a JPEG written to the cache folder under a
            // time-based name, so the next redraw lists it.
            UCrop.of(Uri.fromFile(new File(result.get(0))),
                    Uri.fromFile(new File(context.getCacheDir().getAbsolutePath() + "/nnh/picture/" + (System.currentTimeMillis()) + "img.jpeg")))
                    .withOptions(options).withAspectRatio(3, 2).withMaxResultSize(750, 500).start(this);
        }
        // After a crop succeeds, the slots are redrawn from the folder and the counter rises by
        // one.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            showCheckImg();
            currentImgIndex++;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same page name.
        MobclickAgent.onPageEnd("轮播图上传");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("轮播图上传");
        MobclickAgent.onResume(this);
    }

}
