/*
 * Collects a business recommendation form, verifies the contact phone by SMS code and submits
 * everything to the server. The user picks a region in a three-level province/city/county picker,
 * and two child screens handle the licence and logo. Their image URLs are read from the static
 * fields ConstsObject.bl_url and cl_url, which this screen clears when it starts and again after a
 * successful submit. The code-request button runs a 60-second countdown through TimeCount
 * callbacks. Submission first runs checkData, which copies the inputs into fields before they are
 * posted.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享牛商
 *
 */
public class ShareShopActivity extends BaseActivity implements View.OnClickListener,
        TimeCount.ITimeCountListener, TextWatcher {

    private Context context;
    private TextView btn_getgerifycode;
    private EditText et_company_name,et_principal_name,et_principal_phone,et_verifycode,et_legal_name,address_detail;
    private TextView area_tv,business_license_tv,legal_card_tv,logo_tv;
    private Intent intent;
    /**
     * Filled from the inputs by checkData (principal_phone also when a code is requested), so they
     * hold the latest text only after a check.
     */
    private String company_name,principal_name,principal_phone,valicode,address,legal_name;
    /**
     * Both stay empty until a region is picked, so checkData rejects a form with no selected
     * region.
     */
    private String area = "",area_code ="";
    /**
     * Joined as "type1,type2" for price_type; nothing shown here changes them, so the request
     * carries "0,0".
     */
    private String type1 = "0",type2 = "0";
    private TimeCount mTimeCount;
    private OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_shop);
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_principal_name = (EditText) findViewById(R.id.et_principal_name);
        et_principal_phone = (EditText) findViewById(R.id.et_principal_phone);
        et_principal_phone.addTextChangedListener(this);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        btn_getgerifycode = (TextView) findViewById(R.id.btn_getgerifycode);
        btn_getgerifycode.setOnClickListener(this);
        et_legal_name = (EditText) findViewById(R.id.et_legal_name);
        area_tv = (TextView) findViewById(R.id.area_tv);
        address_detail = (EditText) findViewById(R.id.address_detail);
        business_license_tv = (TextView) findViewById(R.id.business_license_tv);
        legal_card_tv = (TextView) findViewById(R.id.legal_card_tv);
        logo_tv = (TextView) findViewById(R.id.logo_tv);

        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.business_license_layout).setOnClickListener(this);
        findViewById(R.id.logo_layout).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The picker must be built here because the area_layout click calls pvOptions.show()
        // without a null check.
        dataInit();

        // 60000 ms total with a 1000 ms step, which gives onTick about once a second.
        mTimeCount = new TimeCount(60 * 1000, 1000);
        mTimeCount.setTimerCountListener(this);
        // Clears image URLs left over from an earlier form so checkData cannot pass on stale
        // uploads.
        ConstsObject.bl_url = "";
        ConstsObject.cl_url = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.business_license_layout:
                intent = new Intent(context,BusinessLicenseActivity.class);
                // Request codes 202 and 204 are matched in onActivityResult to mark the right
                // label as uploaded.
                startActivityForResult(intent,202);
                break;
            case R.id.logo_layout:
                intent = new Intent(context,CompanyLogoActivity.class);
                startActivityForResult(intent,204);
                break;
            case R.id.area_layout:
                pvOptions.show();
                break;
            case R.id.btn_getgerifycode:{
                if(et_principal_phone.getText().toString().isEmpty()){
                    ToastUtils.show(context,"手机号码不能为空!");
                    return;
                }
                // Rejects any non-empty number under five characters, so "1234" fails and "12345"
                // passes; there is no other format check.
                if(et_principal_phone.getText().toString().length() < 5){
                    ToastUtils.show(context,"请输入正确的手机号码!");
                    return;
                }
                principal_phone = et_principal_phone.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("mtoken",UserInfo.getInstance().getMtoken());
                params.put("mobile",principal_phone);
                params.put("countrycode","");
                params.put("devicenumber", DeviceInfo.getInstance().getImei());
                params.put("sendType","reco_bus_");
                // The request is signed with the MD5 of the phone number plus
                // AsyncHttpUtil._nnh_key, so the signed number must equal the mobile parameter.
                params.put("privatekey", MD5Util.getMD5(principal_phone + AsyncHttpUtil._nnh_key));
                AsyncHttpUtil.post(context, 0, "user.public.sendvalicode", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String data) {
                        // Runs only in the success callback, so a failed request leaves the button
                        // usable at once.
                        mTimeCount.start();
                        btn_getgerifycode.setEnabled(false);
                        // Removing the listener matters because onTextChanged re-enables the
                        // button on each keystroke; without a listener the button still cannot
                        // fire during the countdown.
                        btn_getgerifycode.setOnClickListener(null);
                        ToastUtils.show(context,"请注意查看手机接收的短信!");
                    }
                });
            }break;
            case R.id.btn_submit:
                recommendBusiness();
                break;
        }
    }

    /** 推荐商家 */
    private void recommendBusiness() {
        try {
            // checkData also copies the current inputs into the fields read below, so it must run
            // before the params are built.
            if (!checkData()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            params.put("selfRoleType", UserInfo.getInstance().getRole());// 自己的角色类型
            params.put("recoRoleType", "4");
            params.put("area", area);
            params.put("area_code", area_code);
            params.put("company_area", address);// 企业地址
            params.put("company_name", company_name);
            params.put("person_charge", principal_name);
            params.put("mobile", principal_phone);
            // The entered code is hashed with the same key as the SMS request, so the raw code
            // never goes in the request.
            params.put("valicode",MD5Util.getMD5(valicode + AsyncHttpUtil._nnh_key));
            params.put("corporation", legal_name);
            params.put("price_type", type1 + "," + type2);
            params.put("licence_image", ConstsObject.bl_url);
            params.put("company_logo", ConstsObject.cl_url);
            AsyncHttpUtil.post(context, 0, "user.role.sendrecobus", params,jsonGeted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean checkData(){
        company_name = et_company_name.getText().toString();
        principal_name = et_principal_name.getText().toString();
        principal_phone = et_principal_phone.getText().toString();
        valicode = et_verifycode.getText().toString();
        address = address_detail.getText().toString();
        legal_name = et_legal_name.getText().toString();
        // Checks run in form order, and only the first empty field gets a toast and stops the
        // submit.
        if (company_name == null || company_name.equals("")) {
            ToastUtils.show(context, "公司名称不能为空");
            return false;
        }
        if (principal_name == null || principal_name.equals("")) {
            ToastUtils.show(context, "负责人姓名不能为空");
            return false;
        }
        if (principal_phone == null || principal_phone.equals("")) {
            ToastUtils.show(context, "手机号码不能为空");
            return false;
        }
        if (valicode == null || valicode.equals("")) {
            ToastUtils.show(context, "验证码不能为空");
            return false;
        }
        if (legal_name == null || legal_name.equals("")) {
            ToastUtils.show(context, "公司法人不能为空");
            return false;
        }
        if (area == null || area.equals("")) {
            ToastUtils.show(context, "公司地址不能为空");
            return false;
        }
        if (address == null || address.equals("")) {
            ToastUtils.show(context, "详细地址不能为空");
            return false;
        }
        // These URLs are tested, not the "uploaded" labels, so a label set by onActivityResult
        // alone does not pass this check.
        if (ConstsObject.bl_url == null || ConstsObject.bl_url.equals("")) {
            ToastUtils.show(context, "请上传营业执照");
            return false;
        }
        if (ConstsObject.cl_url == null || ConstsObject.cl_url.equals("")) {
            ToastUtils.show(context, "请上传公司logo");
            return false;
        }
        return true;
    }
    private void dataInit(){
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                try {
                    // The three indexes address the nested province, city and county lists in
                    // step, for example (2,1,0) is county 0 of city 1 of province 2.
                    String province = AreaInfo.getInstance(context).getListProvince().get(options1).getName();
                    String city = AreaInfo.getInstance(context).getListCity().get(options1).get(option2).getName();
                    String county = AreaInfo.getInstance(context).getListCounty().get(options1).get(option2).get(options3).getName();
                    // area joins the names with no separator, but the label shows only
                    // "city/county".
                    area = province + city + county;
                    area_tv.setText(city+"/"+county);
                    area_code = AreaInfo.getInstance(context).getListCounty()
                            .get(options1).get(option2).get(options3).getId()+"";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo.getInstance(context).getListCity(), AreaInfo.getInstance(context).getListCounty());
        // Opens the picker on the first province, city and county.
        pvOptions.setSelectOptions(0,0,0);
    }

    /**
     * Joins the lines of an asset file with their line breaks dropped, and returns "" if opening
     * or reading throws.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        // Whole seconds left by integer division, for example 45300 ms shows "45".
        btn_getgerifycode.setText(millisUntilFinished / 1000 + "s后可重新获取");
    }

    @Override
    public void onFinish() {
        btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_red_btn));
        btn_getgerifycode.setText("重新获取");
        btn_getgerifycode.setEnabled(true);
        // Restores the listener that the code request removed, so the button works again after the
        // countdown.
        btn_getgerifycode.setOnClickListener(ShareShopActivity.this);
    }

    /**
     * Success handler for the submit post: it clears the shared image URLs so the next form starts
     * empty, then replaces this screen with the result screen.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String data) {
            ConstsObject.bl_url = "";
            ConstsObject.cl_url = "";
            startActivity(new Intent(context,ShareResultActivity.class));
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel marks the label, and the returned Intent is not read.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 202:
                    business_license_tv.setText("已上传");
                    break;
                case 203:
                    legal_card_tv.setText("已上传");
                    break;
                case 204:
                    logo_tv.setText("已上传");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled only while the phone field has text; this does not check the
        // length rule applied on click.
        if (et_principal_phone.getText().toString().length() > 0) {
            btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_red_btn));
            btn_getgerifycode.setEnabled(true);
        } else {
            btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            btn_getgerifycode.setEnabled(false);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page name must match the one in onResume so analytics pairs the start and end of the
        // visit.
        MobclickAgent.onPageEnd("分享牛商");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享牛商");
        MobclickAgent.onResume(this);
    }

}
