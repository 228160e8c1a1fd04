/*
 * Lists the user's own bargains page by page and routes each row by status: a successful bargain
 * with an order number goes to payment, anything else to the bargain detail. onResume reloads from
 * page 1 only when a token exists, so no request is made while logged out. getData keeps the page
 * it asked for, so a reply clears or appends for that page. A payment result handed to
 * onActivityResult triggers a full reload.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.BargainFriendDetailActivity;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.R;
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
 * 我的砍价：进行中的去分享砍价，砍价成功且已生成订单的去付款
 */
public class BargainMyFragment extends BaseFragment {

    private PullToRefreshListView ptrlv;
    private RelativeLayout rlDefaultLayout;

    /**
     * Raw JSON rows read with optString, so a missing key shows as an empty string rather than
     * throwing.
     */
    private List<JSONObject> list;
    private MyAdapter adapter;
    /**
     * Next page to fetch; it is set from the page each reply asked for, never by a plain
     * increment.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        adapter = new MyAdapter();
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
        // No load here; the first fetch waits for onResume, which also refreshes after returning
        // from detail or payment.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty token the request is skipped, and any rows loaded earlier stay on screen.
        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            return;
        }
        page = 1;
        getData();
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("page", page + "");
        // Copied at send time so the reply acts on the page it asked for even if page changes
        // meanwhile; a reply for page 1 clears the list and sets page to 2.
        final int requestPage = page;
        AsyncHttpUtil.post(getActivity(), -1, "product.bargain.mybargain", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    if (requestPage == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    if (array.length() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        // Derived from the requested page, so two replies for the same page both
                        // set the same next page instead of skipping one.
                        page = requestPage + 1;
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view shows only when the whole list is empty, not merely when one
                    // page comes back empty.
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
     * 支付页返回（BargainListActivity 转来，resultCode 220），刷新列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result reloads from page 1; requestCode, resultCode and data are not checked, so
        // every handed-on result refreshes the list.
        page = 1;
        getData();
    }

    private class MyAdapter extends BaseAdapter {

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
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bargain_list, null);
            }
            final JSONObject item = list.get(position);
            ImageLoader.getInstance().displayImage(item.optString("product_thumb"), (ImageView) convertView.findViewById(R.id.iv_item_pic), ImageLoaderHelper.options_200_200);
            ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.optString("product_name"));
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText("¥" + item.optString("product_price"));
            ((TextView) convertView.findViewById(R.id.tv_mark)).setText(item.optString("msg"));
            TextView tv_bargain = (TextView) convertView.findViewById(R.id.tv_bargain);
            // optString gives an empty string when orderno is missing, which the check below
            // treats as no order yet.
            final String orderno = item.optString("orderno");
            //status 0 砍价中，1 砍价成功
            if ("1".equals(item.optString("status")) && !TextUtils.isEmpty(orderno)) {
                // Both conditions are needed: status 1 with an order number shows 去付款, status 1
                // with an empty orderno falls to the else branch and shows 查看详情, and status 0
                // shows 继续砍价.
                tv_bargain.setText("去付款");
                tv_bargain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChoosePayActivity.class);
                        intent.putExtra("orderNo", orderno);
                        intent.putExtra("orderType", 1);
                        //由 Activity 接收结果并转给本页
                        getActivity().startActivityForResult(intent, 220);
                    }
                });
            } else {
                // Every status other than 0 shows 查看详情 here, including 1 when orderno is empty.
                tv_bargain.setText("0".equals(item.optString("status")) ? "继续砍价" : "查看详情");
                // The listener is set again on each call because a reused view may still hold the
                // payment listener of another row.
                tv_bargain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(item);
                    }
                });
            }
            // A row tap always opens the detail, even for rows whose button goes to payment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(item);
                }
            });
            return convertView;
        }

        private void openDetail(JSONObject item) {
            // The detail is opened by the row's id key, the same key BargainListFragment passes to
            // this screen after a launch.
            startActivity(new Intent(getActivity(), BargainFriendDetailActivity.class).putExtra("id", item.optString("id")));
        }
    }
}
