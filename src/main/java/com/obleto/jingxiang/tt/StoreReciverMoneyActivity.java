/*
 * Runs a store payment-collection screen. The user enters a store code (or a saved one is filled
 * in), and requestData posts it with the session token to "stobusiness.index.businessGathering".
 * The reply switches the screen from the entry panel to the result panel, shows the store name and
 * QR image, and fills a paged list of payment records. After a load starts, a timer polls page 1
 * every few seconds and merges unseen records onto the top of the same list while the result panel
 * stays visible. The QR image can be downloaded on a worker thread and saved to external storage
 * and the media store.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ReciverMoneyAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReciverMoneyListModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreReciverMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to -1 by every pull, scroll and last-item handler before a request; the value is passed
     * unchanged to AsyncHttpUtil.post as its loading style.
     */
    private int loaddingStyle = 0;
    /**
     * Next page requestData will ask for; reset to 1 for a fresh load and advanced only inside
     * requestData's success branch, e.g. page 1 returning 10 rows makes it 2 so the next scroll
     * asks for page 2.
     */
    private int page = 1;
    /**
     * Backs the adapter and is shared by requestData (replace or append), requestNewData
     * (prepend), isRepe (scan) and the item click handler.
     */
    private List<ReciverMoneyListModel> listData;
    private ReciverMoneyAdapter reciverMoneyAdapter;
    private PullToRefreshListView ptrlv;
    private Context context;

    /**
     * Entry panel for the store code; shown again by btn_set_zhang.
     */
    private LinearLayout ll_reciver_1;
    /**
     * Result panel; the polling timer keeps running only while this is visible.
     */
    private LinearLayout ll_reciver_2;
    private EditText et_store_code;
    private TextView tv_save_qrcode;

    private TextView tv_store_name;
    private ImageView iv_store_qrcode;
    private RelativeLayout record_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciver_money);

        context = StoreReciverMoneyActivity.this;
        listData = new ArrayList<ReciverMoneyListModel>();
        reciverMoneyAdapter = new ReciverMoneyAdapter(context, listData);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        ll_reciver_1 = (LinearLayout) findViewById(R.id.ll_reciver_1);
        ll_reciver_2 = (LinearLayout) findViewById(R.id.ll_reciver_2);

        et_store_code = (EditText) findViewById(R.id.et_store_code);
        tv_save_qrcode = (TextView) findViewById(R.id.tv_save_qrcode);
        tv_save_qrcode.setOnClickListener(this);

        ptrlv = (PullToRefreshListView) findViewById(R.id.list_reciver_money);
        // Only pull-down gesture is enabled, so later pages load through the last-item-visible
        // listener below.
        ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The header is added before setAdapter, which older ListView versions require.
        ptrlv.getRefreshableView().addHeaderView(getHeadView());
        ptrlv.setAdapter(reciverMoneyAdapter);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and clears the rows at once so stale records are
                // not shown while the new page loads.
                loaddingStyle = -1;
                page = 1;
                listData.clear();
                reciverMoneyAdapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loaddingStyle = -1;
                requestData();
            }
        });

        ptrlv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Requests the current page without resetting it, so the result is appended after
                // the existing rows.
                loaddingStyle = -1;
                requestData();
            }
        });

        ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // two header rows precede the data rows
                position = position - 2 < 0 ? 0 : position - 2;
                // Positions 0 and 1 clamp to 0 as well; this check returns without action when the
                // list is empty or the index runs past the data.
                if (position >= listData.size())
                    return;
                Intent it = new Intent(context, StoreOrderDetailActivity.class);
                // The cast requires ReciverMoneyListModel to implement Serializable, otherwise it
                // throws ClassCastException.
                it.putExtra("model", (Serializable) listData.get(position));
                startActivity(it);
            }
        });

        UserModel userModel = PreferencesUtils.getUserModel(context);
        // With no saved user the method ends here, so no request or timer starts and the
        // StrictMode setup below is skipped.
        if(userModel == null)
            return;
        String store_code = userModel.getData().getStocode();
        // A saved store code fills the field, loads page 1 and starts polling without the user
        // pressing next.
        if(store_code != null && !store_code.isEmpty()) {
            et_store_code.setText(store_code);
            page = 1;
            requestData();
            startTimerTask();
        }

        // Logs disk and network access on the main thread; the VM policy below logs and then kills
        // the process on leaked SQLite or closeable objects.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    public View getHeadView() {
        // Inflated without a parent; the header's buttons route to this activity's onClick, and
        // the three fields assigned here must exist before any requestData reply uses them, which
        // holds because onCreate calls this first.
        View headView = getLayoutInflater().inflate(R.layout.head_reciver_money, null);
        headView.findViewById(R.id.btn_set_zhang).setOnClickListener(this);
        headView.findViewById(R.id.btn_set_money).setOnClickListener(this);

        tv_store_name = (TextView) headView.findViewById(R.id.tv_store_name);
        iv_store_qrcode = (ImageView) headView.findViewById(R.id.iv_store_qrcode);
        record_layout = (RelativeLayout) headView.findViewById(R.id.record_layout);
        return headView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestData() {
        // Posts the token, the code currently in the field and the page number; the reply drives
        // the panel switch, header content and list.
        Map<String, String> postParas = new HashMap<>();
        postParas.put("mtoken", UserInfo.getInstance().getMtoken());
        postParas.put("business_code", et_store_code.getText().toString());
        postParas.put("page", page + "");
        AsyncHttpUtil.post(context, loaddingStyle, "stobusiness.index.businessGathering", postParas, new JsonGeted() {
            @Override
            public void jsonGeted(String content) {
                try {
                    // Panels switch before parsing, so a reply that later throws JSONException
                    // still leaves the result panel shown.
                    ll_reciver_1.setVisibility(View.GONE);
                    ll_reciver_2.setVisibility(View.VISIBLE);
                    tv_save_qrcode.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    String businessname = jsonObject2.getString("businessname");
                    tv_store_name.setText(businessname);
                    // Kept for the save button, which downloads this URL.
                    qrUrl = jsonObject2.getString("url");
                    ImageLoader.getInstance().displayImage(qrUrl, iv_store_qrcode, ImageLoaderHelper.options_400_400);

                    JSONObject jsonObject3 = jsonObject2.getJSONObject("flowData");
                    String str = jsonObject3.getJSONArray("list").toString();
                    List<ReciverMoneyListModel> result = GsonUtils.fromJsonList(str, new TypeToken<List<ReciverMoneyListModel>>() {
                    }.getType());
                    // An empty first page clears the list and hides the record header; otherwise
                    // page 1 replaces the rows, later pages append, and page advances even when a
                    // later page comes back empty, e.g. empty page 2 makes page 3.
                    if (page == 1 && result.size() == 0) {
                        listData.clear();
                        reciverMoneyAdapter.notifyDataSetChanged();
                        record_layout.setVisibility(View.GONE);
                    } else {
                        record_layout.setVisibility(View.VISIBLE);
                        if (page == 1)
                            listData.clear();
                        page++;
                        listData.addAll(result);
                        reciverMoneyAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestErrorNot200(int code, String msg) {
                super.requestErrorNot200(code, msg);
                // Error code 104 clears the store code and opens the login screen; other codes get
                // only the base handling.
                if (code == 104) {
                    et_store_code.setText("");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh indicator after the request ends.
                ptrlv.onRefreshComplete();
            }
        });
    }

    public void startTimerTask() {
        // Each call creates its own Timer; first tick after 5000 ms, then every 4000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the request is posted back to the UI thread; once
                // the activity is finishing or the result panel is hidden, the timer cancels
                // itself on that tick.
                if (!isFinishing() && ll_reciver_2.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestNewData();
                        }
                    });
                } else
                    timer.cancel();
            }
        }, 5000, 4000);
    }

    public void requestNewData() {
        // Always asks for page 1 and leaves page, the panels and the header text untouched, only
        // merging new records.
        Map<String, String> postParas = new HashMap<>();
        postParas.put("mtoken", UserInfo.getInstance().getMtoken());
        postParas.put("business_code", et_store_code.getText().toString());
        postParas.put("page", 1 + "");
        AsyncHttpUtil.post(context, -1, "stobusiness.index.businessGathering", postParas, new JsonGeted() {
            @Override
            public void jsonGeted(String content) {
                try {
                    JSONObject jsonObject2 = new JSONObject(content);
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("flowData");
                    String str = jsonObject4.getJSONArray("list").toString();
                    List<ReciverMoneyListModel> result = GsonUtils.fromJsonList(str, new TypeToken<List<ReciverMoneyListModel>>() {
                    }.getType());

                    // Walks from last to first and inserts each at index 0 so server order is
                    // kept: a reply [C,B,A] with A already present skips A, inserts B, then C,
                    // giving [C,B,...].
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (!isRepe(result.get(i).getId())) {
                            listData.add(0, result.get(i));
                        }
                    }
                    // The record header is shown for any non-empty reply, even if every record was
                    // already listed.
                    if (result.size() > 0) {
                        record_layout.setVisibility(View.VISIBLE);
                    }
                    reciverMoneyAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestErrorNot200(int code, String msg) {
                super.requestErrorNot200(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                ptrlv.onRefreshComplete();
            }
        });
    }

    public boolean isRepe(String chk) {
        // Scans only the first 20 rows, where polled records are inserted, so a list of 35 rows
        // checks indices 0 to 19; each stored row needs a non-null id or equals throws.
        if (listData == null)
            return false;

        int max = listData.size();
        if (listData.size() > 20)
            max = 20;

        for (int i = 0; i < max; i++) {
            if (listData.get(i).getId().equals(chk))
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                // An empty code shows a toast and stops; otherwise the list restarts from page 1
                // and polling starts.
                String store_code = et_store_code.getText().toString();
                if (store_code.isEmpty()) {
                    ToastUtils.show(context, "请输入平台号");
                    return;
                }
                page = 1;
                listData.clear();
                reciverMoneyAdapter.notifyDataSetChanged();
                requestData();
                startTimerTask();
                break;
            case R.id.btn_set_zhang:
                // Returns to the entry panel; hiding the result panel makes the running timer
                // cancel on its next tick.
                et_store_code.setText("");
                ll_reciver_2.setVisibility(View.GONE);
                ll_reciver_1.setVisibility(View.VISIBLE);
                tv_save_qrcode.setVisibility(View.GONE);
                break;
            case R.id.btn_set_money:
                Intent intent = new Intent(context, StoreSetReciverMoneyActivity.class);
                // Hands the current code to the settings screen.
                intent.putExtra("business_code", et_store_code.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_save_qrcode:
                // The QR image is downloaded on a background thread, then saved on the UI thread.
                if (qrUrl != null && !qrUrl.isEmpty()) {
                    // Copied to a final local so the worker thread captures the URL as it was at
                    // click time.
                    final String url = qrUrl;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // returnBitmap may return null; saveImage turns that into an error
                            // toast.
                            final Bitmap qrImg = returnBitmap(url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveImage(context, qrImg);
                                }
                            });
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /*保存图片到sdcard*/
    public static void saveImage(Context context, Bitmap bmp) {
        // Writes the bitmap as a full-quality JPEG into an "nnh" folder on external storage,
        // registers it with the media store and broadcasts a scan; a null bitmap only shows an
        // error toast.
        if (bmp == null) {
            ToastUtils.show(context, "保存出错了...");
            return;
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "nnh");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by current milliseconds so repeated saves get different files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        // Any write failure shows a toast and returns before the media store and scan steps.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
        try {
            // A failure here is only logged; the scan broadcast and success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        ToastUtils.show(context, "图片保存成功");
    }

    /**
     * Set by requestData's success branch and read by the save button; null until the first
     * successful reply.
     */
    private String qrUrl;

    /**
     * Must run off the main thread, since Android throws NetworkOnMainThreadException for network
     * access there; a malformed URL or an I/O error gives null, as does a stream BitmapFactory
     * cannot decode.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;

        try {
            fileUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    private void startAlarm() {

        // Plays the user's default notification sound once; exceptions from prepare are logged and
        // start still runs.
        MediaPlayer mp = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        mp.setLooping(false);
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
    }

    private Uri getSystemDefultRingtoneUri() {
        // Returns the notification sound the user chose in system settings.
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause calls pair with the start and resume calls in onResume and use the
        // same page name.
        MobclickAgent.onPageEnd("商家收款");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商家收款");
        MobclickAgent.onResume(this);
    }
}
