/*
 * Shows a paged, month-grouped list of sales records in an expandable list with pull-down refresh
 * and pull-up paging. Each request goes through requestData, which sends the current type, page
 * and month range; the shared callback pushes totals to the host activity, replaces or appends to
 * modelList, advances page and expands every group. The month picker sets begintime and endtime
 * and restarts from page one, while pulling down clears the range. While scrolling, the header
 * label is set from the group under the first visible row, found by counting child rows.
 */
package com.obleto.jingxiang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.CommissionAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CommissionModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.ShareBuyActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.ChooseDatePop;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBuyFragment extends BaseFragment{


    /**
     * Read from the "type" argument and sent unchanged with each request.
     */
    private int type = 0;
    private PullToRefreshExpandableListView ptrlv;
    private List<CommissionModel> modelList;
    private CommissionAdapter trAdapter;
    private RelativeLayout date_layout;
    private TextView datetime_tv;
    private ChooseDatePop cdp;
    /**
     * Empty strings mean no month filter and are sent as empty parameters.
     */
    private String begintime = "";
    private String endtime = "";
    /**
     * Next page to request; the response handler increments it after each parsed response, except
     * an empty first page.
     */
    private int page = 1;
    private RelativeLayout rlDefaultLayout;

    /**
     * Restarts paging from page one with the new range; when the fragment is not resumed, only the
     * fields change and the next request uses them.
     */
    public void setDate(String begintime, String endtime){
        this.begintime = begintime;
        this.endtime = endtime;
        page = 1;
        if(isResumed()) {
            requestData();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        modelList = new ArrayList<>();
        type = getArguments().getInt("type");
        trAdapter = new CommissionAdapter(getActivity(),modelList);

        cdp = new ChooseDatePop(getActivity());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share_buy_pager,null);
        ptrlv = (PullToRefreshExpandableListView) view.findViewById(R.id.prel_share_buy);
        date_layout = (RelativeLayout) view.findViewById(R.id.date_layout);
        datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);

        //设置日期
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        // Zero-pads months 1 to 9, so the third month shows as 03 after the year; scrolling and
        // the picker replace this label later.
        if (month < 10) {
            datetime_tv.setText(year + "年" + "0" + month + "月");
        } else {
            datetime_tv.setText(year + "年" + month + "月");
        }

        ImageView choose_date_iv = (ImageView) view.findViewById(R.id.choose_date_iv);
        choose_date_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cdp.showAtLocation(view, Gravity.CENTER,0,0);

                // The listener is replaced on each tap, so only one OnDate callback is active at a
                // time.
                cdp.setOnDate(new ChooseDatePop.OnDate() {
                    @Override
                    public void getSelectDate(String year, String month) {
                        // Begin and end are the same value, so a pick requests a single month.
                        begintime = year + month;
                        endtime = year + month ;

                        datetime_tv.setText(year + month);
                        // Clearing before the request empties the list at once instead of leaving
                        // the old month visible until the response arrives.
                        modelList.clear();
                        trAdapter.notifyDataSetChanged();
                        setDate(begintime,endtime);
                    }
                });
                //获取起始时间和终止时间
            }
        });
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);


        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(trAdapter);
        // Returning true consumes group clicks, so tapping cannot collapse a group; refresh keeps
        // them all expanded.
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down drops the month filter as well as resetting the page, so it reloads
                // unfiltered data even after a month was picked.
                page = 1;
                begintime = "";
                endtime = "";
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-up requests the current page value, which the last response already
                // advanced.
                requestData();
            }
        });

        ptrlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // i is the first visible position; the loop counts child rows across groups in
                // order and sets the label to the group's datetime when the count reaches i, or i
                // - page once page is above 1. With groups of 2 and 3 children, page 2 and i = 6,
                // the target is 4, reached at the second child of the second group.
                if (modelList.size() > 0) {
                    if (i > 0) {
                        int poz = 0;
                        for (int j = 0; j < modelList.size(); j++) {
                            for (int k = 0; k < modelList.get(j).getData().size(); k++) {
                                poz++;
                                if (page > 1) {
                                    if (poz == i - page) {
                                        datetime_tv.setText(modelList.get(j).getDatetime());
                                    }
                                } else {
                                    if (poz == i) {
                                        datetime_tv.setText(modelList.get(j).getDatetime());
                                    }
                                }
                            }
                        }
                    } else {

                                            // At the top of the list the first group's month is
                                            // shown.
                                            datetime_tv.setText(modelList.get(0).getDatetime());
                    }

                }
            }
        });

        // page is 1 on first creation; after a response has advanced it, a recreated view makes no
        // request and shows the existing modelList through the adapter kept from onCreate.
        if(page == 1) {
            requestData();
        }

        return view;
    }
    // 友盟统计=============================================================begin
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("销售额明细");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("销售额明细");
    }
    //友盟统计===============================================================end

    private void requestData() {
        Map<String,String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("type",""+type);
        params.put("page",""+page);
        params.put("begintime",begintime);
        params.put("endtime",endtime);
        AsyncHttpUtil.get(getActivity(), 0, "", "user.distribute.brosalelist", params, jsonGeted);
    }

    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String josnStr) {
            try {
                // Totals are read before the list and pushed to the host, which must be a
                // ShareBuyActivity; a missing key throws JSONException and skips the rest of the
                // update.
                JSONObject jsonObject = new JSONObject(josnStr).getJSONObject("data");
                String totalamount = jsonObject.getString("totalamount");
                String brosaleamount = jsonObject.getString("brosaleamount");
                String unfinishamount = jsonObject.getString("unfinishamount");
                ((ShareBuyActivity)getActivity()).setAmount(totalamount, brosaleamount, unfinishamount);

                JSONArray jsonArray = jsonObject.getJSONArray("list");


                Type type = new TypeToken<List<CommissionModel>>() {}.getType();
                List<CommissionModel> data = GsonUtils.fromJsonList(jsonArray.toString(), type);

                // An empty first page swaps the list for the empty-data layout and marks paging
                // finished; page stays at 1, so the next pull asks for page one again.
                if(page == 1 && data.size() == 0){
                    //显示没有数据
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    ptrlv.setVisibility(View.GONE);
                    ptrlv.setEndOver();
                    return;
                } else {
                    rlDefaultLayout.setVisibility(View.GONE);
                    ptrlv.setVisibility(View.VISIBLE);
                    ptrlv.setEndDefult(getActivity());
                }

                // Page one replaces earlier rows, so a refresh or a new month does not append to
                // old data.
                if(page == 1) {
                    modelList.clear();
                }

                // An empty later page marks the end of paging; any rows re-enable loading more.
                if (data.size() == 0) {
                    ptrlv.setEndOver();
                } else {
                    ptrlv.setEndDefult(getActivity());
                }

                // page advances even when data is empty, so a further pull-up asks for the page
                // after that.
                page++;
                modelList.addAll(data);
                refresh();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFinish() {
            super.requestFinish();
            // Stops the pull-to-refresh indicator once the request finishes.
            ptrlv.onRefreshComplete();
        }
    };

    private void refresh() {
        trAdapter.notifyDataSetChanged();
        // Every group is expanded after each change, since ExpandableListView shows groups
        // collapsed by default and group clicks are consumed.
        for (int i = 0; i < trAdapter.getGroupCount(); i++) {
            ptrlv.getRefreshableView().expandGroup(i);
        }
    }
}
