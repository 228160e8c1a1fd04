/*
 * Offers camera or album in a full-screen sheet and passes either choice to MultiImageSelector for
 * a single image, which comes back to the hosting Activity under REQUEST_IMAGE; the shade and
 * cancel only close the sheet. saveImg works apart from the sheet: on a new thread it decodes the
 * chosen path at a reduced sample size, writes a JPEG into the app cache, and reports through a
 * main-thread Handler so the callback may touch views.
 */
package com.obleto.jingxiang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 添加图片：拍照或从相册选一张（结果以请求码 100、"select_result" 回到页面）；
 * saveImg 把选中的图片压缩存入缓存目录 /nnh/picture/，页面按该目录列出待上传的图片。
 */
public class PublishPhotoPop extends PopupWindow implements View.OnClickListener {

    /** 选图的请求码 */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Upper bound in pixels for the longer side after power-of-two subsampling.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Must be an Activity, because onClick casts it to start the selector; saveImg also uses it to
     * find the cache directory.
     */
    private final Context context;

    public PublishPhotoPop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_two, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("添加图片");
        ((TextView) view.findViewById(R.id.tv_txt1)).setText("拍照");
        ((TextView) view.findViewById(R.id.tv_txt2)).setText("从相册选择");
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_txt1).setOnClickListener(this);
        view.findViewById(R.id.tv_txt2).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the sheet first; only the two option rows go on to start the selector,
        // and showCamera is true only for the camera row.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_txt1 || id == R.id.tv_txt2) {
            MultiImageSelector.create()
                    .showCamera(id == R.id.tv_txt1)
                    .count(1)
                    .single()
                    .start((Activity) context, REQUEST_IMAGE);
        }
    }

    /**
     * 在后台把 path 处的图片缩到长边不超过 1280 像素，存为 /nnh/picture/{name}img.jpeg；
     * 完成后在主线程回调：成功 what 为 200（obj 为文件），失败为 400。
     */
    public void saveImg(final String path, final String name, Handler.Callback callback) {
        // Bound to the main looper so the callback runs on the UI thread, whichever thread sends
        // the message.
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir() + "/nnh/picture/");
                File out = new File(dir, name + "img.jpeg");
                boolean ok = false;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first pass reads only the dimensions; no pixels are allocated.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    int sample = 1;
                    // Doubles the sample until the longer side fits: a 4000x3000 photo tries 1 and
                    // 2, stops at 4 and decodes to about 1000x750. If the bounds pass failed,
                    // outWidth is -1 and the sample stays 1.
                    while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                        sample *= 2;
                    }
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    // Nothing is written when the full decode fails or the directory can be
                    // neither found nor created, so ok stays false.
                    if (bitmap != null && (dir.isDirectory() || dir.mkdirs())) {
                        FileOutputStream fos = new FileOutputStream(out);
                        try {
                            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        } finally {
                            fos.close();
                            bitmap.recycle();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!ok) {
                    // Removes a partial file or an older copy under the same name, so the
                    // directory never lists a broken image.
                    out.delete();
                }
                Message msg = Message.obtain(handler, ok ? 200 : 400, ok ? out : null);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
