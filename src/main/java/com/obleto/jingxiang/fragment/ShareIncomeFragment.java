/*
 * Shows a paged, pull-to-refresh list of share-income records filtered by the two arguments
 * "listtype" and "re_role". onCreate reads those arguments and builds the adapter over modelList,
 * and onCreateView wires up the list and fires the first request. requestData sends the current
 * page, and the jsonGeted callback parses data.list: it replaces the list on page 1, appends on
 * later pages, then advances page. An empty first page shows a placeholder whose text depends on
 * re_role, and its button opens a recommendation screen chosen by role. upData restarts from page
 * 1.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.RecommendIncomeAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareIncomeModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.MyCodeActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.RecommendHatchOrOperateCompanyActivity;
import com.obleto.jingxiang.tt.RecommendHatchOrOperatePersonageActivity;
import com.obleto.jingxiang.tt.RecommendManOrMakerActivity;
import com.obleto.jingxiang.tt.ShareShopActivity;
import com.obleto.jingxiang.tt.ShareStoreActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.ChooseRecommendTypePop;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment hands itself to the adapter as the OnDataNotice listener, so a notice through it
 * reloads the list from page 1.
 */
public class ShareIncomeFragment extends BaseFragment implements OnDataNotice {
    /**
     * The default 2 is replaced in onCreate by the "listtype" argument, and the value is sent as
     * the "status" parameter.
     */
    private int listtype = 2;
    private int re_role = 0;  //被推荐角色
    private PullToRefreshListView ptrlv;
    private List<ShareIncomeModel> modelList;
    private RecommendIncomeAdapter trAdapter;
    private RelativeLayout rlDefaultLayout;
    private TextView btn_recommend;
    private Intent intent;
    private ChooseRecommendTypePop crmrp;
    /**
     * Holds the next page to request: it starts at 1, goes up after each parsed response that is
     * not an empty first page, and is set back to 1 by pull-down and upData.
     */
    private int page = 1;
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                // Expects a body shaped as {"data":{"list":[...]}}; a missing key throws
                // JSONException, which is caught below and leaves the list as it was.
                JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
                Type type = new TypeToken<List<ShareIncomeModel>>() {
                }.getType();
                List<ShareIncomeModel> _list = GsonUtils.fromJsonList(ja.toString(), type);
                // An empty first page clears any old rows, shows the placeholder and marks the
                // footer as ended; btn_recommend is not hidden on this path.
                if (page == 1 && _list.size() == 0) {
                    modelList.clear();
                    trAdapter.notifyDataSetChanged();
                    rlDefaultLayout.setVisibility(View.VISIBLE);
                    ptrlv.setEndOver();
                } else {
                    rlDefaultLayout.setVisibility(View.GONE);
                    btn_recommend.setVisibility(View.GONE);
                    ptrlv.setEndDefult(getActivity());
                    if (page == 1) {
                        modelList.clear();
                    }
                    if (_list.size() == 0) {
                        ptrlv.setEndOver();
                    } else {
                        ptrlv.setEndDefult(getActivity());
                    }
                    // Example: page 1 returns 10 items, so page becomes 2, and the next pull-up
                    // requests page 2 and appends its items.
                    page++;
                    modelList.addAll(_list);
                    trAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFinish() {
            super.requestFinish();
            // Stops the pull indicator whenever the request finishes, whether the parse succeeded
            // or failed.
            ptrlv.onRefreshComplete();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, and re_role 0 matches no case below, so the
        // placeholder keeps its layout text.
        listtype = getArguments().getInt("listtype");
        re_role = getArguments().getInt("re_role");
        modelList = new ArrayList<>();
        // The adapter holds the same modelList object, so the clear and addAll in the callback,
        // followed by notifyDataSetChanged, are what update the screen.
        trAdapter = new RecommendIncomeAdapter(getActivity(), modelList, listtype, re_role + "", this);
        crmrp = new ChooseRecommendTypePop(getActivity());
    }

    /**
     * Kept as a field because recommendRole uses it as the anchor for the type-choice popup.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend_income_pager, null);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.prel_recommend_income);
        rlDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_default_data_layout);
        TextView no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);
        // Roles 2, 3, 6 and 10 share the maker string, role 8 gets a generic message, and any
        // other value keeps the text from the layout.
        switch (re_role) {
            case 1:
                no_data_tv.setText("暂无" + getString(R.string.bull_fans));
                break;
            case 2:
                no_data_tv.setText("暂无" + getString(R.string.bull_maker));
                break;
            case 3:
                no_data_tv.setText("暂无" + getString(R.string.bull_maker));
                break;
            case 4:
                no_data_tv.setText("暂无" + getString(R.string.bull_business));
                break;
            case 5:
                no_data_tv.setText("暂无" + getString(R.string.bull_shop));
                break;
            case 6:
                no_data_tv.setText("暂无" + getString(R.string.bull_maker));
                break;
            case 7:
                no_data_tv.setText("暂无" + getString(R.string.bull_operate));
                break;
            case 8:
                no_data_tv.setText("暂无数据");
                break;
            case 10:
                no_data_tv.setText("暂无" + getString(R.string.bull_maker));
                break;
        }

        btn_recommend = (TextView) view.findViewById(R.id.btn_recommend);
        btn_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendRole(re_role + "");
            }
        });
        // A transparent drawable with zero height removes the row separators.
        ptrlv.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrlv.getRefreshableView().setDividerHeight(0);
        ptrlv.setAdapter(trAdapter);
        // BOTH enables pull-down, which resets to page 1, and pull-up, which requests the stored
        // next page.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        // The page field outlives the view, so when the view is recreated after pages have loaded,
        // no new request is made and the rows already held are reused.
        if (page == 1) {
            requestData();
        }
        return view;
    }

    /**
     * Each call reads page at that moment, so callers must set it first; pull-down and upData set
     * it to 1 before calling.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(getActivity(), PreferencesUtils.mtoken));
        params.put("selfRoleType", UserInfo.mDeviceInfo.getRole());
        params.put("status", listtype + "");
        params.put("recoRoleType", re_role + "");
        params.put("page", page + "");
        AsyncHttpUtil.get(getActivity(), 0, "", "user.amount.flowrecocus", params, jsonGeted);
    }

    /**
     * Roles 1 and 2 open MyCodeActivity with the extra "recorole", and roles 3 and 8 open
     * RecommendManOrMakerActivity with "recom_role". Roles 4 and 5 open their screens with no
     * extras, roles 6 and 7 ask for personal or company first, and any other value, such as 0 or
     * 10, does nothing.
     */
    private void recommendRole(String recom_role) {
        switch (recom_role) {
            case "1":
                intent = new Intent(getActivity(), MyCodeActivity.class);
                intent.putExtra("recorole", recom_role);
                startActivity(intent);
                break;
            case "2":
                intent = new Intent(getActivity(), MyCodeActivity.class);
                intent.putExtra("recorole", recom_role);
                startActivity(intent);
                break;
            case "8":
                intent = new Intent(getActivity(), RecommendManOrMakerActivity.class);
                intent.putExtra("recom_role", recom_role);
                startActivity(intent);
                break;
            case "3":
                intent = new Intent(getActivity(), RecommendManOrMakerActivity.class);
                intent.putExtra("recom_role", recom_role);
                startActivity(intent);
                break;
            case "4":
                Intent si = new Intent(getActivity(), ShareShopActivity.class);
                startActivity(si);
                break;
            case "5":
                Intent ss = new Intent(getActivity(), ShareStoreActivity.class);
                startActivity(ss);
                break;
            case "6":
                // The popup is shown before its listener is set, and each call replaces the
                // listener, so only the most recent role is passed on.
                crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                crmrp.setOnType(new ChooseRecommendTypePop.OnType() {
                    @Override
                    public void getSelect(String type) {
                        // Any choice other than "个人" leads to the company screen.
                        if (type.equals("个人")) {
                            intent = new Intent(getActivity(), RecommendHatchOrOperatePersonageActivity.class);
                            intent.putExtra("recom_role", recom_role);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), RecommendHatchOrOperateCompanyActivity.class);
                            intent.putExtra("recom_role", recom_role);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case "7"://推荐运营
                crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                crmrp.setOnType(new ChooseRecommendTypePop.OnType() {
                    @Override
                    public void getSelect(String type) {
                        if (type.equals("个人")) {
                            intent = new Intent(getActivity(), RecommendHatchOrOperatePersonageActivity.class);
                            intent.putExtra("recom_role", recom_role);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), RecommendHatchOrOperateCompanyActivity.class);
                            intent.putExtra("recom_role", recom_role);
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Reached through the OnDataNotice interface.
     */
    @Override
    public void upData() {
        // This restarts from page 1, so the result replaces the list.
        page = 1;
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume so that the analytics start and end events
        // pair up.
        MobclickAgent.onPageEnd("我的分享列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的分享列表");
    }
}
