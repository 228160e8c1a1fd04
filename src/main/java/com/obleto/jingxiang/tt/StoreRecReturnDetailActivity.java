/*
 * Shows the details of a store-rec return and refund request. Each onResume posts the intent's
 * order number as retreat_id to the detail endpoint, parses the JSON reply into a
 * StoreRecReturnModel and fills the status, item, amount, time and return-id views through
 * setData. The loaded model is shared state: the merchant service popup and the cancel request
 * both check it for null before they act. Cancelling goes through a confirm dialog, then a post
 * with the order, product and sku ids, and closes the screen on success. Umeng page analytics are
 * started in onResume and ended in onPause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.StoreRecReturnModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Des:Storerec退货退款详情
 */
public class StoreRecReturnDetailActivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_title, order_refund_info, order_refund_status, tv_refund_no;
  private TextView tv_itemproname, tv_itempronum, tv_itemprospec, tv_money, tv_time;
  private RelativeLayout nnh_service_layout;
  private RelativeLayout merchant_service_layout;
  private ImageView iv_itemproimg;
  private TextView tv_change, tv_repeal, tv_cancel;
  private String return_x, returnMoney, price, returnid, msg;
  /**
   * The "0" default for skuId is overwritten in dataInit by the intent extra, which is null when
   * the caller did not pass "skuid".
   */
  private String orderNo, productId, skuId = "0";
  private String[] express;
  private Context context;
  private StoreRecReturnModel storeRecReturnModel;
  /**
   * Always formats with two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
   */
  private DecimalFormat df = new DecimalFormat("0.00");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_storerec_return_detail);
    context = this;
    viewInit();
    // Intent ids are read here, before onResume fires the detail request that depends on orderNo.
    dataInit();
  }

  private void viewInit() {
    tv_title = findViewById(R.id.tv_title);
    findViewById(R.id.tv_back).setOnClickListener(this);

    order_refund_status = findViewById(R.id.order_refund_status);
    order_refund_info = findViewById(R.id.order_refund_info);
    iv_itemproimg = findViewById(R.id.iv_itemproimg);
    tv_itemproname = findViewById(R.id.tv_itemproname);
    tv_itemprospec = findViewById(R.id.tv_itemprospec);
    tv_itempronum = findViewById(R.id.tv_itempronum);
    tv_money = findViewById(R.id.tv_money);
    tv_time = findViewById(R.id.tv_time);
    tv_refund_no = findViewById(R.id.tv_refund_no);

    nnh_service_layout = findViewById(R.id.nnh_service_layout);
    nnh_service_layout.setOnClickListener(this);

    merchant_service_layout = findViewById(R.id.merchant_service_layout);
    merchant_service_layout.setOnClickListener(this);
    tv_change = findViewById(R.id.tv_change);

    tv_repeal = findViewById(R.id.tv_repeal);
    tv_cancel = findViewById(R.id.tv_cancel);
  }

  private void dataInit() {
    // The same value is sent as retreat_id when loading details and as orderno when cancelling.
    orderNo = getIntent().getStringExtra("orderno");// 订单ID
    productId = getIntent().getStringExtra("productid");
    skuId = getIntent().getStringExtra("skuid");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;

      case R.id.merchant_service_layout:
        // details not loaded yet
        if (storeRecReturnModel == null) {
          break;
        }
        CostomerStoreServerPop tempNumOderAddPop = new CostomerStoreServerPop(context);
        // The phone list comes from the loaded detail data, which is why the null check above must
        // run first.
        tempNumOderAddPop.setPhones(storeRecReturnModel.getData().getService());
        tempNumOderAddPop.setAnimationStyle(R.style.AnimBottom);
        tempNumOderAddPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        break;

      default:
        break;
    }
  }

  /**
   * Des:设置界面数据
   */
  private void setData() {
    tv_title.setText("退款详情");
    order_refund_status.setText(storeRecReturnModel.getData().getOrderstatusstr().getStatusstr());
    returnid = storeRecReturnModel.getData().getReturnid();
    // Hides the info line when the status info is the empty string, so no blank row is left under
    // the status.
    if (storeRecReturnModel.getData().getOrderstatusstr().getStatusinfo().equals("")) {
      order_refund_info.setVisibility(View.GONE);
    } else {
      order_refund_info.setVisibility(View.VISIBLE);
      order_refund_info.setText(storeRecReturnModel.getData().getOrderstatusstr().getStatusinfo());
    }
    ImageLoader.getInstance().displayImage(storeRecReturnModel.getData().getOrderitem().getThumb(), iv_itemproimg,
            ImageLoaderHelper.options_200_200);
    tv_itemproname.setText(storeRecReturnModel.getData().getOrderitem().getProductname());
    tv_itempronum.setText("X" + storeRecReturnModel.getData().getOrderitem().getProductnum());

    //判断返回金额
    if (storeRecReturnModel.getData().getOrderitem().getReturnamount() > 0 && storeRecReturnModel.getData().getOrderitem
            ().getReturndeductemall() > 0) {
      // Both parts are positive, so cash and deduction are joined with "+" and the gold score text
      // is appended; for example, amount 10 and deduction 5 give "¥10.00+5.00" followed by the
      // gold score.
      returnMoney = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount()) + "+" +
              df.format(storeRecReturnModel.getData().getOrderitem().getReturndeductemall()) +
              storeRecReturnModel.getData().getOrderitem().getGoldscore();
      price = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount()) + "+" +
              df.format(storeRecReturnModel.getData().getOrderitem().getReturndeductemall()) +
              storeRecReturnModel.getData().getOrderitem().getGoldscore();
    } else if (storeRecReturnModel.getData().getOrderitem().getReturnamount() > 0 && storeRecReturnModel.getData()
            .getOrderitem().getReturndeductemall() == 0) {
      // Cash only: amount 25.5 with deduction 0 gives "¥25.50".
      returnMoney = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount());
      price = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount());
    } else if (storeRecReturnModel.getData().getOrderitem().getReturnamount() == 0 && storeRecReturnModel.getData()
            .getOrderitem().getReturndeductemall() > 0) {
      // Deduction only, with no "¥" sign: deduction 8 gives "8.00" followed by the gold score.
      returnMoney = df.format(storeRecReturnModel.getData().getOrderitem().getReturndeductemall()) +
              storeRecReturnModel.getData().getOrderitem().getGoldscore();
      price = df.format(storeRecReturnModel.getData().getOrderitem()
              .getReturndeductemall()) + storeRecReturnModel.getData().getOrderitem().getGoldscore();
    } else if (storeRecReturnModel.getData().getOrderitem().getReturnamount() > 0 && storeRecReturnModel.getData()
            .getOrderitem().getReturndeductemall() > 0) {
      returnMoney = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount()) + "+" +
              df.format(storeRecReturnModel.getData().getOrderitem().getReturndeductemall()) +
              storeRecReturnModel.getData().getOrderitem().getGoldscore();
      price = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount()) + "+" +
              df.format(storeRecReturnModel.getData().getOrderitem().getReturndeductemall()) +
              storeRecReturnModel.getData().getOrderitem().getGoldscore();
    } else {
      // Covers every remaining combination; for example, both values zero give "¥0.00".
      returnMoney = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount());
      price = "¥" + df.format(storeRecReturnModel.getData().getOrderitem().getReturnamount());
    }
    //返回金额
    tv_money.setText(returnMoney);
    // Creation time and return id are shown exactly as the server sends them.
    tv_time.setText(storeRecReturnModel.getData().getCreate_time());
    tv_refund_no.setText(storeRecReturnModel.getData().getReturnid());

  }

  // 取消售后申请
  private void cancelApplication(final String msg) {
    // The request only runs when the user confirms; msg is passed through so it can be toasted
    // after the server replies.
    DefaultDialog.getInstance(context, false, context.getString(R.string.confirm_cancel_application), new
            DefaultDialog.Click() {
              @Override
              public void ok() {
                requestHttpCancelApplication(msg);
              }

              @Override
              public void cancel() {
              }
            }).show();
  }

  protected void requestHttpCancelApplication(final String msg) {
    // The post itself uses only intent ids, but it still requires the detail to have loaded;
    // otherwise the screen closes with a "data not initialized" toast.
    if (storeRecReturnModel != null) {
      Map<String, String> param = new HashMap<String, String>();
      // The token is taken from the UserInfo singleton here, while the detail request reads it
      // from preferences; concatenating with "" turns a null token into the text "null".
      param.put("mtoken", "" + UserInfo.getInstance().getMtoken());
      param.put("orderno", orderNo);
      param.put("productid", productId);
      param.put("skuid", skuId);
      AsyncHttpUtil.post(context, 0, "order.storefund.cancleapply", param, new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
          // Any reply that reaches this callback counts as success: show the caller's message and
          // leave the screen.
          ToastUtils.show(context, msg);
          finish();
        }
      });
    } else {
      finish();
      ToastUtils.show(context, "数据未初始化");
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The page name must match the one passed to onPageStart in onResume so Umeng can pair the two
    // events.
    MobclickAgent.onPageEnd("退货退款详情");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Details are fetched again on every resume, so returning from another screen refreshes the
    // status and reruns setData.
    requestHttpGetDetail();
    MobclickAgent.onPageStart("退货退款详情"); // 统计页面
    MobclickAgent.onResume(this);
  }

  private void requestHttpGetDetail() {
    Map<String, String> param = new HashMap<String, String>();
    param.put("mtoken", "" + PreferencesUtils.getString(context, PreferencesUtils.mtoken));
    param.put("retreat_id", orderNo);
    AsyncHttpUtil.post(context, 0, "product.CouponRetreat.couponRetreatDetail", param, new JsonGeted() {
      @Override
      public void jsonGeted(String json) {
        // A parse or display error is only printed; the screen keeps its previous content, and the
        // model may already be assigned even though setData failed.
        try {
          storeRecReturnModel = GsonUtils.fromJson(json, StoreRecReturnModel.class);

          setData();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void requestErrorNot200(int errorCode, String json) {
        super.requestErrorNot200(errorCode, json);
        // Only HTTP 406 closes the screen; other non-200 codes get just the base handling and the
        // screen stays open.
        if (errorCode == 406) {
          finish();
        }
      }

      @Override
      public void requestFailure() {
        super.requestFailure();
        // A network failure always closes the screen, because there is nothing to show without
        // details.
        finish();
      }

    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For request 600 with a non-cancelled result, the "rawResult" extra is logged; a null intent
    // returns early and also skips the super call below.
    if (resultCode != RESULT_CANCELED) {
      switch (requestCode) {
        case 600:
          if (data == null) {
            return;
          }
          String scanResult = data.getStringExtra("rawResult");
          LogUtils.showLog(scanResult);
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
