/*
 * Shows the tracking history of one shipment. onCreate binds the views first, then dataInit reads
 * the image URL, company code and tracking number from the launching Intent, attaches an adapter
 * over an empty model and posts the lookup. The "data" object of the response is parsed into a
 * model. setData uses it to fill the header and to show either the trace list or the empty-state
 * layout. A failed request shows a toast and closes the screen, and analytics page start and end
 * are reported around resume and pause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.LogisticsDetailAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LogisticsDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; the adapter, the HTTP call and the toasts all use it.
     */
    private Context context;

    private ImageView iv_itemproimg;
    private TextView logistics_no_num_connect_server,tv_express_status,tv_express_name,tv_express_no,tv_express_mobile;
    private TextView logistics_no_num_outside_connect_server;
    private ListView logistics_listview;

    private LogisticsDetailAdapter mAdapter;
    private LogisticsDetailModel model;
    private RelativeLayout rl_default_data_layout;

    /**
     * Copied from Intent extras in dataInit. express_name is sent as the company code and also
     * displayed, and express_no is the tracking number.
     */
    private String imgUrl,express_name,express_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);
        context = this;
        // viewInit must run before dataInit, because dataInit sets the adapter on
        // logistics_listview, which is still null until viewInit finds it.
        viewInit();
        dataInit();
    }

    // 获取布局控件
    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);

        logistics_listview = (ListView) findViewById(R.id.logistics_listview);
        iv_itemproimg = (ImageView) findViewById(R.id.iv_itemproimg);
        tv_express_status = (TextView) findViewById(R.id.tv_express_status);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);
        tv_express_mobile = (TextView) findViewById(R.id.tv_express_mobile);

        rl_default_data_layout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
    }

    // 数据初始化
    private void dataInit() {
        imgUrl = getIntent().getStringExtra("img_url");
        express_name = getIntent().getStringExtra("express_name");
        express_no = getIntent().getStringExtra("express_no");

        // The list gets an adapter over an empty model before the response arrives; setData later
        // hands the parsed model to it through setModel.
        model = new LogisticsDetailModel();
        mAdapter = new LogisticsDetailAdapter(context, R.layout.item_logistics_detail, model);
        logistics_listview.setAdapter(mAdapter);
        requestHttpGetLogisticsData();
    }

    private void requestHttpGetLogisticsData(){
        Map<String, String> map = new HashMap<String, String>();
        // Appending "" stores a null token as the text "null" rather than as a null map value.
        map.put("mtoken", UserInfo.getInstance().getMtoken()+"");
        map.put("express_number",express_no);
        map.put("company_code",express_name);
        AsyncHttpUtil.post(context, 0, "order.express.getExpressList",map,new JsonGeted() {
            @Override
            public void jsonGeted(String results) {
                try {
                    JSONObject object = new JSONObject(results);
                    // This local model is separate from the field. A missing "data" key or
                    // malformed text throws JSONException, which is only printed, so setData is
                    // never called and the screen keeps its initial empty state.
                    LogisticsDetailModel model = GsonUtils.fromJson(object.getJSONObject("data").toString(),LogisticsDetailModel.class);
                    setData(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                ToastUtils.show(context, "获取数据失败，请稍后重试.");
                // With nothing to display, the screen is closed after the toast.
                finish();
            }
        });
    }

    private void setData(LogisticsDetailModel model){
        ImageLoader.getInstance().displayImage(imgUrl, iv_itemproimg, ImageLoaderHelper.options_200_200);
        // Only the status comes from the response; the name and number shown below are the Intent
        // values sent in the request.
        tv_express_status.setText(model.getState());
        tv_express_name.setText(express_name);
        tv_express_no.setText(express_no);
        // The phone field always shows this fixed placeholder, whatever the response holds.
        tv_express_mobile.setText("暂无");
        // Example: a response with three trace entries hides the empty-state layout and shows the
        // list with those three. Zero entries shows the empty-state layout instead, and the
        // adapter keeps its previous model.
        if(model.getData().size()>0){
            rl_default_data_layout.setVisibility(View.GONE);
            logistics_listview.setVisibility(View.VISIBLE);
            mAdapter.setModel(model);
        }else{
            rl_default_data_layout.setVisibility(View.VISIBLE);
            logistics_listview.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so the two calls pair
        // up.
        MobclickAgent.onPageEnd("物流详情"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("物流详情"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through
        // unhandled.
        switch(v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
