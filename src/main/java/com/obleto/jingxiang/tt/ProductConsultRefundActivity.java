/*
 * Shows the negotiation history of a refund for one order item. onCreate stores the activity as
 * context, wires the back button, then reads the product id, order number and SKU id from the
 * intent. It posts these with the user's token to the "order.refund.consulelog" endpoint. The
 * response's "data" array is parsed into consult records and shown through a new adapter on the
 * pull-to-refresh list. Resume and pause report the "协商历史" page to Umeng analytics.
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

public class ProductConsultRefundActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private PullToRefreshListView lv_product_consult_refund;
    private String productId;
    private String orderNo;
    private String skuId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_consult_refund);
        // Assigned before dataInit because the request and the adapter built from its response use
        // this field.
        context = this;
        viewInit();
        dataInit();
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void dataInit() {
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        skuId = getIntent().getStringExtra("skuid");
        listView = (PullToRefreshListView) findViewById(R.id.lv_product_consult_refund);
        requestRefundConsult();
    }

    RefundConsultAdapter consultAdapter;
    PullToRefreshListView listView;
    List<RefundConsultModel.Consult> list;

    /**
     * Each call replaces the adapter with a new one over the given list rather than updating an
     * existing adapter.
     */
    private void setConsult(List<RefundConsultModel.Consult> list) {
        consultAdapter = new RefundConsultAdapter(context, list);
        listView.setAdapter(consultAdapter);
    }

    private void requestRefundConsult() {
        Map<String, String> parameters = new HashMap<String, String>();
        // Concatenating with "" turns a null token into the text "null" rather than a null map
        // value.
        parameters.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        parameters.put("orderno", orderNo);
        parameters.put("productid", productId);
        parameters.put("skuid", skuId);
        AsyncHttpUtil.post(context, 0, "", "order.refund.consulelog", parameters, new JsonGeted() {

            @Override
            public void jsonGeted(String jsonobject) {
                try {
                    // Only the "data" array of the response is used; a missing key or malformed
                    // body throws, the catch below ignores it, and no adapter is set, so the list
                    // stays empty.
                    JSONArray jsonArray = new JSONObject(jsonobject).getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the generic List<Consult> type that
                    // erasure would drop, so Gson can build typed elements.
                    Type type = new TypeToken<List<RefundConsultModel.Consult>>() {
                    }.getType();
                    list = GsonUtils.fromJsonList(jsonArray.toString(), type);
                    setConsult(list);
                } catch (Exception e) {
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_back) {
            finish();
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
