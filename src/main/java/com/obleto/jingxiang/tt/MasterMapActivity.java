/*
 * Lets the user pick, crop, preview, delete and upload a single shop main image, keeping the
 * working copy as a JPEG in the app cache folder /nnh/picture/. On open the folder is emptied; if
 * an image URL is already known from ConstsObject.mm_url or the "data" extra, it is downloaded on
 * a worker thread and written into that folder through the handler. A new pick goes through the
 * image selector and a 3:2 uCrop into the same folder. showCheckImg rebuilds listFile, jsonArr and
 * the slot views from the folder contents, while currentImgIndex counts the images held.
 * Submitting fetches an upload policy, uploads the file to OSS, stores the resulting host and key
 * in ConstsObject and finishes with result 204.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

public class MasterMapActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private TextView
            btn_submit;
    /**
     * One-element arrays: imgs[0] shows the image or the add placeholder, and imgr[0] is its
     * remove button; showCheckImg indexes imgr with the loop over imgs.length, so both arrays must
     * stay the same length.
     */
    private ImageView[] imgs = new ImageView[1];
    private ImageView[] imgr = new ImageView[1];
    private Context context;
    private String[] imgList;
    /**
     * Entries handed to the preview screen: the remote URL when ConstsObject.mm_url is set,
     * otherwise the local cache paths rebuilt by showCheckImg.
     */
    private JSONArray jsonArr;
    /**
     * 1 allows editing; 0 is view-only, which hides submit and ignores remove taps and long
     * presses. It defaults to 1 when the extra is absent.
     */
    private int isEdit = 1;
    private PublishPhotoPop ppp;
    private PostDialog pdialog;
    /**
     * Number of images currently held, 0 or 1 with one slot. It decides whether a tap opens the
     * selector or the preview and whether submit is allowed. It is raised after a download is
     * written or a crop succeeds, and lowered on delete.
     */
    private int currentImgIndex;
    /**
     * Receives the uploaded object key once every file is sent; its text becomes the new
     * ConstsObject.mm_url.
     */
    private StringBuilder sbImgUrl;
    /**
     * Files found in the cache folder by the last showCheckImg; index 0 is the file that gets
     * deleted and uploaded.
     */
    private List<File> listFile;
    /**
     * Index of the next file to upload, advanced in onSuccess; the upload is complete when it
     * equals listFile.size().
     */
    private int postImgIndex;
    private AliPostImginfoModel aliModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_map);
        context = this;
        isEdit = getIntent().getIntExtra("isEdit", 1);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        if (isEdit == 0) {
            btn_submit.setVisibility(View.GONE);
        }
        listFile = new ArrayList<File>();
        sbImgUrl = new StringBuilder();
        imgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgr[0] = (ImageView) findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        pdialog = new PostDialog(context);
        // Clears leftovers from an earlier session before anything is downloaded, so the folder
        // holds only this screen's image.
        deleteTempImg();
        jsonArr = new JSONArray();
        try {
            // A non-empty mm_url means an image was already uploaded; its full URL is host plus
            // key, and it serves as both the preview entry and the download source.
            if (ConstsObject.mm_url != null && !ConstsObject.mm_url.equals("")) {
                imgList = new String[]{
                        ConstsObject.host + ConstsObject.mm_url
                };
                jsonArr.put(imgList[0]);
            } else {
                // Otherwise the caller may pass a JSON array string of URLs; a malformed string
                // throws and is caught below, leaving nothing loaded.
                String imgUrl = getIntent().getStringExtra("data");
                if (imgUrl != null) {
                    jsonArr = new JSONArray(imgUrl);
                }
            }
            if (jsonArr.length() > 0) {
                // Only the first entry is fetched, matching the single slot.
                saveBitMap(jsonArr.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there. What 100 carries the downloaded
     * bitmap. If the download failed, obj is null, nothing is written, and
     * currentImgIndex stays unchanged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    Bitmap bit = (Bitmap) msg.obj;
                    if (bit == null) {
                        return;
                    }
                    // Saved at full JPEG quality into the folder that showCheckImg lists, so the
                    // downloaded image is handled like a freshly cropped local file.
                    File f = new File(context.getCacheDir() + "/nnh/picture/", System.currentTimeMillis() + "img" + ".jpeg");
                    if (f.exists()) {
                        f.delete();
                    }
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    // Counting the image before showCheckImg means a later tap opens the preview
                    // rather than the selector.
                    currentImgIndex = currentImgIndex + 1;
                    showCheckImg();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Runs returnBitmap off the main thread, because network I/O is not allowed there. The result,
     * possibly null, goes back through handler with what 100.
     */
    public void saveBitMap(final String url) {
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = returnBitmap(url);
                Message message = new Message();
                message.what = 100;
                message.obj = bitmap;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 通过网络地址得到图片
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is caught here, including a URL that could not be parsed above and so was
        // left null, so the method returns null instead of throwing.
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Submit requires at least one held image; with none it only shows a toast asking
                // for an upload.
                if (currentImgIndex < 1) {
                    ToastUtils.show(context, "请上传图片!");
                    return;
                }
                getPostImgInfo();
                break;
            case R.id.iv_comment_img1:
                if (currentImgIndex == 0) {
                    // Request code 100 routes the selection back to onActivityResult, which starts
                    // the crop. single() with count 1 limits the pick to one picture, and a camera
                    // option is offered.
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(this, 100);
                } else if (currentImgIndex > 0)//点击预览
                {
                    largerPreview(0);
                }
                break;
        }
    }

    //预览大图
    private void largerPreview(int cu_index) {
        // The preview screen receives jsonArr as a JSON string plus the start position, so it
        // shows the remote URL or the local paths, depending on what showCheckImg left in jsonArr.
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("images", jsonArr.toString());
        intent.putExtra("position", cu_index);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    /**
     * Handles the remove button. In edit mode, and only when an image is held, it asks for
     * confirmation, then deletes the cache file, drops it from listFile, lowers the count and
     * redraws the slot.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        public void onClick(View v) {
            if (isEdit == 0) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_comment_rep1:
                    if (currentImgIndex > 0) {
                        DefaultDialog.getInstance(context, false, "确认删除!", new DefaultDialog.Click() {
                            @Override
                            public void ok() {
                                listFile.get(0).delete();
                                listFile.remove(0);
                                currentImgIndex = currentImgIndex - 1;
                                showCheckImg();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                    break;
            }
        }
    };

    //提交
    public void getPostImgInfo() {
        // First step of submit: fetch the upload policy for the current token. jsonGeted does the
        // actual upload when the reply arrives.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    /**
     * Parses the reply's data object into aliModel, then uploads listFile[postImgIndex] under the
     * key dir + ".jpeg" with the policy's accessid. A JSONException on the reply is only printed,
     * so the dialog never opens and nothing is uploaded.
     */
    public JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject jobj = jsonObj.getJSONObject("data");
                aliModel = gson.fromJson(jobj.toString(), AliPostImginfoModel.class);
                File f = listFile.get(postImgIndex);
                pdialog.show();
                PutObjectSamples p = new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", f.getPath());
                p.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                                                  @Override
                                                  public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                                      Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                                                  }
                                              }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The OSS callbacks run off the main thread, so the counter is
                                // advanced here and UI work is posted through runOnUiThread. With
                                // one file, postImgIndex goes from 0 to 1, equals listFile.size()
                                // and triggers completion.
                                postImgIndex = postImgIndex + 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (postImgIndex == listFile.size()) {
                                            // The stored key and host replace the global
                                            // ConstsObject values, so reopening this screen
                                            // downloads the uploaded image; result 204 tells the
                                            // caller the upload succeeded.
                                            sbImgUrl.append(aliModel.getDir() + ".jpeg");
                                            pdialog.dismiss();
                                            ConstsObject.host = aliModel.getHost();
                                            ConstsObject.mm_url = sbImgUrl.toString();
                                            ToastUtils.show(context, "上传成功！");
                                            setResult(204);
                                            finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                MasterMapActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both toasts can show if both exceptions are set. The
                                        // dialog closes either way and postImgIndex is not
                                        // advanced, so a retried submit uploads the same file
                                        // again.
                                        pdialog.dismiss();
                                        if (clientExcepion != null) {
                                            ToastUtils.show(context, "上传失败,本地异常!");
                                        }
                                        if (serviceException != null) {
                                            ToastUtils.show(context, "上传失败,服务器异常!");
                                        }
                                    }
                                });
                                if (clientExcepion != null) {
                                    // 本地异常如网络异常等
                                    clientExcepion.printStackTrace();
                                }
                            }
                        }
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // In view-only mode the long press is consumed and ignored; otherwise it offers the same
        // delete as the remove button.
        if (isEdit == 0) {
            return true;
        }
        switch (v.getId()) {
            case R.id.iv_comment_img1:
                if (currentImgIndex > 0) {
                    DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            listFile.get(0).delete();
                            listFile.remove(0);
                            currentImgIndex = currentImgIndex - 1;
                            showCheckImg();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Selector result: the first selected path is cropped by uCrop into a new timestamped file
        // in the cache folder, at a 3:2 ratio, at most 750×500, as a full-quality JPEG.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 获取选择图片的返回信息
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");

            File f = new File(context.getCacheDir().getAbsolutePath() + "/nnh/picture/", System.currentTimeMillis() + "img" + ".jpeg");
            // The folder is created here because uCrop writes its output into it.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            options.setHideBottomControls(true);
            options.setToolbarColor(0xFF202728);
            options.setToolbarWidgetColor(Color.WHITE);
            options.setStatusBarColor(Color.BLACK);


            UCrop.of(Uri.fromFile(new File(mSelectPath.get(0))),
                    Uri.fromFile(new File(context.getCacheDir().getAbsolutePath() + "/nnh/picture/", System.currentTimeMillis() + "img" + ".jpeg")))
                    .withOptions(options)
                    .withAspectRatio(3f, 2f)
                    .withMaxResultSize(750, 500)
                    .start(this);
        }

        // A finished crop has written its file, so showCheckImg lists it before the count goes
        // from 0 to 1. The order does not matter, because showCheckImg never reads
        // currentImgIndex.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            showCheckImg();
            currentImgIndex++;
        }
    }

    /**
     * Deletes every file directly inside the cache folder; a missing folder is a no-op.
     */
    public void deleteTempImg() {
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (!file.exists() && !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Redraws the slots purely from the folder contents, refills listFile and, when no remote
     * image is known, rebuilds jsonArr from local paths.
     */
    public void showCheckImg() {
        // A file with the fixed name img.jpeg is removed first so it is never listed as an image.
        File fr = new File(context.getCacheDir() + "/nnh/picture/", "img.jpeg");
        if (fr.exists()) {
            fr.delete();
        }

        // Every slot starts hidden with the add placeholder; if the folder is missing they stay
        // hidden.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.drawable.shopping_rated_add2);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (!file.exists() && !file.isDirectory()) {
            return;
        }
        listFile.clear();
        // With a remote image known, jsonArr keeps its URL; only otherwise are local paths used
        // for the preview.
        if (ConstsObject.mm_url == null || ConstsObject.mm_url.equals("")) {
            jsonArr = new JSONArray();
        }
        listFile.addAll(Arrays.asList(file.listFiles()));
        for (int i = 0; i < listFile.size(); i++) {
            // Files beyond the slot count are skipped, so with one slot only the first listed file
            // is shown.
            if (i < imgs.length) {
                imgs[i].setVisibility(View.VISIBLE);
                if (isEdit == 1) {
                    imgr[i].setVisibility(View.VISIBLE);
                }
            } else {
                continue;
            }
            ImageLoader.getInstance().displayImage("file://" + listFile.get(i).getPath(), imgs[i], ImageLoaderHelper.options_400_400);
            try {
                if (ConstsObject.mm_url == null || ConstsObject.mm_url.equals("")) {
                    jsonArr.put(listFile.get(i).getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With fewer files than slots, the next slot is shown with the add placeholder so an image
        // can be picked; for example, 0 files makes slot 0 the add button.
        if (listFile.size() < imgs.length) {
            imgs[listFile.size()].setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports this page to Umeng analytics; the start and end calls are paired across onResume
        // and onPause.
        MobclickAgent.onPageEnd("店铺主图");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺主图");
        MobclickAgent.onResume(this);
    }
}
