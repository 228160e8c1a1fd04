/*
 * Shows an image and a code for the role given by the String extra "recorole", and lets the user
 * share a link or save the image. initView sets the share button text by role, sizes the middle
 * layout to a drawable's width, and calls requestData, which asks "user.index.push" for the image
 * url, the share fields and myCode and stores them in fields. The share button packs those fields
 * into a ShareData for ShareHelperActivity. Saving downloads the image on a worker thread, passes
 * the Bitmap to the handler with what 100, and saveImage writes a JPEG to external storage and
 * adds it to the gallery.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView share_btn, code_tv, title_tv, code_content_tv;
    private ImageView share_iv;
    private RelativeLayout middle_layout;
    /**
     * All but recorole are filled by the requestData callback and stay null until it succeeds,
     * which is why onClick checks title, content and url first.
     */
    private String title, content, image, shareUrl, myCode, url, recorole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        share_btn = (TextView) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        code_tv = (TextView) findViewById(R.id.code_tv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        code_content_tv = (TextView) findViewById(R.id.code_content_tv);
        middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
        // The extra must be present, because a switch on a null String throws
        // NullPointerException; values other than 1, 2, 3, 5 and 8 leave the button text unchanged
        // and tips empty, so only the prefix is shown.
        recorole = getIntent().getStringExtra("recorole");
        String tips = "";
        switch (recorole) {
            case "1":
                share_btn.setText("分享消费者");
                tips = "成为消费者";
                break;
            case "2":
                share_btn.setText("分享牛人");
                tips = "成为牛人";
                break;
            case "3":
                share_btn.setText("分享分销商");
                tips = "成为分销商";
                break;
            case "5":
                share_btn.setText("分享绑定消费者");
                tips = "建立关系";
                break;
            case "8":
                share_btn.setText("分享牛达人");
                tips = "成为牛达人";
                break;
        }
        code_content_tv.setText("扫一扫" + tips);
        // Sizing runs before the request, so the layout width is fixed before any image arrives.
        setMiddleWidht();
        requestData();
    }

    private void setMiddleWidht() {
        // The drawable is decoded only to read its width in pixels after density scaling; that
        // width becomes the width of middle_layout.
        Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.code_middle_bg);
        int width = bitmapTemp.getWidth();
        // The cast requires middle_layout's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) middle_layout.getLayoutParams();
        params.width = width;
        middle_layout.setLayoutParams(params);
    }

    private void requestData() {
        Map<String, String> map = new HashMap<String, String>();
        // The token here comes from UserInfo.mDeviceInfo, while role comes from
        // UserInfo.getInstance().
        map.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        map.put("selfRoleType", UserInfo.getInstance().getRole());
        map.put("recorole", recorole);
        AsyncHttpUtil.get(context, 0, "", "user.index.push", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Expects data with url, myCode and a share_content object holding title,
                    // content, image and url; a missing key throws JSONException, which is caught,
                    // and fields assigned before it keep their values.
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    // Trimmed once here and reused later as the download address in saveBitMap.
                    url = jsonObject.getString("url").trim();
                    ImageLoader.getInstance().displayImage(url, share_iv, ImageLoaderHelper.options_200_200);
                    JSONObject jsonShare = jsonObject.getJSONObject("share_content");
                    title = jsonShare.getString("title");
                    content = jsonShare.getString("content");
                    image = jsonShare.getString("image");
                    shareUrl = jsonShare.getString("url");
                    myCode = jsonObject.getString("myCode");
                    // An empty myCode shows fixed title text and leaves code_tv unchanged;
                    // otherwise role "5" gets a caption before the code and other roles get an
                    // empty caption.
                    if (myCode.equals("")) {
                        title_tv.setText("示例商城");
                    } else {
                        if (UserInfo.getInstance().getRole().equals("5")) {
                            title_tv.setText("平台号：");
                        } else {
                            title_tv.setText("");
                        }
                        code_tv.setText(myCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.share_btn:
                // Before the response arrives title is null, so the tap does nothing.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    return;
                }
                ShareData data = new ShareData();
                data.setTitle(title);
                data.setSummary(content);
                data.setImageurl(image);
                data.setTargeturl(shareUrl);
                Intent intent = new Intent(context, ShareHelperActivity.class);
                intent.putExtra("shareData", data);
                startActivity(intent);
                break;
            case R.id.save_tv:
                // Until the response supplies a url, saving does nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                saveBitMap();
                break;
        }
    }

    /**
     * Shows toasts, so it is called on the main thread through the handler. Files go to a folder
     * "nnh" at the root of external storage, named by the current millisecond time, e.g.
     * 1700000000000.jpg. A null bitmap or any write failure shows an error toast and returns
     * before the gallery steps.
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.show(context, "保存出错了...");
            return;
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "nnh");
        if (!appDir.exists()) {
            // mkdir creates only this one folder level; the external storage root must already
            // exist.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtils.show(context, "文件未发现");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            ToastUtils.show(context, "保存出错了...");
            e.printStackTrace();
            return;
        } catch (Exception e) {
            ToastUtils.show(context, "保存出错了...");
            e.printStackTrace();
            return;
        }
        //把文件插入到系统图库
        try {
            // Inserts a separate copy into MediaStore; if that fails the error is only printed and
            // the code still scans the file and reports success.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
//保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file);
        // The scan broadcast lets the file in the folder show up in media listings.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.show(context, "图片保存成功");
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity,
     * the main thread, and saveImage runs there; only what 100 is handled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Bitmap bitmap = (Bitmap) msg.obj;
                saveImage(context, bitmap);
            }
        }
    };

    /**
     * The download runs off the main thread, since Android rejects network access on it; the
     * result, possibly null, is handed back as message what 100.
     */
    public void saveBitMap() {
        new Thread(new Runnable() {
            @Override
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
     * Returns null when connecting, reading or decoding fails; that null reaches saveImage, which
     * shows the error toast.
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
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null if the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page end and pause pair with the page start and resume in onResume.
        MobclickAgent.onPageEnd("我的二维码"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的二维码"); //统计页面
        MobclickAgent.onResume(this);
    }
}
