/*
 * Runs the screen where a user applies for a refund only or a return with refund on one ordered
 * item. Order data comes from the launching Intent, and the user picks a service type and a
 * reason, sets the quantity and may attach up to three photos stored as files in a cache folder.
 * Submitting with photos starts a chain that, for each file in turn, fetches an upload policy,
 * uploads the file and records its object name in sbImgUrl; after the last file it posts the
 * application. The global ConstsObject.REFUND_ID decides the mode, the labels, the reason list and
 * the sent return_type. currentImgIndex and listFile keep the photo slots in step with the folder.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.AddSubtractNumView;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.PublishPhotoPop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductOrderRefundActivity extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener{
    /**
     * Tapping relative_service opens the service-type popup; tapping relative_reason opens the
     * reason popup.
     */
    private RelativeLayout relative_service, relative_reason;
    // 服务单Or退款单
    private TextView tv_title, tv_select_service, tv_pruduct_refund_ok,tv_return_goods, tv_refund_reason;
    /**
     * Free text sent as the "remark" parameter on submit.
     */
    private EditText remark_tv;
    // 退款多少钱？
    private TextView tv_refund_money;
    private RelativeLayout relative_product, num_layout;
    //现金和积分
    private double bull,money;
    private AddSubtractNumView asnv;
    // 商品数量
    private int productNum;
    /**
     * Two fixed decimals, e.g. 12.5 shows as "12.50" and 200 as "200.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    // 退款类型1：仅退款不需要退货 2：退货退款
    private String refundType;
    private String orderNo;
    private String skuId = "0";// 默认为0
    /**
     * Empty string means no reason has been picked yet, which blocks submission; requestRetunMoney
     * later reuses it to hold the remark text.
     */
    private String reason;
    // 拍照相关
    private PublishPhotoPop ppp;
    // 选择退货类型
    private String[] services = new String[] { "退款退货", "仅退款" };
    // 选择退货原因
    private ChooseRetuanMoneyReasonPop crmrp, servicecrmrp;
    /**
     * Slot i in imgs shows picture i or the add placeholder, and imgr[i] is its delete icon.
     */
    private ImageView[] imgs = new ImageView[3];// 显示的图片
    private ImageView[] imgr = new ImageView[3];
    /**
     * Rebuilt from the cache folder by showCheckImg, so index i matches slot i.
     */
    private List<File> listFile;
    private String productId;// 商品ID
    private Context context;
    /**
     * Number of attached pictures; the slot at this index is the next empty one that opens the
     * picker.
     */
    private int currentImgIndex;// 当前图片显示到第几张
    /**
     * Maps the tapped delete icon to its slot index, then removes that picture without asking.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        public void onClick(View v) {
            int index = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep2:
                    index = 1;
                    break;
                case R.id.iv_comment_rep3:
                    index = 2;
                    break;
            }
            // The slot holds a picture only when its index is below currentImgIndex, so tapping an
            // empty slot's delete icon does nothing. index stays 0 for the first icon.
            if (currentImgIndex > index) {
                // Deletes the file on disk before the list entry; showCheckImg re-lists the
                // folder, so the remaining pictures move left one slot.
                File cf = listFile.get(index);
                cf.delete();
                listFile.remove(index);
                currentImgIndex--;
                showCheckImg();
            }
        }
    };
    /**
     * Progress dialog shown while files upload and dismissed on the last success or on failure.
     */
    private PostDialog pdialog;
    /**
     * Comma-separated object names of uploaded pictures, sent as "images"; cleared at the start of
     * each submission.
     */
    private StringBuilder sbImgUrl;
    /**
     * Index in listFile of the file now uploading; advanced on each successful upload.
     */
    private int postImgIndex;
    /**
     * Upload policy for the file being sent; its dir plus ".jpeg" becomes the object name.
     */
    private AliPostImginfoModel aliModel;

    /**
     * 2 switches the submit endpoint to order.storefund.refersaleapply; any other value, including
     * the default 1, keeps order.refund.refersaleapply.
     */
    private int type = 1;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_product_order_refund);
        // viewInit must run before dataInit, because dataInit writes to the views that viewInit
        // looks up.
        type = getIntent().getIntExtra("type", 1);
        context = this;
        viewInit();
        dataInit();
    }
    // 根据产品不同来区分退货与退款
    private void dataInit() {
        listFile = new ArrayList<File>();
        // 退款退货原因
        crmrp = new ChooseRetuanMoneyReasonPop(this);
        refundType = ConstsObject.REFUND_ID;
        // Resetting the reason forces a fresh choice after the mode changes, since the old reason
        // may not be in the new list.
        reason = "";
        if (refundType.equals("2")) {// 退货退款
            tv_title.setText("申请退货");
            tv_select_service.setText("退货退款");
            // Return mode hides the product row and shows the quantity stepper; refund-only mode
            // does the opposite.
            relative_product.setVisibility(View.GONE);
            tv_return_goods.setText("退货原因");
            tv_refund_reason.setText("请选择退货原因");
            num_layout.setVisibility(View.VISIBLE);
            String[] r = new String[] { "功能缺失",
                    "外观/型号/参数与描述不符", "软件故障", "性能故障", "假冒品牌",
                    "多拍/错拍/不想要", "商品少件/破损/污渍等", "服务承诺", "卖家发错货", "其他" };
            crmrp.setData(r);
        } else {// 仅退款
            tv_title.setText("申请退款");
            tv_select_service.setText("仅退款");
            relative_product.setVisibility(View.VISIBLE);
            tv_return_goods.setText("退款原因");
            tv_refund_reason.setText("请选择退款原因");
            num_layout.setVisibility(View.GONE);
            String[] m = new String[]{"快递无跟踪记录","拍错/多拍/不想要","空包裹/少货","快递一直未送到","未按约定时间发货","其他"};
            crmrp.setData(m);
        }
    }

    /**
     * 初始化视图
     */
    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Intent传值
        productNum = getIntent().getIntExtra("productNum", 1);
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        skuId = getIntent().getStringExtra("skuid");
        money = getIntent().getDoubleExtra("money", 0.0);
        bull = getIntent().getDoubleExtra("bull", 0.0);
        relative_service = (RelativeLayout) findViewById(R.id.relative_service);
        relative_service.setOnClickListener(this);
        tv_select_service = (TextView) findViewById(R.id.tv_select_service);
        relative_product = (RelativeLayout) findViewById(R.id.relative_product);
        tv_return_goods = (TextView) findViewById(R.id.tv_return_goods);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        remark_tv = (EditText) findViewById(R.id.et_remark);
        num_layout = (RelativeLayout) findViewById(R.id.num_layout);
        sbImgUrl = new StringBuilder();
        relative_reason = (RelativeLayout) findViewById(R.id.relative_reason);
        relative_reason.setOnClickListener(this);
        findViewById(R.id.layout_add_photo).setOnClickListener(this);
        tv_pruduct_refund_ok = (TextView) findViewById(R.id.tv_pruduct_refund_ok);
        tv_pruduct_refund_ok.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        servicecrmrp = new ChooseRetuanMoneyReasonPop(context);
        servicecrmrp.setData(services);

        asnv = (AddSubtractNumView) findViewById(R.id.asnv_item_buy);
        asnv.setAlert(false);
        asnv.setMaxNum(productNum);// 商品最大数量
        asnv.setNumDefault(productNum);// 显示默认值
        // Display rule: both values above zero gives "¥cash+points积分", cash only gives "¥cash",
        // and anything else gives points only, so both zero shows "0.00积分". E.g. money 9.9, bull
        // 100, productNum 2 gives "¥19.80+200.00积分".
        if(money > 0.0 && bull > 0.0){
            tv_refund_money.setText("¥" + df.format(money * productNum) + "+"+
                    df.format(bull * productNum) + "积分");
        }
        else if(money > 0.0 && bull == 0.0){
            tv_refund_money.setText("¥" + df.format(money * productNum));
        }else{
            tv_refund_money.setText(df.format(bull*productNum)+"积分");
        }
        // Recomputes the same text with the stepper's new number, so the amount tracks the chosen
        // quantity.
        asnv.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                if (money > 0.0 && bull > 0.0) {
                    tv_refund_money.setText("¥" + df.format(money * num) + "+"+
                            df.format(bull * num) + "积分");
                }else if(money > 0.0 && bull == 0.0){
                    tv_refund_money.setText("¥" + df.format(money * num));
                }else{
                    tv_refund_money.setText(df.format(bull*num)+"积分");
                }
            }
        });
        ppp = new PublishPhotoPop(ProductOrderRefundActivity.this);

        // A slot's click may open the picker, and its long click may ask to delete its picture.
        imgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);
    	imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);
        imgr[0] = (ImageView) findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = (ImageView) findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = (ImageView) findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        pdialog = new PostDialog(context);
        // Clears files left in the cache folder from an earlier visit, so they do not show up as
        // attachments here.
        deleteTempImg();
    }
    // 分割图片的URL连接
    private String[] cutPicUrl(String urls) {
        return urls.split(",");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_img1:
                // 开启Activity
                if (currentImgIndex == 0) {
                    MultiImageSelector.create().showCamera(true).count(1)
                            .single().start(ProductOrderRefundActivity.this, 100);
                }
                break;
            case R.id.iv_comment_img2:
                if (currentImgIndex == 1) {
                    MultiImageSelector.create().showCamera(true).count(1)
                            .single().start(ProductOrderRefundActivity.this, 100);
                }
                break;
            case R.id.iv_comment_img3:
                if (currentImgIndex == 2) {
                    MultiImageSelector.create().showCamera(true).count(1)
                            .single().start(ProductOrderRefundActivity.this, 100);
                }
                break;
            case R.id.relative_reason:
                // 退款退货原因选择
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The selection callback writes both the label and the reason field that the
                // submit check reads.
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String reason) {
                        tv_refund_reason.setText(reason);
                        ProductOrderRefundActivity.this.reason = reason;
                    }
                });
                break;
            case R.id.relative_service:
                // 选择退款类型
                servicecrmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                servicecrmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String reason) {
                        tv_select_service.setText(reason);

                        // Sets the global mode first, because dataInit reads REFUND_ID to rebuild
                        // the labels and the reason list.
                        if (reason.equals(services[0])) {
                            ConstsObject.REFUND_ID = "2";// 退货退款
                        } else {
                            ConstsObject.REFUND_ID = "1";// 仅退款
                        }
                        dataInit();
                    }
                });

                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pruduct_refund_ok:
                // 确定退款申请
                if (tv_refund_reason.getText().toString() == null
                        || "".equals(reason)) {
                    if (ConstsObject.REFUND_ID.equals("2")) {
                        ToastUtils.show(context, "请选择退货原因");
                    } else {
                        ToastUtils.show(context, "请选择退款原因");
                    }
                    return;
                }
                // With pictures attached, the upload chain runs first and ends in
                // requestRetunMoney. The button stays disabled until requestFinish, the reason
                // check or an upload failure re-enables it, which blocks a second submission.
                if (currentImgIndex > 0) {
                    // Resets the chain's state so names from an earlier failed attempt are not
                    // sent again.
                    sbImgUrl.setLength(0);
                    postImgIndex = 0;
                    getPostImgInfo();
                    tv_pruduct_refund_ok.setEnabled(false);
                } else {
                    requestRetunMoney();
                    tv_pruduct_refund_ok.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Same id-to-slot mapping as onclickRe: the first slot keeps index 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.iv_comment_img2:
                index = 1;
                break;
            case R.id.iv_comment_img3:
                index = 2;
                break;
        }
        // Only a filled slot asks for confirmation before the same delete and refresh as the
        // delete icon.
        if (currentImgIndex > index) {
            final int position = index;
            DefaultDialog.getInstance(context, false, "是否删除该图片!", new DefaultDialog.Click() {

                @Override
                public void ok() {
                    File cf = listFile.get(position);
                    cf.delete();
                    listFile.remove(position);
                    currentImgIndex--;
                    showCheckImg();
                }

                @Override
                public void cancel() {

                }
            }).show();
        }
        // Returning false leaves the long press unconsumed, so the framework may also deliver a
        // click when the finger lifts; a filled slot ignores it.
        return false;
    }
    /**
     * 下载图片到本地
     *
     * @param url
     */
    public void downLoadPic(String url) {
        // Copies the URL's stream byte by byte into the cache folder as (currentImgIndex + 1) +
        // "img.jpeg", e.g. "1img.jpeg" when no picture is attached yet; an IOException is only
        // printed.
        String newUrl = url;
        try {
            FileOutputStream os = new FileOutputStream(context.getCacheDir()
                    + "/nnh/picture/" + (currentImgIndex + 1) + "img.jpeg");
            URL uri = new URL(newUrl);
            InputStream inputStream = uri.openStream();
            int i = inputStream.read();
            while (i != -1) {
                os.write(i);
                i = inputStream.read();
            }
            inputStream.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 清除临时保存的图片
    public void deleteTempImg() {
        // Returns when the folder is absent; otherwise deletes only the files directly inside it.
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (!file.exists() && !file.isDirectory())
            return;
        File[] f = file.listFiles();
        int length = f.length;
        for (int i = 0; i < length; i++) {
            f[i].delete();
        }
    }

    /**
     * 发起退款申请
     */
    public void requestRetunMoney() {
        // Checked again because the upload chain reaches this method asynchronously; on failure
        // the button is re-enabled, since the caller disabled it.
        if (tv_refund_reason.getText().toString() == null
                || "".equals(reason)) {
            if (ConstsObject.REFUND_ID.equals("2")) {
                ToastUtils.show(context, "请选择退货原因");
            } else {
                ToastUtils.show(context, "请选择退款原因");
            }
            tv_pruduct_refund_ok.setEnabled(true);
            return;
        }
        // The reason label text goes in "reason", and this field now holds the remark for
        // "remark".
        reason = remark_tv.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        // Each value is concatenated onto an empty string so that non-String and null values
        // become strings.
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("orderno", orderNo);
        params.put("productid", "" + productId);
        // The stepper's current number, which is at most the productNum passed in.
        params.put("return_count", "" + asnv.getNum());
        params.put("skuid", "" + skuId);
        params.put("reason", "" + tv_refund_reason.getText().toString());
        params.put("remark", "" + reason);
        // 1：仅退款 2：退货退款
        params.put("return_type", ConstsObject.REFUND_ID);
        // Empty when no pictures were attached, otherwise names such as "d1.jpeg,d2.jpeg".
        params.put("images", "" + sbImgUrl.toString());
        String method = "order.refund.refersaleapply";
        if(type == 2)
        {
            method = "order.storefund.refersaleapply";
        }
        AsyncHttpUtil.post(context, 0, "", method, params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String json) {
                        // Success text follows the current mode; the screen then closes.
                        if (ConstsObject.REFUND_ID.equals("2")) {
                            ToastUtils.show(context, "退货申请成功!");
                        } else {
                            ToastUtils.show(context, "退款申请成功!");
                        }
                        finish();
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                        postImgIndex = 0;
                        tv_pruduct_refund_ok.setEnabled(true);
                    }
                });
    }

    /**
     * 显示当前添加的图片
     */
    public void showCheckImg() {
        // Removes a stray "img.jpeg" before listing; otherwise it would be counted as an attached
        // picture.
        File tempPic = new File(context.getCacheDir() + "/nnh/picture/", "img.jpeg");
        if (tempPic.exists()) {
            tempPic.delete();
        }
        // Resets all three slots to hidden placeholders before the folder is listed again.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.drawable.shopping_rated_add2);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File file = new File(context.getCacheDir() + "/nnh/picture/");
        if (!file.exists() && !file.isDirectory())
            return;
        // The folder listing is the source of truth, and File.listFiles gives no guaranteed order.
        listFile.clear();
        listFile.addAll(Arrays.asList(file.listFiles()));
        // At most three pictures are shown even if the folder holds more files.
        for (int i = 0; i < listFile.size() && i < 3; i++) {
            File f = listFile.get(i);
            imgs[i].setVisibility(View.VISIBLE);
            imgr[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + f.getPath(),
                    imgs[i], ImageLoaderHelper.options_400_400);
        }
        // Shows the next empty slot as the add button, e.g. with 2 files slot 2 shows the
        // placeholder; with 3 files no add slot remains.
        if (listFile.size() < 3) {
            imgs[listFile.size()].setVisibility(View.VISIBLE);
        }
    }
    /**
     * 获取阿里图片服务器图片地址
     */
    public void getPostImgInfo() {
        // Requests a fresh upload policy for each file; the reply goes to jsonGeted, which uploads
        // listFile[postImgIndex].
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.get(context, "sys.upload.policy", params, jsonGeted);
    }

    /**
     * 消息回掉
     */
    public JsonGeted jsonGeted = new JsonGeted() {

        @Override
        public void jsonGeted(String json) {
            Gson gson = new Gson();
            try {
                // The reply's "data" object is mapped onto AliPostImginfoModel, whose accessid and
                // dir set up the upload.
                JSONObject object = new JSONObject(json).getJSONObject("data");
                aliModel = gson.fromJson(object.toString(),
                        AliPostImginfoModel.class);
                // postImgIndex is below listFile.size() here, because the chain stops once the two
                // are equal.
                File postFile = listFile.get(postImgIndex);
                pdialog.show();
                // The object name is the policy's dir plus ".jpeg", the same name later appended
                // to sbImgUrl.
                PutObjectSamples posp = new PutObjectSamples(context, aliModel.getAccessid(), aliModel.getDir()
                        + ".jpeg", postFile.getPath());
                posp.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request,
                                           long currentSize, long totalSize) {
                        // Logs progress only; the dialog shows no percentage.
                        Log.e("WP", "上传进度 currentSize: "+currentSize+" totalSize: "+totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Incremented on the callback thread; the compare and the next step run on
                        // the UI thread.
                        postImgIndex ++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After the last file the name is added without a comma and the
                                // application is posted; otherwise it is added with a comma and
                                // the next policy is fetched. With 2 files: "d1.jpeg," then
                                // "d1.jpeg,d2.jpeg".
                                if(postImgIndex == listFile.size()){
                                    sbImgUrl.append(aliModel.getDir());
                                    sbImgUrl.append(".jpeg");
                                    pdialog.dismiss();
                                    requestRetunMoney();
                                }else{
                                    sbImgUrl.append(aliModel.getDir());
                                    sbImgUrl.append(".jpeg");
                                    sbImgUrl.append(",");
                                    getPostImgInfo();
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // UI work goes through runOnUiThread because the completion callback may
                        // arrive off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-enables submit after a failure; sbImgUrl is cleared on the
                                // next attempt, so partial names are not reused.
                                tv_pruduct_refund_ok.setEnabled(true);
                                pdialog.dismiss();
                                ToastUtils.show(context, "图片上传失败");
                            }
                        });
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            serviceException.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the picker started with code 100 are handled, and only the first path
        // is used because the picker allows one image.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 返回已选择照片地址
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            String img = mSelectPath.get(0);
            // A timestamp name keeps each saved picture distinct in the cache folder.
            String picName =  System.currentTimeMillis()+"";
            ppp.saveImg(img, picName, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 200 is the success code checked for the save callback; the slots refresh and
                    // the count rises by one.
                    if (msg.what == 200) {
                        showCheckImg();
                        currentImgIndex++;// 显示下一张图片
                    }
                    return false;
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 页面结束统计
        MobclickAgent.onPageEnd("申请退款");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 页面开始统计
        MobclickAgent.onPageStart("申请退款");
        MobclickAgent.onResume(this);
    }
}
