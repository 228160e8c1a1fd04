/*
 * Collects a company's details to recommend it as a hatch centre or an operate centre, picked by
 * the "recom_role" intent extra, and posts them to the server. Two wheel pickers fill the home
 * area and the join area from AreaInfo's province, city and county lists, and each join-area pick
 * is checked with the server. The license and ID-card images are handled by two other screens, and
 * their results are read here from ConstsObject.bl_url and ConstsObject.ic_url. Submit snapshots
 * the text fields, validates everything in order, posts to a role-specific endpoint, then opens
 * ShareResultActivity.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐孵化中心或运营中心（公司）
 */
public class RecommendHatchOrOperateCompanyActivity extends BaseActivity implements View.OnClickListener
{
    private Context context;
    private Intent  intent;

    private TextView tv_title;
    /**
     * Role code from the launching intent; "6" selects the hatch title, the empty agent type and
     * the county endpoint, while any other value selects the operate title, type "1" and the city
     * endpoint.
     */
    private String   recom_role = "";

    private EditText et_company_name, et_legal_name, et_legal_id,
            et_principal_name, et_principal_id, et_principal_phone;

    private TextView business_license_tv, legal_card_tv;
    private TextView area_tv;
    private TextView join_area_tv;
    private EditText address_detail;

    /**
     * pvOptions1 sets the company's own area and pvOptions2 sets the join area; both are built in
     * dataInit during onCreate, so they exist before any click can show them.
     */
    private OptionsPickerView pvOptions1;
    private OptionsPickerView pvOptions2;

    /**
     * Snapshots of the edit texts, refreshed by checkData on each submit tap and then sent as
     * request parameters.
     */
    private String company_name;
    private String principal_phone;
    private String address;
    /**
     * Filled only by the picker callbacks; they start empty so checkData rejects a submit until an
     * area has been picked.
     */
    private String area = "";
    private String area_code = "";
    private String join_area = "";
    private String join_area_code = "";
    private String principal_name;
    private String principal_id;
    private String legal_name;
    private String legal_id;

