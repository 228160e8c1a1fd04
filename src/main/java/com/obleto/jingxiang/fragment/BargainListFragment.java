/*
 * Lists bargain products page by page as raw JSON rows and lets the user start a bargain for one.
 * Tapping a row opens the product detail; tapping its button checks login, stores the row id in
 * chooseId and starts address selection through the host activity. When the activity hands the
 * address result to onActivityResult, the fragment posts a launch request with that id and address
 * and opens the bargain detail for the returned id. The first load runs in onCreateView, and pull
 * gestures reload or fetch the next page.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.BargainFriendDetailActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SelectAddressActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 砍价商品列表：选择收货地址后发起砍价，进入好友砍价详情
 */
public class BargainListFragment extends BaseFragment {

    private PullToRefreshListView ptrlv;
    private RelativeLayout rlDefaultLayout;

    /**
     * Raw JSONObject rows are kept instead of a model, so the adapter reads fields with optString,
     * which yields an empty string for a missing key instead of throwing.
     */
    private List<JSONObject> list;
    private GoodsAdapter adapter;
    /**
     * Next page to fetch; it advances only after a non-empty page, so an empty page is requested
     * again on the next pull-up.
     */
    public int page = 1;
    /**
     * 正在发起砍价的商品，选择地址返回后使用
     */
    private String chooseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        adapter = new GoodsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_list, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv_list);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // The load runs every time the view is created, so a rebuilt view starts again from page
        // 1.
        page = 1;
        getData();
        return view;
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), -1, "product.bargain.bargainlist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Expects {data:{list:[...]}}; a missing key throws JSONException, which is
                    // only logged and leaves the list as it was.
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    // Page 1 clears before rows are added, and the empty view is chosen from the
                    // final list size, so an empty first page shows it and an empty later page
                    // does not.
                    if (page == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    // Example: with 2 pages loaded, page is 3; an empty reply for page 3 leaves
                    // page at 3.
                    if (array.length() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                    rlDefaultLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                ptrlv.onRefreshComplete();
            }
        });
    }

    /**
     * 选择收货地址返回（BargainListActivity 转来，resultCode 100），以该地址发起砍价
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires resultCode 100, an intent and a chooseId set by a button tap; requestCode is
        // not checked, so any handed-on result with code 100 launches a bargain for the last
        // chosen product.
        if (resultCode != 100 || data == null || chooseId == null) {
            return;
        }
        // The address comes as a Serializable extra, and only its address id is sent, as
        // address_id.
        ReceiveAddressModel address = (ReceiveAddressModel) data.getSerializableExtra("address");
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("id", chooseId);
        params.put("address_id", address.getAddress_id());
        AsyncHttpUtil.post(getActivity(), 0, "product.bargain.launch", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // The reply's data.id identifies the new bargain and is the only value passed
                    // to the detail screen; chooseId keeps its value afterwards.
                    String id = new JSONObject(json).getJSONObject("data").getString("id");
                    startActivity(new Intent(getActivity(), BargainFriendDetailActivity.class).putExtra("id", id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the fragment's list directly, so every change to the list is followed by
     * notifyDataSetChanged to keep the row count in step.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, so every text and listener is set on each
            // call to overwrite the previous row's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bargain_list, null);
            }
            // Final so the click listeners capture this row's object rather than a position that
            // could shift after a reload.
            final JSONObject item = list.get(position);
            ImageLoader.getInstance().displayImage(item.optString("product_thumb"), (ImageView) convertView.findViewById(R.id.iv_item_pic), ImageLoaderHelper.options_200_200);
            ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.optString("product_name"));
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText("¥" + item.optString("product_price"));
            ((TextView) convertView.findViewById(R.id.tv_mark)).setText("最低砍至" + item.optString("floor_price") + "元");
            TextView tv_bargain = (TextView) convertView.findViewById(R.id.tv_bargain);
            tv_bargain.setText("发起砍价");
            tv_bargain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty mtoken is treated as logged out: the user is sent to login and no
                    // address selection starts.
                    if (UserInfo.getInstance().getMtoken().isEmpty()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("back", true));
                        return;
                    }
                    // Stored before selection starts because the address comes back later in
                    // onActivityResult, which has no other way to know the product.
                    chooseId = item.optString("id");
                    //由 Activity 接收结果并转给本页
                    getActivity().startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class), 101);
                }
            });
            // A whole-row tap opens the product by its product_id key, a different key from the id
            // the bargain button stores.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("productId", item.optString("product_id")));
                }
            });
            return convertView;
        }
    }
}
