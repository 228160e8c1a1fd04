package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.entity.MubanModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.ChooseVerityPop;
import com.obleto.jingxiang.widget.CustomBanner;
import com.obleto.jingxiang.widget.CustomDatePicker;
import com.obleto.jingxiang.widget.DateFormatUtils;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.TempPop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

/** 添加商品 **/

public class AddStoreProductActivity extends BaseActivity implements View.OnClickListener {

    private TextView  tv_submit,time_tv,date_tv;
    private TextView  tv_detail, tv_type,cate_tv,tv_rec_detail,tv_attr,tv_count;
    private TextView  iv_pro_img,  tv_price,tv_spec,tv_temp;
    private ImageView iv_delete;
    /**
     * The fields ending in _rec, and et_rec_price, are read only in the type 2 branches of submit
     * and addProduct; the others belong to the type 1 branches.
     */
    private EditText  et_pro_name, et_pro_price, et_kucun, et_weight, et_weight2, et_area,et_price_rec,et_kucun_rec,et_xiangou_rec,et_rec_price;
    private SwitchView   switchview,switchview2,rec_switchview,rec_switchview2;
    private CustomBanner customBanner;
    private List<String> mList,imgurl;
    private PostDialog pdialog; // 上传等待Dialog
    /**
     * Advanced only by an OSS success callback; reset to 0 on upload failure and in the
     * requestFinish of addProduct and transportlist, so the next upload chain starts again at the
     * first image.
     */
    private int        postImgIndex; // 当前上传的商品图片的下标值
    /**
     * Replaced by each policy reply; the upload key and the text added to subUrl are both built
     * from its dir, so they stay the same for each image.
     */
    private AliPostImginfoModel aliModel;// 请求阿里云oss回来的实体类
    private LinearLayout ll_store_rec, ll_store_product;
    /**
     * Comma-joined keys of uploaded images, e.g. "k1.jpeg,k2.jpeg" after two uploads; it is
     * emptied whenever the image set changes, which makes the next submit upload everything again.
     */
    private StringBuilder subUrl;
    /**
     * Filled by transportlist; positions match the titles that TempPop shows, so a picked index
     * maps straight to a template id.
     */
    private List<MubanModel.DataBean> muBanList;
    private CustomDatePicker mDatePicker, mTimePicker;

    /**
     * Ten years on either side of creation time. 10*365*24*60*60 is 315,360,000 in int arithmetic,
     * below the int maximum, and the final 1000L turns the product into the long 315,360,000,000
     * ms. Leap days are not counted.
     */
    private long beginTimestamp = System.currentTimeMillis() - 10*365*24*60*60*1000L;
    private long endTimestamp = System.currentTimeMillis() + 10*365*24*60*60*1000L;
    /**
     * starttime and endtime hold the usage time-of-day range; dayMs is 86,400,000 ms, the width of
     * the time picker's window.
     */
    private long starttime,endtime,dayMs = 24*60*60*1000L;

