/*
 * Confirms a store order before payment. It loads a priced preview from "order.stoindex.showorder"
 * and renders the address, the overseas ID-card state, the express options, the points deduction
 * and the per-merchant product groups. It then submits "order.stoindex.addorder" and opens
 * ChoosePayActivity. requestData is the central refresh: it runs on create, on adapter quantity
 * changes and after address or ID screens return. It rewrites the shared fields that onClick and
 * requestAddOrder later read. setRsult rebuilds the displayed total from businessModels and
 * deducteamount whenever either changes.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ConfirmProductAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BusinessModel;
import com.obleto.jingxiang.entity.ProductModel;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.entity.StoreExpressModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CostomerStoreFeiPop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.LoadingDialog;
import com.obleto.jingxiang.widget.MyExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * 普通订单确认
 */
public class StoreOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept so anonymous callbacks can build dialogs, toasts and intents.
     */
    private Context context;
    private TextView tvNoAddress;
    private TextView tvName;
    private TextView tvphone;
    private TextView tvAddress;
    /**
     * Holds the "orderids" string from the addorder response; it is passed to the pay screen and
     * to enterPayResult.
     */
    private String orderNo;
    /**
     * Sum of unit price times quantity over every product in every merchant group, rebuilt from
     * zero by each setRsult call.
     */
    private double totalMoney = 0.00;
    /**
     * Sum of each merchant group's actualfreight, rebuilt by setRsult.
     */
    private double totalFreight = 0.00;
    private double deducteamount = 0.00;  // 输入的希望抵扣的金币
    /**
     * Filled from "needdedmall" in requestData, with an empty value read as 0; the text watcher
     * caps the typed deduction at this value.
     */
    private double undeducteamount = 0.00; // 当前最大的可抵扣金币
    /**
     * Sum of bullamount times quantity. It is shown as the 积分 part of the price and passed to the
     * pay screen as "bull".
     */
    private double totaBull = 0.00;
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * "1" sends enterPayResult to the single-order detail page; any other value returned by
     * addorder sends it to the order list.
     */
    private String ordercount = "1";
    /**
     * Set true after order creation when totaBull is positive; nothing shown here sets it back to
     * false.
     */
    boolean isBull = false;
    /**
     * Non-null means the buy-now flow (skuid plus quantity is sent); null means the cart flow,
     * which sends items as cartitemids.
     */
    private String buySkuid;
    /**
     * Starts as the intent's quantity, but getProductCountForString overwrites it with the
     * comma-joined quantities once groups are loaded.
     */
    private String buyProductnum;
    /**产品列表*/
    private List<BusinessModel> businessModels;
    private ConfirmProductAdapter cpadapter;
    private MyExpandableListView melv;
    private LinearLayout llyt_detailaddress;
    private TextView amount_tv;
    private TextView btn_progopay;
    private SwitchView switchview;
    private LinearLayout rl_integral, ll_input_integral;
    private TextView tv_integral;
    private EditText et_integral;
    /** 默认地址*/
    private ReceiveAddressModel addressModel;
    private RelativeLayout rl_post_fei,rl_post_id,rl_tips;
    private TextView tv_fei;
    /**
     * Empty means domestic. "1" means an ID number is already on file. Any other non-empty value
     * means an ID must be uploaded before submitting.
     */
    private String status;//海外配送状态
    private String idnumber;//身份证号
    private String titleStr;//提示信息
    /**
     * Express titles in server order. The popup's selected index is used to look up the same
     * position in storeExpressModel's express list.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Read with optString, so after a successful list parse it is "" rather than null when absent,
     * and is then forwarded to addorder.
     */
    private String qianggouid;//秒杀
    private TextView tv_tips;
    private StoreExpressModel storeExpressModel;
    /**
     * express_type of the chosen express option. It defaults to the first server entry and stays
     * "" when no options arrive.
     */
    private String type = "";
    /**nb平台uid*/
    private EditText tv_nb_uid;
    /**
     * "1" shows the UID row and makes the UID mandatory in requestAddOrder; any other value hides
     * the row.
     */
    private String isnbtc;//是否显示
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_confirm);
        context = this;
        // The intent extras decide the flow: a present skuid means buy-now, otherwise the cart
        // item ids in items are used.
        items = getIntent().getStringExtra("items");
        buySkuid = getIntent().getStringExtra("skuid");
        buyProductnum = getIntent().getStringExtra("productnum");
        businessModels = new ArrayList<>();
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rtlt_editaddress).setOnClickListener(this);
        tvNoAddress = (TextView) findViewById(R.id.tv_editaddress);
        tvName = (TextView) findViewById(R.id.tv_detailname);
        tvAddress = (TextView) findViewById(R.id.tv_detailaddress);
        tvphone = (TextView) findViewById(R.id.tv_detailphone);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        switchview = (SwitchView) findViewById(R.id.switchview);
        rl_integral = (LinearLayout) findViewById(R.id.rl_integral);
        ll_input_integral = (LinearLayout) findViewById(R.id.ll_input_integral);
        et_integral = (EditText) findViewById(R.id.et_integral);
        rl_post_fei = (RelativeLayout) find(R.id.rl_post_fei);
        rl_post_fei.setOnClickListener(this);
        // requestData turns this back on only when the server's issetexpress is non-empty and not
        // "0".
        rl_post_fei.setEnabled(false);//탁송비변경 기능숨기기
        tv_fei = (TextView) find(R.id.tv_fei);
        btn_progopay = (TextView) findViewById(R.id.btn_progopay);
        btn_progopay.setOnClickListener(this);
        rl_post_id = (RelativeLayout) findViewById(R.id.rl_post_id);
        rl_post_id.setOnClickListener(this);
        llyt_detailaddress = (LinearLayout) findViewById(R.id.llyt_detailaddress);
        cpadapter = new ConfirmProductAdapter(context, businessModels);
        // A quantity change in the adapter triggers a full reload. getProductCountForString then
        // reads the new counts back from businessModels, so the server reprices goods and freight.
        cpadapter.setOnChanged(new ConfirmProductAdapter.OnChanged() {
            @Override
            public void upData() {
                requestData();
            }
        });
        melv = (MyExpandableListView) findViewById(R.id.confirm_pro_lv);
        melv.setGroupIndicator(null);
        melv.setAdapter(cpadapter);

        rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        /**nb平台uid*/
        tv_nb_uid = (EditText) findViewById(R.id.et_nb_uid);

        findViewById(R.id.iv_tips_close).setOnClickListener(this);
        //默认展开，并且不能伸缩
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            melv.expandGroup(i);
        }
        // Returning true consumes group clicks, so groups stay expanded.
        melv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Starts unchecked, so requestAddOrder sends isdeductemall "0" unless the user turns
        // deduction on.
        switchview.setChecked(false);
        requestData();

        //设置输入的数字不能大于现在的积分
        et_integral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String deduct = et_integral.getText().toString();
                // Skips a lone "." and an empty field, both of which would make Double.valueOf
                // throw.
                if(!deduct.equals(".") && !TextUtils.isEmpty(deduct)){
                    // E.g. with undeducteamount 50, typing 60 shows a toast and resets the text to
                    // "50.0". That setText re-enters this watcher, and 50.0 then passes the check.
                    if(Double.valueOf(deduct) > undeducteamount){
                        ToastUtils.show(context, "抵扣数量不能大于可抵扣积分");
                        et_integral.setText(""+undeducteamount);
                        return;
                    }
                    // The accepted value feeds setRsult, which subtracts it from goods plus
                    // freight for the displayed price.
                    deducteamount = Double.valueOf(TextUtils.isEmpty(et_integral.getText().toString()) ? "0" : et_integral.getText().toString());
                    setRsult();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 请求所有订单数据
     */
    public void requestData() {
        HashMap<String,String> maps = new HashMap<>();
        maps.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // Buy-now sends the sku and its quantity; the cart flow sends cart item ids with the
        // quantities of all loaded products.
        if(buySkuid != null){//立即付款走这个
            maps.put("skuid",buySkuid);
            // On the first load the list is empty, so this falls back to the quantity from the
            // intent.
            maps.put("productnum",getProductCountForString(1));
        }else {//购物车走这个
            maps.put("cartitemids",items);
            maps.put("productnum",getProductCountForString(2));
        }
        // Sent only once an address is known, so the preview is priced for the chosen address.
        if(addressModel != null){
            maps.put("logisticsid",addressModel.getAddress_id());
        }
        // The response is handled in separate try blocks, so an absent section is logged and the
        // later sections still render.
        AsyncHttpUtil.get(context, 0, "", "order.stoindex.showorder", maps, new JsonGeted() {
            @Override
            public void jsonGeted(String response) {
                /** 获取订单列表*/
                Gson gson = new Gson();
                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(response).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /** 获取地址*/
                try {
                    // The server key is spelled "loginstics". When it is absent, getJSONObject
                    // throws and the catch clears the address and shows the no-address prompt.
                    addressModel = gson.fromJson(jsonobject.getJSONObject("loginstics").toString(), ReceiveAddressModel.class);
                    if (addressModel != null) {
                        tvNoAddress.setVisibility(View.GONE);
                        llyt_detailaddress.setVisibility(View.VISIBLE);
                        tvAddress.setText(addressModel.getCity() + addressModel.getAddress());
                        tvName.setText("收货人：" + addressModel.getRealname());
                        tvphone.setText(addressModel.getMobile());
                    } else {
                        tvNoAddress.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addressModel = null;
                    tvNoAddress.setVisibility(View.VISIBLE);
                    llyt_detailaddress.setVisibility(View.GONE);
                }
                //해외배송
                
                try{
                    // Reads the overseas-delivery block; optString leaves titleStr, status and
                    // idnumber as "" when a key is missing.
                    JSONObject abroadObject = jsonobject.getJSONObject("abroad");
                    titleStr = abroadObject.optString("titleStr");
                    status = abroadObject.optString("status");
                    idnumber = abroadObject.optString("idnumber");
                    // A domestic order hides both the ID row and the customs tip.
                    if(status.isEmpty()){
                        rl_post_id.setVisibility(View.GONE);
                        rl_tips.setVisibility(View.GONE);
                    }else{
                        rl_post_id.setVisibility(View.VISIBLE);
                        TextView tv_id_num_ = findViewById(R.id.tv_id_num_);//이름
                        TextView tv_id_num = findViewById(R.id.tv_id_num);//주의
                        ImageView iv_right_arrow = findViewById(R.id.iv_right_arrow);//오른쪽 화살표
                        // With an ID already on file, the number is shown without the arrow, and
                        // onClick ignores taps on this row.
                        if(status.equals("1")){
                            tv_id_num_.setText("身份证号");
                            tv_id_num.setText(idnumber);
                            tv_id_num.setGravity(Gravity.LEFT);
                            iv_right_arrow.setVisibility(View.GONE);
                        }else{
                            tv_id_num_.setText("上传证件");
                            tv_id_num.setText("因海关清关需要，请填写收货人的身份证号");
                            tv_id_num.setGravity(Gravity.RIGHT);
                            iv_right_arrow.setVisibility(View.VISIBLE);
                        }
                        // The tip banner shows only when the server sends non-empty text; the user
                        // can close it via iv_tips_close.
                        if(titleStr.isEmpty()){
                            rl_tips.setVisibility(View.GONE);
                        }else{
                            rl_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText(titleStr);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The pay button is re-enabled only when the product list parses, so a bad list
                // keeps whatever state it had before.
                try {
                    //리스트 취득
                    List<BusinessModel> businessList = gson.fromJson(jsonobject.getJSONArray("orderlist").toString(), new TypeToken<List<BusinessModel>>() {
                    }.getType());
                    // Replaces the contents rather than the reference, so the adapter's list stays
                    // the one refreshed here.
                    businessModels.clear();
                    businessModels.addAll(businessList);
                    cpadapter.notifyDataSetChanged();
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        melv.expandGroup(i);
                    }
                    qianggouid = jsonobject.optString("qianggouid");
                    // Totals are recomputed after the list changes, because prices and freight
                    // come from the new groups.
                    setRsult();
                    btn_progopay.setBackgroundResource(R.color.main_red_btn);
                    btn_progopay.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断是否显示nb平台uid
                isnbtc = jsonobject.optString("isnbtc");//0=隐藏  1=显示
                String nbtctitle = jsonobject.optString("nbtctitle");//알림문구
                RelativeLayout rl_nb = (RelativeLayout) findViewById(R.id.rl_nb);
                TextView tv_nb_uid_ = findViewById(R.id.tv_nb_uid_);
                tv_nb_uid_.setText(nbtctitle);
                if(isnbtc.equals("1")){
                    rl_nb.setVisibility(View.VISIBLE);
                }else {
                    rl_nb.setVisibility(View.GONE);
                }
                try{
                    // Controls whether the express picker can open.
                    String issetexpress = jsonobject.optString("issetexpress");//是否有运送公司
                    if(TextUtils.isEmpty(issetexpress) || issetexpress.equals("0")){
                        rl_post_fei.setEnabled(false);
                    }else {
                        rl_post_fei.setEnabled(true);
                    }
                    // The whole response is parsed a second time into StoreExpressModel to reach
                    // data.express.
                    storeExpressModel = GsonUtils.fromJson(response, StoreExpressModel.class);
                    mList.clear();
                    // Only a non-empty list changes the selection. E.g. two options give mList
                    // both titles and preselect the first one's express_type and title.
                    if(storeExpressModel.getData().getExpress().size() !=0){
                    for (int i = 0;i<storeExpressModel.getData().getExpress().size();i++){
                        mList.add(storeExpressModel.getData().getExpress().get(i).getTitle());
                    }
                    type = storeExpressModel.getData().getExpress().get(0).getExpress_type();
                    tv_fei.setText(storeExpressModel.getData().getExpress().get(0).getTitle());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //设置积分信息
               try{
                   // Any value other than empty or "0" shows the deduction row.
                   String canuse = jsonobject.optString("isshowdeducte");//是否展示积分使用信息
                   if(TextUtils.isEmpty(canuse) || canuse.equals("0")){
                       rl_integral.setVisibility(View.GONE);
                   }else {
                       rl_integral.setVisibility(View.VISIBLE);
                   }
                   JSONObject mallobject = jsonobject.getJSONObject("deductemallinfo");
                   String isdeductemall = mallobject.optString("isdeductemall");
                   String deducteremark = mallobject.optString("deducteremark");//此状态文本
                   String deductestr = mallobject.optString("deductestr");//融很币数量格式话文案
                   // needdedmall becomes the cap used by the text watcher; e.g. "12.5" gives 12.5,
                   // and an empty value gives 0, blocking any deduction.
                   undeducteamount =  Double.valueOf(TextUtils.isEmpty(mallobject.optString("needdedmall")) ? "0":mallobject.optString("needdedmall")); //类型：float
                   // Registered again on each refresh, so the listener always uses the latest
                   // isdeductemall and deducteremark captured from this response.
                   switchview.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(SwitchView switchView, boolean b) {
                           // When deduction is not allowed, the switch is forced back off and the
                           // server's remark is shown in a one-button dialog.
                           if (TextUtils.isEmpty(isdeductemall) || isdeductemall.equals("0")) {
                               switchview.setChecked(false);
                               DefaultDialog.getInstance(context,true,deducteremark,"","我知道了", new DefaultDialog.Click() {
                                   @Override
                                   public void cancel() {
                                   }

                                   @Override
                                   public void ok() {

                                   }
                               }).show();
                           }else {
                               // The input row is visible only while the switch is on.
                               if (b) {
                                   ll_input_integral.setVisibility(View.VISIBLE);
                               }else {
                                   ll_input_integral.setVisibility(View.GONE);
                               }
                           }
                       }
                   });

                   tv_integral.setText(deductestr);

               }catch (Exception e){
                   e.printStackTrace();
               }



            }
            @Override
            public void requestFinish() {
                super.requestFinish();
            }
            @Override
            public void requestErrorNot200(int statusCode, String error) {
                super.requestErrorNot200(statusCode, error);
                btn_progopay.setBackgroundResource(R.color.main_gray_bg);
                btn_progopay.setEnabled(false);
            }
        });
    }
    /**
     * 확인버튼 클릭시 결제페이지로 이동
     */
    public void requestAddOrder() {
        // Nothing is submitted while no merchant groups are loaded.
        if (businessModels.size() == 0) {
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        // onClick has already rejected a missing or empty address id before calling this.
        maps.put("address_id", String.valueOf(addressModel.getAddress_id()));
        maps.put("items", getShoppingPostList(businessModels));
        String nset = "0";
        // isabroad is "1" exactly when status is non-empty, the same condition that shows the ID
        // row.
        if(status != null && !status.isEmpty()){nset="1";}
        maps.put("isabroad", nset);//해외배송/국내배송 (1->해외/0->국내)
        // The signature covers the address id and the items JSON. Both getShoppingPostList calls
        // build it from the same list in the same order, so the signed string matches the sent
        // one.
        maps.put("sign", getSign(addressModel.getAddress_id(), getShoppingPostList(businessModels)));
        if (switchview.isChecked()) {
            maps.put("isdeductemall", "1");
            // The raw field text is sent; onClick has already rejected empty, "." and zero.
            maps.put("deductemall", et_integral.getText().toString());
        }else{
            maps.put("isdeductemall", "0");
        }
        if(qianggouid != null){
            maps.put("qianggouid", qianggouid);
        }
        //NB 플랫폼 UID
        if(isnbtc.equals("1")){//이것이 1인 경우 UID 입력 여부를 판단해야함.
            if(tv_nb_uid.getText().toString().isEmpty()){
                ToastUtils.show(context,"旅游商品需要填写NB平台UID才能购买");
                return;
            }else {
                maps.put("nbtcuid", tv_nb_uid.getText().toString());
            }
        }
        //배송형태
        maps.put("express_type", type);

        AsyncHttpUtil.get(context, 0, "", "order.stoindex.addorder", maps, new JsonGeted() {
            @Override
            public void jsonGeted(String response) {
                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(response).getJSONObject("data");
                    // getString throws when either key is missing, which skips the navigation
                    // below.
                    orderNo = jsonobject.getString("orderids");
                    ordercount = jsonobject.getString("ordercount");
                    if (totaBull > 0) {
                        isBull = true;
                    }
                    Intent intent = new Intent(context, ChoosePayActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isBull", isBull);
                    // The amount is goods plus freight formatted to two decimals, e.g. 100 and 10
                    // give "110.00".
                    intent.putExtra("amount", df.format(totalMoney+totalFreight));
                    intent.putExtra("bull", String.valueOf(totaBull));
                    // onActivityResult dispatches on resultCode, not on this request code.
                    startActivityForResult(intent, 220);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Shows a loading dialog for 1000 ms, then navigates and finishes this screen, so back does
     * not return to an already submitted order.
     */
    public void enterPayResult(final String orderNo) {
        LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LoadingDialog.dismissDialog();
                // A single created order opens its detail page under ORDER_NUM; several orders
                // (e.g. one per merchant) open the order list instead.
                if(ordercount.equals("1")){//转跳到单一订单详情
                    Intent intent = new Intent().setClass(context, OrderStoreDetailActivity.class);
                    intent.putExtra("ORDER_NUM", orderNo);
                    startActivity(intent);
                    finish();
                }else{//返回到订单列表页
                    Intent intent = new Intent().setClass(context, StoreOrderModuleActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 1000);
    }

    //订单签名
    public String getSign(String address_id, String items){
        String secert = AsyncHttpUtil._nnh_key;
        String str = address_id + items + secert;
        return MD5Util.getMD5Str(str);
    }

    //获取商品的总数量 1为立即付款 2为购物车
    public String getProductCountForString(int type){
        if(businessModels != null && businessModels.size() !=0){
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < businessModels.size(); i++){
                List<ProductModel> productlist = businessModels.get(i).getProductlist();
                for(int j = 0; j < productlist.size(); j++){
                    sb.append(productlist.get(j).getProductnum()).append(",");
                }
            }
            buyProductnum = sb.toString();
            // Drops the trailing comma left by the loop.
            buyProductnum = buyProductnum.substring(0, buyProductnum.length()-1);
            return buyProductnum;
        }else{
            // Before any groups load, buy-now falls back to the intent quantity and the cart flow
            // sends "".
            if(type == 1){
                return buyProductnum;
            }else{
                return "";
            }
        }
    }

    /**
     * Recomputes every total from scratch on each call, so repeated calls never double-count.
     */
    public void setRsult(){
        totalMoney = 0.00;
        totalFreight = 0.00;
        totaBull = 0.00;
        for (int i = 0; i < businessModels.size(); i++) {//遍历不同商户
            double freight = Double.parseDouble(businessModels.get(i).getActualfreight()); //运费
            totalFreight += freight;
            List<ProductModel> productlist = businessModels.get(i).getProductlist();
            for (int a = 0; a < productlist.size(); a++) {//遍历不同商品
                // An empty price string counts as 0; quantity and bullamount are parsed directly.
                double prouctprice = productlist.get(a).getProuctprice().equals("") ? 0 : Double.parseDouble(productlist.get(a).getProuctprice());//单价
                int productnum = Integer.parseInt(productlist.get(a).getProductnum()); //数量
                totalMoney += prouctprice * productnum;
                double userholdingcoin = Double.parseDouble(productlist.get(a).getBullamount());//可用积分 (类型：float)
                totaBull += userholdingcoin * productnum;
            }
        }
        // E.g. goods 80, freight 10 and a deduction of 20 give totalprice 70.
        double totalprice = totalMoney+totalFreight - deducteamount;
        if(totalprice > 0 && totaBull > 0){
            // E.g. 70 and 5 points show "¥ 70.00 + 5.00积分"; with 0 points only "¥ 70.00" is shown.
            amount_tv.setText("¥ " + df.format(totalprice) + " + " + df.format(totaBull) + "积分");
        }else if(totalprice > 0 && totaBull == 0){
            amount_tv.setText("¥ " + df.format(totalprice));
        }else if(totalprice == 0 && totaBull == 0){
            amount_tv.setText("0.00");
        }else {
            amount_tv.setText(df.format(totaBull)+ "积分");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        finish();
                    }
                    @Override
                    public void cancel() {
                    }
                }).show();
                break;
        }
        return true;
    }
    @Override
    public void onClick(View view) {
        // The back arrow uses the same abandon-order confirmation as the hardware back key.
        switch (view.getId()) {
            case R.id.tv_back:
                DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?", new DefaultDialog.Click() {
                    @Override
                    public void ok() {
                        finish();
                    }
                    @Override
                    public void cancel() {
                    }
                }).show();
                break;
            case R.id.rtlt_editaddress:
                Intent intent = new Intent(context, SelectAddressActivity.class);
                // Request code 101; a returned resultCode of 100 carries the chosen address.
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_progopay:
                // The checks run in order (address, resident area, ID upload, deduction amount),
                // and the first failure stops the submission.
                if (addressModel == null || addressModel.getAddress_id()==null || addressModel.getAddress_id().equals("")) {
                    ToastUtils.show(context, "请选择货人地址信息!");
                    return;
                }
                // Reads the area from the stored user model; when it is missing, the dialog offers
                // MyInfoActivity instead of submitting.
                if(TextUtils.isEmpty(PreferencesUtils.getUserModel(context).getData().getUserinfo().getArea())){
                    DefaultDialog.getInstance(context, false,"您还未填写常驻地区！","取消","去填写", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            startActivity(new Intent().setClass(context, MyInfoActivity.class));
                        }
                        @Override
                        public void cancel() {
                        }
                    }).show();
                    return;
                }
                // An overseas order without an ID on file opens the upload screen; result 201 then
                // triggers a reload.
                if(status != null && !status.isEmpty() && !status.equals("1")){
                    DefaultDialog.getInstance(context, false, "您还未上传收货人身份证信息，是否现在上传！", "取消", "去上传", new DefaultDialog.Click() {
                        @Override
                        public void cancel() {
                        }
                        @Override
                        public void ok() {
                            Intent intent = new Intent(context, OrderIdentityCardActivity.class);
                            intent.putExtra("address_id",addressModel.getAddress_id() );
                            intent.putExtra("name", addressModel.getRealname());
                            startActivityForResult(intent, 201);
                        }
                    }).show();
                    return;
                }
                //积分抵扣数量校验
                if (switchview.isChecked() ) {
                    // Rejects an empty, "." or zero deduction while the switch is on.
                    if(TextUtils.isEmpty(et_integral.getText().toString()) || et_integral.getText().toString().equals(".") || Double.valueOf(et_integral.getText().toString()) == 0 ){
                        ToastUtils.show(context, "请填写抵扣积分数量");
                        return;
                    }
                }
                requestAddOrder();
                break;
            case R.id.rl_post_fei:
                try {
                    // The popup lists mList titles; the clicked index s selects the same entry's
                    // express_type and title.
                    CostomerStoreFeiPop costomerFeiPop = new CostomerStoreFeiPop(context);
                    costomerFeiPop.setPhones(mList, new CostomerStoreFeiPop.Click() {
                        @Override
                        public void click(int s) {
                            type = storeExpressModel.getData().getExpress().get(s).getExpress_type();
                            tv_fei.setText(storeExpressModel.getData().getExpress().get(s).getTitle());
                        }
                    });
                    costomerFeiPop.setAnimationStyle(R.style.AnimBottom);//设置动画
                    costomerFeiPop.showAtLocation(view, Gravity.CENTER, 0, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rl_post_id:
                // Nothing to upload when an ID is already on file.
                if(status.equals("1")){
                    break;
                }
                // The upload screen needs the address id and the receiver name, so an address must
                // exist first.
                if (addressModel == null || addressModel.getAddress_id()==null || addressModel.getAddress_id().equals("")) {
                    ToastUtils.show(context,"请先填写收货信息");
                    return;
                }
                Intent intentc = new Intent(context, OrderIdentityCardActivity.class);
                intentc.putExtra("name", addressModel.getRealname());
                intentc.putExtra("address_id", addressModel.getAddress_id());
                startActivityForResult(intentc, 201);
                break;

            case R.id.iv_tips_close:
                rl_tips.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the MobclickAgent page session opened in onResume with the same page name.
        MobclickAgent.onPageEnd("商品订单确认");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts MobclickAgent page tracking, paired with onPause.
        MobclickAgent.onPageStart("商品订单确认");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 100 brings a Serializable "address"; it is shown right away and requestData
        // reprices for it.
        if (resultCode == 100) {
            if (data == null) {
                return;
            }
            addressModel = (ReceiveAddressModel) data.getSerializableExtra("address");
            if (addressModel != null) {
                llyt_detailaddress.setVisibility(View.VISIBLE);
                tvName.setText(addressModel.getRealname());
                tvphone.setText(addressModel.getMobile());
                tvAddress.setText(addressModel.getCity() + addressModel.getAddress());
                requestData();
            }
        } else if (resultCode == 108) {
            Intent intent1 = new Intent(context, ChoosePayActivity.class);
            intent1.putExtra("orderNo", orderNo);
            intent1.putExtra("orderType", 1);
            intent1.putExtra("isBull", isBull);
            intent1.putExtra("amount", df.format(totalMoney+totalFreight));
            intent1.putExtra("bull", String.valueOf(totaBull));
            startActivityForResult(intent1, 220);
        } else if (resultCode == 220) {
            // Result 220 starts the delayed navigation to the order detail or the order list.
            enterPayResult(orderNo);
        }
        // A separate if, so result 201 always reloads and picks up the new ID status.
        if (resultCode == 201) {
            requestData();
        }
    }

    /**
     * Builds one JSON object per product, repeating its merchant's remark; e.g. two products from
     * one merchant give two objects with the same remark.
     */
    public String getShoppingPostList(List<BusinessModel> businessModels){
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < businessModels.size(); i++) {//遍历不同商户
                List<ProductModel> productlist = businessModels.get(i).getProductlist();
                for(int j = 0; j < productlist.size(); j++){
                    JSONObject jb = new JSONObject();
                    jb.put("productid",productlist.get(j).getProductid());
                    jb.put("productnum",productlist.get(j).getProductnum());
                    jb.put("skuid",productlist.get(j).getSkuid());
                    jb.put("cartid",productlist.get(j).getCartid());
                    jb.put("remark",businessModels.get(i).getRemark());
                    array.put(jb);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }


    /**
     * Comma-separated cart item ids from the intent, used as cartitemids only when no skuid was
     * given.
     */
    private String items;

}
