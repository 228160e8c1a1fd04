/*
 * Lists membership roles that can be bought and starts a purchase for the tapped one. onResume
 * loads the role list and the service phone number. The adapter shares mList, so clearing and
 * refilling that list and then notifying redraws the rows. Tapping a row needs a stored token:
 * without one the login screen opens; otherwise a buy request returns an order number that is
 * handed to ChoosePayActivity. A record button opens a popup whose own button closes it.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.jingxiang.adapter.VipBuyAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.VipBuyModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.VipRecordPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买会员角色
 */

public class VipBuyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_content;
    /**
     * Created here and given to the adapter, so it has to be changed in place rather than
     * replaced.
     */
    private List<VipBuyModel.DataBean.ListBean> mList;
    private VipBuyAdapter vipBuyAdapter;
    private VipRecordPop vipRecordPop;
    private TextView tv_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.tv_record).setOnClickListener(this);
        tv_tel = (TextView) find(R.id.tv_tel);
        rlv_content=(RecyclerView)find(R.id.rlv_content);
        mList=new ArrayList<>();
        rlv_content.setLayoutManager(new LinearLayoutManager(context));
        vipBuyAdapter =new VipBuyAdapter( R.layout.item_vipbuy_layout,mList);
        rlv_content.setAdapter(vipBuyAdapter);
        vipBuyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty or missing token opens LoginActivity instead. When the user comes back,
                // onResume reloads the list.
                if (TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken))) {
                    startActivity(new Intent().setClass(context, LoginActivity.class));
                    return;
                }
                // The row's role value is sent as is to the buy endpoint.
                requestPayData(mList.get(position).getRole());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_record:
                vipRecordPop = new VipRecordPop(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the popup through the field, which by then holds the popup built
                        // just above.
                        vipRecordPop.dismiss();
                    }
                });
                vipRecordPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    private VipBuyModel model;

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "user.distribute.getroleconfig", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                try {
                    // Kept in a field. Both the list and the phone number come from its data
                    // object. If parsing throws, the exception is caught and the previous list
                    // stays on screen.
                    model = GsonUtils.fromJson(json, VipBuyModel.class);
                    mList.clear();
                    mList.addAll(model.getData().getList());
                    vipBuyAdapter.notifyDataSetChanged();
                    tv_tel.setText("客服热线：" + model.getData().getTel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
            }
        });
    }

    private void requestPayData(String role) {
        Map<String, String> map = new HashMap<>();
        // Falls back to an empty string when no token is stored. requestData reads its token from
        // UserInfo instead.
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
        map.put("role", role);
        AsyncHttpUtil.get(context, "user.distribute.buyRole", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject object=new JSONObject(json);
                    // The order number is read from data.orderno. An empty value shows the
                    // server's msg instead. A missing data object or key throws, is caught, and
                    // nothing is shown.
                    String orderNo = object.getJSONObject("data").getString("orderno");
                    if (!orderNo.isEmpty()) {
                        startActivity(new Intent().putExtra("orderNo", orderNo).setClass(context, ChoosePayActivity.class));
                    } else {
                        ToastUtils.show(context, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 220 is handled. Inside it, a resultCode extra of -2 does nothing. Any
        // other value, including the -1 default when the extra is absent, shows the success toast
        // and reloads the list.
        if (resultCode == 220) {
            int resultCode2 = data.getIntExtra("resultCode", -1);
            if (resultCode2 == -2) {
            } else {
                ToastUtils.show(context, "支付成功");
                requestData();
            }
        }
    }
    @Override
    protected void onResume() {
        // Runs on every resume, including the first start, so the list is fetched again whenever
        // the user comes back from a screen started on top of this one.
        requestData();
        super.onResume();
    }
}