    /**
     * The validity date range; 0 means not yet picked, and submit rejects a type 2 item while
     * either value is 0.
     */
    private long startdate,enddate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        this.context = this;
        inivView();
    }


    /**
     * Creates the lists, dialog and both picker chains, binds views and click handlers, and ends
     * by starting the freight template load.
     */
    private void inivView() {
        imgurl = new ArrayList<>();
        pdialog = new PostDialog(context);
        subUrl = new StringBuilder();
        muBanList = new ArrayList<>();
        // The time picker works within one day, starting at a fixed base midnight. starttime is
        // seeded with that value, so it is never 0 before a pick, and the use-time check at submit
        // depends on endtime being chosen.
        starttime = DateFormatUtils.str2Long("2019-06-13 00:00:00", true);

        ll_store_product = (LinearLayout) find(R.id.ll_store_product);
        ll_store_rec = (LinearLayout) find(R.id.ll_store_rec);
        et_price_rec = (EditText) find(R.id.et_price_rec);
        et_kucun_rec = (EditText) find(R.id.et_kucun_rec);
        et_xiangou_rec = (EditText) find(R.id.et_xiangou_rec);
        et_rec_price = (EditText) find(R.id.et_rec_price);
        tv_rec_detail = (TextView) find(R.id.tv_rec_detail);
        rec_switchview = (SwitchView) find(R.id.rec_switchview);
        date_tv = (TextView) find(R.id.date_tv);
        time_tv = (TextView) find(R.id.time_tv);
        rec_switchview2 = (SwitchView) find(R.id.rec_switchview2);
        tv_rec_detail.setOnClickListener(this);
        date_tv.setOnClickListener(this);
        time_tv.setOnClickListener(this);

        // Picking a start date stores startdate and opens a second picker bounded from startdate
        // to endTimestamp, so the end date can't come before the start; date_tv changes only after
        // both dates are chosen.
        CustomDatePicker.Callback callback = new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                startdate = timestamp;
                CustomDatePicker end_pick = new CustomDatePicker(AddStoreProductActivity.this, new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        enddate = timestamp;
                        date_tv.setText(DateFormatUtils.long2Str(startdate, false) + " - " + DateFormatUtils.long2Str(enddate, false));
                    }
                }, startdate, endTimestamp);
                end_pick.setCancelable(false);
                end_pick.setCanShowPreciseTime(false);
                end_pick.setScrollLoop(false);
                end_pick.setCanShowAnim(false);
                end_pick.setTitle("结束时间");
                // Opens the end picker positioned at the chosen start date.
                end_pick.show(startdate);
            }
        };
        mDatePicker = new CustomDatePicker(this, callback, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        mDatePicker.setTitle("开始时间");

        // The same two-step chain for time of day. For example, picking 09:00 sets starttime to
        // the base midnight plus 32,400,000 ms, and the end picker then spans from 09:00 to the
        // next midnight (base plus dayMs).
        CustomDatePicker.Callback timecallback = new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                starttime = timestamp;
                CustomDatePicker end_time = new CustomDatePicker(AddStoreProductActivity.this, new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        endtime = timestamp;
                        time_tv.setText(DateFormatUtils.long2StrTime(starttime)+" - "+DateFormatUtils.long2StrTime(endtime));
                    }
                }, starttime, DateFormatUtils.str2Long("2019-06-13 00:00:00", true) + dayMs);
                end_time.setCancelable(false);
                end_time.setCanShowPreciseTime(true);
                end_time.setCanShowYMD(false);
                end_time.setScrollLoop(true);
                end_time.setCanShowAnim(false);
                end_time.setTitle("结束时间");
                end_time.show(starttime);
            }
        };
        // Its lower bound is starttime, which still equals the base midnight at this point.
        mTimePicker = new CustomDatePicker(this, timecallback, starttime, DateFormatUtils.str2Long("2019-06-13 00:00:00", true) + dayMs);
        mTimePicker.setCancelable(false);
        mTimePicker.setCanShowPreciseTime(true);
        mTimePicker.setCanShowYMD(false);
        mTimePicker.setScrollLoop(true);
        mTimePicker.setCanShowAnim(false);
        mTimePicker.setTitle("开始时间");

        findViewById(R.id.rl_choose_cate).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        // Starts at 1, so the retail layout and checks apply until ChooseVerityPop changes the
        // tag; submit, addProduct and the category request all parse this tag as an Integer.
        tv_type.setTag(1);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        tv_attr = (TextView) find(R.id.tv_attr);
        tv_attr.setOnClickListener(this);
        tv_price = (TextView) find(R.id.tv_price);
        tv_price.setOnClickListener(this);
        tv_spec = (TextView) find(R.id.tv_spec);
        tv_spec.setOnClickListener(this);
        tv_temp = (TextView) find(R.id.tv_temp);
        tv_temp.setOnClickListener(this);
        switchview = (SwitchView) find(R.id.switchview);
        switchview2 = (SwitchView) find(R.id.switchview2);
        et_pro_name = (EditText) findViewById(R.id.et_pro_name);
        // Lets the title wrap over several lines instead of scrolling sideways.
        et_pro_name.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_pro_name.setGravity(Gravity.TOP);
        et_pro_name.setSingleLine(false);
        et_pro_name.setHorizontallyScrolling(false);
        et_pro_price = (EditText) findViewById(R.id.et_pro_price);
        et_kucun = (EditText) findViewById(R.id.et_kucun);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_weight2 = (EditText) findViewById(R.id.et_weight2);
        et_area = (EditText) findViewById(R.id.et_area);
        tv_count = (TextView) findViewById(R.id.tv_count);
        cate_tv = (TextView) findViewById(R.id.cate_tv);
        iv_pro_img = (TextView) findViewById(R.id.iv_pro_img);
        iv_pro_img.setOnClickListener(this);

        UserInfo.mDeviceInfo.setUserModel(context, PreferencesUtils.getUserModel(context));
        mList = new ArrayList<String>();

        customBanner = (CustomBanner) findViewById(R.id.banner);
        // The banner starts at its empty-state height; setBannerParam switches heights as images
        // are added or removed.
        customBanner.setMallhomePicH();
        et_pro_name.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /** 输入框字数变化监听 **/
                tv_count.setText(charSequence.length()+"/145");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Starts the template load right away, so tv_temp can offer templates once the reply
        // arrives.
        transportlist();
    }

    @Override
    public void onClick(View v) {
        // Other screens reply through onActivityResult, where each reply is matched by its
        // resultCode, not by the request code used here.
        switch (v.getId()) {
            case R.id.iv_delete:
                /** 删除图片 **/
                int index = customBanner.getConvenientBanner().getCurrentItem();
                mList.remove(index);
                imgurl.remove(index);
                subUrl.setLength(0);
                customBanner.setHeadBanner(mList);
                setBannerParam();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_detail:
                /** 跳转编辑详情界面 **/
                startActivityForResult(new Intent().setClass(context, EditDetailActivity.class), 1);
                break;
            case R.id.iv_pro_img:
                /** 显示选择图片的开窗 **/
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(5 - mList.size()) // 最大选择数量
                        .multi() // 多选
                        .start(this, 100);
                break;
            case R.id.tv_attr:
                /** 跳转到选择属性界面 **/
                startActivityForResult(new Intent().setClass(context, AttributeActivity.class),2);
                break;
            case R.id.tv_price:
                // The price screen needs the attribute id as moduleid, so it stays blocked until
                // tv_attr has a tag.
                if(tv_attr.getTag()==null){
                    ToastUtils.show(context,"请先选择商品属性");
                    return;
                }
                /** 跳转到规格价格界面 **/
                startActivityForResult(new Intent().putExtra("moduleid",tv_attr.getTag().toString()).setClass(context, PriceActivity.class),3);
                break;
            case R.id.rl_choose_cate:
                /** 跳转商品分类 **/
                startActivityForResult(new Intent().putExtra("type", Integer.valueOf(tv_type.getTag().toString())).setClass(context, TypeActivity.class),5);
                break;
            case R.id.date_tv:
                /** 日期 **/
                mDatePicker.show(beginTimestamp);
                break;
            case R.id.time_tv:
                /** 时间 **/
                mTimePicker.show(starttime);
                break;
            case R.id.tv_rec_detail:
                /** 跳转详情界面 **/
                startActivityForResult(new Intent().putExtra("type",2).setClass(context, EditDetailActivity.class), 6);
                break;
            case R.id.tv_submit:
                // Checks run in order, and the first failure shows a toast and stops. Every item
                // needs images, a title and a category; type 1 also needs attribute, spec, stock
                // and detail, and type 2 needs price, stock, limit, detail and both ranges. The
                // zero checks reject only the exact text "0".
                if(imgurl.size()==0){
                    ToastUtils.show(context,"请上传至少一张商品图片");
                    return;
                }
                if(TextUtils.isEmpty(et_pro_name.getText().toString())){
                    ToastUtils.show(context,"请输入商品标题");
                    return;
                }
                if(cate_tv.getTag()==null){
                    ToastUtils.show(context,"请选择商品分类");
                    return;
                }
                if(Integer.valueOf(tv_type.getTag().toString())==1){
                    if(tv_attr.getTag()==null){
                        ToastUtils.show(context,"请选择商品属性");
                        return;
                    }
                    if(tv_price.getTag()==null){
                        ToastUtils.show(context,"请填写商品价格");
                        return;
                    }
                    if(TextUtils.isEmpty(et_kucun.getText().toString())){
                        ToastUtils.show(context,"请填写商品库存");
                        return;
                    }
                    if(et_kucun.getText().toString().equals("0")){
                        ToastUtils.show(context,"商品库存不能是0");
                        return;
                    }
                    if(tv_detail.getTag()==null){
                        ToastUtils.show(context,"请填写商品描述");
                        return;
                    }
                }
                else {
                    if(TextUtils.isEmpty(et_price_rec.getText().toString())){
                        ToastUtils.show(context,"请填写销售价格");
                        return;
                    }
                    if(TextUtils.isEmpty(et_kucun_rec.getText().toString())){
                        ToastUtils.show(context,"请填写商品库存");
                        return;
                    }
                    if(et_kucun_rec.getText().toString().equals("0")){
                        ToastUtils.show(context,"商品库存不能是0");
                        return;
                    }
                    if(TextUtils.isEmpty(et_xiangou_rec.getText().toString())){
                        ToastUtils.show(context,"请填写商品限购数");
                        return;
                    }
                    if(et_xiangou_rec.getText().toString().equals("0")){
                        ToastUtils.show(context,"商品限购数不能是0");
                        return;
                    }
                    if(tv_rec_detail.getTag()==null){
                        ToastUtils.show(context,"请填写商品描述");
                        return;
                    }
                    if(startdate==0||enddate==0){
                        ToastUtils.show(context,"请设置有效期");
                        return;
                    }
                    if(starttime==0||endtime==0){
                        ToastUtils.show(context,"请设置使用时间");
                        return;
                    }
                }

                // Turned off to block repeat submits; it is turned back on in addProduct's
                // requestFinish or in the upload failure handler.
                tv_submit.setEnabled(false);
                // An empty subUrl with images present means the images still need uploading. When
                // postImgIndex is 0 the chain starts with a policy request; otherwise addProduct
                // is called directly. A non-empty subUrl means the keys from an earlier upload are
                // still valid.
                if (subUrl.toString().equals("")&&imgurl.size()!=0) {

                    if (postImgIndex == 0) {
                        getPostImgInfo(); // 请求获取阿里云OSS服务的信息
                    } else {
                        addProduct();
                    }
                } else {
                    addProduct();
                }
                break;
            case R.id.tv_type:
                /** 选择商品类别 **/
                ChooseVerityPop cvpop = new ChooseVerityPop(context, new ChooseVerityPop.ChooseSelect() {
                    @Override
                    public void currentType(int type) {
                        // The chosen type controls which layout shows, which checks submit
                        // applies, and which backend method addProduct calls.
                        tv_type.setText(type == 1 ? "购物零售" : "饮食娱乐");
                        tv_type.setTag(type);
                        if(type==1){
                            ll_store_product.setVisibility(View.VISIBLE);
                            ll_store_rec.setVisibility(View.GONE);
                        }
                        else {
                            ll_store_product.setVisibility(View.GONE);
                            ll_store_rec.setVisibility(View.VISIBLE);
                        }
                    }
                });
                cvpop.setTv_txt1("购物零售");
                cvpop.setTv_txt2("饮食娱乐");
                cvpop.setShow(false,true,true);
                cvpop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_temp:
                /** 选择商品运费模板 **/
                if(muBanList.size()==0){
                    ToastUtils.show(context,"无可用的运费模板");
                    return;
                }
                // This local list shadows the field mList and holds only template titles, in
                // muBanList order, so index i in the callback reads the id of muBanList[i].
                final List<String> mList = new ArrayList<>();
                for(MubanModel.DataBean dataBean : muBanList){
                    mList.add(dataBean.getTitle());
                }
                TempPop tpop = new TempPop(context, mList, new TempPop.Callback() {
                    @Override
                    public void onTemplateSelected(int index) {
                        tv_temp.setText(mList.get(index));
                        tv_temp.setTag(muBanList.get(index).getId());
                    }
                });
                tpop.setScrollLoop(false);
                // Opens the picker with the first title as the initial value; the size check above
                // ensures that title exists.
                tpop.show(mList.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the form: shared fields first, then fields for the type. It posts to
     * the method chosen by the type; on success it shows a toast and closes the screen, and
     * requestFinish turns submit back on and resets postImgIndex.
     */
    private void addProduct() {

        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("productname",et_pro_name.getText().toString().trim());//商品名称
        params.put("categoryid",cate_tv.getTag().toString().trim());//商品分类ID
        // The cover image is the first key in subUrl; for example, "a.jpeg,b.jpeg" gives "a.jpeg".
        params.put("thumb",subUrl.toString().split(",")[0]);//封面图
        params.put("images",subUrl.toString());//商品轮播图 多张,号隔开
        String url;
        // Only the value 2 takes this branch; any other type tag sends the product request.
        if(Integer.valueOf(tv_type.getTag().toString())==2){
            url = "stobusiness.stomanager.addcounpon";

            params.put("enable","1");//商品上架
            params.put("prouctprice",et_price_rec.getText().toString().trim());//售价

            params.put("coupon_stock",et_kucun_rec.getText().toString().trim());//库存

            params.put("coupon_limitations",et_xiangou_rec.getText().toString().trim());//限购数量

            if(!TextUtils.isEmpty(et_rec_price.getText().toString())){
                params.put("givebullpercent",et_rec_price.getText().toString().trim());//赠送积分
            }

            // This flag is sent as "1" or "-1", while isabroad below uses "1" or "0".
            params.put("istranslate",rec_switchview.isChecked()?"1":"-1");//兑换金额转入提现金额（-1：否，1：是）

            // The dates and times are formatted with the same calls that filled date_tv and
            // time_tv, so the server receives the same text the user saw.
            params.put("start_time",DateFormatUtils.long2Str(startdate,false));//有效期开始时间
            params.put("end_time",DateFormatUtils.long2Str(enddate,false));//有效期结束时间

            params.put("coupon_start_time",DateFormatUtils.long2StrTime(starttime));//使用开始时间
            params.put("coupon_end_time",DateFormatUtils.long2StrTime(endtime));//使用结束时间

            params.put("description",tv_rec_detail.getTag().toString());//商品详情介绍
        }
        else {
            url = "stobusiness.stomanager.addproduct";

            // tv_attr's tag was checked at submit, so this toString has a value.
            params.put("moduleid",tv_attr.getTag().toString().trim());//商品属性ID

            params.put("enable","1");//商品上架

            params.put("weight",et_weight.getText().toString());//净重
            params.put("weight_gross",et_weight2.getText().toString());//毛重
            params.put("volume",et_area.getText().toString());//体积
            // The listData string from the price screen is passed on unchanged.
            params.put("spec",tv_price.getTag().toString());//规格
            // The freight template is optional and is sent only if one was picked.
            if(tv_temp.getTag()!=null){
                params.put("transportid",tv_temp.getTag().toString());//运费模版ID
            }
            params.put("isabroad",switchview2.isChecked()?"1":"0");//是否是国外商品 0-否  1-是
            if(!TextUtils.isEmpty(et_pro_price.getText().toString())){
                params.put("givebullpercent",et_pro_price.getText().toString());//赠送积分
            }
            params.put("productstorage",et_kucun.getText().toString());//商品库存

            params.put("content",tv_detail.getTag().toString());//商品详情介绍
        }


        AsyncHttpUtil.post(context, 0,
                url, params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String str) {
                        ToastUtils.show(context, "添加成功");
                        finish();
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                        tv_submit.setEnabled(true);
                        postImgIndex = 0;
                    }
                });
    }

    /**
     * Fetches the freight templates and replaces the contents of muBanList; clearing first
     * prevents duplicates if the load runs again.
     */
    private void transportlist() {

        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        AsyncHttpUtil.post(context, 0,
                "stobusiness.stomanager.transportlist", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String str) {
                        MubanModel mubanModel = GsonUtils.fromJson(str,MubanModel.class);
                        muBanList.clear();
                        muBanList.addAll(mubanModel.getData());
                    }

                    @Override
                    public void requestFinish() {
                        // Like addProduct, it turns submit back on and resets postImgIndex once
                        // the request finishes.
                        super.requestFinish();
                        tv_submit.setEnabled(true);
                        postImgIndex = 0;
                    }
                });
    }

    /**
     * 请求获取阿里云OSS服务的信息
     */
    public void getPostImgInfo() {
        // Each call asks for a new upload policy, and the reply goes to jsonGeted, which uploads
        // imgurl[postImgIndex]; so postImgIndex must already point at the next image before this
        // is called.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    /**
     * 请求回来的回调，上传当前下标的图片
     */
    public JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String str) {
            // The policy is read from the reply's "data" object into aliModel.
            Gson gson = new Gson();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                jsonObject = jsonObject.getJSONObject("data");
                aliModel = gson.fromJson(jsonObject.toString(), AliPostImginfoModel.class);

                // The file to send is the raw path at postImgIndex. The dialog is shown for every
                // image and dismissed after the last image or on failure.
                File                file = new File(imgurl.get(postImgIndex));
                pdialog.show();
                // The string aliModel.getDir() + ".jpeg" passed here is the same one onSuccess
                // appends to subUrl, so each stored key matches what was sent.
                PutObjectSamples object = new PutObjectSamples(
                        context,
                        aliModel.getAccessid(),
                        aliModel.getDir() + ".jpeg",
                        file.getPath());

                object.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Progress is only logged.
                        Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.e("WP", "上传成功");
                        // The index moves forward on the OSS callback thread, and the posted UI
                        // work then compares it with imgurl.size().
                        postImgIndex++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /** 如果当前等于传的图片长度则表示已遍历到最后一个 **/
                                if (postImgIndex == imgurl.size()) {
                                    subUrl.append(aliModel.getDir()).append(".jpeg");
                                    Log.e("111111",""+subUrl.toString());
                                    addProduct();
                                    pdialog.dismiss();
                                } else {
                                    /** 遍历未结束，则拼接链接，同时加','进行分割 **/
                                    subUrl.append(aliModel.getDir()).append(".jpeg").append(",");
                                    // Requests a new policy for each image, so each upload gets
                                    // its own dir and key.
                                    getPostImgInfo();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Resetting the index and keys makes the next submit restart from the
                        // first image.
                        postImgIndex = 0;
                        subUrl.setLength(0);
                        Log.e("WP", "上传失败");
                        // The dialog, button and toasts belong to the UI, so they are posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_submit.setEnabled(true);
                                pdialog.dismiss();
                                // Both exceptions can be present at once, which shows two toasts.
                                if (clientExcepion != null) {
                                    ToastUtils.show(context, "上传失败,本地异常!");
                                }
                                if (serviceException != null) {
                                    ToastUtils.show(context, "上传失败,服务器异常!");
                                }
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            serviceException.printStackTrace();
                        }
                    }
                });


            } catch (JSONException e) {
                // A malformed reply is only logged; no upload starts.
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 获取上传的图片地址 **/
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<String> imgstr = data.getStringArrayListExtra("select_result");
            if (mList.size() < 5) {
                /** 先将本地选择的图片添加未上传的list **/
                imgurl.addAll(imgstr);
                // Clears keys from an earlier upload, so the next submit uploads the whole new
                // set.
                subUrl.setLength(0);
                for (int i = 0; i < imgstr.size(); i++) {
                    imgstr.set(i, "file://" + imgstr.get(i));
                }
                /** 再将本地图片添加入banner的list **/
                mList.addAll(imgstr);
                customBanner.setHeadBanner(mList);
            }
          // Runs even when the size guard fails, so the add button and banner height always match
          // mList.
          setBannerParam();
        }

        /** 分类 **/
        if(resultCode == 50&&null!=data){
            // The category id is kept as a tag, checked at submit and sent as categoryid.
            cate_tv.setTag(data.getStringExtra("id"));
            cate_tv.setText(data.getStringExtra("title"));
        }

        /** 属性 **/
        if(resultCode == 20&&null!=data){
            tv_attr.setTag(data.getStringExtra("id"));
            tv_attr.setText(data.getStringExtra("title"));
        }

        /** 价格规格 **/
        if(resultCode == 30&&null!=data){
            // The raw spec string is kept as the tag and sent as spec; the text only shows that it
            // was filled in.
            tv_price.setTag(data.getStringExtra("listData"));
            tv_price.setText("已填写");
            LogUtils.showLog(data.getStringExtra("listData"));
        }

        /** 详情 **/
        if(resultCode == 10&&null!=data){
            tv_detail.setText("已编辑");
            tv_detail.setTag(data.getStringExtra("content"));
        }
        /** 详情 **/
        if(resultCode == 60&&null!=data){
            tv_rec_detail.setText("已编辑");
            tv_rec_detail.setTag(data.getStringExtra("content"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name here must match the one passed to onPageStart in onResume, so the page's
        // visit is counted as one.
        MobclickAgent.onPageEnd("添加商品");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加商品");
        MobclickAgent.onResume(this);
    }

    /**
     * With no images, the add button is centred with its label and padding, the banner uses the
     * empty height, and delete is hidden. Otherwise the button moves to the bottom-right corner
     * without a label, the banner uses the product height, and delete is shown.
     */
    private void setBannerParam() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_pro_img.getLayoutParams();
        if (mList.size() == 0) {
            iv_pro_img.setCompoundDrawablePadding(ViewHelper.dip2px(context, 10.0f));
            iv_pro_img.setText("添加图片");
            // Conflicting rules are removed before new ones are added, so centring and corner
            // alignment never apply together.
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            customBanner.setMallhomePicH();
            iv_delete.setVisibility(View.GONE);
        } else {
            iv_pro_img.setCompoundDrawablePadding(0);
            iv_pro_img.setText("");
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            customBanner.setProductPicH();
            iv_delete.setVisibility(View.VISIBLE);
        }
        // Setting the changed params again makes the new rules take effect in the layout.
        iv_pro_img.setLayoutParams(params);
    }
}
