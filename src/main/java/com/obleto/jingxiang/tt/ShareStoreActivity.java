/*
 * Runs a three-step form for recommending a store. Step 1 collects the category, the shop name and
 * the keeper's phone with an SMS code. Step 2 collects hours, services, service phones, notes and
 * the address. Step 3 collects images and a platform number. On creation it loads the saved
 * progress from the server, and the server's step value decides which panel setData shows. Each
 * Next or Submit posts only the current step's fields, and the server's reply sets the next step;
 * "0" opens the audit screen. Child screens return values through onActivityResult, while the
 * notes text and new image URLs live in static ConstsObject fields that outlive this screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BusinessAreaMetroModel;
import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.TimeCount;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.ChooseBusinessTimePop;
import com.obleto.jingxiang.widget.StoreCategoryPop;
import com.obleto.jingxiang.widget.ChooseDiscountPop;
import com.obleto.jingxiang.widget.ChooseMetroPop;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, its own text watcher for the keeper's phone field and the
 * countdown listener for the SMS-code button, so every view callback of this screen lands in the
 * methods below.
 */
public class ShareStoreActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TimeCount.ITimeCountListener{
    private Context context;
    private Intent intent;
    /**
     * Holds the server's step as a string. "1", "2" and "3" each pick a panel in setData, and "0"
     * in a submit reply means the flow is finished. It starts at "1" until the first server reply
     * overwrites it.
     */
    private String step="1";//下一步操作（2-门店信息，3-经营样式）
    /**
     * Also read by checkData, which requires the SMS code only when this is "1", and by the submit
     * reply handler, which shows a saved message and finishes the screen when it is "2".
     */
    private String action="1";//submitAction: 操作表示(1-提交，2-保存)
    /**
     * Set to "1" only before the start-over dialog and to "2" before every other action. The
     * dialog's cancel handler finishes the screen only when this is "2", so cancelling start-over
     * just closes the dialog.
     */
    private String isNew = "2";
    private TextView tv_store_category,area_tv,phone_tv,service_tv,purchase_notes_tv, btn_getgerifycode, business_hours_tv,share_new_tv,
            step1_tv,step2_tv,step3_tv,btn_last,btn_next,btn_submit,
            metro_tv,business_area_tv,master_map_tv,shop_banner_tv,photo_album_tv,business_license_tv;
    private String linename,stationname,typename1, typename2, categoryname,typename,judgeCategory,sto_type_id,shop_name,shopkeeper_phone;//分享门店（第一步）
    private String valicode;//分享门店（第一步）
    /**
     * Each service flag uses "-1" for not selected. When all three are "-1", the service row reads
     * "非必选", otherwise "已选择"; the flags are posted in step 2 as one comma-joined value.
     */
    private String sto_hour_begin,sto_hour_end,iswifi="-1",isparking="-1",isdelivery="-1",delivery,deliveryDis,dispatch;//分享门店（第二步）
    private String nearby_building,metro_id,metro_name,area_code,district_id,district_name,area,address;//分享门店（第二步）
    /**
     * Starts as an empty string, so setData on step 3 writes an empty field rather than null
     * before anything is scanned or typed.
     */
    private String business_code="";//分享门店（第三步）
    private View ivew_step1,ivew_step2,ivew_step3;//分享门店（第一步）
    private ChooseDiscountPop cdp;
    private StoreCategoryPop popCategory;
    private ChooseBusinessTimePop cbtp;
    private ChooseRetuanMoneyReasonPop crmrp;
    private ChooseMetroPop metroPop;
    private RelativeLayout service_layout;
    /**
     * Image lists as last sent by the server or, for the album, as returned by the gallery screen.
     * An empty array counts as not uploaded in setData and checkData.
     */
    private JSONArray albumImageJsonArr,mainImageJsonArr,stoImageJsonArr,BLicenseJsonArr;
    private StringBuilder albums,albumsUrl;
    private EditText business_code_et,et_shop_name,et_shopkeeper_phone,et_verifycode,address_detail,nearby_building_et;
    /**
     * Service phone numbers. They are filled from the load reply, replaced by the phone screen's
     * result, cleared on start-over, and joined into one text value when step 2 is submitted.
     */
    List<String> phoneList;
    private List<StoreCategoryModel> categorys;
    private List<BusinessAreaMetroModel.Metro> metros;
    /**
     * Names offered in the last district picker, index-aligned with the district list passed to
     * setBusinessArea.
     */
    String[] contents = new String[] {};
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_store);
        context=ShareStoreActivity.this;

        // Views must be bound before requestData runs, because its reply handler writes into them
        // through setData.
        initView();
        requestData();
    }

    private void initView() {
        share_new_tv=(TextView)findViewById(R.id.share_new_tv);
        step1_tv=(TextView)findViewById(R.id.step1_tv);
        step2_tv=(TextView)findViewById(R.id.step2_tv);
        step3_tv=(TextView)findViewById(R.id.step3_tv);
        // Back from step 1 simply closes the screen; from later steps onClick routes it through
        // the save-or-leave dialog.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.share_new_tv).setOnClickListener(this);
        findViewById(R.id.category_layout).setOnClickListener(this);

        //底部按钮
        ivew_step1 = findViewById(R.id.ivew_step1);
        ivew_step2 = findViewById(R.id.ivew_step2);
        ivew_step3 = findViewById(R.id.ivew_step3);
        btn_last=(TextView) findViewById(R.id.btn_last);
        btn_next=(TextView) findViewById(R.id.btn_next);
        btn_submit=(TextView) findViewById(R.id.btn_submit);
        btn_last.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        //分享门店（第一步）
        categorys= new ArrayList<>();
        tv_store_category=(TextView)findViewById(R.id.tv_store_category);
        // fpos picks a parent category and cpos a child inside it. Only the child's id is kept for
        // submission, and the label reads parent-child, e.g. parent A and child B give "A-B". The
        // names are remembered so the next popup reopens on them.
        popCategory=new StoreCategoryPop(context, new StoreCategoryPop.OnSelect() {
            @Override
            public void getChoose(int fpos,int cpos) {
                typename1=categorys.get(fpos).getCategoryname();
                typename2=categorys.get(fpos).getSoncate().get(cpos).getCategoryname();
                sto_type_id=categorys.get(fpos).getSoncate().get(cpos).getCategoryid();
                categoryname=typename1+"-"+typename2;
                tv_store_category.setText(categoryname);
            }
        });
        et_shop_name=(EditText)findViewById(R.id.et_shop_name);
        et_shopkeeper_phone=(EditText)findViewById(R.id.et_shopkeeper_phone);
        // Typing in the phone field reaches onTextChanged, which toggles whether the code button
        // is enabled.
        et_shopkeeper_phone.addTextChangedListener(this);
        et_verifycode=(EditText)findViewById(R.id.et_verifycode);
        btn_getgerifycode=(TextView)findViewById(R.id.btn_getgerifycode);
        btn_getgerifycode.setOnClickListener(this);
        // A 60-second countdown with one tick per second. onTick shows the seconds left, and
        // onFinish restores the button.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);

        //分享门店（第二步）
        cdp=new ChooseDiscountPop(context);
        findViewById(R.id.discount_layout).setOnClickListener(this);
        findViewById(R.id.business_hours_layout).setOnClickListener(this);
        business_hours_tv=(TextView)findViewById(R.id.business_hours_tv);
        cbtp=new ChooseBusinessTimePop(context);
        service_tv=(TextView)findViewById(R.id.service_tv);
        findViewById(R.id.service_layout).setOnClickListener(this);
        phoneList= new ArrayList<>();
        findViewById(R.id.phone_layout).setOnClickListener(this);
        phone_tv=(TextView)findViewById(R.id.phone_tv);
        area_tv=(TextView)findViewById(R.id.area_tv);
        address_detail=(EditText)findViewById(R.id.address_detail);
        nearby_building_et=(EditText)findViewById(R.id.nearby_building_et);
        business_area_tv=(TextView)findViewById(R.id.business_area_tv);
        metro_tv=(TextView)findViewById(R.id.metro_tv);
        purchase_notes_tv=(TextView)findViewById(R.id.purchase_notes_tv);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.business_area_layout).setOnClickListener(this);
        findViewById(R.id.metro_layout).setOnClickListener(this);
        findViewById(R.id.purchase_notes_layout).setOnClickListener(this);
        // Reused as a generic name picker for business districts in setBusinessArea.
        crmrp = new ChooseRetuanMoneyReasonPop(ShareStoreActivity.this);

        //选择地铁pop
        metros = new ArrayList<>();
        // Only the station id is submitted. The line and station names are kept so
        // requestBusinessMetroData can reopen the popup on the previous choice, and the label
        // reads line-station.
        metroPop = new ChooseMetroPop(context, new ChooseMetroPop.OnSelect() {
            @Override
            public void getChoose(int fPos, int cPos) {
                linename=metros.get(fPos).getLinename();
                stationname=metros.get(fPos).getMetrolist().get(cPos).getMetroname();
                metro_id=metros.get(fPos).getMetrolist().get(cPos).getId();
                metro_name = linename + "-" + stationname;
                metro_tv.setText(metro_name);
            }
        });

        //分享门店（第三步）
        master_map_tv=(TextView) findViewById(R.id.master_map_tv);
        shop_banner_tv=(TextView) findViewById(R.id.shop_banner_tv);
        photo_album_tv=(TextView) findViewById(R.id.photo_album_tv);
        business_license_tv=(TextView) findViewById(R.id.business_license_tv);
        business_code_et=(EditText) findViewById(R.id.business_code_et);
        findViewById(R.id.master_map_layout).setOnClickListener(this);
        findViewById(R.id.shop_banner_layout).setOnClickListener(this);
        findViewById(R.id.photo_album_layout).setOnClickListener(this);
        findViewById(R.id.business_license_layout).setOnClickListener(this);
        findViewById(R.id.bound_code_layout).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // albums collects names read from the album cache file, while albumsUrl is rebuilt from
        // albumImageJsonArr at each step-3 submit.
        albums=new StringBuilder();
        albumsUrl=new StringBuilder();
        // Removes any album cache left by an earlier visit before getModulebannerCache reads the
        // same path.
        File afile =new File(FileUtils.getCacheFile(context)+"/store_cache/Album");
        afile.delete();

        //清空缓存
        ConstsObject.description="";
        ConstsObject.mm_url="";
        ConstsObject.sb_url="";
        ConstsObject.bl_url="";


    }

    /**
     * 获取发起申请接口
     */
    private void requestData(){
        // Asks the server for the saved recommendation progress. Appending "" turns a null token
        // into the text "null" rather than a null map value. recoRoleType "5" goes with every
        // request of this flow and is also passed to the audit screen at the end.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("recoRoleType", "5");
        AsyncHttpUtil.post(context, 1, "user.role.recommendStepInfo", params, jsonGeted);
    }


    /**
     * Copies each field of the reply's data object into this screen's state. getString throws on
     * the first missing key, which skips the remaining assignments but still reaches setData with
     * whatever was set.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                step =jsonObject.getString("step");
                sto_type_id=jsonObject.getString("sto_type_id");
                judgeCategory=jsonObject.getString("judgeCategory");
                categoryname=jsonObject.getString("categoryname");
                shop_name=jsonObject.getString("sto_name");
                shopkeeper_phone=jsonObject.getString("mobile");
                ConstsObject.description =jsonObject.getString("description");
                dispatch =jsonObject.getString("dispatch");
                delivery=jsonObject.getString("delivery");
                deliveryDis=jsonObject.getString("deliveryDis");
                sto_hour_begin=jsonObject.getString("sto_hour_begin");
                sto_hour_end=jsonObject.getString("sto_hour_end");
                iswifi=jsonObject.getString("iswifi");
                isparking=jsonObject.getString("isparking");
                isdelivery=jsonObject.getString("isdelivery");
                area=jsonObject.getString("area");
                area_code=jsonObject.getString("area_code");
                address=jsonObject.getString("address");
                nearby_building=jsonObject.getString("nearby_village");
                district_id =jsonObject.getString("district_id");
                district_name =jsonObject.getString("district_name");
                metro_id =jsonObject.getString("metro_id");
                metro_name =jsonObject.getString("metro_name");
                JSONArray servicejsonarr = jsonObject.getJSONArray("servicetel");
                for (int i = 0; i < servicejsonarr.length(); i++) {
                    phoneList.add(servicejsonarr.get(i).toString());
                }
                // The image arrays are kept as raw JSON so they can be handed unchanged, as the
                // "data" extra, to the image screens opened from step 3.
                mainImageJsonArr = jsonObject.getJSONArray("mainImage");
                stoImageJsonArr = jsonObject.getJSONArray("stoImage");
                albumImageJsonArr = jsonObject.getJSONArray("albumImage");
                BLicenseJsonArr = jsonObject.getJSONArray("licenceImage");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setData();
        }
    };

    /**
     * 初始化赋值
     */
    private void setData() {
        // Shows only the current step's panel and bottom buttons and refills that panel from
        // state. Step 1 hides Back and Submit, step 2 shows Back and Next, and step 3 shows Back
        // and Submit. Any other step value leaves the screen as it was.
        if (step.equals("1")){
            share_new_tv.setVisibility(View.GONE);
            step1_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
            step2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            step3_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            ivew_step1.setVisibility(View.VISIBLE);
            ivew_step2.setVisibility(View.GONE);
            ivew_step3.setVisibility(View.GONE);
            btn_last.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
            //店铺分类
            if (categoryname!=null&&!categoryname.equals("")){
                tv_store_category.setText(categoryname);
            }else {
                tv_store_category.setText("请选择");
            }
            //店铺名称
            if (shop_name!=null&&!shop_name.equals("")){
                et_shop_name.setText(shop_name);
            }else {
                et_shop_name.setText("");
            }
            //接手人
            if (shopkeeper_phone!=null&&!shopkeeper_phone.equals("")){
                et_shopkeeper_phone.setText(shopkeeper_phone);
            }else {
                et_shopkeeper_phone.setText("");
            }
            //验证码
            et_verifycode.setText("");
        }else if (step.equals("2")){
            share_new_tv.setVisibility(View.VISIBLE);
            step1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            step2_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
            step3_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            ivew_step1.setVisibility(View.GONE);
            ivew_step2.setVisibility(View.VISIBLE);
            ivew_step3.setVisibility(View.GONE);
            btn_last.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);

            //营业时间
            business_hours_tv.setText(sto_hour_begin+"-"+sto_hour_end);
            //服务设施(非必选、已选择)
            if (iswifi.equals("-1")&&isparking.equals("-1")&&isdelivery.equals("-1")){
                service_tv.setText("非必选");
            }else {
                service_tv.setText("已选择");
            }
            //服务热线(服务电话)
            if (phoneList.size()>0){
                phone_tv.setText("已填写");
            }else {
                phone_tv.setText("请填写");
            }
            //描述（购买须知）
            if(!ConstsObject.description.equals("")){
                purchase_notes_tv.setText("已填写");
            }else {
                purchase_notes_tv.setText("请填写");
            }
            //店铺地址
            if (area_code!=null&&!area_code.equals("")){
                area_tv.setText(area);
                address_detail.setText(address);
            }else {
                area_tv.setText("请选择");
                address_detail.setText("");
            }
            //附近楼宇或小区
            if (nearby_building!=null&&!nearby_building.equals("")){
                nearby_building_et.setText(nearby_building);
            }else {
                nearby_building_et.setText("");
            }
            //营业区域
            if (district_id!=null&&!district_id.equals("")){
                business_area_tv.setText(district_name);
            }else {
                business_area_tv.setText("请选择");
            }
            //附近地铁
            if (metro_id!=null&&!metro_id.equals("")){
                metro_tv.setText(metro_name);
            }else {
                metro_tv.setText("请选择");
            }

        }else if (step.equals("3")){
            share_new_tv.setVisibility(View.VISIBLE);
            step1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            step2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n2));
            step3_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
            ivew_step1.setVisibility(View.GONE);
            ivew_step2.setVisibility(View.GONE);
            ivew_step3.setVisibility(View.VISIBLE);
            btn_last.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);


            //店铺主图
            if (mainImageJsonArr.length()>0||!ConstsObject.mm_url.equals("")){
                master_map_tv.setText("已上传");
            }else {
                master_map_tv.setText("未上传");
            }

            //店铺轮播图
            if (stoImageJsonArr.length()>0||!ConstsObject.sb_url.equals("")){
                shop_banner_tv.setText("已上传");
            }else {
                shop_banner_tv.setText("未上传");
            }

            //店铺相册
            if (albumImageJsonArr.length()>0){
                photo_album_tv.setText("已上传");
            }else {
                photo_album_tv.setText("非必传");
            }

            //营业执照
            if (BLicenseJsonArr.length()>0||!ConstsObject.bl_url.isEmpty()){
                business_license_tv.setText("已上传");
            }else {
                business_license_tv.setText("未上传");
            }

            //平台号
            business_code_et.setText(business_code);

        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable row. Each row that opens another screen uses its own
        // request code, and onActivityResult switches on that code.
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaving step 1 needs no save. From later steps the user is asked whether to save
                // first: OK saves with action "2", and cancel exits without saving.
                if (step.equals("1")){
                    finish();
                }else {
                    isNew = "2";
                    btnAction("是否保存当前信息后再返回？", "否", "是", v.getId());
                }
                break;
            case R.id.btn_last:
                //下一步操作（2-门店信息，3-经营样式）
                isNew = "2";
                if (step.equals("2")){
                    action="2";
                    step="1";
                    setData();
                }else if (step.equals("3")){
                    action="2";
                    step="2";
                    setData();
                }

                break;
            case R.id.btn_next:
                isNew = "2";
                // Next and Submit share one path. The current step decides which fields are
                // validated and posted, and the server's reply chooses the following step.
                if (checkData()){
                    action="1";
                    submitData();
                }
                break;
            case R.id.btn_submit:
                isNew = "2";
                if (checkData()){
                    action="1";
                    submitData();
                }
                break;

            case R.id.btn_getgerifycode:
                //获取验证码
                if (et_shopkeeper_phone.getText().toString().isEmpty()) {
                    ToastUtils.show(context,"手机号码不能为空!");
                } else if (et_shopkeeper_phone.getText().toString().length() < 5) {
                    ToastUtils.show(context,"请输入正确的手机号码!");
                }else{
                    // The number used for the request is stored here, but checkData re-reads the
                    // field before submit, so a number edited after requesting the code is the one
                    // submitted.
                    shopkeeper_phone=et_shopkeeper_phone.getText().toString();
                    Map<String, String> params = new HashMap<>();
                    params.put("mtoken", UserInfo.getInstance().getMtoken());
                    params.put("mobile", shopkeeper_phone);
                    params.put("sendType", "reco_sto_");
                    params.put("devicenumber", DeviceInfo.getInstance().getImei());//设备imei号（安卓）
                    params.put("countrycode","");
                    // privatekey is the MD5 of the phone number followed by
                    // AsyncHttpUtil._nnh_key. submitData hashes the typed verification code with
                    // the same key.
                    params.put("privatekey",MD5Util.getMD5(shopkeeper_phone+AsyncHttpUtil._nnh_key));
                    AsyncHttpUtil.post(context, 0, "user.public.sendvalicode",
                            params, new JsonGeted() {

                                @Override
                                public void jsonGeted(String jsonString) {
                                    // This runs in the reply callback, so the countdown starts
                                    // only after the server answers. Removing the listener stops
                                    // clicks even if onTextChanged re-enables the button, until
                                    // onFinish restores it.
                                    mTimeCount.start();//开始验证码计时
                                    btn_getgerifycode.setEnabled(false);//不可获取验证码
                                    btn_getgerifycode.setOnClickListener(null);//去除点击事件
                                    ToastUtils.show(context,"请注意查看手机接收的短信!");
                                }
                            });
                }
                break;

            //店铺分类
            case R.id.category_layout:
                // Categories are fetched on every tap, and the popup opens from the reply.
                requestCategoryData();
                break;

            //营业时间
            case R.id.business_hours_layout:
                cbtp.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The listener is set after the popup is shown, on every tap. The chosen pair
                // replaces the stored hours and label at once.
                cbtp.setOnTime(new ChooseBusinessTimePop.OnTime() {
                    @Override
                    public void getSelectTime(String s1, String s2) {
                        sto_hour_begin=s1;
                        sto_hour_end=s2;
                        business_hours_tv.setText(sto_hour_begin+"-"+ sto_hour_end);
                    }

                });
                break;

            //服务设施
            case R.id.service_layout:
                // The current service flags are sent in so the screen opens on them; its results
                // come back under request code 207.
                intent = new Intent(context, SupportServicesActivity.class);
                intent.putExtra("judgeCategory",judgeCategory);
                intent.putExtra("iswifi",iswifi);
                intent.putExtra("isparking",isparking);
                intent.putExtra("isdelivery",isdelivery);
                intent.putExtra("dispatch", dispatch);
                intent.putExtra("delivery", delivery);
                intent.putExtra("deliveryDis", deliveryDis);
                startActivityForResult(intent, 207);
                break;

            //服务热线
            case R.id.phone_layout:
                intent = new Intent(context, ServicesPhoneActivity.class);
                // The list travels as a Serializable extra, and code 208 replaces phoneList with
                // the returned ArrayList.
                intent.putExtra("phone", (Serializable) phoneList);
                startActivityForResult(intent, 208);
                break;

            //购物须知
            case R.id.purchase_notes_layout:
                intent = new Intent(context, PurchaseNotesActivity.class);
                startActivityForResult(intent, 200);
                break;

            //营业地址
            case R.id.area_layout:
                intent = new Intent(context, AddressMapActivity.class);
                startActivityForResult(intent, 206);
                break;

            //营业区域
            case R.id.business_area_layout:
                // District and metro lists are looked up by area_code, so an address must be
                // picked first.
                if (area_code != null&& !area_code.equals("")){
                    requestBusinessMetroData(area_code, "business_area");
                }else {
                    ToastUtils.show(context,"请先选择营业地址");
                }

                break;

            //附近地铁
            case R.id.metro_layout:
                if (area_code != null&& !area_code.equals("")){
                    requestBusinessMetroData(area_code, "metro");
                }else {
                    ToastUtils.show(context,"请先选择营业地址");
                }

                break;

            //重新分享新店
            case R.id.share_new_tv:
                // With isNew "1", the dialog's cancel keeps the screen open, and OK calls
                // clearData to restart on the server.
                isNew = "1";
                btnAction("确认重新分享新店，若分享新店，所填信息将被清空！", "取消", "确认", v.getId());

                break;

            //店铺主图
            case R.id.master_map_layout:
                intent = new Intent(context, MasterMapActivity.class);
                // The server's current images are passed as a JSON string. Code 204 only marks the
                // row as uploaded and reads nothing back.
                intent.putExtra("data", mainImageJsonArr.toString());
                startActivityForResult(intent, 204);
                break;

            //店铺轮播图
            case R.id.shop_banner_layout:
                intent = new Intent(context, ShopBannerActivity.class);
                intent.putExtra("data", stoImageJsonArr.toString());
                startActivityForResult(intent, 201);
                break;

            //店铺相册
            case R.id.photo_album_layout:
                intent = new Intent(context, StoreGalleryActivity.class);
                // Unlike the other image screens, the gallery's result is read back: code 205
                // replaces albumImageJsonArr with the returned list.
                intent.putExtra("isEdit", 3);
                intent.putExtra("data", albumImageJsonArr.toString());
                startActivityForResult(intent, 205);
                break;

            //营业执照
            case R.id.business_license_layout:
                intent = new Intent(context, BusinessLicenseActivity.class);
                intent.putExtra("data",BLicenseJsonArr.toString());
                startActivityForResult(intent, 202);
                break;

            //平台号
            case R.id.bound_code_layout://扫描
                // Code 600 parses the scanner's rawResult for a stocode parameter.
                intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, 600);
                break;
        }
    }

    /**
     * @param message 提示文字
     * @param neg 取消显示字
     * @param pos 确定显示字
     * @param resId 触发弹窗的控件id
     */
    private void btnAction(String message, String neg, String pos, final int resId) {
        // ok() runs the action tied to resId, the control that opened the dialog. cancel()
        // finishes the screen only when isNew is "2", which separates leave-without-saving from
        // cancelling start-over.
        DefaultDialog.getInstance(context, false,
            message, neg,
                pos,
                new DefaultDialog.Click() {
            @Override
            public void ok() {
                            switch (resId){
                                case R.id.tv_back:
                                    // Saving on exit posts the current step with submitAction "2".
                                    // submitData's reply then shows "保存成功！" and finishes the
                                    // screen.
                                    action="2";
                                    submitData();
                                    break;
                                case R.id.share_new_tv:
                                    clearData();
                                    break;


                            }
            }

            @Override
            public void cancel() {
                if (isNew.equals("2")){
                    finish();
                }
            }
        }).show();
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // Asks the server to restart the recommendation. The reply is loaded into state the same
        // way as the initial load, then setData redraws for the returned step.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("recoRoleType", "5");
        AsyncHttpUtil.post(context, 1, "user.role.afreshShare", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                    step =jsonObject.getString("step");
                    sto_type_id=jsonObject.getString("sto_type_id");
                    judgeCategory=jsonObject.getString("judgeCategory");
                    categoryname=jsonObject.getString("categoryname");
                    shop_name=jsonObject.getString("sto_name");
                    shopkeeper_phone=jsonObject.getString("mobile");
                    ConstsObject.description =jsonObject.getString("description");
                    dispatch =jsonObject.getString("dispatch");
                    delivery=jsonObject.getString("delivery");
                    deliveryDis=jsonObject.getString("deliveryDis");
                    sto_hour_begin=jsonObject.getString("sto_hour_begin");
                    sto_hour_end=jsonObject.getString("sto_hour_end");
                    iswifi=jsonObject.getString("iswifi");
                    isparking=jsonObject.getString("isparking");
                    isdelivery=jsonObject.getString("isdelivery");
                    area=jsonObject.getString("area");
                    area_code=jsonObject.getString("area_code");
                    address=jsonObject.getString("address");
                    nearby_building=jsonObject.getString("nearby_village");
                    district_id =jsonObject.getString("district_id");
                    district_name =jsonObject.getString("district_id");
                    metro_id =jsonObject.getString("metro_id");
                    metro_name =jsonObject.getString("metro_name");
                    // The local service phones, the pending licence URL and the platform number
                    // are dropped so the new store starts without them.
                    phoneList.clear();

                    mainImageJsonArr = jsonObject.getJSONArray("mainImage");
                    stoImageJsonArr = jsonObject.getJSONArray("stoImage");
                    albumImageJsonArr = jsonObject.getJSONArray("albumImage");
                    ConstsObject.bl_url ="";
                    business_code ="";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setData();
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Builds the common fields, then adds only the fields of the current step. Every request
        // carries step and submitAction, and all of them go to the same method name.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("selfRoleType", UserInfo.getInstance().getRole());
        params.put("recoRoleType", "5");
        params.put("step",step);
        params.put("submitAction",action);

        if (step.equals("1")){
            params.put("sto_type_id",sto_type_id);
            params.put("sto_name", shop_name);
            params.put("mobile", shopkeeper_phone);
            // The SMS code is sent as the MD5 of the code plus AsyncHttpUtil._nnh_key, matching
            // how privatekey was built when the code was requested.
            params.put("valicode", MD5Util.getMD5(valicode+AsyncHttpUtil._nnh_key));
        }

        if (step.equals("2")){
            params.put("sto_hour_begin",sto_hour_begin);
            params.put("sto_hour_end",sto_hour_end);
            // The flags are joined in wifi, parking, delivery order, e.g. "1,-1,1".
            params.put("service_type",iswifi+","+isparking+","+isdelivery);
            params.put("dispatch",dispatch);//店铺配送范围
            params.put("delivery",delivery);//配送费
            // ArrayList.toString gives "[a, b]". Cutting the first and last character leaves "a,
            // b", and an empty list gives an empty string.
            params.put("sto_mobile", phoneList.toString().substring(1, phoneList.toString().length() - 1).trim());
            params.put("description", ConstsObject.description);
            params.put("area", area);
            params.put("area_code",area_code);
            params.put("address", address);
            params.put("nearby_village",nearby_building);
            params.put("metro_id",metro_id);
            params.put("district_id",district_id);
        }

        if (step.equals("3")){
            business_code = business_code_et.getText().toString();

            // Rebuilt on each submit so that repeated submits don't duplicate entries.
            albumsUrl = new StringBuilder();
            for (int i = 0; i < albumImageJsonArr.length(); i++) {
                try {
                    // Each entry is URL-decoded and cut to the path after the "aliyuncs.com/"
                    // marker, skipping its 13 characters and dropping any quality suffix. For
                    // example, an entry with the marker, then store/a.jpg, then
                    // "?x-oss-process=image/quality,q_80" yields store/a.jpg.
                    String decodePics = URLDecoder.decode(albumImageJsonArr.get(i).toString());
                    int indexThumb = decodePics.indexOf("aliyuncs.com/");
                    int indexThumbs  = decodePics.indexOf("?x-oss-process=image/quality,q_80");//原压缩图片判定
                    int indexThumbsAfter  = decodePics.indexOf("/quality,q_80");//新压缩图片判定
                    String imageUrl;

                    // The older query suffix is tested first because it contains the newer
                    // "/quality,q_80" marker. Testing the newer one first would leave
                    // "?x-oss-process=image" on the path.
                    if (indexThumbs != -1){
                        imageUrl = decodePics.substring(indexThumb + 13, indexThumbs);
                    }else if(indexThumbsAfter != -1){
                        imageUrl = decodePics.substring(indexThumb + 13, indexThumbsAfter);
                    }else {
                        imageUrl = decodePics.substring(indexThumb + 13);
                    }

                    albumsUrl.append(imageUrl);
                    // Commas go only between entries, e.g. three images give "a,b,c".
                    if (i < albumImageJsonArr.length() - 1) {
                        albumsUrl.append(",");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Step 3 resends the keeper's mobile. Images uploaded in this visit go by URL from
            // ConstsObject, and those fields are empty when only server-held images exist.
            params.put("mobile", shopkeeper_phone);//接手人手机号码
            params.put("main_image",ConstsObject.mm_url);
            params.put("sto_image", ConstsObject.sb_url);
            params.put("licence_image", ConstsObject.bl_url);
            params.put("album_image", albumsUrl.toString());
            params.put("businesscode", business_code);
        }
        AsyncHttpUtil.post(context, 0, "user.role.sendrecostepsto", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                // A save closes the screen. A submit reads the next step from the reply, and "0"
                // means the flow is finished.
                if (action.equals("2")){
                    ToastUtils.show(context,"保存成功！");
                    finish();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                        judgeCategory=jsonObject.getString("judgeCategory");
                        step = jsonObject.getString("step");
                        if (step.equals("0")){
                            //清空缓存
                            ConstsObject.description="";
                            ConstsObject.mm_url="";
                            ConstsObject.sb_url="";
                            ConstsObject.bl_url="";
                            String returnbull = jsonObject.getString("returnbull");
                            String returncash = jsonObject.getString("returncash");
                            String returnbonus = jsonObject.getString("returnbonus");
                            // The reward figures from the reply are passed to the audit screen as
                            // strings, unchanged.
                            intent = new Intent(context, SubmitAuditActivity.class);
                            intent.putExtra("source", "shop");
                            intent.putExtra("submit_role", "5");
                            intent.putExtra("return_bull",returnbull);
                            intent.putExtra("return_cash",returncash);
                            intent.putExtra("returnbonus",returnbonus);
                            startActivity(intent);
                            finish();
                        }else {
                            // For any other value, the screen redraws on the step the server
                            // returned rather than a step computed locally.
                            setData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }







    /**
     * 验证数据
     * @return
     */
    private boolean checkData() {
        // Copies the current step's typed fields into state and checks them, showing a toast for
        // the first failure and returning false. Values picked in popups or child screens are
        // already in state.
        if (step.equals("1")) {
            shop_name=et_shop_name.getText().toString();
            shopkeeper_phone=et_shopkeeper_phone.getText().toString();
            valicode=et_verifycode.getText().toString();

            if (sto_type_id.isEmpty()) {
                ToastUtils.show(context,"店铺分类不能为空");
                return false;
            }
            if (shop_name.isEmpty()) {
                ToastUtils.show(context,"店铺名称不能为空");
                return false;
            }
            if (shopkeeper_phone.isEmpty()) {
                ToastUtils.show(context,"注册手机不能为空");
                return false;
            }
            // The SMS code is required only when action is "1"; see btn_last, which leaves action
            // at "2".
            if (action.equals("1")){
                if (valicode.isEmpty()) {
                    ToastUtils.show(context,"手机验证码不能为空");
                    return false;
                }
            }

        }

        // Step 2 requires service phones, notes, area, detail address and nearby building. Hours,
        // services, district and metro are not checked.
        if (step.equals("2")) {
            address=address_detail.getText().toString();
            nearby_building = nearby_building_et.getText().toString();
            if (phoneList.size()<1){
                ToastUtils.show(context,"服务电话不能为空");
                return false;
            }
            if (ConstsObject.description.equals("")) {
                ToastUtils.show(context,"购买须知不能为空");
                return false;
            }
            if (area.isEmpty()) {
                ToastUtils.show(context,"店铺地址不能为空");
                return false;
            }
            if (address.isEmpty()) {
                ToastUtils.show(context,"详细地址不能为空");
                return false;
            }
            if (nearby_building.isEmpty()) {
                ToastUtils.show(context,"附近楼宇或小区不能为空");
                return false;
            }
        }

        if (step.equals("3")) {
            business_code=business_code_et.getText().toString();
            // A URL from this visit or at least one server-held image satisfies each required
            // image. The album is not checked.
            if (ConstsObject.mm_url==null||ConstsObject.mm_url.equals("")){
                if (mainImageJsonArr.length()<1){
                    ToastUtils.show(context,"店铺主图不能为空");
                    return false;
                }
            }
            if (ConstsObject.sb_url==null||ConstsObject.sb_url.equals("")){
                if (stoImageJsonArr.length()<1){
                    ToastUtils.show(context,"店铺轮播图不能为空");
                    return false;
                }
            }
            if (ConstsObject.bl_url.isEmpty()){
                if (BLicenseJsonArr.length()<1){
                    ToastUtils.show(context,"营业执照不能为空");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 选择营业区域
     * @param businessdata
     */
    private void setBusinessArea(final List<BusinessAreaMetroModel.District> businessdata){
        // Shows the districts by name and maps the chosen name back to its id. If names repeat,
        // the last match wins, because the loop does not stop early. An empty list only shows the
        // "该地区没有商圈" toast.
        contents = new String[businessdata.size()];
        if (businessdata.size() == 0) {
            ToastUtils.show(context,"该地区没有商圈");
        } else {
            for (int i = 0; i < businessdata.size(); i++) {
                contents[i] = businessdata.get(i).getDistrict_name();
            }
            crmrp.setData(contents);
            crmrp.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
            crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                @Override
                public void getSelect(String name) {
                    business_area_tv.setText(name);
                    for (int i = 0; i < businessdata.size(); i++) {
                        if (businessdata.get(i).getDistrict_name().equals(name)) {
                            district_id = businessdata.get(i).getId();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取商圈地铁接口
     * @param code
     * @param borm
     */
    private void requestBusinessMetroData(String code, final String borm) {
        // One request returns both the districts and the metro lines for area_code. borm "metro"
        // fills the metro popup, and any other value opens the district picker.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("area_code", code);

        AsyncHttpUtil.get(context, 0, "", "user.role.getsysinfo", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                    Type type = new TypeToken<BusinessAreaMetroModel>() {
                    }.getType();
                    BusinessAreaMetroModel model = (BusinessAreaMetroModel) GsonUtils.fromJsonType(jsonObject.toString(), type);
                    if (borm.equals("metro")) {
                        metros.clear();
                        // metros is cleared first, so an area without metro leaves an empty list
                        // rather than the previous area's lines.
                        if (model.getMetro().size() == 0) {
                            ToastUtils.show(context,"该地区没有地铁");
                        } else {
                            metros.addAll(model.getMetro());

                            // Before the first pick, the popup is placed on the first line and its
                            // first station. After a pick, the stored names keep it on the user's
                            // choice.
                            if (linename == null && metros.size() > 0) {
                                linename = metros.get(0).getLinename();
                                if (stationname == null && metros.get(0).getMetrolist().size() > 0) {
                                    stationname = metros.get(0).getMetrolist().get(0).getMetroname();
                                }
                            }
                            metroPop.setMetroData(metros,linename,stationname);
                            metroPop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
                        }

                    } else {
                        setBusinessArea(model.getDistrict());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取店铺分类
     */
    public void requestCategoryData() {
        HashMap<String, String> params = new HashMap<>();
        // Fetches the category tree with no parameters. The data field is a JSON array of
        // StoreCategoryModel objects, each with child categories under getSoncate.
        AsyncHttpUtil.get(context, 0, "", "stobusiness.index.stocategory", params, new JsonGeted() {
            @Override
            public void jsonGeted(String jsonString) {
                try {

                    JSONObject jsonObject = new JSONObject(jsonString);
                    Type type = new TypeToken<List<StoreCategoryModel>>() {
                    }.getType();
                    List<StoreCategoryModel> categoryModelList = GsonUtils.fromJsonList(jsonObject.getJSONArray("data").toString(), type);
                    categorys.clear();
                    categorys.addAll(categoryModelList);
                    // Same default-to-first rule as the metro popup: the names are filled only
                    // while nothing has been chosen.
                    if (typename1 == null && categorys.size() > 0) {
                        typename1 = categorys.get(0).getCategoryname();
                        if (typename2 == null && categorys.get(0).getSoncate().size() > 0) {
                            typename2 = categorys.get(0).getSoncate().get(0).getCategoryname();
                        }
                    }
                    popCategory.setCategoryData(categorys,typename1,typename2);
                    popCategory.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left in the greyed colour, e.g. 45000 ms gives "45s后重新获取".
        btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
        btn_getgerifycode.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        // Restores the red label, the enabled state and the click listener removed when the code
        // was sent.
        btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_red_btn));
        btn_getgerifycode.setText("重新获取");
        btn_getgerifycode.setEnabled(true);
        btn_getgerifycode.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays empty unless a scanned stocode is found, and an empty string fails the digits
        // check below.
        String code = "";
        // resultCode 0 is Activity.RESULT_CANCELED, so any other result is processed. A return for
        // null data also skips the call to super.onActivityResult.
        if (resultCode != 0) {
            switch (requestCode) {
                case 206://营业地址

                    // 从地图页返回的标题数据
                    if (data == null) {
                        return;
                    }
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("ad");
                    String titleAddress = data.getStringExtra("snippet");
                    // Province, city and district are joined without separators, e.g. A省, B市, C区
                    // give A省B市C区. The views are updated only when a code came back.
                    area = province + city + district;
                    area_code = data.getStringExtra("code");
                    if (area_code != null) {
                        area_tv.setText(area);
                        address_detail.setText(titleAddress);
                        // Places the cursor after the filled-in address so typing continues at its
                        // end.
                        address_detail.setSelection(titleAddress.length());
                    }

                    break;

                case 204://主图
                    // Codes 204, 201 and 202 only relabel the row. checkData still decides from
                    // ConstsObject URLs or the server arrays.
                    master_map_tv.setText("已上传");

                    break;

                case 205://相册
                    if (data == null) {
                        return;
                    }
                    // isImg defaults to true when the extra is absent. The returned sbImgUrl text
                    // replaces the album array, and a parse failure keeps the old array.
                    boolean isImg = data.getBooleanExtra("isImg", true);
                    String albumImageStr = data.getStringExtra("sbImgUrl");
                    try {
                        albumImageJsonArr = new JSONArray(albumImageStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isImg) {
                        photo_album_tv.setText("已上传");
                        getModulebannerCache();
                    } else {
                        photo_album_tv.setText("非必传");
                    }

                    break;

                case 201://店铺轮播图
                    shop_banner_tv.setText("已上传");

                    break;


                case 207://服务设施
                    if (data == null) {
                        return;
                    }
                    // deliveryDis is sent to the service screen but not read back here, so it
                    // keeps its earlier value.
                    iswifi=data.getStringExtra("iswifi");
                    isparking=data.getStringExtra("isparking");
                    isdelivery=data.getStringExtra("isdelivery");
                    dispatch = data.getStringExtra("dispatch");
                    delivery=data.getStringExtra("delivery");
                    if (iswifi.equals("-1")&&isparking.equals("-1")&&isdelivery.equals("-1")){
                        service_tv.setText("非必选");
                    }else {
                        service_tv.setText("已选择");
                    }

                    break;

                case 208://服务热线
                    if (data == null) {
                        return;
                    }
                    // The returned list replaces phoneList, and that list is what submitData joins
                    // for sto_mobile.
                    phoneList = data.getStringArrayListExtra("phone");
                    phone_tv.setText("已填写");

                    break;

                case 200://描述
                    // The notes text is read from ConstsObject.description, not from the result
                    // intent.
                    if(!ConstsObject.description.equals("")){
                        purchase_notes_tv.setText("已填写");
                    }else {
                        purchase_notes_tv.setText("请填写");
                    }


                    break;

                case 202://营业执照
                    business_license_tv.setText("已上传");


                    break;


                case 600://扫描平台号
                    if (data == null) {
                        return;
                    }
                    String result = data.getStringExtra("rawResult");
                    // rawResult is split on "&". For any part containing "stocode", everything
                    // after "stocode" plus one more character is taken, so "a=1&stocode=12345"
                    // yields "12345". Only all-digit codes are kept, and the last matching part
                    // wins.
                    String[] order = result.split("&");
                    for (int i = 0; i < order.length; i++) {
                        String item = order[i];
                        if (item.indexOf("stocode") != -1) {
                            code = item.substring(item.indexOf("stocode") + 8, item.length());
                        }
                    }
                    if (code.matches("[0-9]+")) {
                        business_code_et.setText(code);
                        business_code=code;
                    } else {
                        ToastUtils.show(context,"请输入正确的平台号");
                    }
                    LogUtils.showLog(result);
                    break;
                default:
                    break;
            }
        }
        // Forwarded for every result that did not return early above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void getModulebannerCache() {
        try {
            // Reads the cached album file as a JSON array of strings and appends them,
            // comma-separated, to albums, which is then logged. albums is created once in initView
            // and grows on each call. Any read or parse error is caught and printed.
            File file = new File(FileUtils.getCacheFile(context) + "/store_cache/Album");
            if (file.exists()) {
                String str = FileUtils.readFile(file.getPath(), "UTF-8").toString();
                JSONArray jsonArray = new JSONArray(str);

                for (int i = 0; i < jsonArray.length(); i++) {
                    albums.append(jsonArray.getString(i));
                    if (i < jsonArray.length() - 1) {
                        albums.append(",");
                    }
                }

                LogUtils.showLog(albums.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The code button is enabled while the phone field has text. During a countdown the button
        // may be enabled but has no click listener until onFinish.
        if (et_shopkeeper_phone.getText().toString().length() > 0) {
            btn_getgerifycode.setTextColor(getResources().getColor(R.color.main_red_btn));
            btn_getgerifycode.setEnabled(true);
        }else{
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
        // The page end and session pause are reported to Umeng analytics under the same page name
        // that onResume starts, so the two calls stay paired.
        MobclickAgent.onPageEnd("分享门店");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享门店");
        MobclickAgent.onResume(this);
    }
}
