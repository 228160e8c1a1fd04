/*
 * Shows the user's return-and-refund requests as a paged pull-to-refresh list. onCreate wires the
 * back button, sets up the list and starts the first page request, then creates the backing list
 * and its adapter. The response handler fills mList and redraws through mAdapter. The page field
 * is shared by the pull gestures and the handler: a pull-down resets it to 1 so the rows are
 * replaced, a pull-up appends the current page, and each response that reaches the list advances
 * it by one. Tapping a row opens one of two detail screens, chosen by the row's skip type.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ReturnStoreAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnGoodsListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 退货退款的列表
public class ReturnStoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView ptrlv;
    private List<ReturnGoodsListModel> mList;
    private ReturnStoreAdapter mAdapter;
    private int page = 1;
    private int type;
    private RelativeLayout rlDefaultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_list);
        type = getIntent().getIntExtra("type",1);
        appbarInit();
        viewInit();
        // viewInit has already started the first request, and the response handler uses mList and
        // mAdapter, which are only created here, so the handler must not run before onCreate
        // returns.
        dataInit();
    }

    private void viewInit() {
        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // A transparent divider of zero height removes the lines between rows.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        // BOTH allows pulling down at the top and pulling up at the bottom, which drive the two
        // callbacks below.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before requesting so the handler treats the response as a first page and
                // clears the old rows.
                page = 1;
                requestHttpGetList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for whatever page the last response left in page; after the first page has
                // loaded, that is 2.
                requestHttpGetList();
            }
        });
        requestHttpGetList();
        ptrlv.setOnItemClickListener(this);
    }

    private void dataInit() {
        mList = new ArrayList<ReturnGoodsListModel>();
        mAdapter = new ReturnStoreAdapter(context,mList,R.layout.item_return_goods);
        ptrlv.setAdapter(mAdapter);
    }

    private void appbarInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退货退款列表");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货退款列表");
        MobclickAgent.onResume(this);
    }

    /**
     * Posts the session token and the current page number. The data.list array is converted with
     * Gson into rows. A JSONException is only printed, which leaves the list and page unchanged.
     */
    private void requestHttpGetList(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken",UserInfo.getInstance().getMtoken() + "");
        params.put("page",page + "");

        AsyncHttpUtil.post(context, 0, "order.storefund.returnlist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    object = object.getJSONObject("data");
                    JSONArray array = object.getJSONArray("list");
                    Type listType = new TypeToken<List<ReturnGoodsListModel>>(){}.getType();
                    List<ReturnGoodsListModel> list = GsonUtils.fromJsonList(array.toString(),listType);
                    // An empty first page swaps the list for the placeholder layout and marks the
                    // end, without advancing page.
                    if (page == 1 && list.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        ptrlv.setEndDefult(context);
                        if(page == 1)
                            mList.clear();
                        // An empty later page marks the end but still advances page; for example,
                        // an empty page 3 makes the next pull-up ask for page 4.
                        if(list.size() == 0){
                            ptrlv.setEndOver();
                        }
                        else{
                            ptrlv.setEndDefult(context);
                        }
                        page ++;
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the refresh animation started by the gesture or by the initial request.
                ptrlv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            // Row positions are one past mList indexes, so position 1 reads mList[0]. A skip type
            // of "1" opens StoreReturnDetailActivity; any other value opens
            // StoreReturnSucceedDetailActivity. Any exception here, such as a bad index or a null
            // field, is printed and no screen opens.
            if (mList.get(position -1).getSkip_type().equals("1")) {
                intent.setClass(context, StoreReturnDetailActivity.class);
            }else{
                intent.setClass(context, StoreReturnSucceedDetailActivity.class);
            }
            intent.putExtra("orderno", mList.get(position -1).getOrderno());
            intent.putExtra("productid", mList.get(position -1).getOrderitem().getProductid());
            intent.putExtra("skuid", mList.get(position -1).getOrderitem().getSkuid());
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