    private String type = ""; // 代理类型：不填写是孵化中心代理，1-运营中心代理

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_hatch_operate_company);
        context = this;
        initView();
    }

    private void initView()
    {
        // The title, the agent type and the join picker's depth all branch on this value, so it is
        // read before anything else is set up.
        recom_role = getIntent().getStringExtra("recom_role");

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (recom_role.equals("6"))
        {
            tv_title.setText("我要分享" + getString(R.string.bull_hatch));

            type = "";
        } else
        {
            tv_title.setText("我要分享" + getString(R.string.bull_operate));

            type = "1";
        }
        findViewById(R.id.area_layout).setOnClickListener(this);
        area_tv = (TextView) findViewById(R.id.area_tv);
        address_detail = (EditText) findViewById(R.id.address_detail);

        findViewById(R.id.join_area_layout).setOnClickListener(this);
        join_area_tv = (TextView) findViewById(R.id.join_area_tv);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_principal_name = (EditText) findViewById(R.id.et_principal_name);
        et_principal_id = (EditText) findViewById(R.id.et_principal_id);
        et_principal_phone = (EditText) findViewById(R.id.et_principal_phone);

        et_legal_name = (EditText) findViewById(R.id.et_legal_name);
        et_legal_id = (EditText) findViewById(R.id.et_legal_id);

        business_license_tv = (TextView) findViewById(R.id.business_license_tv);
        legal_card_tv = (TextView) findViewById(R.id.legal_card_tv);

        findViewById(R.id.business_license_layout).setOnClickListener(this);
        findViewById(R.id.legal_card_layout).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Runs last, after the area labels are bound, because the picker callbacks write into
        // area_tv and join_area_tv.
        dataInit();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.area_layout:
                pvOptions1.show();
                break;
            case R.id.join_area_layout:
                pvOptions2.show();
                break;
            case R.id.business_license_layout:
                intent = new Intent(context, BusinessLicenseActivity.class);
                // Request codes 202 and 203 are matched in onActivityResult to mark which upload
                // finished.
                startActivityForResult(intent, 202);
                break;
            case R.id.legal_card_layout:
                intent = new Intent(context, IdentityCardActivity.class);
                startActivityForResult(intent, 203);
                break;
            case R.id.btn_submit:
                recommendHatchOrOperate();

                break;
        }
    }

    /**
     * Asks the server whether the chosen join area is already taken for this agent type, sending
     * the area code and type.
     */
    private void checkRecommendArea(String joinCode)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("join_code", joinCode);
        params.put("agent_type", type);
        AsyncHttpUtil.post(context, -1, "user.role.agentFindCode", params, new JsonGeted()
        {
            @Override
            public void jsonGeted(String json)
            {
                try
                {
                    JSONObject object = new JSONObject(json);
                    JSONObject obj = object.getJSONObject("data");
                    String retStr = "";
                    // A data.status of "-1" means the area is taken: the join area and code are
                    // cleared and the label is reset, so checkData blocks submit until another
                    // area is chosen. Any other status, or a reply that fails to parse, leaves the
                    // selection as it is.
                    if (obj.getString("status").equals("-1"))
                    {
                        retStr = "该地区已被加盟，请选择其他地区！";
                        ToastUtils.show(context, retStr);
                        join_area = "";
                        join_area_code = "";
                        join_area_tv.setText("请选择");
                    }
                } catch (Exception e)
                {

                }
            }
        });
    }

    /**
     * Sends the form only when checkData passes; the "type" value "2" is fixed, and the image URLs
     * come from the shared ConstsObject fields rather than from this screen.
     */
    private void recommendHatchOrOperate()
    {
        if (checkData())
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            params.put("selfRoleType", UserInfo.getInstance().getRole());
            params.put("recoRoleType", recom_role);
            params.put("type", "2");
            params.put("area", area);
            params.put("area_code", area_code);
            params.put("address", address);
            params.put("join_area", join_area);
            params.put("join_code", join_area_code);
            params.put("company_name", company_name);
            params.put("charge_idnumber", principal_id);
            params.put("charge_name", principal_name);
            params.put("charge_mobile", principal_phone);
            params.put("corporation_name", legal_name);
            params.put("corporation_idnumber", legal_id);
            params.put("licence_image", ConstsObject.bl_url);
            params.put("corporation_image", ConstsObject.ic_url);

            // Role "6" posts to the county endpoint and every other role to the city endpoint;
            // both share the jsonGeted callback.
            if (recom_role.equals("6"))
            {
                AsyncHttpUtil.post(context, 0, "user.role.sendrecocounty", params, jsonGeted);
            } else
            {
                AsyncHttpUtil.post(context, 0, "user.role.sendrecocity", params, jsonGeted);
            }
        }

    }

    /**
     * When the submit callback runs, it clears the shared image URLs so a later form starts with
     * no uploads, shows the result screen and closes this one.
     */
    private JsonGeted jsonGeted = new JsonGeted()
    {

        @Override
        public void jsonGeted(String json)
        {
            ConstsObject.bl_url = "";
            ConstsObject.ic_url = "";
            startActivity(new Intent(context,
                    ShareResultActivity.class));
            finish();
        }
    };

    /**
     * Reads every edit text into its field first, then tests the values in a fixed order. The
     * first empty value shows its own toast and returns false, so one tap shows at most one
     * message. Area and join area are tested before the typed fields, and the two uploads are
     * tested last.
     */
    private boolean checkData()
    {
        company_name = et_company_name.getText().toString();
        principal_phone = et_principal_phone.getText().toString();
        address = address_detail.getText().toString();
        principal_name = et_principal_name.getText().toString();
        principal_id = et_principal_id.getText().toString();
        legal_name = et_legal_name.getText().toString();
        legal_id = et_legal_id.getText().toString();

        if (area == null || area.equals(""))
        {
            ToastUtils.show(context, "地区不能为空");
            return false;
        } else if (address == null || address.equals(""))
        {
            ToastUtils.show(context, "详细地址不能为空");
            return false;
        } else if (join_area == null || join_area.equals(""))
        {
            ToastUtils.show(context, "加盟城市不能为空");
            return false;
        } else if (company_name == null || company_name.equals(""))
        {
            ToastUtils.show(context, "公司名称不能为空");
            return false;
        } else if (principal_name == null || principal_name.equals(""))
        {
            ToastUtils.show(context, "负责人姓名不能为空");
            return false;
        } else if (principal_id == null || principal_id.equals(""))
        {
            ToastUtils.show(context, "负责人身份证不能为空");
            return false;
        } else if (principal_phone == null || principal_phone.equals(""))
        {
            ToastUtils.show(context, "负责人手机不能为空");
            return false;
        } else if (legal_name == null || legal_name.equals(""))
        {
            ToastUtils.show(context, "公司法人姓名不能为空");
            return false;
        } else if (legal_id == null || legal_id.equals(""))
        {
            ToastUtils.show(context, "法人身份证不能为空");
            return false;
        } else if (ConstsObject.bl_url == null || ConstsObject.bl_url.equals(""))
        {
            ToastUtils.show(context, "请上传营业执照");
            return false;
        } else if (ConstsObject.ic_url == null || ConstsObject.ic_url.equals(""))
        {
            ToastUtils.show(context, "请上传法人身份证");
            return false;
        }

        return true;
    }

    /**
     * Builds both pickers over the three nested AreaInfo lists; a selection's indices address the
     * province list, that province's city list and that city's county list.
     */
    private void dataInit()
    {

        pvOptions1 = new OptionsPickerBuilder(context, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                try
                {
                    String tx1 = AreaInfo.getInstance(context).getListProvince()
                            .get(options1).getName();
                    String tx2 = AreaInfo.getInstance(context).getListCity()
                            .get(options1).get(options2).getName();
                    String tx3 = AreaInfo.getInstance(context).getListCounty()
                            .get(options1).get(options2).get(options3).getName();
                    // The stored area joins the three names without separators, while the label
                    // shows only city and county; picking (0,0,0) stores first province + first
                    // city + first county and shows "city/county".
                    area = tx1 + tx2 + tx3;
                    area_tv.setText(tx2 + "/" + tx3);
                    // The code sent to the server is the county's id, turned into text by
                    // appending "".
                    area_code = AreaInfo.getInstance(context).getListCounty().get(options1)
                            .get(options2).get(options3).getId() + "";
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).build();
        pvOptions1.setPicker(AreaInfo.getInstance(context).getListProvince(),
                AreaInfo.getInstance(context).getListCity(),
                AreaInfo.getInstance(context).getListCounty());
        // Both pickers open on the first entry of each column.
        pvOptions1.setSelectOptions(0, 0, 0);

        pvOptions2 = new OptionsPickerBuilder(context, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                try
                {
                    String tx1 = AreaInfo.getInstance(context).getListProvince()
                            .get(options1).getName();
                    String tx2 = AreaInfo.getInstance(context).getListCity()
                            .get(options1).get(options2).getName();
                    String tx3 = AreaInfo.getInstance(context).getListCounty()
                            .get(options1).get(options2).get(options3).getName();
                    // Role "7" works at city level: the text is province + city, and the code is
                    // the id of that city's first county. Picking (2,1,x) therefore uses county
                    // [2][1][0] whatever x is.
                    if (recom_role.equals("7"))
                    {
                        join_area = tx1 + tx2;
                        join_area_tv.setText(tx1 + "/" + tx2);
                        // The city has no id of its own in these lists, so the id of its first
                        // county stands in for it as the join code.
                        join_area_code = AreaInfo.getInstance(context).getListCounty().get(options1)
                                .get(options2).get(0).getId() + "";
                    } else
                    {
                        join_area = tx1 + tx2 + tx3;
                        join_area_tv.setText(tx2 + "/" + tx3);
                        join_area_code = AreaInfo.getInstance(context).getListCounty().get(options1)
                                .get(options2).get(options3).getId() + "";
                    }

                    // The picker's text and code are set before the server replies; a "taken"
                    // reply then clears them again in checkRecommendArea.
                    checkRecommendArea(join_area_code);        //查询该地区是否已被运营或孵化
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).build();
        // For role "7" the join picker is given no county list, so it shows only province and city
        // columns.
        if (recom_role.equals("7"))
        {
            pvOptions2.setPicker(AreaInfo.getInstance(this).getListProvince(),
                    AreaInfo.getInstance(this).getListCity(), null);
        } else
        {
            pvOptions2.setPicker(AreaInfo.getInstance(this).getListProvince(),
                    AreaInfo.getInstance(this).getListCity(),
                    AreaInfo.getInstance(this).getListCounty());
        }
        pvOptions2.setSelectOptions(0, 0, 0);
    }

    /**
     * Reads a text asset line by line and joins the lines with their line breaks dropped, so lines
     * "ab" and "cd" give "abcd". Returns "" if the asset cannot be opened or read.
     */
    public String getFromAssets(String fileName)
    {
        try
        {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
            {
                Result += line;
            }
            return Result;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 0 is Activity.RESULT_CANCELED, so any result other than a cancel marks that upload's
        // label as done. The label only shows status; checkData still checks the ConstsObject
        // URLs.
        if (resultCode != 0)
        {
            switch (requestCode)
            {
                case 202:
                    business_license_tv.setText("已上传");
                    break;
                case 203:
                    legal_card_tv.setText("已上传");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the analytics page named in onResume, so the two names must stay equal for Umeng to
        // pair the start and end.
        MobclickAgent.onPageEnd("分享孵化中心（公司）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts the analytics page timing each time the screen comes to the front, paired with
        // onPause.
        MobclickAgent.onPageStart("分享孵化中心（公司）");
        MobclickAgent.onResume(this);
    }

}
