package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.PostDialog;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺相册. "isEdit" 0 shows the album of shop "business_id"; 1 edits it and saves it on the
 * server; 3 edits a draft album (a shop being shared) given as the JSON array "data", hands it back
 * as "sbImgUrl" and keeps it in the store_cache/Album file. Edited albums return "isImg" (whether
 * any picture is left) with RESULT_OK. New pictures are uploaded one by one on submit.
 */
public class StoreGalleryActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Most pictures the album holds: the picker is asked only for the remaining slots, and the add
     * cell disappears at this size.
     */
    private static final int MAX = 9;
    /**
     * Only 0 and 3 are tested: 0 hides submit, the add cell and long-press delete; 3 skips both
     * the server load and the server save.
     */
    private int isEdit;
    private String businessId;
    /** Server addresses, and local paths of the pictures picked here that are not uploaded yet. */
    private List<String> images;
    private GalleryAdapter adapter;
    private PostDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_gallery);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        businessId = getIntent().getStringExtra("business_id");
        findViewById(R.id.tv_back).setOnClickListener(this);
        View tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // Submit is hidden only in view mode.
        tv_submit.setVisibility(isEdit == 0 ? View.GONE : View.VISIBLE);
        pdialog = new PostDialog(context);
        images = new ArrayList<>();
        adapter = new GalleryAdapter();
        GridView gv_gallery = (GridView) findViewById(R.id.gv_gallery);
        gv_gallery.setAdapter(adapter);
        gv_gallery.setOnItemClickListener(this);
        gv_gallery.setOnItemLongClickListener(this);
        // Draft mode builds images from the caller's JSON; a missing or bad "data" leaves the
        // album empty and the error is printed.
        if (isEdit == 3) {
            try {
                JSONArray array = new JSONArray(getIntent().getStringExtra("data"));
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestAlbum();
        }
    }

    /**
     * Loads by business_id alone, without the token; every entry is a string address, and together
     * they replace the current list.
     */
    private void requestAlbum() {
        Map<String, String> map = new HashMap<>();
        map.put("business_id", businessId);
        AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.albumList", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    images.clear();
                    for (int i = 0; i < array.length(); i++) {
                        images.add(array.getString(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isLocal(String image) {
        return !image.startsWith("http");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to images.size() can only be the add cell, since getCount places it
        // after the pictures.
        if (position == images.size()) {
            // The trailing add cell, shown only while editing.
            MultiImageSelector.create().showCamera(true).count(MAX - images.size()).multi().start(this, 100);
            return;
        }
        JSONArray array = new JSONArray();
        for (String image : images) {
            array.put(isLocal(image) ? "file://" + image : image);
        }
        Intent i = new Intent(context, PhotoPagerActivity.class);
        i.putExtra("images", array.toString());
        i.putExtra("position", position);
        startActivity(i);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Long press does nothing in view mode or on the add cell; returning true in every case
        // consumes the press so that no click follows it.
        if (isEdit == 0 || position >= images.size()) {
            return true;
        }
        DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {
            @Override
            public void ok() {
                images.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {
            }
        }).show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code given to the picker in onItemClick.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<String> result = data.getStringArrayListExtra("select_result");
            // Picks are added only while the album is below MAX: with 7 pictures and 3 picks, only
            // the first 2 are kept. A null result adds nothing.
            for (int i = 0; result != null && i < result.size() && images.size() < MAX; i++) {
                images.add(result.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the first picture still local, then calls itself again; with none left the album is
     * saved. A failed upload stops the chain and leaves the rest local for another submit.
     */
    private void uploadNext() {
        // Finds the lowest index that is still local; -1 means everything is uploaded.
        int index = -1;
        for (int i = 0; i < images.size() && index < 0; i++) {
            if (isLocal(images.get(i))) {
                index = i;
            }
        }
        // With nothing local left, the dialog closes and the album is saved, so a submit without
        // new pictures saves at once.
        if (index < 0) {
            pdialog.dismiss();
            saveAlbum();
            return;
        }
        // The index is fixed before the async calls, so the success path overwrites the same slot.
        final int position = index;
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        // A fresh upload policy is fetched for each picture; its dir names the object, and host
        // plus dir plus ".jpeg" becomes the picture's address.
        AsyncHttpUtil.get(context, "sys.upload.policy", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    final AliPostImginfoModel aliModel = GsonUtils.fromJson(new JSONObject(json).getJSONObject("data").toString(), AliPostImginfoModel.class);
                    new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir() + ".jpeg", images.get(position))
                            .asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                }
                            }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The upload callback moves onto the UI thread before touching
                                    // images, the adapter's data or the dialog.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Replacing the local path lets the next call skip
                                            // this picture. With [url, pathA, pathB], the first
                                            // call uploads index 1, the second index 2, and the
                                            // third saves.
                                            images.set(position, aliModel.getHost() + aliModel.getDir() + ".jpeg");
                                            uploadNext();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pdialog.dismiss();
                                            ToastUtils.show(context, "上传失败,请重试!");
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bad policy reply also ends the chain with the dialog closed, but without a
                    // message.
                    pdialog.dismiss();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                pdialog.dismiss();
            }
        });
    }

    private void saveAlbum() {
        // isImg is fixed here from the final list: true when at least one picture remains.
        final Intent result = new Intent().putExtra("isImg", images.size() > 0);
        JSONArray array = new JSONArray(images);
        // Draft mode never calls the server: the JSON list goes to the cache file and back to the
        // caller, and the screen closes.
        if (isEdit == 3) {
            FileUtils.writeFile(FileUtils.getCacheFile(context) + "/store_cache/Album", array.toString());
            setResult(RESULT_OK, result.putExtra("sbImgUrl", array.toString()));
            finish();
            return;
        }
        // The server takes the album as one comma-joined string of addresses in display order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            sb.append(i > 0 ? "," : "").append(images.get(i));
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("business_id", businessId);
        map.put("album_image", sb.toString());
        AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.saveAlbum", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The result is set only once the server replies; if the save fails, the screen
                // stays open.
                ToastUtils.show(context, "上传成功！");
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The dialog stays up through all uploads; uploadNext closes it when it saves or
                // when a step fails.
                pdialog.show();
                uploadNext();
                break;
        }
    }

    /** The pictures, and while editing (below the limit) an add cell after them. */
    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // While editing, 4 pictures give 5 cells (the add cell last) and 9 pictures give 9
            // cells with no add cell.
            return images.size() + (isEdit != 0 && images.size() < MAX ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < images.size() ? images.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dip2px(context, 100)));
            }
            if (position == images.size()) {
                // Cancels any pending load on a recycled view, so a late picture cannot cover the
                // add icon.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.shopping_rated_add2);
            } else {
                String image = images.get(position);
                ImageLoader.getInstance().displayImage(isLocal(image) ? "file://" + image : image, imageView, ImageLoaderHelper.options_200_200);
            }
            return imageView;
        }
    }
}
