/*
 * Shows the detail page for a bookable product named by the "id" extra. onCreate binds the header,
 * price, stock, date, reminder and single-review preview views, then calls requestData(0). That
 * call posts the id and the stored mtoken to product.Coupon.detailList and parses the JSON reply
 * into recDetailModel. The parsed model feeds the banner, the text views and the preview, and
 * later supplies the productid that the pay button passes on. The review block starts hidden and
 * becomes visible only when the reply carries a review with non-empty content.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.RecDetailModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CustomBanner;

import java.util.HashMap;
import java.util.Map;

public class RecreationDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Goods id read from the launching intent; sent as goodsid in the request and passed as id to
     * the review list.
     */
    private String id;
    private CustomBanner vHeadBanner;
    private TextView tv_product_name,amount_tv, tv_transport, tv_salecount, tv_description, tv_open_gallery, tv_date, tv_use, tv_remind, tv_all_comment;
    /**
     * Holds the last parsed reply and is null until requestData's callback succeeds; the pay
     * branch reads it inside a try block, where a failure is only printed.
     */
    private RecDetailModel recDetailModel;
    private ImageView ivPic;
    private TextView tvName;
    private TextView tvScore;
    private TextView tvDate;
    private TextView tvContent;
    /**
     * Five review-photo slots, each found in onCreate from iv_comment_img1 through
     * iv_comment_img5.
     */
    private ImageView[] img = new ImageView[5];
    private RatingBar rb_item_score;

    /**
     * Container for the one-review preview; only requestData's callback can make it visible.
     */
    private LinearLayout llCommentLayout;

    /**
     * Dispatches clicks by view id: back closes the page, pay needs a saved token, and
     * all-comments opens the review list.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pay:
                // An empty stored token counts as logged out, so the user gets a toast and is sent
                // to LoginActivity instead of the confirm page.
                if (TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.mtoken))){
                    ToastUtils.show(context,"请先登录");
                    startActivity(new Intent(context, LoginActivity.class));
                }else {
                    Intent intent = new Intent();
                    // If recDetailModel is still null here, the exception is printed and no page
                    // opens.
                    try {
                        intent.putExtra("productid", recDetailModel.getData().getProductid());
                        intent.setClass(context, StoreRecreationConfirmActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_all_comment:
                // CommentActivity receives this page's goods id together with a fixed status of 3.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", 3);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recreation_details);
        // Null if the launching intent lacks the extra; that null is then put into the request map
        // as it is, which HashMap allows.
        id = getIntent().getStringExtra("id");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_pay).setOnClickListener(this);
        tv_open_gallery = (TextView) findViewById(R.id.tv_open_gallery);
        tv_open_gallery.setOnClickListener(this);
        vHeadBanner = (CustomBanner) findViewById(R.id.banner_product);
        vHeadBanner.setProductPicH();

        findViewById(R.id.tv_all_comment).setOnClickListener(this);
        tv_product_name = (TextView) find(R.id.tv_product_name);
        amount_tv = (TextView) find(R.id.amount_tv);
        tv_transport = (TextView) find(R.id.tv_transport);
        tv_salecount = (TextView) find(R.id.tv_salecount);
        tv_description = (TextView) find(R.id.tv_description);
        tv_date = (TextView) find(R.id.tv_date);
        tv_use = (TextView) find(R.id.tv_use);
        tv_remind = (TextView) find(R.id.tv_remind);
/////////////////////////评价/////////////
        llCommentLayout = (LinearLayout)findViewById(R.id.ll_comment_layout);
        // Hidden at start, so no empty review placeholders show while the request is pending.
        llCommentLayout.setVisibility(View.GONE);
        tv_all_comment = (TextView) findViewById(R.id.tv_all_comment);
        tvName = (TextView) findViewById(R.id.tv_comment_username);
        tvDate = (TextView) findViewById(R.id.tv_comment_date);
        tvContent = (TextView) findViewById(R.id.tv_comment_content);
        tvScore = (TextView) findViewById(R.id.tv_comment_score);
        ivPic = (ImageView) findViewById(R.id.iv_comment_userpic);
        rb_item_score = (RatingBar) findViewById(R.id.rb_comment);
        img[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        img[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        img[2] = (ImageView) findViewById(R.id.iv_comment_img3);
        img[3] = (ImageView) findViewById(R.id.iv_comment_img4);
        img[4] = (ImageView) findViewById(R.id.iv_comment_img5);
        // 0 is forwarded as AsyncHttpUtil.post's showDialog argument.
        requestData(0);
    }

    /**
     * Posts mtoken and goodsid, then fills every view inside the callback; showDialog is passed
     * straight through to AsyncHttpUtil.post.
     */
    public void requestData(final int showDialog) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        map.put("goodsid", id);
        AsyncHttpUtil.post(context, showDialog, "product.Coupon.detailList", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // Every later step reads recDetailModel.getData(), and any exception from
                    // parsing or a missing field jumps to the catch block, leaving the remaining
                    // views unset.
                    recDetailModel = GsonUtils.fromJson(json, RecDetailModel.class);
                    vHeadBanner.setProductDetailData2(recDetailModel.getData().getBannerimg());


                    // The + "" turns a null name into the text null instead of passing null to
                    // setText.
                    tv_product_name.setText(recDetailModel.getData().getProductname() + "");
                    // The price is prefixed with the currency sign and a space, so a sale price of
                    // 99 shows as ¥ 99.
                    amount_tv.setText("¥ " + recDetailModel.getData().getSaleprice());
                    tv_transport.setText("库存 " + recDetailModel.getData().getCoupon_stock());
                    tv_salecount.setText("限购 " + recDetailModel.getData().getCoupon_limitations());
                    tv_date.setText(recDetailModel.getData().getStart_time() + " 至 " + recDetailModel.getData().getEnd_time());
                    tv_use.setText(recDetailModel.getData().getCoupon_start_time() + " 至 " + recDetailModel.getData().getCoupon_end_time());
                    // Only the string "1" selects the booking-required text, and every other
                    // value, including empty, selects the no-booking text; a null value throws and
                    // skips the rest of the method.
                    tv_remind.setText(recDetailModel.getData().getIstranslate().equals("1")?"需提前预约":"无需预约");

                    tv_description.setText(recDetailModel.getData().getDescription() + "");
////////////////////////////////////评价/////////////////
                    if(recDetailModel.getData().getCommnentData() != null && !recDetailModel.getData().getCommnentData().getContent().equals("")){
                        // The link label carries the total review count in brackets, so a count of
                        // 12 ends the label with (12).
                        tv_all_comment.setText("评价详情(" + recDetailModel.getData().getCommnentData().getEvaluatecount() + ")");
                        tvScore.setText(recDetailModel.getData().getCommnentData().getScores() + "分");
                        // The score must parse as a float, so "4.5" gives 4.5 stars; a non-numeric
                        // score throws before the block is made visible.
                        rb_item_score.setRating(Float.parseFloat(recDetailModel.getData().getCommnentData().getScores()));
                        tvContent.setText(recDetailModel.getData().getCommnentData().getContent());
                        tvDate.setText(recDetailModel.getData().getCommnentData().getAddtime());
                        tvName.setText(recDetailModel.getData().getCommnentData().getFrommembername());
                        // Loads the reviewer's avatar through the shared ImageLoader with the
                        // 100x100 display options.
                        ImageLoader.getInstance().displayImage(recDetailModel.getData().getCommnentData().getHeadpic(), ivPic, ImageLoaderHelper.options_100_100);
                        llCommentLayout.setVisibility(View.VISIBLE);
                    }else{
                        llCommentLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both of these overrides only delegate to JsonGeted's own behaviour.
            @Override
            public void requestFailure() {
                super.requestFailure();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }



}
