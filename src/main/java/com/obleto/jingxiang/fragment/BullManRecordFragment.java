/*
 * Shows a paged earnings history for the listtype taken from the fragment arguments. Entries are
 * grouped by month: each month is a header showing income and expense totals, with one child row
 * per entry. Pull-down resets page to 1 and pull-up reuses the current page; both call
 * requestData. Its callback replaces or appends to the shared list, advances page only after a
 * non-empty reply, and re-expands every group. RecordAdapter reads the list field directly, so
 * every change to list is followed by notifyDataSetChanged.
 */
package com.obleto.jingxiang.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BullManRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛人收益记录：listtype 1 分享奖励收益，2 拓店奖励收益；按月份分组，每组一个头部（月份、收入、支出）
 */
public class BullManRecordFragment extends BaseFragment {

    private PullToRefreshExpandableListView ptrlv;
    private RelativeLayout rlDefaultLayout;

    /**
     * Month groups in server order; cleared only when a page-1 reply arrives, so old rows stay
     * visible while a refresh is running.
     */
    private List<BullManRecordModel> list;
    private RecordAdapter adapter;
    /**
     * Sent as the listtype request parameter; stays 1 when the argument is absent.
     */
    private int listtype = 1;
    /**
     * Next page to fetch. It is incremented only after a non-empty reply, so after an empty one a
     * later pull-up asks for the same page again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to have been set when the fragment was created; listtype is not kept
        // anywhere else.
        listtype = getArguments().getInt("listtype", 1);
        // List and adapter are created here rather than in onCreateView so they outlive view
        // recreation; the adapter always reads this same list instance.
        list = new ArrayList<>();
        adapter = new RecordAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bull_man_record, null);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        ptrlv = (PullToRefreshExpandableListView) view.findViewById(R.id.ptrlv_record);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        // The expand/collapse arrow is removed because groups can never be collapsed (see the
        // click listener below).
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a month header never collapses its
                // group.
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down restarts from page 1; the reply handler then clears list before
                // adding.
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-up requests the page already advanced by the last non-empty reply.
                requestData();
            }
        });
        page = 1;
        // The first load runs on every onCreateView, so a recreated view reloads page 1.
        requestData();
        return view;
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("listtype", listtype + "");
        params.put("page", page + "");
        AsyncHttpUtil.post(getActivity(), "user.community.flowbullman", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Expects data.list in the reply; a missing key throws JSONException, which is
                    // only logged, leaving list and page unchanged.
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    List<BullManRecordModel> mlist = GsonUtils.fromJsonList(array.toString(),
                            new TypeToken<List<BullManRecordModel>>() {
                            }.getType());
                    // Clearing after the reply, not when the pull starts, keeps the old rows on
                    // screen until new ones arrive.
                    if (page == 1) {
                        list.clear();
                    }
                    // An empty page marks the end in the footer; a non-empty page restores the
                    // normal footer and moves page on. Example: after pages 1 and 2 load, page is
                    // 3; if page 3 is empty it stays 3.
                    if (mlist.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                        page++;
                    }
                    list.addAll(mlist);
                    adapter.notifyDataSetChanged();
                    // Newly added groups start collapsed, so all groups are expanded after each
                    // load to keep every entry visible.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        ptrlv.getRefreshableView().expandGroup(i);
                    }
                    // The placeholder shows only when nothing at all is loaded, including after a
                    // page-1 refresh that returned no rows.
                    rlDefaultLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh spinner once the request finishes.
                ptrlv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("牛人收益记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("牛人收益记录");
    }

    /**
     * 分组：月份；子项：每笔收益
     */
    private class RecordAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A month whose data is null counts as having no children instead of failing.
            List<BullManRecordModel.Content> data = list.get(groupPosition).getData();
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getData().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is passed in; a recycled header is refilled
                // below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bull_man_record_head, null);
            }
            // The header shows the month and a line like "收入 100 支出 20", built from the model's
            // revenue and expense totals.
            BullManRecordModel model = list.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_datetime)).setText(model.getDatetime());
            ((TextView) convertView.findViewById(R.id.tv_statistics)).setText("收入 " + model.getRevenueAmount() + " 支出 " + model.getExpenseAmount());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bull_man_record, null);
            }
            // Every field is set on each bind because convertView may still hold another entry's
            // values.
            BullManRecordModel.Content item = list.get(groupPosition).getData().get(childPosition);
            ImageLoader.getInstance().displayImage(item.getHeaderpic(), (ImageView) convertView.findViewById(R.id.iv_head), ImageLoaderHelper.options_100_100);
            ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(item.getNickname());
            ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(item.getMobile());
            ((TextView) convertView.findViewById(R.id.tv_flowtime)).setText(item.getFlowtime());
            //direction 2 为支出
            String symbol = "2".equals(item.getDirection()) ? "-" : "+";
            // Direction "2" gives a minus sign and any other value a plus, placed before the yuan
            // mark and cash amount.
            String amount = symbol + "¥" + item.getCashamount();
            // Points are appended only when bullamount is non-empty and not zero. Example:
            // direction "2", cashamount "5", bullamount "3" gives "-¥5 -3积分"; with bullamount "0"
            // it stays "-¥5".
            if (!TextUtils.isEmpty(item.getBullamount()) && Double.parseDouble(item.getBullamount()) != 0) {
                amount = amount + " " + symbol + item.getBullamount() + "积分";
            }
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(amount);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display-only and cannot be selected.
            return false;
        }
    }
}
