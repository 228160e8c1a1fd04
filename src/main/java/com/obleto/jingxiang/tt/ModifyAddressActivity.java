/*
 * Edits an existing delivery address that arrives in intent extras, and can delete it after a
 * confirmation dialog. The f_* fields are the shared state: setData fills them from the extras,
 * the three-level picker overwrites f_city and f_areacode, and checkData reloads name, phone and
 * detail from the inputs just before changeAddress sends them. The update request and the delete
 * request each show a toast on success and then finish the screen. Page start and end are reported
 * to MobclickAgent in onResume and onPause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText etName;
    private EditText etPhone;
    private TextView address_area_tv;
    private EditText etAddressDetail;
    /**
     * This view is looked up in setData, not in initView, so it is null until setData has run.
     */
    CheckBox add_address_setderault;
    /**
     * The address id is sent as logisticid by both the update and the delete requests.
     */
    private String f_addressId;
    private String f_receivename;
    private String f_mobile;
    /**
     * Display form "province/city/county"; it starts from the "city" extra and is replaced when
     * the user picks a region.
     */
    private String f_city;
    /**
     * The county id chosen in the picker, or the "city_id" extra until a pick is made; it is sent
     * as city_id.
     */
    private String f_areacode;
    private String f_address;
    private String f_default;
    private OptionsPickerView pvOptions;
    /**
     * The success callback for the update request only; the delete request uses its own callback.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            ToastUtils.show(context, "修改成功");
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        // Must be assigned before initView, because dataInit builds the picker with this context.
        context = this;
        // Must run before setData, which writes into the views that initView looks up.
        initView();
        setData();

    }

    private void setData() {
        f_addressId = getIntent().getStringExtra("address_id");
        f_receivename = getIntent().getStringExtra("realname");
        f_mobile = getIntent().getStringExtra("mobile");
        f_city = getIntent().getStringExtra("city");
        f_address = getIntent().getStringExtra("address");
        f_areacode = getIntent().getStringExtra("city_id");
        f_default = getIntent().getStringExtra("default");
        add_address_setderault = (CheckBox) findViewById(R.id.add_address_setderault);
        etName.setText(f_receivename);
        etPhone.setText(f_mobile);
        address_area_tv.setText(f_city);
        etAddressDetail.setText(f_address);
        // Only "1" checks the default box; any other value leaves it unchecked.
        if (f_default.equals("1")) {
            add_address_setderault.setChecked(true);
        } else {
            add_address_setderault.setChecked(false);
        }
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.delete_address_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        findViewById(R.id.address_area_layout).setOnClickListener(this);
        address_area_tv = (TextView) findViewById(R.id.address_area_tv);
        etAddressDetail = (EditText) findViewById(R.id.add_address_detail);
        dataInit();
    }

    /**
     * 地址操作（如添加、修改等）
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //地址选择popwindow
            case R.id.address_area_layout:
                // Closes the keyboard opened by the name field before showing the picker.
                ViewHelper.hideKeyboard(context, etName);
                pvOptions.show();
                break;
            ///删除地址按钮
            case R.id.delete_address_layout:
                // The delete request is sent only from the dialog's ok callback; cancel does
                // nothing.
                DefaultDialog
                        .getInstance(this, false, "确认删除收货地址!", new DefaultDialog.Click() {
                            @Override
                            public void ok() {
                                deleteAddress();
                            }

                            @Override
                            public void cancel() {
                            }
                        }).show();
                break;
            //保存按钮
            case R.id.save_tv:
                changeAddress();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void changeAddress() {
        // checkData also copies the current inputs into the f_* fields, so the values sent below
        // are the edited ones.
        if (checkData()) {
            Map<String, String> params = new HashMap<String, String>();
            // String concatenation turns the token into text, so a null token is sent as "null".
            params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
            params.put("logisticid", f_addressId);
            params.put("mobile", f_mobile);
            params.put("realname", "" + f_receivename);
            params.put("city_id", f_areacode);
            params.put("city", f_city);
            params.put("address", f_address);
            // The default flag is sent as "1" when checked and "-1" otherwise, not as "0".
            if (add_address_setderault.isChecked()) {
                params.put("isdefault", "1");
            } else {
                params.put("isdefault", "-1");
            }
            AsyncHttpUtil
                    .post(context, 0, "user.logistics.updateCustomerLogistic", params, jsonGeted);
        }
    }

    private void deleteAddress() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("logisticid", f_addressId);
        AsyncHttpUtil
                .post(context, 0, "user.logistics.delCustomerLogistic", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        ToastUtils.show(context, "删除成功！");
                        finish();
                    }
                });
    }

    private void dataInit() {
        // The picker is built once. The three indexes select a province, then a city within that
        // province's list, then a county within that city's list. Example: options1=2, option2=0,
        // options3=1 takes province 2, its first city and that city's second county, which gives
        // f_city "P/C/A" and f_areacode as that county's id.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province;
                try {
                    province = AreaInfo.getInstance(context).getListProvince()
                            .get(options1).getName();
                    String city = AreaInfo.getInstance(context).getListCity()
                            .get(options1).get(option2).getName();
                    String area = AreaInfo.getInstance(context).getListCounty()
                            .get(options1).get(option2).get(options3).getName();
                    f_city = province + "/" + city + "/" + area;
                    address_area_tv.setText(f_city);
                    f_areacode = AreaInfo.getInstance(context).getListCounty()
                            .get(options1).get(option2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();

        pvOptions.setPicker(AreaInfo.getInstance(context).getListProvince(), AreaInfo
                .getInstance(context).getListCity(), AreaInfo.getInstance(context).getListCounty());//三级选择器
        // The picker opens on the first entry of each level, not on the address being edited.
        pvOptions.setSelectOptions(0, 0, 0);
    }

    /**
     * Reads an asset file line by line and joins the lines with no separator. It returns "" if
     * opening or reading fails.
     */
    public String getFromAssets(String fileName) {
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

    /**
     * 检查输入内容
     *
     * @return
     */
    private boolean checkData() {
        // The checks run in order and the first failure shows its message and returns false. Name
        // and phone are not trimmed, so a name of only spaces passes, but the detail is trimmed
        // and must be at least 5 characters: "No. 1" passes and "No.1" fails.
        f_receivename = etName.getText().toString();
        f_mobile = etPhone.getText().toString();
        f_address = etAddressDetail.getText().toString().trim();
        if (f_receivename == null || f_receivename.equals("")) {
            ToastUtils.show(context,
                    getString(R.string.add_address_name_not_null));
            return false;
        } else if (f_mobile == null || f_mobile.equals("")) {
            ToastUtils.show(context,
                    getString(R.string.add_address_phone_not_null));
            return false;
        } else if (f_city == null || f_city.equals("")) {
            ToastUtils.show(context,
                    getString(R.string.add_address_city_not_null));
            return false;
        } else if (f_address == null || f_address.equals("")) {
            ToastUtils.show(context,
                    getString(R.string.add_address_detail_address_not_null));
            return false;
        }else if(f_address.length()<5){
            ToastUtils.show(context,
                    "请填写详细地址,不少于5个字");
            return false;
        }
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one in onResume so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("编辑地址");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑地址");
        MobclickAgent.onResume(this);
    }
}
