/*
 * Collects a referred person's name, phone, home area, detailed address and franchise area, then
 * submits a referral for an incubation role ("6") or any other role passed as recom_role. onCreate
 * runs initView, which sets the title and agent type from recom_role and then calls dataInit to
 * build the two area pickers from AreaInfo. Picker callbacks fill area, join_area and their codes;
 * each join pick also asks the server whether that area is taken and clears it if so. On submit,
 * checkData validates the shared fields and recommendHatchOrOperate posts them; the jsonGeted
 * callback then opens ShareResultActivity.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明:
 * 邀请孵化个人 或 邀请运营个人
 */
public class RecommendHatchOrOperatePersonageActivity extends BaseActivity implements View.OnClickListener{
    //context
    private Context context;
    //姓名 手机号码 省市区 详细地址 选择加盟的城市
    private String name,phone,area,address,join_area;
    //输入相应信息
    private EditText et_name,et_phone,address_detail;
    //所属城市
    private TextView area_tv;
    //选择加盟的城市
    private TextView join_area_tv;
    //注册协议
    private CheckBox protocol_ck;
    //recom_role 推荐角色 ，area_code 地区编号 ，join_area_code 加盟地区编号 , type 代理类型
    private String recom_role="",area_code="",join_area_code="",type="";
    //type 孵化=""  运营=1
    //title
    private TextView tv_title;
    //省市区下拉选择器
    private OptionsPickerView pvOptions1,pvOptions2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_hatch_operate_personage);
        context=this;
        initView();
    }
    /**
     * description:初始化
     */
    private void initView() {
        // The launching Intent must carry a "recom_role" extra, because equals is called on it
        // here and again in both picker setups and on submit.
        recom_role=getIntent().getStringExtra("recom_role");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        // Any value other than "6" takes the operate title and type "1", but only "7" later gets
        // the two-level join picker, so another value gets operate wording with county-level join
        // data.
        if(recom_role.equals("6")){
            tv_title.setText("我要分享"+getString(R.string.bull_hatch));
            type="";
        }else{
            tv_title.setText("我要分享"+getString(R.string.bull_operate));
            type="1";
        }
        et_name=(EditText)findViewById(R.id.et_name);
        et_phone=(EditText)findViewById(R.id.et_phone);
        findViewById(R.id.area_layout).setOnClickListener(this);
        area_tv=(TextView)findViewById(R.id.area_tv);
        address_detail=(EditText)findViewById(R.id.address_detail);
        findViewById(R.id.join_area_layout).setOnClickListener(this);
        join_area_tv=(TextView)findViewById(R.id.join_area_tv);
        protocol_ck=(CheckBox)findViewById(R.id.protocol_ck);
        findViewById(R.id.protocol_tv).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // dataInit must run after recom_role is read, since the join picker's depth and callback
        // branch depend on it.
        dataInit();
    }
    /**
     * 提交成功后跳转到分享结果页
     */
    private JsonGeted jsonGeted=new JsonGeted() {
        @Override
        public void jsonGeted(String result) {
           // The result text is ignored; whenever AsyncHttpUtil delivers a result here, the result
           // page opens and this form is closed so Back does not return to it.
           startActivity(new Intent(context,ShareResultActivity.class));
            finish();
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit://提交
                recommendHatchOrOperate();
                break;
            case R.id.area_layout://所属城市
                // Both pickers are built in dataInit during onCreate, so they exist before any
                // click can arrive.
                pvOptions1.show();
                break;
            case R.id.join_area_layout://选择加盟的城市
                pvOptions2.show();
                break;
            case R.id.protocol_tv://注册协议
                startActivity(new Intent(context,RecommendProtocolActivity.class).putExtra("webUrl","Introduction/Index/registDeal").putExtra("role","注册"));
                break;
            case R.id.tv_back://返回
                finish();
                break;
        }
    }
    /** 检查推荐地区
     * @param code  加盟省市区code
     */
    private void checkRecommendArea(String code){
        Map<String,String> map=new HashMap<>();
        map.put("join_code",code);//城市编号
        map.put("agent_type",type);// 代理类型
        // Sends the chosen join code and the agent type from initView ("" for incubation, "1"
        // otherwise) so the server checks availability for that kind of agent.
        AsyncHttpUtil.post(context, -1, "user.role.agentFindCode", map, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "-1" counts as taken; clearing join_area makes checkData reject
                    // the form until another area is picked. If data or status is missing, the
                    // exception is swallowed and the selection stays.
                    if(jsonObject.getJSONObject("data").getString("status").equals("-1")){//已被加盟
                        ToastUtils.show(context,"该地区已被加盟，请选择其他地区！");
                        join_area="";
                        join_area_code="";
                        join_area_tv.setText("请选择");
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * description:为自己推荐孵化 或者运营
     */
    private void recommendHatchOrOperate(){
        // Nothing is sent unless every field passes, and checkData is also what copies the text
        // fields into name, phone and address.
        if(checkData()){
            Map<String, String> map = new HashMap<>();
            map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            //当前用户的角色
            map.put("selfRoleType", UserInfo.getInstance().getRole());
            //要推荐的角色
            map.put("recoRoleType", recom_role);
            // The recommendation type is always "1" here, unlike the agent type field, which can
            // be empty.
            map.put("type", "1");//推荐类型
            //用户姓名
            map.put("realname", name);
            //用户手机号码
            map.put("mobile", phone);
            //地区名称和code
            map.put("area", area);
            map.put("area_code",area_code);
            //详细地址
            map.put("address", address);
            //加盟地区
            map.put("join_area", join_area);
            map.put("join_code",join_area_code);
            // Role "6" goes to the county endpoint; every other role, not just "7", goes to the
            // city endpoint.
            if(recom_role.equals("6")){
                AsyncHttpUtil.post(context, 0, "user.role.sendrecocounty", map, jsonGeted);
            }else {
                AsyncHttpUtil.post(context, 0, "user.role.sendrecocity", map, jsonGeted);
            }
        }
    }
    /**
     * description:校验用户输入的数据
     */
    private boolean checkData(){
        // getText().toString() yields "" rather than null for an empty box, so the equals("")
        // tests catch blank input; text of only spaces still passes.
        name=et_name.getText().toString();
        phone=et_phone.getText().toString();
        address=address_detail.getText().toString();
        boolean protocol=protocol_ck.isChecked();
        if(name==null || name.equals("")) {
            ToastUtils.show(context,"姓名不能为空");
            return false;
        }else if(phone==null || phone.equals("")){
            ToastUtils.show(context,"手机号码不能为空");
            return false;
        }else if(area==null || area.equals("")){
            ToastUtils.show(context,"所属省市区不能为空");
            return false;
        }else if(address==null || address.equals("")){
            ToastUtils.show(context,"详细地址不能为空");
            return false;
        }else if(!protocol){
            ToastUtils.show(context,"请同意注册协议");
            return false;
        }else if(join_area==null || join_area.equals("")){
            ToastUtils.show(context,"加盟城市不能为空");
            return false;
        }else{
            return true;
        }
    }
    /**
     * description:省市区下拉三级选择器
     */
    private void dataInit(){
        //所属城市
        pvOptions1 =new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3,View v) {
                try{
                    // Indexes are positions in AreaInfo's nested lists, e.g. (0,0,0) means the
                    // first province, its first city and that city's first county. An out-of-range
                    // index throws, is printed, and keeps the previous selection.
                    final String provinceString = AreaInfo.getInstance(context).getListProvince().get(options1).getName();// 获取省名
                    final String cityName = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();// 获取市名
                    final String areaName=AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();//县/区名
                    // The stored value keeps all three levels joined by "/", while the label omits
                    // the province, e.g. "P/C/D" is stored and "C/D" is shown.
                    area=provinceString+"/"+cityName+"/"+areaName;
                    area_tv.setText(cityName+"/"+areaName);
                    // The submitted area code is the county's id, not the province's or city's.
                    area_code=AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getId()+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }).build();
        //三级联动
        pvOptions1.setPicker(
                AreaInfo.getInstance(context).getListProvince(),
                AreaInfo.getInstance(context).getListCity(),
                AreaInfo.getInstance(context).getListCounty());
        // 设置默认选中的三级项目
        pvOptions1.setSelectOptions(0,0,0);
        //选择加盟的城市
        pvOptions2 =new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3,View v) {
                try{
                    final String provinceString = AreaInfo.getInstance(context).getListProvince().get(options1).getName();// 获取省名
                    final String cityName = AreaInfo.getInstance(context).getListCity().get(options1).get(options2).getName();// 获取市名
                    final String areaName=AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getName();//县/区名
                    // For role "7" the join picker has only two levels, so options3 is not used
                    // for the choice.
                    if(recom_role.equals("7")){
                        // The stored operate join name joins province and city with no separator,
                        // while the label uses "/".
                        join_area=provinceString+cityName;
                        join_area_tv.setText(provinceString+"/"+cityName);
                        // The code is the id of the first county under the chosen city, which
                        // stands for the whole city in the availability check and submission.
                        join_area_code=AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(0).getId()+"";
                    }else{
                        join_area=provinceString+"/"+cityName+"/"+areaName;
                        join_area_tv.setText(cityName+"/"+areaName);
                        join_area_code=AreaInfo.getInstance(context).getListCounty().get(options1).get(options2).get(options3).getId()+"";
                    }
                    // Every confirmed join pick is checked at once, so a taken area is cleared
                    // before the user reaches submit.
                    checkRecommendArea(join_area_code);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }).build();
        //运营为两级联动，否则三级联动
        if(recom_role.equals("7")){//运营
            // Passing null as the third level makes the picker offer province and city only.
            pvOptions2.setPicker( AreaInfo.getInstance(context).getListProvince(),
                    AreaInfo.getInstance(context).getListCity(),
                    null);
        }else{
            pvOptions2.setPicker( AreaInfo.getInstance(context).getListProvince(),
                    AreaInfo.getInstance(context).getListCity(),
                    AreaInfo.getInstance(context).getListCounty());
        }
        // Both pickers open at the first province, city and county until the user scrolls.
        pvOptions2.setSelectOptions(0, 0, 0 );
    }

    /** 解析assets文件  */
    public String getFromAssets(String fileName){
        try {
            // The stream is opened from the app's assets, and readLine strips line endings, so the
            // lines are joined with nothing between them.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any read failure, including a missing asset, is printed and turns into an empty string
        // instead of an exception.
        return "";
    }
    /**
     * description: 统计页面结束时间
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-time record begun in onResume under the same page name; the two names must
        // match for the time to be paired.
        MobclickAgent.onPageEnd("分享孵化中心（个人）");
        MobclickAgent.onPause(this);
    }

    /**
     * description: 统计页面开始时间
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page timer each time the screen returns to the foreground, so several visits
        // are counted separately.
        MobclickAgent.onPageStart("分享孵化中心（个人）");
        MobclickAgent.onResume(this);
    }

}
