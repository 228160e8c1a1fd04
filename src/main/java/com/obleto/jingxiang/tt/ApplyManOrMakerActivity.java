/*
 * Collects an applicant's name, ID number, phone, area, address and referrer phone, submits them
 * as a role application, and for one role hands off to a payment screen. onCreate calls initView,
 * which reads the intent extras, sets apply_role to "2" or "8", binds the views and builds the
 * area picker; requestApplyData then prefills the form from the server. The submit button runs
 * checkData and then applyRole, whose response goes to jsonGeted: role "8" opens the audit screen,
 * and any other role opens ChoosePayActivity for a result. onActivityResult passes the payment
 * outcome to enterPayResult. The string fields are shared state, written by the server callbacks,
 * the picker and checkData, and read by applyRole.
 */
package com.obleto.jingxiang.tt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:申请成为分销商或牛人
 */
public class ApplyManOrMakerActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_title;
    private TextView tv_done, tv_service_phone;
    private EditText et_name,et_phone, et_idnumber,et_recommend_phone,address_detail;
    private OptionsPickerView pvOptions;
    private TextView area_tv,platform_service_charge_tv;
    /**
     * Both come from intent extras: userid is sent as parentid when loading prefill data, and
     * parentrole is sent as introducerrole on submit.
     */
    private String userid = "", parentrole = "";//邀请人id，邀请人身份
    /**
     * Filled from three sources: the applyinfo response, checkData copying the inputs, and the
     * area picker, which alone sets area and area_code.
     */
    private String name,id_number,phone,area,area_code,address,returncash,recommend_phone,service_phone,platform_service;
    private CheckBox protocol_ck;
    private LinearLayout service_pay_layout;//平台服务费板块
    /**
     * After initView this is always "2" or "8", and it decides the layout, the protocol page and
     * what happens after submit.
     */
    private String apply_role;
    private Intent intent;
    private String orderno;

    /**
     * Handles the submit response from applyRole; it runs only after the request returns, so the
     * fields it reads were set by checkData.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(final String obj) {
            if(apply_role.equals("8")){
                intent = new Intent(context, ShareAuditActivity.class);
                startActivity(intent);
                finish();
            }else {//牛人,等待支付费用
                try {
                    // Expects data.amount and data.orderno in the reply; if either is missing, the
                    // JSONException is only logged and no screen opens.
                    JSONObject jsonObject = new JSONObject(obj);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String amount = dataObject.getString("amount");
                    orderno = dataObject.getString("orderno");

                    Intent intent = new Intent(context, ChoosePayActivity.class);
                    intent.putExtra("orderNo",orderno);
                    intent.putExtra("orderType",2);
                    intent.putExtra("isBull",false);
                    intent.putExtra("amount",amount);
                    // onActivityResult checks the result code for 220, not this request code, so
                    // the payment screen's result code is what counts.
                    startActivityForResult(intent,220);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_man_maker);
        context = this;

        initView();
        // Must follow initView, because initView sets apply_role and userid, which this request
        // sends.
        requestApplyData(apply_role);
    }

    private void initView() {
        // The extras are read before any view setup because the role chosen below changes the
        // title, protocol text and fee section.
        apply_role = getIntent().getStringExtra("apply_role");
        userid = getIntent().getStringExtra("userid");
        parentrole = getIntent().getStringExtra("parentrole");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        service_pay_layout = (LinearLayout) findViewById(R.id.service_pay_layout);
        platform_service_charge_tv = (TextView) findViewById(R.id.platform_service_charge_tv);
        TextView protocol_tv = (TextView) findViewById(R.id.protocol_tv);
        // Both branches set the same title and protocol text; only the platform fee section's
        // visibility differs, shown for "2" and hidden for "8". Any other string is rewritten to
        // "8".
        if(apply_role.equals("2")){
            apply_role = "2";
            tv_title.setText("我要成为分销商");
            protocol_tv.setText("《分销商服务协议》");
            service_pay_layout.setVisibility(View.VISIBLE);
        }else {
            apply_role = "8";
            tv_title.setText("我要成为分销商");
            protocol_tv.setText("《分销商服务协议》");
            service_pay_layout.setVisibility(View.GONE);
        }
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_idnumber = (EditText) findViewById(R.id.et_idnumber);
        et_phone = (EditText) findViewById(R.id.et_phone);
        area_tv = (TextView) findViewById(R.id.area_tv);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        address_detail = (EditText) findViewById(R.id.address_detail);
        et_recommend_phone = (EditText) findViewById(R.id.et_recommend_phone);
        protocol_ck = (CheckBox) findViewById(R.id.protocol_ck);

        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.phone_layout).setOnClickListener(this);
        protocol_tv.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The picker must exist before area_layout is tapped, since onClick calls pvOptions.show()
        // directly.
        dataInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.area_layout:
                pvOptions.show();
                break;
            case R.id.phone_layout://联系客服
                // With CALL_PHONE not granted, this tap only asks for the permission (request code
                // 1), so the call is placed on a later tap. The number comes from the applyinfo
                // response.
                if(getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName())== PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + service_phone));
                    startActivity(intent);
                }else {
                    ActivityCompat.requestPermissions(ApplyManOrMakerActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                }
                break;
            case R.id.protocol_tv://服务协议
                intent = new Intent(context,RecommendProtocolActivity.class);
                // Role "2" opens the serviceManDeal page labelled 牛人; role "8" opens
                // serviceMakerDeal labelled 分销商.
                if(apply_role.equals("2")){
                    intent.putExtra("webUrl","Introduction/index/serviceManDeal");
                    intent.putExtra("role","牛人");
                }else {
                    intent.putExtra("webUrl","Introduction/index/serviceMakerDeal");
                    intent.putExtra("role","分销商");
                }
                startActivity(intent);
                break;
            case R.id.btn_submit:
                applyRole();
                break;
        }
    }

    /**
     * 申请成为牛人或分销商
     */
    private void applyRole() {
        // checkData also copies the current input text into the fields sent below, so it must run
        // before the map is built.
        if(checkData()){
            Map<String,String> map = new HashMap<>();
            map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
            map.put("role_type", apply_role);
            map.put("realname", name);
            map.put("idnumber", id_number);
            map.put("mobile", phone);
            map.put("area", area);
            map.put("area_code", area_code);
            map.put("address", address);
            map.put("introducerrole", parentrole);
            map.put("introducermobile", recommend_phone);

            // The response goes to jsonGeted, which picks the next screen from apply_role.
            AsyncHttpUtil.post(context, 0, "user.role.beforesendapply",map, jsonGeted);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows. The
     * referrer phone is read but not required.
     */
    private boolean checkData() {
        name = et_name.getText().toString();
        id_number = et_idnumber.getText().toString();
        phone = et_phone.getText().toString();
        address = address_detail.getText().toString();
        recommend_phone = et_recommend_phone.getText().toString();
        boolean protocol = protocol_ck.isChecked();

        if(name == null || name.equals("")){
            ToastUtils.show(context,"姓名不能为空");
            return false;
        }

        if(id_number == null || id_number.equals("")){
            ToastUtils.show(context,"身份证号不能为空");
            return false;
        }

        if(phone == null || phone.equals("")){
            ToastUtils.show(context,"手机号码不能为空");
            return false;
        }

        // area is not read from a view; it stays null until the user confirms a picker selection,
        // so this check fails until then.
        if(area == null || area.equals("")){
            ToastUtils.show(context,"地区不能为空");
            return false;
        }

        if(address == null || address.equals("")){
            ToastUtils.show(context,"详细地址不能为空");
            return false;
        }

        if(!protocol){
            ToastUtils.show(context,"请同意服务协议");
            return false;
        }

        return true;
    }

    /**
     * 加载申请页相关的数据
     */
    private void requestApplyData(String role){
        Map<String,String> map = new HashMap<>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        map.put("role", role);
        map.put("parentid", userid);
        AsyncHttpUtil.post(context, 0, "", "user.role.applyinfo", map, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                // Any exception, such as a missing key or an empty company_phone array, silently
                // stops the remaining updates; fields assigned before it keep their new values.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    name = dataObject.getString("realname");
                    id_number = dataObject.getString("idnumber");
                    phone = dataObject.getString("mobile");
                    returncash = dataObject.getString("returncash");
                    recommend_phone = dataObject.getString("instroducerMobile");
                    // Only the first entry of the company_phone array is used as the service
                    // number.
                    service_phone = dataObject.getJSONArray("company_phone").get(0).toString();
                    platform_service = dataObject.getString("role_money");

                    // A non-empty server value is shown and locked; an empty string leaves the
                    // field editable. For example, realname "" keeps et_name editable so the user
                    // must type it.
                    if(!name.equals("")){
                        et_name.setText(name);
                        et_name.setEnabled(false);
                    }else {
                        et_name.setEnabled(true);
                    }

                    if(!id_number.equals("")){
                        et_idnumber.setText(id_number);
                        et_idnumber.setEnabled(false);
                    }else {
                        et_idnumber.setEnabled(true);
                    }

                    if(!phone.equals("")){
                        et_phone.setText(phone);
                        et_phone.setEnabled(false);
                    }else {
                        et_phone.setEnabled(true);
                    }

                    // getString returns a string, so this condition holds for every parsed value
                    // and the field is overwritten even when the value is empty.
                    if(recommend_phone != null || !recommend_phone.equals("")){
                        et_recommend_phone.setText(recommend_phone);
                    }

                    tv_service_phone.setText(service_phone);
                    platform_service_charge_tv.setText(platform_service);

                } catch (Exception e) {
                }
            }
        });
    }

    //加载省市区三级联动数据源
    private void dataInit(){
        // The three indices are nested: options1 picks a province, options2 a city within it,
        // options3 a county within that city, matching the nested lists from AreaInfo.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener(){
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                try {
                    String provinceName = AreaInfo.getInstance(context).getListProvince().get(options1).getName();
                    String cityName = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();
                    String countyName = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();
                    // area joins all three names for the request, the label shows only
                    // city/county, and area_code is the chosen county's id.
                    area = provinceName + cityName + countyName;
                    area_tv.setText(cityName + "/" + countyName);
                    area_code = AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getId()+"";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();
        // The province, city and county lists must stay aligned by index, or the lookups in the
        // select callback throw; that exception is only logged, leaving area unchanged.
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo.getInstance(context).getListCity(), AreaInfo.getInstance(context).getListCounty());
        // Pre-selecting index 0 only sets the picker's start position; area stays unset until a
        // selection is confirmed.
        pvOptions.setSelectOptions(0, 0, 0);//单位的选中,参数是选中的位置
    }


    /**
     * Reads an asset file line by line into one string and returns "" if opening or reading fails.
     */
    public String getFromAssets(String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            // readLine strips line breaks, so a file holding "a" and "b" on two lines gives "ab".
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    //获得支付结果
    public void enterPayResult(final int resutStatus) {
        // Shows a loading dialog, waits 1000 ms, then dismisses it and opens the next screen:
        // status 0 leads to SubmitAuditActivity with the role and returncash, anything else to a
        // failure result. Either way this activity finishes.
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        // new Handler() binds to the calling thread's looper; here that is the main thread, since
        // the caller is onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                if (resutStatus == 0) {
                    intent = new Intent(context, SubmitAuditActivity.class);
                    intent.putExtra("source","apply");
                    intent.putExtra("submit_role",apply_role);
                    intent.putExtra("return_cash",returncash);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(context, ShareResultActivity.class);
                    intent.putExtra("isSuccess", false);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Both branches use the same page name, so the role has no effect on the analytics page
        // tracking.
        if(apply_role.equals("2")){
            MobclickAgent.onPageEnd("我要成为分销商");
        }else {
            MobclickAgent.onPageEnd("我要成为分销商");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(apply_role.equals("2")){
            MobclickAgent.onPageStart("我要成为分销商");
        }else {
            MobclickAgent.onPageStart("我要成为分销商");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 220 the "resultCode" extra decides the outcome; a missing extra defaults
        // to -1 and is treated as a failed payment.
        if(resultCode == 220){
            if(data.getIntExtra("resultCode",-1) == 0){//支付成功
                enterPayResult(0); //成功后提示审核
            }else {
                enterPayResult(1); //失败提示申请失败
            }
        }
    }
}
