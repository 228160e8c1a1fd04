/*
 * Builds the "mine" screen. On each resume, setData shows the login entry when there is no mtoken.
 * Otherwise it shows the stored user model at once, then requests user.index.main to refresh it.
 * showUser fills the header, balances and four entry grids from one UserModel and keeps that model
 * in userModel, which onClick reads for the pending-earnings screen. All clickable entries share
 * one onClick: it sends logged-out users to login and otherwise maps each view id to a target
 * activity, some with a type or status extra.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.MineGridAdapter;
import com.obleto.jingxiang.adapter.MineGridManagerAdapter;
import com.obleto.jingxiang.adapter.MineMaplyGridAdapter;
import com.obleto.jingxiang.adapter.MineVipGridAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.AddressManagerActivity;
import com.obleto.jingxiang.tt.BargainListActivity;
import com.obleto.jingxiang.tt.CashActivity;
import com.obleto.jingxiang.tt.CommentListActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MineWalletActivity;
import com.obleto.jingxiang.tt.MsgActivity;
import com.obleto.jingxiang.tt.MyCashActivity;
import com.obleto.jingxiang.tt.MyCollectionActivity;
import com.obleto.jingxiang.tt.MyInfoActivity;
import com.obleto.jingxiang.tt.OrderModuleActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.ReturnGoodsListActivity;
import com.obleto.jingxiang.tt.SetActivity;
import com.obleto.jingxiang.tt.StoreOrderModuleActivity;
import com.obleto.jingxiang.tt.TakeOutOrderModuleActivity;
import com.obleto.jingxiang.tt.VipCenterActivity;
import com.obleto.jingxiang.tt.WaitReceiveActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：用户资料（user.index.main）、资产、订单入口、我的服务与管理入口；未登录时显示登录入口
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, also used by setData to tell whether onCreateView has run; it stays null until
     * then.
     */
    private View view;
    /**
     * Logged-in header block and login entry; setData makes exactly one of them visible.
     */
    private View ll_user, tv_login;
    private ImageView iv_head;
    private TextView tv_nickname, tv_role, tv_code;
    private TextView tv_cash, tv_bull, tv_commission, tv_wait;
    private View ll_service, ll_manager, ll_maply, ll_third;

    private MineVipGridAdapter vipAdapter;
    private MineGridAdapter thirdAdapter;
    private MineGridManagerAdapter managerAdapter;
    /**
     * Kept as a field because showUser sets a new adapter on it each time.
     */
    private RecyclerView rv_maply;

    /**
     * Last model shown by showUser; null until one with user info has been shown, which onClick
     * checks before opening the pending-earnings screen.
     */
    private UserModel userModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_mine, null);
        ll_user = view.findViewById(R.id.ll_user);
        tv_login = view.findViewById(R.id.tv_login);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_role = (TextView) view.findViewById(R.id.tv_role);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_cash = (TextView) view.findViewById(R.id.tv_cash);
        tv_bull = (TextView) view.findViewById(R.id.tv_bull);
        tv_commission = (TextView) view.findViewById(R.id.tv_commission);
        tv_wait = (TextView) view.findViewById(R.id.tv_wait);
        ll_service = view.findViewById(R.id.ll_service);
        ll_manager = view.findViewById(R.id.ll_manager);
        ll_maply = view.findViewById(R.id.ll_maply);
        ll_third = view.findViewById(R.id.ll_third);

        // Each id must exist in fragment_main_mine, since the loop calls setOnClickListener on the
        // findViewById result directly.
        int[] clickIds = {R.id.tv_login, R.id.iv_head, R.id.tv_nickname, R.id.tv_set, R.id.tv_msg,
                R.id.ll_amount, R.id.tv_cash, R.id.tv_bull, R.id.tv_wait, R.id.tv_order_all, R.id.tv_order_pay, R.id.tv_order_send,
                R.id.tv_order_receive, R.id.tv_order_comment, R.id.tv_order_return, R.id.tv_store_order,
                R.id.tv_takeout_order, R.id.tv_collection, R.id.tv_address, R.id.tv_comment, R.id.tv_vip,
                R.id.tv_bargain};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }

        //我的服务
        vipAdapter = new MineVipGridAdapter(getActivity());
        ((GridView) view.findViewById(R.id.gv_service)).setAdapter(vipAdapter);
        //第三方服务
        thirdAdapter = new MineGridAdapter(getActivity());
        ((GridView) view.findViewById(R.id.gv_third)).setAdapter(thirdAdapter);
        //管理中心
        managerAdapter = new MineGridManagerAdapter(R.layout.item_mine_grid_manager);
        RecyclerView rv_manager = (RecyclerView) view.findViewById(R.id.rv_manager);
        // Three columns with nested scrolling off, so the grid scrolls with the outer page.
        rv_manager.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_manager.setNestedScrollingEnabled(false);
        rv_manager.setAdapter(managerAdapter);
        //更多功能（适配器持有构造时的用户数据，每次刷新时重建）
        rv_maply = (RecyclerView) view.findViewById(R.id.rv_maply);
        // Four columns with nested scrolling off; no adapter is set here, so this grid stays empty
        // until showUser runs.
        rv_maply.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_maply.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的");
        // User data is refreshed on every resume, so the screen reflects changes made on other
        // screens such as login or settings.
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    /**
     * 先显示保存的用户数据，再请求 user.index.main 刷新；未登录时显示登录入口
     */
    public void setData() {
        // setData is public and can be called before onCreateView; without a view there is nothing
        // to fill.
        if (view == null) {
            return;
        }
        // An empty mtoken means logged out: the header is hidden, the login entry is shown, and no
        // request is sent.
        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            ll_user.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            return;
        }
        ll_user.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        // Shows the locally stored model first, so the header is filled before the network reply
        // arrives.
        showUser(PreferencesUtils.getUserModel(getActivity()));

        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(getActivity(), -1, "user.index.main", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // no context for preferences, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The raw reply is stored under PreferencesUtils.UserInfo before parsing, then the
                // parsed model goes to the UserInfo singleton and the screen.
                PreferencesUtils.putString(getActivity(), PreferencesUtils.UserInfo, json);
                UserModel model = GsonUtils.fromJson(json, UserModel.class);
                UserInfo.getInstance().setUserModel(getActivity(), model);
                showUser(model);
            }
        });
    }

    private void showUser(UserModel model) {
        // Returns without touching the screen or userModel when the model or its user info is
        // missing, so the previously shown values stay.
        if (model == null || model.getData() == null || model.getData().getUserinfo() == null) {
            return;
        }
        userModel = model;
        UserModel.DataBean data = model.getData();
        UserModel.DataBean.UserinfoBean info = data.getUserinfo();
        ImageLoader.getInstance().displayImage(info.getHeaderpic(), iv_head, ImageLoaderHelper.options_100_100);
        tv_nickname.setText(info.getNickname());
        tv_role.setText(info.getRole_text());
        // Shows "邀请码：" plus the customer code when one exists, otherwise the mobile number.
        tv_code.setText(TextUtils.isEmpty(info.getCustomer_code()) ? info.getMobile() : "邀请码：" + info.getCustomer_code());

        // Balances and pending earnings keep their previous text when their blocks are absent from
        // the model.
        if (data.getAmountInfo() != null) {
            tv_cash.setText(data.getAmountInfo().getCashamount());
            tv_bull.setText(data.getAmountInfo().getBullamount());
            tv_commission.setText(data.getAmountInfo().getCommission());
        }
        if (data.getFutList() != null) {
            tv_wait.setText("待领取收益  ¥" + data.getFutList().getCash());
        }

        vipAdapter.setList(data.getUsericonlist(), model);
        // Each section is hidden when its list is null or empty, so no blank block is shown.
        ll_service.setVisibility(data.getUsericonlist() == null || data.getUsericonlist().isEmpty() ? View.GONE : View.VISIBLE);

        managerAdapter.setNewData(data.getApplylist());
        ll_manager.setVisibility(data.getApplylist() == null || data.getApplylist().isEmpty() ? View.GONE : View.VISIBLE);

        MineMaplyGridAdapter maplyAdapter = new MineMaplyGridAdapter(R.layout.item_mine_grid, model);
        maplyAdapter.setNewData(data.getMaplist());
        rv_maply.setAdapter(maplyAdapter);
        ll_maply.setVisibility(data.getMaplist() == null || data.getMaplist().isEmpty() ? View.GONE : View.VISIBLE);

        thirdAdapter.setList(data.getThirdservice());
        // The third-party block depends only on isthirdservice being "1", not on whether the
        // thirdservice list is empty.
        ll_third.setVisibility("1".equals(data.getIsthirdservice()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        //未登录时各入口都进入登录页
        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            // Any click while logged out opens login and finishes the host activity.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            return;
        }
        // Stays null for ids without a case, so those clicks do nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.tv_nickname:
                intent = new Intent(getActivity(), MyInfoActivity.class);
                break;
            case R.id.tv_set:
                //退出登录后 SetActivity 返回 201，MainActivity 回到首页
                getActivity().startActivityForResult(new Intent(getActivity(), SetActivity.class), 201);
                return;
            case R.id.tv_msg:
                intent = new Intent(getActivity(), MsgActivity.class);
                break;
            case R.id.ll_amount:
                intent = new Intent(getActivity(), MineWalletActivity.class);
                break;
            case R.id.tv_cash:
                intent = new Intent(getActivity(), CashActivity.class).putExtra("type", 1);
                break;
            case R.id.tv_bull:
                intent = new Intent(getActivity(), MyCashActivity.class).putExtra("type", 3);
                break;
            case R.id.tv_wait:
                // Needs a shown model that has pending earnings; otherwise the click is ignored.
                // The cash and bull values are passed as extras.
                if (userModel == null || userModel.getData().getFutList() == null) {
                    return;
                }
                intent = new Intent(getActivity(), WaitReceiveActivity.class);
                intent.putExtra("cash", userModel.getData().getFutList().getCash());
                intent.putExtra("bull", userModel.getData().getFutList().getBull());
                break;
            case R.id.tv_order_all:
                // The status extra runs from 0 for the all-orders entry to 4 for the comment
                // entry, in the order of these cases.
                intent = new Intent(getActivity(), OrderModuleActivity.class).putExtra("status", 0);
                break;
            case R.id.tv_order_pay:
                intent = new Intent(getActivity(), OrderModuleActivity.class).putExtra("status", 1);
                break;
            case R.id.tv_order_send:
                intent = new Intent(getActivity(), OrderModuleActivity.class).putExtra("status", 2);
                break;
            case R.id.tv_order_receive:
                intent = new Intent(getActivity(), OrderModuleActivity.class).putExtra("status", 3);
                break;
            case R.id.tv_order_comment:
                intent = new Intent(getActivity(), OrderModuleActivity.class).putExtra("status", 4);
                break;
            case R.id.tv_order_return:
                intent = new Intent(getActivity(), ReturnGoodsListActivity.class);
                break;
            case R.id.tv_store_order:
                intent = new Intent(getActivity(), StoreOrderModuleActivity.class);
                break;
            case R.id.tv_takeout_order:
                intent = new Intent(getActivity(), TakeOutOrderModuleActivity.class);
                break;
            case R.id.tv_collection:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                break;
            case R.id.tv_address:
                intent = new Intent(getActivity(), AddressManagerActivity.class);
                break;
            case R.id.tv_comment:
                intent = new Intent(getActivity(), CommentListActivity.class);
                break;
            case R.id.tv_vip:
                intent = new Intent(getActivity(), VipCenterActivity.class);
                break;
            case R.id.tv_bargain:
                intent = new Intent(getActivity(), BargainListActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
