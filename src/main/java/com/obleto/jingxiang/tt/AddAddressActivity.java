/*
 * Collects a delivery address and posts it to the server. The region picker is built in onCreate
 * from the province, city and county lists of AreaInfo, and it is the only place that sets f_city
 * and f_areacode. The save button runs checkData, which copies the text fields into the other f_
 * fields and stops at the first missing value; addAddress then sends them all. On success the
 * stored user model is marked as having an address, saved back as JSON, and the screen closes.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private EditText etName;
    private EditText etPhone;

    private RelativeLayout address_area_layout;
    private TextView address_area_tv;

    private EditText etAddressDetail;

    private String f_receivename;
    private String f_mobile;
    private String f_city;
    private String f_address;
    private String f_areacode;

    CheckBox add_address_setderault;

    /**
     * Built once in onCreate with all three area levels, then reused each time the area row is
     * tapped.
     */
    private OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        this.context = this;

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.address_area_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        address_area_layout = (RelativeLayout) findViewById(R.id.address_area_layout);
        address_area_layout.setOnClickListener(this);
        address_area_tv = (TextView) findViewById(R.id.address_area_tv);
        etAddressDetail = (EditText) findViewById(R.id.add_address_detail);
        add_address_setderault = (CheckBox) findViewById(R.id.add_address_setderault);

        //选项选择器
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                try {

                    // The three indices address nested lists: options1 picks a province, option2 a
                    // city within that province, and options3 a county within that city. For
                    // example, picks 0, 2 and 1 read getListCounty().get(0).get(2).get(1). The
                    // three names are joined with no separator.
                    String tx = AreaInfo.getInstance(context).getListProvince().get(options1).getName()
                            + AreaInfo.getInstance(context).getListCity().get(options1).get(option2).getName()
                            + AreaInfo.getInstance(context).getListCounty().get(options1).get(option2).get(options3).getName();
                    // f_city holds the same joined text as the label, and checkData rejects the
                    // form until a pick has set it.
                    f_city = AreaInfo.getInstance(context).getListProvince().get(options1).getName()
                            + AreaInfo.getInstance(context).getListCity().get(options1).get(option2).getName()
                            + AreaInfo.getInstance(context).getListCounty().get(options1).get(option2).get(options3).getName();
                    address_area_tv.setText(tx);
                   // Appending "" turns the numeric county id into the string that addAddress
                   // sends as city_id.
                   f_areacode = AreaInfo.getInstance(context).getListCounty().get(options1).get(option2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();
        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo.getInstance(context).getListCity(),
                AreaInfo.getInstance(context).getListCounty());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.address_area_layout: //区域选择
                ViewHelper.hideKeyboard(context, etName);
                pvOptions.show();
                break;
            case R.id.save_tv:
                addAddress();
                break;
        }
    }

    private void addAddress(){
        if (checkData()) {
            Map<String, String> map = new HashMap<>();
            // Appending "" makes a null token travel as the text "null".
            map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            map.put("mobile",f_mobile);
            map.put("realname", f_receivename + "");
            map.put("city_id", f_areacode );
            map.put("city", f_city);
            map.put("address", f_address);
            // The default flag is always sent: "1" when the box is ticked and "-1" otherwise.
            if(add_address_setderault.isChecked()){
                map.put("isdefault", "1");
            }else{
                map.put("isdefault","-1");
            }
            AsyncHttpUtil.post(context, 0,"user.logistics.addCustomerLogistic",map, jsonGeted);
        }
    }

    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            ToastUtils.show(context, "添加成功");
            // The cached user model is changed and written back under PreferencesUtils.UserInfo,
            // so later reads of the stored user info see logisticsDec set to "1".
            UserModel userModel = PreferencesUtils.getUserModel(context);
            userModel.getData().getUserinfo().setLogisticsDec("1");
            PreferencesUtils.putString(context, PreferencesUtils.UserInfo,
                    new Gson().toJson(userModel));
            finish();
        }
    };

    /**
     * Reads a whole asset file as one string, dropping the line breaks, so the lines "ab" and "cd"
     * yield "abcd". Any failure to open or read the file is logged and returns "".
     */
    public String getFromAssets(String fileName ) {

        try {

            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName ));

            BufferedReader bufReader = new BufferedReader(inputReader);

            String line ="";

            String Result="";

            while((line = bufReader.readLine()) != null)

                Result += line;

            return Result;

        } catch (Exception e) {

            e.printStackTrace();

        }

        return "";

    }


    /**
     * Checks run in the order name, phone, area, detail and stop at the first failure, so only one
     * toast shows at a time. The name, phone and detail values are refreshed from the inputs on
     * every call, while f_city comes only from the picker.
     */
    private boolean checkData() {
        f_receivename = etName.getText().toString();
        f_mobile = etPhone.getText().toString();
        f_address = etAddressDetail.getText().toString();
        if (f_receivename == null || f_receivename.equals("")) {
            ToastUtils.show(context, getString(R.string.add_address_name_not_null));
            return false;
        }
        if (f_mobile == null || f_mobile.equals("")) {
            ToastUtils.show(context, getString(R.string.add_address_phone_not_null));
            return false;
        }
        if (f_city == null || f_city.equals("")) {
            ToastUtils.show(context, getString(R.string.add_address_city_not_null));
            return false;
        }
        if (f_address == null || f_address.equals("")) {
            ToastUtils.show(context, getString(R.string.add_address_detail_address_not_null));
            return false;
        }
        // Counts characters, not bytes: a detail of four Chinese characters is rejected, and five
        // pass.
        if(f_address.length()<5){
            ToastUtils.show(context,"请填写详细地址,不少于5个字");
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加地址");
        MobclickAgent.onResume(this);
    }


}
