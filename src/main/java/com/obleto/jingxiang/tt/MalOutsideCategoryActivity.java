/*
 * Shows a two-pane category browser in which the left and right lists are backed by the same
 * listDatas instance, so a position means the same category in both. requestData fetches
 * "mall.index.indexCategory", and setDatas parses its "data" array, replaces the shared list's
 * contents and refreshes both adapters. Tapping a left item highlights it and scrolls the right
 * list to the same position. Scrolling the right list moves the left highlight to whichever right
 * item is at the top. When the Intent carries isPush "1", leaving starts MainActivity before
 * finishing.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MallOutsideCategroyAdapter;
import com.obleto.jingxiang.adapter.MallOutsideLeftCategroyAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 商城大分类
public class MalOutsideCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    /**
     * The "0" default is overwritten in onCreate by the Intent extra, which may be null; both exit
     * paths check for null before comparing.
     */
    private String isPush = "0";

    private ListView lvLeft;
    private ListView lvRight;
    private MallOutsideLeftCategroyAdapter scladapter;
    private MallOutsideCategroyAdapter scradapter;
    /**
     * One list instance shared by both adapters, so setDatas must change it in place rather than
     * assign a new list.
     */
    private List<MallOutsideCategoryModel> listDatas;
    /**
     * The last top position reported to the left adapter. It starts at 0, so a first onScroll at
     * position 0 makes no setIndex call.
     */
    private int currentVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_categroy);

        isPush = getIntent().getStringExtra("isPush");

        context = MalOutsideCategoryActivity.this;
        // Must exist before the adapters are built, since each keeps this reference.
        listDatas = new ArrayList<MallOutsideCategoryModel>();

        scladapter = new MallOutsideLeftCategroyAdapter(context,listDatas);
        scradapter = new MallOutsideCategroyAdapter(context,listDatas);

        lvLeft = (ListView) findViewById(R.id.store_categroy_lv);
        lvLeft.setOnItemClickListener(this);
        lvLeft.setAdapter(scladapter);

        lvRight = (ListView) findViewById(R.id.store_categroy_gv);
        lvRight.setSmoothScrollbarEnabled(true);
        lvRight.setOnItemClickListener(this);
        lvRight.setAdapter(scradapter);
        // The onScroll field is initialised with the instance, before onCreate runs, so it is
        // non-null here.
        lvRight.setOnScrollListener(onScroll);

        findViewById(R.id.tv_back).setOnClickListener(this);
        requestData();
    }

    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
             if(scrollState==0) {
                 int last = lvRight.getLastVisiblePosition();
                 int count = lvRight.getCount();
                 int first = lvRight.getFirstVisiblePosition();
             }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Reacts only when the top row changes. Scrolling from row 2 to row 3 calls
            // setIndex(3) once instead of on every scroll frame.
            if(firstVisibleItem!=currentVisibleItem) {
                scladapter.setIndex(firstVisibleItem);
                currentVisibleItem = firstVisibleItem;
            }
        }
    };

    public void requestData() {
        HashMap<String, String> mMap = new HashMap<String, String>();
        final String url = "";
        final String method = "mall.index.indexCategory";

        AsyncHttpUtil.get(context, 0, url, method, mMap,  new JsonGeted() {
            @Override
            public void jsonGeted(String results) {
                try {
                    JSONObject object = new JSONObject(results);
                    String resultStr = object.getJSONArray("data").toString();
                    // The array is handed on as JSON text and parsed a second time with Gson in
                    // setDatas.
                    setDatas(resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setDatas(String results) {
        try {
            // The anonymous TypeToken subclass captures the generic List type, so Gson builds
            // MallOutsideCategoryModel elements rather than plain maps.
            Type type = new TypeToken<List<MallOutsideCategoryModel>>() {}.getType();
            List<MallOutsideCategoryModel> listDataTmp = GsonUtils.fromJsonList(results, type);
            // Parsing happens before clear, so if it throws, the list and both adapters keep their
            // previous contents.
            listDatas.clear();
            listDatas.addAll(listDataTmp);
            scladapter.notifyDataSetChanged();
            scradapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both lists share this listener, but only left-list taps are acted on; taps on the right
        // list do nothing here.
        if (parent.getId() == R.id.store_categroy_lv) {
            scladapter.setIndex(position);
            // The positions line up because both adapters index the same list. Tapping left item 4
            // highlights it and brings right item 4 to the top.
            lvRight.setSelection(position);
        }
    }

    @Override
    public void onBackPressed() {
        if(isPush!=null && isPush.equals("1")) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:

                // Same exit as onBackPressed, so the back view and the back key leave the screen
                // the same way.
                if(isPush!=null && isPush.equals("1")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one in onResume so the analytics pair the two calls.
        MobclickAgent.onPageEnd("商城商品分类"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商城商品分类"); //统计页面
        MobclickAgent.onResume(this);
    }
}
