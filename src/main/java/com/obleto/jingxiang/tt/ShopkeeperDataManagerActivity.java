/*
 * Shows a merchant's store profile for the customer id passed in the launching intent. It starts
 * read-only and, after the edit control is tapped, becomes an editable form that is posted back to
 * the server. initView binds the views, builds the category and metro pickers plus the discount,
 * hours and district popups, and calls getShopkeeperData, whose response fills the fields and
 * disables several inputs. onClick switches to edit mode and sends each row to a popup, a server
 * lookup or a child activity; child results return through onActivityResult under request codes
 * between 200 and 208. The description and new image URLs live in static ConstsObject fields;
 * submitShopkeeper validates through checkData, posts, and on success clears those statics and
 * closes.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BusinessAreaMetroModel;
import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.ChooseBusinessTimePop;
import com.obleto.jingxiang.widget.StoreCategoryPop;
import com.obleto.jingxiang.widget.ChooseDiscountPop;
import com.obleto.jingxiang.widget.ChooseMetroPop;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  商家资料管理
 */
public class ShopkeeperDataManagerActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_category;
    private TextView business_area_tv;

     private TextView tv_business_time;  //营业时间
     private TextView tv_address_detail; //详细地址
    private TextView btn_submit; //提交按钮
     private RelativeLayout shop_code_layout;
    private LinearLayout upload_layout;  // 上传布局
    private TextView editor_tv;  //编辑
    private RelativeLayout  address_detail_layout; //详细地址布局


    private EditText et_shop_name; //店铺名称
    private EditText et_shopkeeper_phone; //商家电话
    private TextView tv_store_category; //店铺分类
    private TextView  tv_discount, tv_business_area,tv_metro,discount_tv, business_hours_tv; //结算折扣,营业时间
    private RelativeLayout business_area_layout, metro_layout; //营业商圈，地铁
    private RelativeLayout discount_layout,business_hours_layout,service_layout,purchase_notes_layout; //折扣选择,营业时间,服务设施,购物须知
    private TextView service_tv,phone_tv; //服务设施，商家电话
    private RelativeLayout  phone_layout; //商家电话


    private EditText nearby_building_et, address_detail; //附近楼宇或小区，详细地址
    private RelativeLayout area_layout;   //营业地址
    private TextView metro_tv,area_tv;   //地铁，营业地址
    private TextView master_map_tv, shop_banner_tv, photo_album_tv; //主图，店铺轮图，相册
    private ChooseDiscountPop cdp; //结算折扣
    private ChooseBusinessTimePop cbtp; //营业时间


    /**
     * Read from the launching intent's "customerid" extra; sent as a parameter both when loading
     * the profile and when submitting it.
     */
    private String customerid="";
    private String businessid; //商家ID
    private StoreCategoryPop popCategory;//店铺分类
    private List<StoreCategoryModel> categorys; //分类
    private String typename; //分类名称
    private String typename1; //分类名称，第一级
    private String typename2; //分类名称，第二级
    private String categoryname; //分类名称
    /**
     * Passed unchanged as the "judgeCategory" extra to SupportServicesActivity; nothing here
     * reassigns it.
     */
    private String judgeCategory="1"; //判断跳转
    private List<String> phoneList;
    /**
     * District names for the business-area popup, rebuilt by setBusinessArea on each lookup so
     * that position i matches the i-th district returned.
     */
    String[] years = new String[0];  //商圈
    /**
     * The three service flags start at "-1", and the code treats all three still being "-1" as no
     * service chosen. They are overwritten by the server response and by result 207, then joined
     * with commas on submit.
     */
    private String iswifi="-1";
    private String isparking="-1";
    private String isdelivery="-1";
    private String dispatch;//配送范围
    private String delivery;//是否提供送货上门
    private String deliveryDis;


    private String shop_name;
    private String shopkeeper_phone;
    /**
     * Starts empty so checkData rejects a submit until the server response or the discount popup
     * supplies a value.
     */
    private String discount="";
    private String start_time;
    private String end_time;
    private String nearby_building;
    private String area; //地区
    /**
     * Filled by the server response or by the address picker (result 206). An empty value enables
     * the address row in edit mode and blocks the business-area and metro lookups.
     */
    private String area_code=""; //地区code
    private String address; //详细地址
    /**
     * Empty means no category chosen. checkData rejects that, and the category row only opens the
     * picker while this is empty.
     */
    private String sto_type_id=""; //店铺分类

    /**
     * Set from the server response or from the metro picker callback, and sent unchanged as
     * "metro_id" on submit.
     */
    private String metro_id ; //地铁
    private String metro_name="";
    private String metro_type_id ="";
    private String linename; //地铁线路名称
    private String stationname; //地铁站名
    private List<BusinessAreaMetroModel.Metro> metros; //地铁
    private ChooseMetroPop metroPop; // 地铁线路
    private ChooseRetuanMoneyReasonPop crmrp;
    private String district_name=""; //商圈名称
    private String district_id=""; //商圈ID


    private TextView purchase_notes_tv;
    /**
     * Replaced by the server response. Their lengths choose the row labels, decide whether a
     * preview opens in view mode, and let checkData accept an empty new URL.
     */
    private JSONArray mainImageJsonArr=new JSONArray(); //主图
    private JSONArray stoImageJsonArr=new JSONArray(); //店铺轮播图
    private JSONArray albumImageJsonArr=new JSONArray(); //相册集

    private Intent intent;

    /**
     * True while the screen is read-only; the edit action sets it false. It is forwarded as
     * "isView" to the notes, phone and services screens.
     */
    private boolean isView=true; //是否查看

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopkeeper_manager);
        context=this;
        initView();
    }

    private void initView(){
         findViewById(R.id.tv_back).setOnClickListener(this);

        // Stays null if the intent carries no such extra, and is then put into both request maps
        // as null.
        customerid= getIntent().getStringExtra("customerid");
        editor_tv=findViewById(R.id.editor_tv);
        editor_tv.setOnClickListener(this);



        tv_category=findViewById(R.id.tv_category);



        tv_store_category=findViewById(R.id.tv_store_category);
        categorys = new ArrayList<>();

        // Fires with a parent index and a child index into categorys. For example, parent "Food"
        // and child "Noodles" produce "Food-Noodles" and store that child's category id as
        // sto_type_id.
        popCategory=new StoreCategoryPop(context, new StoreCategoryPop.OnSelect() {
            @Override
            public void getChoose(int id1, int id2) {
                typename1=categorys.get(id1).getCategoryname();
                typename2=categorys.get(id1).getSoncate().get(id2).getCategoryname();
                sto_type_id=categorys.get(id1).getSoncate().get(id2).getCategoryid();
                categoryname=typename1+"-"+typename2;
                tv_store_category.setText(categoryname);
            }
        });

        shop_code_layout= findViewById(R.id.shop_code_layout);




        et_shop_name=findViewById(R.id.et_shop_name);

        et_shopkeeper_phone=findViewById(R.id.et_shopkeeper_phone);


        tv_discount=findViewById(R.id.tv_discount);
        discount_tv=findViewById(R.id.discount_tv);
        discount_layout=findViewById(R.id.discount_layout);

        // The discount popup is created once here; its result listener is attached only when the
        // discount row is tapped.
        cdp=new ChooseDiscountPop(context);


        business_hours_layout=findViewById(R.id.business_hours_layout);

        business_hours_tv=findViewById(R.id.business_hours_tv);
        cbtp=new ChooseBusinessTimePop(context);


        service_layout=findViewById(R.id.service_layout);
        service_layout.setOnClickListener(this);

        service_tv=findViewById(R.id.service_tv);

        phoneList = new ArrayList<>();
        phone_layout=findViewById(R.id.phone_layout);
        phone_layout.setOnClickListener(this);

        phone_tv=findViewById(R.id.phone_tv);


        nearby_building_et=findViewById(R.id.nearby_building_et);

        area_layout=findViewById(R.id.area_layout);
        area_tv= (TextView)findViewById(R.id.area_tv);

        address_detail=findViewById(R.id.address_detail);

        business_area_tv=findViewById(R.id.business_area_tv);
        metro_tv=findViewById(R.id.metro_tv);

        purchase_notes_tv=findViewById(R.id.purchase_notes_tv);

        business_area_layout=findViewById(R.id.business_area_layout);
        metro_layout=findViewById(R.id.metro_layout);

        purchase_notes_layout=findViewById(R.id.purchase_notes_layout);
        purchase_notes_layout.setOnClickListener(this);


        findViewById(R.id.shop_banner_layout).setOnClickListener(this);
        findViewById(R.id.master_map_layout).setOnClickListener(this);
        findViewById(R.id.photo_album_layout).setOnClickListener(this);

        btn_submit=findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);


        shop_banner_tv=findViewById(R.id.shop_banner_tv);
        master_map_tv =findViewById(R.id.master_map_tv);
        photo_album_tv=findViewById(R.id.photo_album_tv);



        tv_business_time=findViewById(R.id.tv_business_time);


        tv_business_area=findViewById(R.id.tv_business_area);

        tv_metro=findViewById(R.id.tv_metro);


        upload_layout=findViewById(R.id.upload_layout);


        metros = new ArrayList<>();

        // Same two-level pattern as the category picker: line index, then station index within
        // that line's list. The display text is "line-station", and the station id goes to
        // metro_id.
        metroPop = new ChooseMetroPop(context, new ChooseMetroPop.OnSelect() {
            @Override
            public void getChoose(int id1, int id2) {
                linename=metros.get(id1).getLinename();
                stationname=metros.get(id1).getMetrolist().get(id2).getMetroname();
                metro_id=metros.get(id1).getMetrolist().get(id2).getId();
                metro_name=linename+"-"+stationname;
                metro_tv.setText(metro_name);
            }
        });

        crmrp = new ChooseRetuanMoneyReasonPop(this);


        tv_address_detail=findViewById(R.id.tv_address_detail);
        address_detail_layout=findViewById(R.id.address_detail_layout);

        // Loads the profile last, because the response handler writes into views bound above.
        getShopkeeperData();
    }

    /**
     * Posts the token and customer id to "user.user.shop", copies the fields of the response's
     * "data" object into the state fields, and shows them in read-only form. Each getString and
     * getJSONArray throws on a missing key, so one absent field stops everything after it, and the
     * screen keeps whatever was already set.
     */
    private void getShopkeeperData(){
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("customerid", customerid);
        // getMtoken() is concatenated with "" so the parameter is a String even if the token is
        // not; a null token becomes the text "null".
        AsyncHttpUtil.post(context, 0, "", "user.user.shop", params, new JsonGeted() {
            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject object = new JSONObject(result).getJSONObject("data");
                    sto_type_id =object.getString("sto_type_id");
                    typename =object.getString("categoryname");
                    businessid=object.getString("businessid");
                    shop_name =object.getString("sto_name");
                    shopkeeper_phone = object.getString("mobile");
                    area = object.getString("area");
                    area_code = object.getString("area_code");
                    discount = object.getString("discount");
                    nearby_building =object.getString("nearby_village");
                    address =object.getString("address");
                    iswifi=object.getString("iswifi");
                    isparking=object.getString("isparking");
                    isdelivery=object.getString("isdelivery");
                    dispatch=object.getString("dispatch");
                    delivery=object.getString("delivery");
                    deliveryDis=object.getString("deliveryDis");

                    start_time=object.getString("sto_hour_begin");
                    end_time=object.getString("sto_hour_end");
                    district_name=object.getString("district_name");
                    metro_id=object.getString("metro_id");
                    metro_name=object.getString("metro_name");
                    // Kept in a shared static rather than a field, so checkData, PurchaseNotes
                    // result handling and the submit all read the same value.
                    ConstsObject.description = object.getString("description");

                    tv_category.setText(typename);

                    et_shop_name.setText(shop_name);
                    et_shopkeeper_phone.setText(shopkeeper_phone);
                    tv_discount.setText(discount);
                    // Start and end times are shown joined by a hyphen, for example "09:00" and
                    // "22:00" give "09:00-22:00".
                    tv_business_time.setText(start_time + "-" + end_time);
                    nearby_building_et.setText(nearby_building);

                    tv_address_detail.setText(address);
                    // In view mode the address is shown as plain text; the editable detail row is
                    // hidden until edit mode shows it again.
                    address_detail_layout.setVisibility(View.GONE);

                    tv_business_area.setText(district_name);
                    tv_metro.setText(metro_name);

                    // Removing the click listeners from the discount and area rows makes them
                    // inert until edit mode re-enables some of them.
                    et_shop_name.setEnabled(false);
                    et_shopkeeper_phone.setEnabled(false);
                    discount_layout.setOnClickListener(null);
                    nearby_building_et.setEnabled(false);

                    area_layout.setOnClickListener(null);

                    shop_code_layout.setVisibility(View.GONE);
                    shop_code_layout.setOnClickListener(null);

                    /***
                     * 服务设施显示判断
                     */
                    if(iswifi.equals("-1")&&isparking.equals("-1")&&isdelivery.equals("-1")){
                        // Reached only when all three service flags still equal "-1", meaning no
                        // service is selected; any other value shows the selected label instead.
                        service_tv.setText("非必选");
                    }else{
                        service_tv.setText("已选择");
                    }

                    /***
                     * 购买须知是否填写
                     */
                    if(!ConstsObject.description.isEmpty()){
                        purchase_notes_tv.setText("已填写");
                    }else{
                        purchase_notes_tv.setText("请填写");
                    }

                    // In view mode a non-empty array shows a preview label and an empty one a
                    // not-uploaded label. Edit mode relabels these rows from the same arrays.
                    mainImageJsonArr=object.getJSONArray("mainImage"); //主图
                    if(mainImageJsonArr.length()>0){
                        master_map_tv.setText("去预览");
                    }else{
                        master_map_tv.setText("未上传");
                    }

                    stoImageJsonArr= object.getJSONArray("stoImage"); //店铺轮播图
                    if(stoImageJsonArr.length()>0){
                        shop_banner_tv.setText("去预览");
                    }else{
                        shop_banner_tv.setText("未上传");
                    }

                    albumImageJsonArr=object.getJSONArray("albumImage"); //相册集
                    if(albumImageJsonArr.length()>0){
                        photo_album_tv.setText("去预览");
                    }else{
                        photo_album_tv.setText("未上传");
                    }

                    // Each entry is converted to text and appended to phoneList. The list is never
                    // cleared first, so it relies on this load running once per screen.
                    JSONArray array=object.getJSONArray("servicetel");
                    for (int i = 0; i < array.length(); i++) {
                        phoneList.add(array.get(i)+"");
                    }

                    // The phone row label depends only on whether at least one number arrived.
                    if(phoneList.size()>0){
                        phone_tv.setText("已填写");
                    }else{
                        phone_tv.setText("未填写");
                    }



                } catch (JSONException e) {
                    // A malformed response or missing key ends up here; the failure is only
                    // printed, and the screen keeps whatever was set before it.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row. Which rows actually respond depends on whether
        // view mode or edit mode has attached this listener.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.editor_tv: //编辑
                // Edit mode: moves the category text to the editable row, enables inputs, attaches
                // listeners, and relabels image rows. The edit control is hidden at the end, so
                // this branch runs once.
                tv_category.setText("");
                tv_store_category.setText(typename);
                tv_store_category.setVisibility(View.VISIBLE);
                findViewById(R.id.category_layout).setOnClickListener(this);

                et_shop_name.setEnabled(true);


                shop_code_layout.setOnClickListener(this);
                nearby_building_et.setEnabled(true);

                purchase_notes_layout.setVisibility(View.VISIBLE);
                upload_layout.setVisibility(View.VISIBLE);

                // The address picker is offered only when the profile has no area code yet; an
                // existing area code keeps the address row fixed.
                if(area_code.equals("")) {
                    area_layout.setOnClickListener(this);
                }else{
                    area_layout.setOnClickListener(null);
                }
                // From here on, child screens opened with "isView" receive false and are expected
                // to allow changes.
                isView=false;
                area_tv.setText(area);
                address_detail.setText(address);

                tv_address_detail.setText("");
                area_tv.setVisibility(View.VISIBLE);
                address_detail_layout.setVisibility(View.VISIBLE);

                tv_business_area.setText("");
                tv_metro.setText("");
                metro_tv.setText(metro_name);
                metro_tv.setVisibility(View.VISIBLE);

                business_area_tv.setVisibility(View.VISIBLE);
                metro_tv.setVisibility(View.VISIBLE);

                metro_layout.setOnClickListener(this);
                // An empty district or metro name shows an optional-field hint instead of a blank
                // label.
                if(district_name.equals("")){
                    business_area_tv.setText("非必选");
                }else{
                    business_area_tv.setText(district_name);
                }

                if(metro_name.equals("")){
                    metro_tv.setText("非必选");
                }else{
                    metro_tv.setText(metro_name);
                }

                business_hours_layout.setOnClickListener(this);


                business_area_layout.setOnClickListener(this);
                metro_layout.setOnClickListener(this);

                editor_tv.setVisibility(View.GONE);

                tv_business_time.setVisibility(View.GONE);
                business_hours_tv.setVisibility(View.VISIBLE);

                // Copies the loaded hours into the editable label so the popup's later choice
                // replaces them in place.
                business_hours_tv.setText(start_time + "-" + end_time);

                btn_submit.setVisibility(View.VISIBLE);


                // Edit-mode labels read uploaded or please-upload for the main image and banner,
                // and optional for the album, matching checkData requiring only the first two.
                if(mainImageJsonArr.length()>0){
                    master_map_tv.setText("已上传");
                }else{
                    master_map_tv.setText("请上传");
                }

                if(stoImageJsonArr.length()>0){
                    shop_banner_tv.setText("已上传");
                }else{
                    shop_banner_tv.setText("请上传");
                }

                if(albumImageJsonArr.length()>0){
                    photo_album_tv.setText("已上传");
                }else{
                    photo_album_tv.setText("非必传");
                }

                break;
            case R.id.master_map_layout: //主图

                // The submit button's visibility serves as the mode flag: visible means edit mode,
                // which opens the uploader for a result; otherwise the viewer opens only if images
                // exist.
                if(btn_submit.getVisibility()==View.VISIBLE){
                    intent = new Intent(context,MasterMapActivity.class);  //上传主图
                    intent.putExtra("data",mainImageJsonArr.toString());
                    // Request code 204 is handled in onActivityResult by marking the main image as
                    // uploaded.
                    startActivityForResult(intent, 204);
                }else{

                    if(mainImageJsonArr.length()>0) {
                        intent = new Intent(context, MasterMapActivity.class);   //预览主图
                        intent.putExtra("isEdit",0);
                        intent.putExtra("data", mainImageJsonArr.toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.shop_banner_layout: //店铺轮图
                if(btn_submit.getVisibility()==View.VISIBLE){
                    intent = new Intent(context,ShopBannerActivity.class);   //上传店铺轮图
                    intent.putExtra("data",stoImageJsonArr.toString());
                    startActivityForResult(intent, 201);
                }else {

                    if(stoImageJsonArr.length()>0) {
                        intent = new Intent(context, ShopBannerActivity.class);   //预览店铺轮图
                        intent.putExtra("isEdit",0);
                        intent.putExtra("data", stoImageJsonArr.toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.photo_album_layout: //相册集
                if(btn_submit.getVisibility()==View.VISIBLE){
                    intent = new Intent(context,StoreGalleryActivity.class);   //上传相册集
                    // The album screen receives the business id instead of image data, with isEdit
                    // 1 for editing and 0 for preview.
                    intent.putExtra("business_id",businessid);
                    intent.putExtra("isEdit",1);
                    startActivityForResult(intent, 205);
                }else {

                    if(albumImageJsonArr.length()>0) {
                        intent = new Intent(context, StoreGalleryActivity.class);   //预览相册集
                        intent.putExtra("business_id",businessid);
                        intent.putExtra("isEdit",0);
                        // The preview is also started for result 205, so closing it can update the
                        // album label through the "isImg" extra.
                        startActivityForResult(intent, 205);
                    }
                }
                break;
            case R.id.category_layout://店铺分类
                // The picker request is made only while no category id is set; after a
                // server-supplied or chosen id, tapping does nothing.
                if(sto_type_id.equals("")){
                    requestCategoryData();
                }
                break;

            case R.id.discount_layout://折扣
                // The chosen whole part and decimal part are joined with a dot, for example "9"
                // and "5" give the discount "9.5".
                cdp.showAtLocation(v, Gravity.CENTER, 0, 0);
                cdp.setOnDate(new ChooseDiscountPop.OnDate() {
                    @Override
                    public void getSelectDate(String interact, String point) {
                        discount = interact + "." + point;
                        discount_tv.setText(discount);
                    }
                });
                break;
            case R.id.business_hours_layout://营业时间
                // The chosen times overwrite start_time and end_time directly, so a submit sends
                // what the popup last returned.
                cbtp.showAtLocation(v, Gravity.CENTER, 0, 0);
                cbtp.setOnTime(new ChooseBusinessTimePop.OnTime() {
                    @Override
                    public void getSelectTime(String start_time_, String end_time_) {
                        start_time = start_time_;
                        end_time = end_time_;
                        business_hours_tv.setText(start_time + "-" + end_time);
                    }
                });
                break;
            case R.id.service_layout://服务设施
                // All current service values go to the child screen; result 207 returns the new
                // flags, and only three of them plus dispatch and delivery are read back.
                intent = new Intent(context, SupportServicesActivity.class);
                intent.putExtra("judgeCategory",judgeCategory);
                intent.putExtra("isView",isView);
                intent.putExtra("iswifi",iswifi);
                intent.putExtra("isparking",isparking);
                intent.putExtra("isdelivery",isdelivery);
                intent.putExtra("dispatch",dispatch);
                intent.putExtra("delivery",delivery);
                intent.putExtra("deliveryDis",deliveryDis);

                startActivityForResult(intent, 207);
                break;
            case R.id.area_layout://营业地址
                intent = new Intent(context, AddressMapActivity.class);
                startActivityForResult(intent, 206);
                break;
            case R.id.business_area_layout://营业商圈
                // Both lookups need an area code from the loaded profile or the address picker;
                // without one the user is told to choose an address first.
                if(area_code==null||area_code.equals("")){
                    ToastUtils.show(context, "请先选择营业地址");
                }else{
                    requestBusinessMetroData(area_code, "business_area");
                }
                break;
            case R.id.metro_layout://地铁
                if(area_code==null||area_code.equals("")){
                    ToastUtils.show(context, "请先选择营业地址");
                }else {
                    requestBusinessMetroData(area_code, "metro");
                }
                break;
            case R.id.purchase_notes_layout://购买须知
                intent = new Intent(context, PurchaseNotesActivity.class);
                intent.putExtra("isView",isView);
                startActivityForResult(intent, 200);
                break;
            case R.id.phone_layout://商家电话
                intent = new Intent(context, ServicesPhoneActivity.class);
                // The ArrayList is sent as a Serializable extra; result 208 replaces the whole
                // list with the returned one.
                intent.putExtra("phone", (Serializable)phoneList);
                intent.putExtra("isView",isView);
                startActivityForResult(intent, 208);
                break;
            case R.id.btn_submit:  //提交按钮
                submitShopkeeper();
                break;
        }
    }

/***
 * ****************分类****************
 */
    //找分类
    public void requestCategoryData() {
        // Fetches the category tree, replaces categorys with it, and opens the two-level picker.
        // If nothing is selected yet, the first category and its first child are pre-selected.
        Map<String, String> params = new HashMap<String, String>();
        AsyncHttpUtil.get(context, 0, "", "stobusiness.index.stocategory", params, new JsonGeted() {

            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray categoryJosn = object.getJSONArray("data");
                    // Gson maps the "data" array into StoreCategoryModel items, each holding its
                    // child categories under getSoncate().
                    List<StoreCategoryModel> list = GsonUtils.fromJsonList(categoryJosn.toString(), new TypeToken<List<StoreCategoryModel>>() {
                    }.getType());
                    categorys.clear();
                    categorys.addAll(list);
                    // The defaults are set only when typename1 is still null, so a later request
                    // keeps the user's earlier choice highlighted.
                    if (typename1 == null && categorys.size() > 0) {
                        typename1 = categorys.get(0).getCategoryname();
                        if (typename2 == null && categorys.get(0).getSoncate().size() > 0) {
                            typename2 = categorys.get(0).getSoncate().get(0).getCategoryname();
                        }
                    }
                    popCategory.setCategoryData(categorys, typename1, typename2);
                    // A fresh unattached View serves as the anchor; with Gravity.CENTER the popup
                    // is placed centered, so the anchor's position is not used for placement.
                    popCategory.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /***
     * 商圈和地铁
     * area_code 传地区code,
     * @param borm 类型（判断商圈还是地铁）
     */
    private void requestBusinessMetroData(String areaCode, final String borm) {
        // Fetches districts and metro lines for an area code. borm equal to "metro" fills the
        // metro picker; any other value builds the district list.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", String.valueOf(UserInfo.getInstance().getMtoken()));
        params.put("area_code", areaCode);
        AsyncHttpUtil.get(context, 0, "", "user.role.getsysinfo", params, new JsonGeted() {

            @Override
            public void jsonGeted(String result) {
                try {
                    JSONObject object = new JSONObject(result).getJSONObject("data");
                    Type getType = new TypeToken<BusinessAreaMetroModel>(){}.getType();
                    BusinessAreaMetroModel model = (BusinessAreaMetroModel)GsonUtils.fromJsonType(object.toString(), getType);
                    if(borm.equals("metro")){
                        /***
                         * 添加地铁
                         */
                        metros.clear();
                        // metros is cleared before the size check, so an area without metro lines
                        // leaves the picker data empty and only shows a message.
                        if(model.getMetro().size()==0){
                            ToastUtils.show(context,"该地区没有地铁");
                        }else {
                            metros.addAll(model.getMetro());
                            // Like the category picker, the first line and its first station are
                            // pre-selected only before anything has been chosen.
                            if (linename == null && metros.size() > 0) {
                                linename = metros.get(0).getLinename();
                                if (stationname == null && metros.get(0).getMetrolist().size() > 0) {
                                    stationname = metros.get(0).getMetrolist().get(0).getMetroname();
                                }
                            }
                            metroPop.setMetroData(metros, linename, stationname);
                            metroPop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
                        }
                    }else{
                        /***
                         * 添加商圈
                         */
                        setBusinessArea(model.getDistrict());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Turns the district list into a name array for the popup. After a choice, it finds the
     * district id by comparing names.
     */
    private void setBusinessArea(final List<BusinessAreaMetroModel.District> district) {
        // The array is sized even when the list is empty, so years holds zero names in that case.
        years=new String[district.size()];
        if(district.size()==0){
            ToastUtils.show(context,"该地区没有商圈");
        }else {
            for(int i=0;i<district.size();i++){
                years[i]= district.get(i).getDistrict_name();
            }
            crmrp.setData(years);
            crmrp.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
            crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                @Override
                public void getSelect(String reason) {
                    business_area_tv.setText(reason);
                    // The loop does not stop at the first match, so if two districts share a name,
                    // the later one's id is kept.
                    for (int i = 0; i < district.size(); i++) {
                        if (district.get(i).getDistrict_name().equals(reason)) {
                            district_id = district.get(i).getId();
                        }
                    }

                }
            });
        }

    }

    /***
     * 提交商家信息
     */
    private void submitShopkeeper() {
        // Nothing is sent unless checkData passes. checkData also copies the edited texts into
        // shop_name, nearby_building and address, so it must run before these values are read.
        if(checkData()) {
            Map<String, String> param = new HashMap<>();
            param.put("mtoken", UserInfo.getInstance().getMtoken() + "");
            param.put("customerid", customerid);
            param.put("sto_type_id", sto_type_id);
            param.put("sto_name", shop_name);

            param.put("discount", discount);
            param.put("sto_hour_begin", start_time);
            param.put("sto_hour_end", end_time);
            // The three service flags are sent as one comma-joined string, for example "-1,-1,-1"
            // when none are chosen.
            param.put("service_type",iswifi+","+isparking+","+isdelivery);

            param.put("dispatch",dispatch);
            param.put("delivery",delivery);

            param.put("area", area);
            param.put("area_code", area_code);
            param.put("address", address);
            param.put("nearby_village", nearby_building);
            // The list's text form has its brackets stripped, for example [123, 456] becomes "123,
            // 456". An empty list would be rejected by checkData before this point.
            param.put("sto_mobile", phoneList.toString().substring(1, phoneList.toString().length() - 1).trim());//电话
            param.put("metro_id", metro_id);
            param.put("district_id", district_id);
            param.put("description", ConstsObject.description);
            // New image URLs come from the shared statics; when no new upload was made these may
            // be empty, and checkData has accepted that only because the loaded arrays were
            // non-empty.
            param.put("main_image", ConstsObject.mm_url);
            param.put("sto_image", ConstsObject.sb_url);


            // The post's result goes to the shared jsonGeted field, which treats any response it
            // receives as a success.
            AsyncHttpUtil.post(context, 0, "user.user.updateshop", param, jsonGeted);
        }
    }




    /**
     * Reads the editable texts into fields, then checks required values in a fixed order. It
     * returns false at the first missing one after showing its message, so only one problem is
     * reported per tap.
     */
    private boolean checkData(){
        shop_name = et_shop_name.getText().toString();
        nearby_building = nearby_building_et.getText().toString();
        address = address_detail.getText().toString(); //详细地址
        if (sto_type_id.isEmpty()) {
            ToastUtils.show(context, "店铺分类不能为空");
            return false;
        }

        if (shop_name.isEmpty()) {
            ToastUtils.show(context, "店铺名称不能为空");
            return false;
        }

        if (discount.isEmpty()) {
            ToastUtils.show(context, "结算折扣不能为空");
            return false;
        }


        if(nearby_building.isEmpty()){
            ToastUtils.show(context, "附近楼宇或小区不能为空");
            return false;
        }

        if(phoneList.size()<1){
            ToastUtils.show(context, "商家服务电话至少填写一个");
            return false;
        }

        if(address.isEmpty()){
            ToastUtils.show(context, "详细地址不能为空");
            return false;
        }

        if(ConstsObject.description.equals("")){
            ToastUtils.show(context, "购买须知不能为空");
            return false;
        }

        // A main image passes if either a new URL is stored or the loaded profile already had at
        // least one; the banner check below follows the same rule.
        if((ConstsObject.mm_url==null||ConstsObject.mm_url.equals(""))&&mainImageJsonArr.length()<1){
            ToastUtils.show(context, "店铺主图不能为空");
            return false;
        }

        if((ConstsObject.sb_url==null||ConstsObject.sb_url.equals(""))&&stoImageJsonArr.length()<1){
            ToastUtils.show(context, "店铺轮播图不能为空");
            return false;
        }



        return true;
    }

    /**
     * Success callback for the update post. It resets the cached album file and the shared statics
     * so the next store edit starts empty, then closes the screen.
     */
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String result) {
            // Writes an empty string to the album cache file under the app cache directory,
            // discarding any album data kept there.
            FileUtils.writeFile(FileUtils.getCacheFile(context) + "/store_cache/Album", "");
            ToastUtils.show(context, "提交成功");
            ConstsObject.description = "";
            ConstsObject.mm_url="";
            ConstsObject.sb_url="";
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 equals Activity.RESULT_CANCELED, so a cancelled child screen changes
        // nothing here.
        if (resultCode == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
         switch (requestCode){
             // The returned flags replace the current ones and the label is recomputed with the
             // same all-"-1" rule used after loading.
             case 207:  //服务设施
                 if (data == null) {
                     return;
                 }
                 iswifi=data.getStringExtra("iswifi");
                 isparking=data.getStringExtra("isparking");
                 isdelivery=data.getStringExtra("isdelivery");
                 dispatch=data.getStringExtra("dispatch");//配送范围
                 delivery=data.getStringExtra("delivery");//是否提供送货上门

                 if(iswifi.equals("-1")&&isparking.equals("-1")&&isdelivery.equals("-1")){
                     service_tv.setText("非必选");
                 }else{
                     service_tv.setText("已选择");
                 }
                 break;
             case 208://商家电话
                 if (data == null) {
                     return;
                 }
                 // The returned list replaces phoneList entirely, and the label is set to filled
                 // without checking the list's size.
                 phoneList = data.getStringArrayListExtra("phone");
                 phone_tv.setText("已填写");
                 Log.e("分享电话：",phoneList.toString());
                 break;
             case 205: //相册集
                 if(data==null){
                     return;
                 }
                 // When the extra is missing, the album counts as uploaded because the default is
                 // true.
                 boolean isImg =  data.getBooleanExtra("isImg", true);
                 if(isImg){
                     photo_album_tv.setText("已上传");
                 }else{
                     photo_album_tv.setText("非必传");
                 }
                 break;

             case 206:   //营业地址
                 if (data == null) {
                     return;
                 }
                 String province = data.getStringExtra("province");
                 String city = data.getStringExtra("city");
                 String addr = data.getStringExtra("ad");

                 String address_text = data.getStringExtra("snippet");
                 // The display area is the three parts joined with no separator, so province "A",
                 // city "B" and district "C" give "ABC".
                 area=province+city+addr;
                 area_code = data.getStringExtra("code");
                 // The labels are updated only when a code came back, but area has already been
                 // reassigned above either way.
                 if(area_code!=null){
                     area_tv.setText(area);

                     address_detail.setText(address_text);
                     // Places the cursor after the inserted address so further typing appends to
                     // it.
                     address_detail.setSelection(address_text.length());
                 }
                 break;
             case 200: //购买须知

                 // The notes screen's data is read back from the shared static, not from the
                 // result intent; null and empty both show the please-fill label.
                 if (ConstsObject.description != null && !ConstsObject.description.equals("")) {
                     purchase_notes_tv.setText("已填写");
                 }else {
                     purchase_notes_tv.setText("请填写");
                 }
                 break;
             case 204: //主图
                 // Request codes 204 and 201 only relabel their rows; the new URLs are expected in
                 // ConstsObject.mm_url and sb_url, which submit reads.
                 master_map_tv.setText("已上传");
                 break;
             case 201: //店铺轮图
                 shop_banner_tv.setText("已上传");
                 break;

         }
        // Runs after every handled or unhandled request code, but not after the early returns for
        // a null result intent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the named analytics page and pause tracking; onResume starts them, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageEnd( "店铺资料管理" );
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause and uses the same page name, which both calls must share for the page
        // to be matched.
        MobclickAgent.onPageStart("店铺资料管理");
        MobclickAgent.onResume(this);
    }
}
