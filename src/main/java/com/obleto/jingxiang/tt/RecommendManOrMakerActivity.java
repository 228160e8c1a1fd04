/*
 * Collects a recommendation of another person (name, phone, province/city/county, street address,
 * who pays the platform fee, and protocol consent) and posts it to the server. initView reads the
 * role extra and adapts the title, protocol link and fee rows to it. It also builds the area
 * picker and the fee-payer popup. onResume fetches the fee and cash-back figures each time the
 * screen shows. Submitting runs checkData and then posts "user.role.beforesendreco"; the reply
 * either opens the audit screen or, when the recommender pays, keeps the order number and amount
 * that onActivityResult later hands to the payment screen, whose result is routed through
 * enterPayResult.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.City;
import com.obleto.jingxiang.entity.County;
import com.obleto.jingxiang.entity.Province;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendManOrMakerActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText et_name, et_phone, address_detail;
    private TextView tv_title, pay_service_charge_tv, platform_service_charge_tv, area_tv;
    private CheckBox protocol_ck;
    private RelativeLayout pay_service_layout;
    private String recom_role;
    /**
     * area and area_code start empty and are filled only by the picker callback, so checkData
     * rejects a submit until a county has been chosen; pay_type defaults to "1", so roles that
     * hide the fee row never have to choose.
     */
    private String name, phone, address, area = "", area_code = "", amount, orderno, pay_type = "1",returncash;//0未选择,1被分享人交,2由我代交
    /**
     * Order matters: a popup selection equal to types[0] maps to pay_type "1", and any other entry
     * maps to "2".
     */
    private String[] types = {"被分享人交","由我代交"};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recommend_man_maker);
        context = this;
        //初始化
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // recom_role must be present in the launching Intent, because it is dereferenced here and
        // in onClick, onPause and onResume without a null check.
        recom_role = getIntent().getStringExtra("recom_role");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        LinearLayout platform_service_layout = (LinearLayout) findViewById(R.id.platform_service_layout);
        platform_service_charge_tv = (TextView) findViewById(R.id.platform_service_charge_tv);
        TextView protocol_tv = (TextView) findViewById(R.id.protocol_tv);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.area_layout).setOnClickListener(this);
        area_tv = (TextView) findViewById(R.id.area_tv);
        address_detail = (EditText) findViewById(R.id.address_detail);
        pay_service_layout = (RelativeLayout) findViewById(R.id.pay_service_layout);
        pay_service_layout.setOnClickListener(this);
        pay_service_charge_tv = (TextView) findViewById(R.id.pay_service_charge_tv);
        protocol_ck = (CheckBox) findViewById(R.id.protocol_ck);
        protocol_tv.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Only role "2" shows the platform fee and fee-payer rows; for every other role they are
        // hidden and pay_type keeps its default.
        if (recom_role.equals("2")) {
            tv_title.setText("我要分享牛人");
            protocol_tv.setText("《牛人服务协议》");
            platform_service_layout.setVisibility(View.VISIBLE);
            pay_service_layout.setVisibility(View.VISIBLE);
        } else {//分销商
            tv_title.setText("我要分享分销商");
            protocol_tv.setText("《分销商服务协议》");
            platform_service_layout.setVisibility(View.GONE);
            pay_service_layout.setVisibility(View.GONE);
        }

        // The picker and popup are created here, before any click can reach onClick, which calls
        // pvOptions.show() and crmrp.showAtLocation directly.
        dataInit();
        crmrp = new ChooseRetuanMoneyReasonPop(this);
        crmrp.setData(types);
    }
    private ChooseRetuanMoneyReasonPop crmrp;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                recommendManOrMaker();
                break;
            case R.id.tv_done:
                finish();
                break;
            case R.id.area_layout:
                pvOptions.show();
                break;
            case R.id.pay_service_layout:
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                // A fresh listener is set on each click and replaces the previous one; it updates
                // the label and pay_type from the chosen string.
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String s) {
                        pay_service_charge_tv.setText(s);
                        if (s.equals(types[0])) {
                            pay_type = "1";
                        } else {
                            pay_type = "2";
                        }
                    }
                });
                break;
            case R.id.protocol_tv:
                Intent intent = new Intent(context, RecommendProtocolActivity.class);
                // The page path and role name passed here are combined by
                // RecommendProtocolActivity with its base URL and a title suffix.
                if (recom_role.equals("2")) {
                    intent.putExtra("webUrl", "Introduction/index/serviceManDeal");
                    intent.putExtra("role", "牛人");
                } else {
                    intent.putExtra("webUrl", "Introduction/index/serviceMakerDeal");
                    intent.putExtra("role", "分销商");
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Called from onResume, so the fee and returncash are fetched again every time the screen
        // returns to the foreground, including after the payment screen closes.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("recoRoleType", recom_role);
        AsyncHttpUtil.post(context, 0, "user.role.recommendinfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // Any parse failure is swallowed, leaving the fee text unchanged and returncash as
                // it was (null if no fetch has succeeded yet), which is then what enterPayResult
                // forwards as "return_cash".
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    returncash = data.getString("returncash");
                    String money = data.getString("money");
                    platform_service_charge_tv.setText(money);
                } catch (Exception e) {

                }
            }
        });
    }

    private Intent intent;
    /**
     * Shared reply handler for the submit post, branching on pay_type as it stands when the reply
     * arrives: for "2" it keeps amount and orderno for the ChoosePayActivity launch in
     * onActivityResult; otherwise it opens ShareAuditActivity and closes this screen.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            try {
                if (pay_type.equals("2")) {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.getJSONObject("data");
                    amount = data.getString("amount");
                    orderno = data.getString("orderno");
                } else {
                    intent = new Intent(context, ShareAuditActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 推荐牛人或分销商
     */
    private void recommendManOrMaker() {
        if (checkData()) {
            // recoRoleType is the fixed value "8"; the other values come from the fields checkData
            // has just refreshed.
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            params.put("selfRoleType", UserInfo.getInstance().getRole());
            params.put("recoRoleType", "8");
            params.put("mobile", phone);
            params.put("realname", name);
            params.put("pay_type", pay_type);
            params.put("area_code", area_code);
            params.put("area", area);
            params.put("address", address);
            AsyncHttpUtil.post(context, 0, "user.role.beforesendreco", params, jsonGeted);
        }
    }

    /**
     * 检查信息
     *
     * @return 检查是否通过
     */
    private boolean checkData() {
        // Refreshes name, phone and address from the inputs so the request sends what is on
        // screen; the checks then run in order and stop at the first failure with a toast.
        name = et_name.getText().toString();
        phone = et_phone.getText().toString();
        address = address_detail.getText().toString();
        boolean protocol = protocol_ck.isChecked();

        if (name == null || name.equals("")) {
            ToastUtils.show(context, "姓名不能为空");
            return false;
        }

        if (phone == null || phone.equals("")) {
            ToastUtils.show(context, "手机号码不能为空");
            return false;
        }

        if (area == null || area.equals("")) {
            ToastUtils.show(context, "所属省市区不能为空");
            return false;
        }

        if (address == null || address.equals("")) {
            ToastUtils.show(context, "详细地址不能为空");
            return false;
        }

        if (pay_type.equals("0")) {
            ToastUtils.show(context, "请选择平台技术服务费类型");
            return false;
        }

        if (!protocol) {
            ToastUtils.show(context, "请同意服务协议");
            return false;
        }


        return true;
    }

    private OptionsPickerView pvOptions;

    private void dataInit() {
        // The three indices select nested entries of the same AreaInfo lists given to setPicker,
        // e.g. (1, 0, 2) reads province 1, city 0 of that province, and county 2 of that city.
        // area joins the three names without separators, the label shows only city/county, and
        // area_code is the county id; if any lookup throws, all three keep their previous values.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try {
                    String province = AreaInfo.getInstance(context).getListProvince().get(options1).getName();
                    String city = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();
                    String county = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();
                    area = province + city + county;

                    String s = city + "/" + county;
                    area_tv.setText(s);
                    area_code = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();

        // Loads the province, city and county lists into the picker and preselects the first entry
        // at each level.
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo.getInstance(context).getListCity(), AreaInfo.getInstance(context).getListCounty());//三级选择
        pvOptions.setSelectOptions(0, 0, 0);
    }

    // 将fileName对应的文件内容解析成String
    public String getFromAssets(String fileName) {
        // Lines are concatenated with their line breaks dropped; on any read error the exception
        // is logged and an empty string is returned.
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows a loading dialog, then after a fixed 1000 ms delay dismisses it and routes by status.
     * Status 0 opens ShareAuditActivity when pay_type is "1", or SubmitAuditActivity with the role
     * and returncash otherwise, then finishes. Any other status opens ShareResultActivity with
     * isSuccess false and leaves this screen open.
     */
    public void enterPayResult(final int resutStatus) {
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                if (resutStatus == 0) {
                    if (pay_type.equals("1")) {
                        intent = new Intent(context, ShareAuditActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(context, SubmitAuditActivity.class);
                        intent.putExtra("source", "recommend");
                        intent.putExtra("submit_role", recom_role);
                        intent.putExtra("return_cash", returncash);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    intent = new Intent(context, ShareResultActivity.class);
                    intent.putExtra("isSuccess", false);
                    startActivity(intent);
                }
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing uses resultCode, not requestCode. 108 starts ChoosePayActivity for the order
        // kept by jsonGeted, with request code 220. 220 carries the payment outcome in the
        // "resultCode" extra, where 0 means success and anything else, including a missing extra
        // (-1), means failure; data must be non-null in that case since it is read without a
        // check.
        if (resultCode == 108) {
            Intent intent = new Intent(context, ChoosePayActivity.class);
            intent.putExtra("orderNo", orderno);
            intent.putExtra("orderType", 2);
            intent.putExtra("isBull", false);
            intent.putExtra("amount", amount);
            startActivityForResult(intent, 220);
        } else if (resultCode == 220) {
            int intExtra = data.getIntExtra("resultCode", -1);
            if (intExtra == 0) {
                enterPayResult(0);
            } else {
                enterPayResult(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name chosen here must match the one passed to onPageStart in onResume: "2" and
        // "3" have their own names, and every other role shares the third.
        if (recom_role.equals("2")) {
            MobclickAgent.onPageEnd("分享牛人");
        } else if (recom_role.equals("3")) {
            MobclickAgent.onPageEnd("分享牛创客");
        } else {
            MobclickAgent.onPageEnd("分享牛达人");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
        if (recom_role.equals("2")) {
            MobclickAgent.onPageStart("分享牛人");
        } else if (recom_role.equals("3")) {
            MobclickAgent.onPageStart("分享牛创客");
        } else {
            MobclickAgent.onPageStart("分享牛达人");
        }
        MobclickAgent.onResume(this);
    }
}
