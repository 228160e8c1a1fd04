/*
 * Shows one refund or after-sale request identified by the REFUND_ID extra. onCreate wires back,
 * finds the four action buttons and the list, sets up a non-refreshing list with its adapter and
 * starts the fetch, then attaches button listeners. requestHttpGetData posts the id and the user
 * token to Order.getReturnLog and parses the reply's data object into model. setData then shows or
 * hides three buttons from flags and hands the order status and log entries to the adapter. The
 * cached model later supplies the id for returning goods, editing and cancelling, and cancelling
 * asks for confirmation before posting to Order.retrunCancel.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.RefundDetailAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.FasdLog;
import com.obleto.jingxiang.entity.RefundDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.CostomerNnhServerPop;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAfareSaleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before any init step reads it.
     */
    private Context context;
    private PullToRefreshListView pull_to_refresh_listview;
    private RefundDetailAdapter mAdapter;
    /**
     * Empty until the reply arrives; setData then replaces it with the server's log list.
     */
    private List<FasdLog> mList;
    private Button ras_detail_exit_product, ras_detail_cancel_application, ras_detail_connect_customer, ras_detail_edit_application;
    /**
     * Null until the log reply is parsed; the click handlers read its id, return type and flags.
     */
    private RefundDetailModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_afare_sale_detail);
        context = this;
        appbarInit();
        viewInit();
        // dataInit must follow viewInit because it configures the list found there, and it already
        // starts the network request.
        dataInit();
        eventInit();
    }

    private void appbarInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void viewInit() {
        ras_detail_exit_product = (Button) findViewById(R.id.ras_detail_exit_product);
        ras_detail_cancel_application = (Button) findViewById(R.id.ras_detail_cancel_application);
        ras_detail_connect_customer = (Button) findViewById(R.id.ras_detail_connect_customer);
        ras_detail_edit_application = (Button) findViewById(R.id.ras_detail_edit_application);
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    }

    private void eventInit() {
        ras_detail_exit_product.setOnClickListener(this);
        ras_detail_cancel_application.setOnClickListener(this);
        ras_detail_connect_customer.setOnClickListener(this);
        ras_detail_edit_application.setOnClickListener(this);
    }

    private void dataInit() {
        mList = new ArrayList<FasdLog>();
        mAdapter = new RefundDetailAdapter(context, mList, R.layout.item_refund_detail);
        pull_to_refresh_listview.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.color_light_blue_bg)));
        // The value 10 is passed through ViewHelper.dip2px before it is used as the divider
        // height.
        pull_to_refresh_listview.getRefreshableView().setDividerHeight(ViewHelper.dip2px(context, 10));
        // Pull gestures are disabled, so the list changes only through setData.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        pull_to_refresh_listview.setAdapter(mAdapter);
        requestHttpGetData();
    }

    private void requestHttpGetData() {
        // A missing extra yields 0, which is still sent as id "0".
        int id = getIntent().getIntExtra(ConstsObject.REFUND_ID, 0);
        Map<String, String> params = new HashMap<String, String>();
        // The "" + prefix turns a null token into the text null.
        params.put("_mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("id", "" + id);
        AsyncHttpUtil.post(context, 0, "Order.getReturnLog", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only the data object is handed to Gson; a reply without it throws
                    // JSONException, which is printed and leaves model and the list unchanged.
                    jsonObject = jsonObject.getJSONObject("data");
                    model = GsonUtils.fromJson(jsonObject.toString(), RefundDetailModel.class);
                    setData(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each button flag follows visibleButton's rule that 1 means shown; the connect-customer
     * button is not toggled here.
     */
    private void setData(RefundDetailModel model) {
        visibleButton(ras_detail_cancel_application, model.getF_cancel_button());
        visibleButton(ras_detail_edit_application, model.getF_edit_button());
        visibleButton(ras_detail_exit_product, model.getF_return_button());
        mAdapter.setStatus_order(model.getF_order_status());
        // The adapter receives the new list reference through setList rather than having the old
        // mList filled.
        mList = model.getF_log();
        mAdapter.setList(mList);
    }

    /**
     * 设置按钮的显示隐藏
     */
    private void visibleButton(Button btn, int visible) {
        // Only exactly 1 shows the button; 0, 2 or any other value hides it with GONE, which also
        // frees its layout space.
        if (visible == 1) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of onResume's
        // start-then-resume order.
        MobclickAgent.onPageEnd("退款售后详情页");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退款售后详情页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ras_detail_exit_product:
                Intent intent1 = new Intent(context, ProductRefundLogisticsActivity.class);
                // Here the id is converted to a String extra, unlike the edit branch, which passes
                // model.getId() as returned.
                intent1.putExtra(ConstsObject.REFUND_ID, "" + model.getId());
                startActivity(intent1);
                break;
            case R.id.ras_detail_cancel_application:
                cancelApplication();
                break;
            case R.id.ras_detail_edit_application:
                // Only return type 1 opens the refund edit screen; other types open nothing.
                if (model.getF_return_type() == 1) {
                    Intent intent2 = new Intent(context, ProductOrderRefundActivity.class);
                    intent2.putExtra(ConstsObject.REFUND_ID, model.getId());
                    startActivity(intent2);
                } else {
                    model.getF_return_type();
                }
                break;
            case R.id.ras_detail_connect_customer:
                // The customer-service popup opens centred in v's window, using the AnimBottom
                // animation style.
                CostomerNnhServerPop csp = new CostomerNnhServerPop(context);
                csp.setAnimationStyle(R.style.AnimBottom);
                csp.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * 取消申请
     */
    private void cancelApplication() {
        // Only ok() sends the cancel request; cancel() just lets the dialog close.
        DefaultDialog.getInstance(context, false, context.getString(R.string.confirm_cancel_application), new DefaultDialog.Click() {
            @Override
            public void ok() {
                requestHttpCancelApplication();
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * 请求服务器取消退款申请
     */
    protected void requestHttpCancelApplication() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_mtoken", "" + UserInfo.getInstance().getMtoken());
        // Without a loaded model there is no id to cancel, so the log is fetched again instead of
        // posting, and the user must confirm once more afterwards.
        if (model == null){
            requestHttpGetData();
        }else{
            params.put("id", "" + model.getId());
            AsyncHttpUtil.post(context, 0, "Order.retrunCancel", params, new JsonGeted() {
                @Override
                public void jsonGeted(String json) {
                    // Any reply that reaches jsonGeted is treated as success: the toast shows and
                    // the page closes without reading the body.
                    ToastUtils.show(context, "取消申请成功");
                    finish();
                }
            });
        }
    }

}
