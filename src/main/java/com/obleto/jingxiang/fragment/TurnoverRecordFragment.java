/*
 * Shows a paged list of turnover records grouped by period, with every group expanded, fetched
 * from one of two server methods chosen by the await argument. onCreate reads the arguments and
 * builds the adapter over modelList. onCreateView wires the list, the date picker and the scroll
 * header, then requestData sends the current page, filter and date range. jsonGeted replaces or
 * extends modelList and refresh expands every group. The page counter, filter and dates are shared
 * by the pull handlers, the date picker and setDate, and each of these rewinds page to 1 before a
 * fresh first page is wanted.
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
import com.obleto.jingxiang.adapter.TurnoverRecordAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TurnoverRecordModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.R;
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

public class TurnoverRecordFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreate; listtype and role go out as request parameters, and
     * await picks both the adapter mode and the server method.
     */
    private int listtype = 1;
    private String role = "0";
    private int await = 1;
    /**
     * Filter and date range sent with every request; empty strings mean no filter, and a pull-down
     * clears all three.
     */
    private String screen = "";
    private ChooseDatePop cdp;
    private String begintime = "";
    private String endtime = "";

    /**
     * Only stores the filter and rewinds to page 1; the filter reaches the server with the next
     * request, this does not start one.
     */
    public void setScreen(String screen) {
        this.screen = screen;
        page = 1;
    }

    /**
     * Rewinds to page 1 and fetches at once, but only while the fragment is resumed; otherwise the
     * dates wait for the next request.
     */
    public void setDate(String begintime, String endtime) {
        this.begintime = begintime;
        this.endtime = endtime;
        page = 1;
        if (isResumed()) {
            requestData(await);
        }
    }

    /**
     * Next page to request, starting at 1; it grows by one after each applied response, and
     * jsonGeted uses it to decide between replacing and appending.
     */
    private int page = 1;
    private PullToRefreshExpandableListView ptrlv;
    private List<TurnoverRecordModel> modelList;
    private TurnoverRecordAdapter trAdapter;
    private RelativeLayout date_layout;
    private TextView datetime_tv;
    private TextView statistics_tv;
    private RelativeLayout rlDefaultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelList = new ArrayList<>();
        // The fragment needs an arguments bundle holding these three keys; an absent int key reads
        // as 0.
        listtype = getArguments().getInt("listtype");
        role = getArguments().getString("role");
        await = getArguments().getInt("await");
        // await 1 gives the turnover adapter mode; any other value, including 2, gives the await
        // mode.
        if (await == 1) {
            trAdapter = new TurnoverRecordAdapter(getActivity(), modelList, "turnover");
        } else {
            trAdapter = new TurnoverRecordAdapter(getActivity(), modelList, "await");
        }
        cdp = new ChooseDatePop(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_pager, null);

        ptrlv = (PullToRefreshExpandableListView) view.findViewById(R.id.prel_single);
        date_layout = (RelativeLayout) view.findViewById(R.id.date_layout);

        datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        // Header starts at the current month with a zero-padded month: Calendar.MONTH is
        // zero-based, so month index 2 becomes 3 and shows as 年03月, while 11 shows as 年11月.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            datetime_tv.setText(year + "年0" + month + "月");
        } else {
            datetime_tv.setText(year + "年" + month + "月");
        }

        statistics_tv = (TextView) view.findViewById(R.id.statistics_tv);
        // The totals line is hidden for await 2, the same case in which requestData calls
        // flowfutcus.
        if (await == 2) {
            statistics_tv.setVisibility(View.GONE);
        } else {
            statistics_tv.setVisibility(View.VISIBLE);
        }

        ImageView choose_date_iv = (ImageView) view.findViewById(R.id.choose_date_iv);
        choose_date_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cdp.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The callback is set again on each open, so only the latest one is active; the
                // chosen value fills both ends of the range and the header.
                cdp.setOnDate(new ChooseDatePop.OnDate() {
                    @Override
                    public void getSelectDate(String date_str, String date_format) {
                        begintime = date_str + date_format;
                        endtime = date_str + date_format;
                        datetime_tv.setText(date_str + date_format);
                        // Clearing the list first empties the screen at once; setDate then rewinds
                        // to page 1 and fetches again.
                        modelList.clear();
                        trAdapter.notifyDataSetChanged();
                        setDate(begintime, endtime);
                    }
                });
            }
        });
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);

        // BOTH mode lets a pull-down reload from page 1 and a pull-up load the next page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.getRefreshableView().setGroupIndicator(null);
        ptrlv.getRefreshableView().setAdapter(trAdapter);

        // Returning true consumes group clicks, so groups stay as refresh expanded them.
        ptrlv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-down drops the filter and date range as well as the page, so it always
                // reloads the unfiltered first page.
                page = 1;
                screen = "";
                begintime = "";
                endtime = "";
                requestData(await);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Sends the current page, which jsonGeted already moved past the last loaded one.
                requestData(await);
            }
        });

        ptrlv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the header date and totals matched to the group under the top visible row
                // by mapping the flat list position to its group.
                if (modelList.size() > 0) {
                    // Past the first row, the flat index is turned into a packed position whose
                    // group picks the model; with no header rows and group 0 expanded to 3
                    // children, flat 5 is a child of group 1.
                    if (firstVisibleItem > 0) {

                        long packed = ptrlv.getRefreshableView().getExpandableListPosition(firstVisibleItem);
                        int i = ExpandableListView.getPackedPositionGroup(packed);
                        // Skips a negative group or one past the end of modelList.
                        if (i >= 0 && i < modelList.size()) {
                            datetime_tv.setText(modelList.get(i).getDatetime());
                            statistics_tv.setText("收入 " + modelList.get(i).getRevenueAmount() + " 支出 " + modelList.get(i).getExpenseAmount());
                        }
                    } else {
                        datetime_tv.setText(modelList.get(0).getDatetime());
                        statistics_tv.setText("收入 " + modelList.get(0).getRevenueAmount() + " 支出 " + modelList.get(0).getExpenseAmount());
                    }
                }
            }
        });
        // Fetches only when nothing has been loaded; if the view is rebuilt after page has
        // advanced, the list already held is shown again.
        if (page == 1) {
            requestData(await);
        }
        return view;
    }

    /**
     * Parses data.list into group models. For page 1 it either shows the empty layout or replaces
     * modelList; for later pages it appends. In both applied cases page advances and the groups
     * are expanded again. A JSONException is only printed, leaving the list and page as they were.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");
                Type collectionType = new TypeToken<List<TurnoverRecordModel>>() {
                }.getType();
                List<TurnoverRecordModel> srModels = GsonUtils.fromJsonList(array.toString(), collectionType);
                // Totals reset to zero on every response; onScroll writes the group's real values
                // once the list scrolls.
                statistics_tv.setText("收入 0.00" + " 支出 0.00");
                if (page == 1) {
                    // A first page counts as empty when it has no groups or its first group has no
                    // entries; page is then not advanced.
                    if (srModels.size() == 0 || srModels.get(0).getData().size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        ptrlv.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        ptrlv.setEndDefult(getActivity());
                        // Clearing before addAll makes page 1 replace earlier results instead of
                        // extending them.
                        modelList.clear();
                        if (srModels.size() == 0) {
                            ptrlv.setEndOver();
                        } else {
                            ptrlv.setEndDefult(getActivity());
                        }
                        page++;
                        modelList.addAll(srModels);
                        refresh();
                    }
                } else {
                    rlDefaultLayout.setVisibility(View.GONE);
                    ptrlv.setVisibility(View.VISIBLE);
                    ptrlv.setEndDefult(getActivity());
                    if (srModels.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                    }
                    page++;
                    modelList.addAll(srModels);
                    refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Ends the pull-to-refresh indicator once the request finishes.
        @Override
        public void requestFinish() {
            super.requestFinish();
            ptrlv.onRefreshComplete();
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // The page-end and page-start analytics calls bracket the time this fragment is visible,
        // under the same page name.
        MobclickAgent.onPageEnd("流水");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("流水");
    }

    /**
     * Sends the user's token with the shared type, role, page, filter and date fields; await 2
     * calls flowfutcus, anything else flowcus, and both deliver to jsonGeted.
     */
    private void requestData(int await) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
        params.put("type", listtype + "");
        params.put("role", role);
        params.put("page", page + "");
        params.put("screen", screen);
        params.put("begintime", begintime);
        params.put("endtime", endtime);
        if (await == 2) {
            AsyncHttpUtil.get(getActivity(), 0, "", "user.amount.flowfutcus",
                    params, jsonGeted);
        } else {
            AsyncHttpUtil.get(getActivity(), 0, "", "user.amount.flowcus",
                    params, jsonGeted);
        }
    }

    /**
     * Notifies the adapter before expanding, so the group count already reflects the new data when
     * each group is expanded.
     */
    private void refresh() {
        trAdapter.notifyDataSetChanged();
        for (int i = 0; i < trAdapter.getGroupCount(); i++) {
            ptrlv.getRefreshableView().expandGroup(i);
        }
    }


}
