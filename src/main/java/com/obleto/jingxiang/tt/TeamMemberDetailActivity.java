/*
 * Shows one team member's profile and a paged list of that member's distribution flow records,
 * using the customerid passed in the intent. Every onResume calls requestData for the profile.
 * Only when that response parses without a JSONException does it fill the header views and call
 * requestAmountData for the records. The records list shares two pieces of state between the
 * requests and the pull handlers: page, the next page to fetch, and modelList, the list the
 * adapter displays. Analytics page start and end calls bracket the screen's visible time in
 * onResume and onPause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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
import com.obleto.jingxiang.adapter.TeamMemberAmountAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TeamMemberAmountModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导购员详情
 */
public class TeamMemberDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * context
     */
    private Context context;
    /**
     * 头像
     */
    private ImageView ivUserHead;
    /**
     * 昵称
     */
    private TextView nickname_tv;
    /**
     * 手机号
     */
    private TextView phone_tv;
    /**
     * 关系
     */
    private TextView relation_tv;
    /**
     * 推荐人
     */
    private TextView parent_tv;
    /**
     * 加入时间
     */
    private TextView time_tv;
    /**
     * 加入时间布局
     */
    private LinearLayout time_layout;
    /**
     * 累计分销销售额
     */
    private TextView share_buy_total_tv;
    /**
     * 累计分销佣金
     */
    private TextView commission_tv;
    /**
     * 待发放佣金
     */
    private TextView wait_commission_tv;
    /**
     * 暂无数据
     */
    private RelativeLayout rlDefaultLayout;
    /**
     * 交易流水列表
     */
    private PullToRefreshListView prel_record;
    /**
     * Adapter
     */
    private TeamMemberAmountAdapter smAdapter;
    /**
     * 分销列表
     */
    private List<TeamMemberAmountModel> modelList;
    /**
     * page
     */
    private int page = 1;
    /**
     * 用户id
     */
    private String customerid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_detail);
        context = this;
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // May be null if the caller passed no extra; it is then put into the request parameters as
        // is.
        customerid = getIntent().getStringExtra("customerid");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ivUserHead = (ImageView) findViewById(R.id.user_head_iv);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        relation_tv = (TextView) findViewById(R.id.relation_tv);
        parent_tv = (TextView) findViewById(R.id.parent_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        time_layout = (LinearLayout) findViewById(R.id.time_layout);
        share_buy_total_tv = (TextView) findViewById(R.id.share_buy_total_tv);
        commission_tv = (TextView) findViewById(R.id.commission_tv);
        wait_commission_tv = (TextView) findViewById(R.id.wait_commission_tv);

        rlDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
        prel_record = (PullToRefreshListView) findViewById(R.id.prel_record);
        modelList = new ArrayList<>();
        // The adapter gets the same modelList instance, so the response handler changes that list
        // and then calls notifyDataSetChanged to refresh the rows.
        smAdapter = new TeamMemberAmountAdapter(context, modelList);
        prel_record.setAdapter(smAdapter);
        // Opaque light grey divider, 1 pixel high.
        prel_record.getRefreshableView().setDivider(new ColorDrawable(0xffeeeeee));
        prel_record.getRefreshableView().setDividerHeight(1);
        // BOTH allows pull-down to reload from the first page and pull-up to load the next page.
        prel_record.setMode(PullToRefreshBase.Mode.BOTH);
        prel_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset before the request, so the response handler treats it as page
                // 1 and clears the old rows.
                page = 1;
                requestAmountData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the current page, which the previous successful response has already
                // advanced.
                requestAmountData();
            }
        });
    }

    /**
     * 分销交易流水
     */
    private void requestAmountData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("customerid", customerid);
        params.put("page", page + "");
        AsyncHttpUtil.get(context, 0, "", "user.distribute.teamdetailflow", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    JSONObject dataObj = jObj.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("list");
                    Type type = new TypeToken<List<TeamMemberAmountModel>>() {
                    }.getType();
                    List<TeamMemberAmountModel> list = GsonUtils.fromJsonList(array.toString(), type);
                    // An empty first page shows the placeholder and hides the list; page is not
                    // advanced in this case.
                    if (page == 1 && list.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        prel_record.setVisibility(View.GONE);
                        prel_record.setEndOver();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        prel_record.setVisibility(View.VISIBLE);
                        prel_record.setEndDefult(context);
                        // On page 1 the old rows are dropped before adding, so a refresh replaces
                        // the list instead of appending to it.
                        if (page == 1) {
                            modelList.clear();
                        }
                        // An empty later page marks the list end; a non-empty one keeps the normal
                        // footer.
                        if (list.size() == 0) {
                            prel_record.setEndOver();
                        } else {
                            prel_record.setEndDefult(context);
                        }
                        // Advances on every response in this branch, including an empty one; e.g.
                        // an empty page 3 still leaves page at 4.
                        page++;
                        modelList.addAll(list);
                        smAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the list's refresh state when the request reports finished.
                prel_record.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
        }

    }

    /**
     * 请求团队成员详情
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("customerid", customerid);
        AsyncHttpUtil.get(context, 0, "", "user.distribute.teamdetail", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    JSONObject dataObj = jObj.getJSONObject("data");
                    // getString throws JSONException if any of these keys is missing, which skips
                    // all the view updates below and the record request too.
                    String mobile = dataObj.getString("mobile");
                    String nickname = dataObj.getString("nickname");
                    String headerPic = dataObj.getString("headerpic");
                    String relation = dataObj.getString("relationstr");
                    String parentNickname = dataObj.getString("parentnickname");
                    String addTime = dataObj.getString("addtime");
                    String brosale = dataObj.getString("brosale");
                    String brobrok = dataObj.getString("brobrok");
                    String unfinishbrok = dataObj.getString("unfinishbrok");

                    // Loads the avatar URL into the header image with the shared 100x100 display
                    // options.
                    ImageLoader.getInstance().displayImage(headerPic, ivUserHead, ImageLoaderHelper.options_100_100);
                    nickname_tv.setText(nickname);
                    phone_tv.setText(mobile);
                    // An empty relation string hides its view, and a non-empty one shows it.
                    if (relation.equals("")) {
                        relation_tv.setVisibility(View.GONE);
                    } else {
                        relation_tv.setVisibility(View.VISIBLE);
                        relation_tv.setText(relation);
                    }
                    // Without a recommender nickname, both the recommender line and the join-time
                    // row are hidden together.
                    if (parentNickname.equals("")) {
                        parent_tv.setVisibility(View.GONE);
                        time_layout.setVisibility(View.GONE);
                    } else {
                        parent_tv.setVisibility(View.VISIBLE);
                        time_layout.setVisibility(View.VISIBLE);
                        // E.g. a nickname "A" is shown as "由[A]推荐".
                        parent_tv.setText("由[" + parentNickname + "]推荐");
                        time_tv.setText(addTime);
                    }

                    // Amounts are shown as the server strings with a ¥ prefix and no number
                    // formatting.
                    share_buy_total_tv.setText("¥" + brosale);
                    commission_tv.setText("¥" + brobrok);
                    wait_commission_tv.setText("¥" + unfinishbrok);

                    // The records are requested only after the profile parses, using whatever
                    // value page currently holds.
                    requestAmountData();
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

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart for the analytics page session to
        // pair up.
        MobclickAgent.onPageEnd("导购员详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导购员详情");
        MobclickAgent.onResume(this);
        // The profile, and through it the records, is requested again on every resume, not only on
        // the first start.
        requestData();
    }
}
