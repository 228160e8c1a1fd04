/*
 * Shows the negotiation history for one refunded order item. onCreate wires the back button, then
 * dataInit reads productid, orderno and skuid from the Intent and posts them with the user's token
 * to the consult log endpoint. The response's data array is parsed into Consult entries, and a new
 * adapter built from them is set on the pull-to-refresh list.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.RefundConsultAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.RefundConsultModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协商历史
 */

public class StoreConsultRefundActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String orderNo;
    private String productId;
    private String skuId = "0";
    private PullToRefreshListView lv_product_consult_refund;
    RefundConsultAdapter consultAdapter;
    List<RefundConsultModel.Consult> list;
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_consult_refund);
        context = this;
        viewInit();
        dataInit();
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this); //返回
    }

    private void dataInit() {
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        // Replaces the "0" default, so a missing extra leaves skuId null.
        skuId = getIntent().getStringExtra("skuid");
        listView = (PullToRefreshListView) findViewById(R.id.lv_product_consult_refund);
        requestRefundConsult();
    }

    //协商历史适配器
    private void setConsult(List<RefundConsultModel.Consult> list) {
        // A new adapter is built for each response instead of updating an existing one.
        consultAdapter = new RefundConsultAdapter(context, list);
        listView.setAdapter(consultAdapter);
    }

    //协商历史请求
    private void requestRefundConsult() {
        Map<String, String> params = new HashMap<>();
        // Concatenating "" turns a null token into the text "null".
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("orderno", orderNo);//商品订单编号
        params.put("productid", productId);//商品id
        params.put("skuid", skuId);      //sku
        AsyncHttpUtil.post(context, 0, "",
                "order.storefund.consulelog", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String response) {
                        try {
                            // A response without a data array, or any parse error, lands in the
                            // empty catch; no adapter is set and the list stays blank.
                            JSONObject mJsonObject = new JSONObject(response);
                            JSONArray mArray = mJsonObject.getJSONArray("data");
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds Consult objects for each array entry.
                            Type listType = new TypeToken<List<RefundConsultModel.Consult>>() {
                            }.getType();
                            list = GsonUtils.fromJsonList(mArray.toString(), listType);
                            setConsult(list);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("协商历史");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("协商历史");
        MobclickAgent.onResume(this);
    }
}
