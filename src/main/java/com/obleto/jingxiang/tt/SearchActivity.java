/*
 * Search entry screen whose intent extra type picks the history cache directory and the screen
 * that shows results. On start it loads a hint keyword and a tag cloud from the server and reads
 * the saved history from a "history_key" file. Every way of searching goes through saveHistoryData
 * and then startNextActivity: the IME search action, the search button, a tag tap or a history
 * tap. startNextActivity opens the results and finishes this screen. Empty input falls back to the
 * server hint, and nothing happens if the hint has not arrived. Long-pressing a history entry
 * deletes it, and the header's delete button clears the whole history, file included.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.SearchHistoryAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.TagCloudView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private EditText edName;

    private List<String> tags, listHistory;
    private TagCloudView tag_cloud_view;
    private ListView lv_history;
    private SearchHistoryAdapter shAdapter;
    private String hintKey;
    private RelativeLayout rl_history;
    /**
     * Set to this activity at the start of onCreate, before anything uses it.
     */
    private Context context;
    /**
     * Subdirectory appended to FileUtils.getCacheFile, which keeps store history and product
     * history apart.
     */
    private String cachePath = "";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search);
        type = getIntent().getIntExtra("type", 1);

        // Only type 1 uses the store cache; types 2, 3 and any other value share the mall cache.
        if (type == 1) {
            cachePath = "/store_cache";  //店铺搜索历史缓存目录
        } else {
            cachePath = "/mall_cache";  //商品搜索历史缓存目录
        }

        listHistory = new ArrayList<>();
        tags = new ArrayList<>();

        shAdapter = new SearchHistoryAdapter(context, listHistory);
        lv_history = (ListView) findViewById(R.id.lv_history);
        // The header is added before setAdapter and takes list position 0, which is why the click
        // handlers subtract one from the position.
        lv_history.addHeaderView(headView());
        lv_history.setAdapter(shAdapter);
        lv_history.setOnItemClickListener(this);
        lv_history.setOnItemLongClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        edName = (EditText) findViewById(R.id.search_edit);
        edName.addTextChangedListener(this);

        edName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = edName.getText().toString();
                    if (s.isEmpty()) {//为空
                        // With empty input the server hint is searched instead; before the hint
                        // has loaded, the action is ignored.
                        if (hintKey == null) {
                            return false;
                        } else {
                            s = hintKey;
                        }
                    }
                    saveHistoryData(s);
                    //跳转到下一个页面
                    startNextActivity(s);
                }
                // Returns false in every case, so the default editor-action handling still runs.
                return false;
            }
        });

        requestKeywordData();
        getSearchHistory();
    }

    private View headView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tagview, null);
        rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
        tag_cloud_view = (TagCloudView) view.findViewById(R.id.tag_cloud_view);
        // tags is still empty here; the real tags and a working click listener are set when
        // requestKeywordData gets its response.
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
            }
        });
        view.findViewById(R.id.tv_history_delete).setOnClickListener(this);
        return view;
    }


    private void requestKeywordData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        map.put("type", type + "");
        // The response's data object gives "name", used as the hint, and the "keywords" array,
        // shown as tags.
        AsyncHttpUtil.get(context, 0, "", "mall.index.mallKeywords", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    hintKey = dataObject.getString("name");
                    edName.setHint(hintKey);

                    JSONArray arrayList = dataObject.getJSONArray("keywords");
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // Replaces the tags field with a new list; the click listener below reads the
                    // field at click time, so position indexes into this list.
                    tags = GsonUtils.fromJsonList(arrayList.toString(), type);
                    tag_cloud_view.setTags(tags);
                    tag_cloud_view.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                        @Override
                        public void onTagClick(int position) {

                            String s = tags.get(position);
                            saveHistoryData(s);
                            //跳转到下一个页面
                            startNextActivity(s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    /**
     * 读取历史记录
     */
    public void getSearchHistory() {
        try {
            // For example, with type 1 this is the cache directory plus
            // "/store_cache/history_key".
            File file = new File(FileUtils.getCacheFile(context) + cachePath + "/history_key");
            if (file.exists()) {  //文件存在，读缓存
                // A missing file and a read error both leave the history empty.
                List<String> stringList = FileUtils.readFileToList(file.getPath(), "UTF-8");
                listHistory.clear();
                listHistory.addAll(stringList);
                shAdapter.notifyDataSetChanged();
            } else {
                listHistory.clear();
                shAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            listHistory.clear();
            shAdapter.notifyDataSetChanged();
        }

        // Hides the header's history section whenever there are no entries.
        if (listHistory.size() == 0) {
            rl_history.setVisibility(View.GONE);
        } else {
            rl_history.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 本地保存查询历史纪录
     */
    public void saveHistoryData(String s) {

        // Removes entries equal to s, so repeating a search moves it to the front instead of
        // adding a second copy.
        for (int i = 0; i < listHistory.size(); i++) {
            if (listHistory.get(i).equals(s)) {//去重
                listHistory.remove(i);
            }
        }

        // Keeps at most 9 entries before the new one is added, so the history holds at most 10;
        // for example, 12 entries are cut to the first 9, and s makes 10.
        if (listHistory.size() > 9) {
            List<String> list = new ArrayList<>();
            list.addAll(listHistory.subList(0, 9));
            listHistory.clear();
            listHistory.addAll(list);
        }

        listHistory.add(0, s);
        shAdapter.notifyDataSetChanged();

        // Rewrites the whole list to the file, newest first, after every search.
        FileUtils.writeFile(FileUtils.getCacheFile(context) + cachePath + "/history_key", listHistory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Hides the soft keyboard before closing the screen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_history_delete: {  //清空查询记录
                DefaultDialog.getInstance(context, false, "是否清空搜索记录", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        // Clears the memory list, hides the section and deletes the file, so the
                        // next getSearchHistory finds nothing.
                        listHistory.clear();
                        shAdapter.notifyDataSetChanged();
                        rl_history.setVisibility(View.GONE);
                        File file = new File(FileUtils.getCacheFile(context) + cachePath + "/history_key");
                        file.delete();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            }
            break;
            case R.id.tv_search: {
                String s = edName.getText().toString();
                if (s.isEmpty()) {//为空
                    if (hintKey == null) {
                        return;
                    } else {
                        s = hintKey;
                    }
                }
                saveHistoryData(s);
                //跳转到下一个页面
                startNextActivity(s);
            }
            break;
        }
    }

    public void startNextActivity(String title) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("isSearch", true);  //是否搜索

        // Type 1 opens the store list. Type 2 opens the product list with producttype, which
        // defaults to 0. Type 3 opens the product list for the given businessid.
        switch (type) {
            case 1: //店铺
                intent.setClass(context, StoreListActivity.class);
                break;
            case 2: //商品搜索
                intent.putExtra("producttype", getIntent().getIntExtra("producttype", 0));
                intent.setClass(context, ProductListActivity.class);
                break;
            case 3:  //按商家搜索商品
                intent.putExtra("businessid", getIntent().getStringExtra("businessid"));
                intent.setClass(context, ProductListActivity.class);
                break;
        }
        startActivity(intent);
        // Clears the field and finishes, so going back from the results does not return to this
        // screen.
        edName.setText("");
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one for the header: a tap on the header gives -1 and is ignored, as is any
        // position past the end of the history.
        position = position - 1;
        if (position < 0) return;
        if (listHistory.size() <= position) return;
        String name = listHistory.get(position);
        saveHistoryData(name);
        //跳转到下一个页面
        startNextActivity(name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so MobclickAgent records the time spent on this page
        // under the name "搜索".
        MobclickAgent.onPageEnd("搜索");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DefaultDialog.getInstance(context, false, "是否删除该记录", "取消", "确定", new DefaultDialog.Click() {
            @Override
            public void ok() {
                // Uses the same header offset as onItemClick, so a long press on the header
                // removes nothing; a deletion rewrites the history file.
                int pos = position - 1;
                if (pos < 0) return;
                listHistory.remove(pos);
                shAdapter.notifyDataSetChanged();

                FileUtils.writeFile(FileUtils.getCacheFile(context) + cachePath + "/history_key", listHistory);
            }

            @Override
            public void cancel() {

            }
        }).show();
        // Returning true consumes the long press, so onItemClick does not also start a search.
        return true;
    }
}
