/*
 * Lets a merchant pick a courier company and enter a tracking number for one order, then posts
 * both to stobusiness.stomanagerorder.delivergoods. The courier list is requested at start and
 * handed to ChooseExpressPop, which reports the chosen company back through onChooseExpress. That
 * callback sets expressId, which submit checks before sending. The same screen either ships an
 * order or changes its logistics, depending on the incoming type.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ExpressModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnChooseExpressListener;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseExpressPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家发货：选择快递公司并填写快递单号。type 2 为修改已发货订单的物流。
 */
public class DeliverGoodsActivity extends BaseActivity implements View.OnClickListener, OnChooseExpressListener {

    private TextView tv_express;
    private EditText et_express_no;
    private ChooseExpressPop chooseExpressPop;
    private String orderNo;
    /**
     * 1 ships and 2 edits; the value is sent to the server as it is and also picks the title and
     * the success message.
     */
    private int type;
    /**
     * -1 means no courier has been chosen yet; submit refuses to send until onChooseExpress
     * replaces it.
     */
    private int expressId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_goods);
        orderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 2 ? "修改物流" : "发货");
        ((TextView) findViewById(R.id.tv_order_no)).setText(orderNo);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_express.setOnClickListener(this);
        et_express_no = (EditText) findViewById(R.id.et_express_no);
        // Created with an empty list so the popup exists before the courier list arrives;
        // requestExpress fills it later.
        chooseExpressPop = new ChooseExpressPop(context, new ArrayList<ExpressModel>(), this);
        requestExpress();
    }

    /**
     * 获取快递公司列表
     */
    private void requestExpress() {
        Map<String, String> map = new HashMap<>();
        // Sent with an empty parameter map, without the user token.
        AsyncHttpUtil.post(context, 0, "Area.getExpressList", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    String list = new JSONObject(json).getJSONObject("data").getJSONArray("list").toString();
                    List<ExpressModel> mList = GsonUtils.fromJsonList(list, new TypeToken<List<ExpressModel>>() {
                    }.getType());
                    // Replaces the popup's list; if parsing throws, this step is skipped and the
                    // popup stays empty.
                    chooseExpressPop.setmList(mList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submit() {
        String expressNo = et_express_no.getText().toString().trim();
        // The courier is checked before the number, so when both are missing only 请选择快递 is shown.
        if (expressId == -1) {
            ToastUtils.show(context, "请选择快递");
            return;
        }
        if (TextUtils.isEmpty(expressNo)) {
            ToastUtils.show(context, "快递单号不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("orderno", orderNo);
        // Only the id of the chosen company is sent, not its name.
        map.put("expressid", expressId + "");
        map.put("express_no", expressNo);
        map.put("type", type + "");
        AsyncHttpUtil.post(context, 0, "stobusiness.stomanagerorder.delivergoods", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The screen closes only after the server has answered, and the message follows
                // type.
                ToastUtils.show(context, type == 2 ? "修改成功" : "发货成功");
                finish();
            }
        });
    }

    @Override
    public void onChooseExpress(ExpressModel model) {
        // Called by ChooseExpressPop with the tapped company; the label shows its name while the
        // id is kept for submit.
        expressId = model.getId();
        tv_express.setText(model.getF_companyname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_express:
                // Shown at the top of the window that holds the tapped view.
                chooseExpressPop.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match onPageStart in onResume.
        MobclickAgent.onPageEnd("发货");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发货");
        MobclickAgent.onResume(this);
    }
}
