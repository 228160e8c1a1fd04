/*
 * Shows the detail of one coupon order. onCreate reads "type" and "orderno" from the intent and
 * posts a single showOrderDetail request. The callback parses the reply into
 * orderStoreRecDetailModel and fills every view from the first order item. The codes list is
 * driven by mList, which the response handler and the adapter's click callback both rewrite before
 * calling notifyDataSetChanged. Type 2 lists all codes with the QR block hidden. Any other type
 * shows the QR block and starts with only the first code, with a click that expands or collapses
 * the list.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.adapter.CodeAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.OrderStoreRecDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.widget.CustomListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeOffActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_detail, item_name, item_time, item_price;
    private CustomListview clv_content;
    private ImageView iv_qrcode, iv_best_product_img;
    private LinearLayout ll_qrcode;
    private CodeAdapter codeAdapter;
    /**
     * The code rows the adapter shows. It is refilled on each response and on each toggle, so
     * every change must be followed by codeAdapter.notifyDataSetChanged() for the list to update.
     */
    private List<OrderStoreRecDetailModel.DataBean.OrderitemBean.CodeBean> mList;

    private String orderno = "";
    private OrderStoreRecDetailModel orderStoreRecDetailModel;
    /**
     * Only the value 2 changes behaviour, in both the title and the response handling; any other
     * value takes the default path.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargeoff);
        // A missing extra falls back to 1, the QR-and-toggle mode.
        type = getIntent().getIntExtra("type", 1);
        orderno = getIntent().getStringExtra("orderno");
        ll_qrcode = (LinearLayout) find(R.id.ll_qrcode);
        iv_qrcode = (ImageView) find(R.id.iv_qrcode);
        clv_content = (CustomListview) find(R.id.clv_content);
        tv_detail = (TextView) find(R.id.tv_detail);
        iv_best_product_img = (ImageView) find(R.id.iv_best_product_img);
        item_name = (TextView) find(R.id.item_name);
        item_time = (TextView) find(R.id.item_time);
        item_price = (TextView) find(R.id.item_price);
        tv_title = (TextView) find(R.id.tv_title);

        find(R.id.tv_back).setOnClickListener(this);
        mList = new ArrayList<>();
        // The adapter is built over the same mList instance that the callbacks later clear and
        // refill.
        codeAdapter = new CodeAdapter(context, mList);
        clv_content.setAdapter(codeAdapter);
        if (type == 2)
            tv_title.setText("核销详情");
        // The field type is passed in explicitly; the method's parameter of the same name shadows
        // the field inside the callback.
        requestOrderDetail(type);

    }

    private void requestOrderDetail(int type) {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns a null token into the string "null" instead of a null map value.
        params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        params.put("orderno", orderno + "");
        AsyncHttpUtil.post(context, 0, "product.Coupon.showOrderDetail", params, new JsonGeted() {
            @Override
            public void jsonGeted(String results) {
                try {
                    orderStoreRecDetailModel = GsonUtils.fromJson(results, OrderStoreRecDetailModel.class);
                    mList.clear();
                    if (type != 2) {
                        ll_qrcode.setVisibility(View.VISIBLE);
                        // The collapsed state holds exactly one entry, the first code.
                        mList.add(orderStoreRecDetailModel.getData().getOrderitem().get(0).getCode().get(0));
                        // Toggles between showing only the first code and all codes
                        codeAdapter.setClick(new CodeAdapter.Click() {
                            @Override
                            public void onClick() {
                                // With 3 codes the size goes 1 → 3 on the first click and 3 → 1 on
                                // the next. With a single code, expanding still gives size 1, so
                                // every click re-collapses.
                                if (mList.size() == 1) {
                                    mList.clear();
                                    mList.addAll(orderStoreRecDetailModel.getData().getOrderitem().get(0).getCode());
                                } else {
                                    mList.clear();
                                    mList.add(orderStoreRecDetailModel.getData().getOrderitem().get(0).getCode().get(0));
                                }
                                codeAdapter.notifyDataSetChanged();
                            }
                        });
                        codeAdapter.notifyDataSetChanged();
                    } else {
                        mList.addAll(orderStoreRecDetailModel.getData().getOrderitem().get(0).getCode());
                        ll_qrcode.setVisibility(View.GONE);
                        codeAdapter.setType(2);
                    }
                    // The QR image is loaded even in type 2, where its container is hidden.
                    ImageLoader.getInstance().displayImage(orderStoreRecDetailModel.getData()
                            .getOrderitem().get(0).getQrcode(), iv_qrcode, ImageLoaderHelper.options_200_200);
                    tv_detail.setText(orderStoreRecDetailModel.getData().getBusinessname());
                    ImageLoader.getInstance().displayImage(orderStoreRecDetailModel.getData()
                            .getOrderitem().get(0).getThumb(), iv_best_product_img, ImageLoaderHelper.options_200_200);
                    item_name.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getProductname());
                    // Start and end times come from the first order item and are joined into one
                    // validity label.
                    item_time.setText("有效期 " + orderStoreRecDetailModel.getData().getOrderitem().get(0).getStart_time() + "至" + orderStoreRecDetailModel.getData().getOrderitem().get(0).getEnd_time());
                    item_price.setText("¥ " + orderStoreRecDetailModel.getData().getOrderitem().get(0).getProuctprice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestErrorNot200(String results) {
                // Both failure paths only delegate to JsonGeted's defaults, so the views keep
                // their layout contents.
                super.requestErrorNot200(results);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
