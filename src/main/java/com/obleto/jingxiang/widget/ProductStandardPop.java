/*
 * A full-screen bottom popup for choosing a product's spec values and quantity. setData builds one
 * tag row per spec group, and each tag click stores the chosen value index and calls updateSku.
 * updateSku finds the sku whose value ids equal the chosen set, then updates the picture, stock
 * and quantity limit. Changes to the spec or the count are reported through notifyStandard. A
 * button click checks that an in-stock sku is chosen before calling buyNow or addCar, depending on
 * the button mode. Call setQianggouModel and the button setters at any time; each applies at once.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ProductDetailModel;
import com.obleto.jingxiang.entity.ProductQianggouModel;
import com.obleto.jingxiang.entity.ProductSkuModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 商品规格弹窗：每组规格一行标签，选全后对应到一个 sku（其 spec_value_ids 为各组所选值的 id，
 * 以逗号分隔），并选择数量（1 到该 sku 库存，抢购进行中再受限购数限制）。
 * 底部按钮由 setBtn 决定：加入购物车 + 立即购买，或单个"确定"（立即购买或加入购物车）；
 * setBtnSq 给出下架、抢光等文字时只显示该文字，不能购买。
 */
public class ProductStandardPop extends PopupWindow implements View.OnClickListener {

    public interface OnStandrad {
        void buyNow(ProductSkuModel sku, int num);

        void addCar(ProductSkuModel sku, int num);

        /** 选中的规格或数量变化时回调，standard 为 "已选：红色 XL，1件" */
        void getStandrad(ProductSkuModel sku, int num, String standard);
    }

    private final Context context;
    private OnStandrad onStandrad;
    private final ImageView ivProImg;
    private final TextView tvPrice, tvStorage, tvChoose, tvNbtctitle;
    private final TextView tvAddCar, tvBuyNow, tvOk, tvSoldOut;
    private final LinearLayout llSpec;
    private final AddSubtractNumView asnvNum;

    /**
     * specs, chosen and tagViews are parallel by group index, and setData rebuilds all three
     * together.
     */
    private List<ProductDetailModel.SpecBean> specs = new ArrayList<>();
    private List<ProductSkuModel> skus = new ArrayList<>();
    /** 每组所选值的下标，-1 为未选 */
    private int[] chosen = new int[0];
    private final List<TagCloudView> tagViews = new ArrayList<>();
    private ProductSkuModel currentSku;
    private ProductQianggouModel qianggouModel;
    private String soldOutText;
    /** setBtn 单按钮模式下"确定"是否为立即购买 */
    private boolean okIsBuy;

    public ProductStandardPop(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_product_standard, null);
        ivProImg = (ImageView) view.findViewById(R.id.iv_pro_img);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvStorage = (TextView) view.findViewById(R.id.tv_storage);
        tvChoose = (TextView) view.findViewById(R.id.tv_choose);
        tvNbtctitle = (TextView) view.findViewById(R.id.tv_nbtctitle);
        llSpec = (LinearLayout) view.findViewById(R.id.ll_spec);
        asnvNum = (AddSubtractNumView) view.findViewById(R.id.asnv_num);
        tvAddCar = (TextView) view.findViewById(R.id.tv_add_car);
        tvBuyNow = (TextView) view.findViewById(R.id.tv_buy_now);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvSoldOut = (TextView) view.findViewById(R.id.tv_sold_out);
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        tvAddCar.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        asnvNum.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                notifyStandard();
            }
        });
        // The popup starts in two-button mode with no sold-out text.
        setBtn(0, true);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set, here fully transparent, so the shade view provides the dim
        // look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnStanDrad(OnStandrad onStandrad) {
        this.onStandrad = onStandrad;
    }

    /** 显示的价格文字（取自详情页） */
    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    /** 规格区上方的说明文字，空则不显示 */
    public void setNbtctitle(String nbtctitle) {
        tvNbtctitle.setText(nbtctitle);
        tvNbtctitle.setVisibility(TextUtils.isEmpty(nbtctitle) ? View.GONE : View.VISIBLE);
    }

    public void setMinNum(int minNum) {
        asnvNum.setMinNum(minNum);
    }

    /** 商品不可购买（下架、抢光），底部只显示这段文字 */
    public void setBtnSq(String text) {
        soldOutText = text;
        // Mode 0 is passed, but with soldOutText set all three buttons stay hidden whatever the
        // mode. Only setBtn(0, true) clears this state.
        showButtons(0);
    }

    /**
     * type 0：显示"加入购物车"和"立即购买"，flag 为 true 时清除 setBtnSq 的不可购买状态；
     * type 1：只显示"确定"，flag 为 true 时确定即立即购买，否则为加入购物车。
     */
    public void setBtn(int type, boolean flag) {
        if (type == 0) {
            if (flag) {
                // setBtn(0, false) keeps any sold-out text already set.
                soldOutText = null;
            }
        } else {
            // In mode 1, an earlier setBtnSq text still hides the OK button.
            okIsBuy = flag;
        }
        showButtons(type);
    }

    private void showButtons(int type) {
        boolean soldOut = soldOutText != null;
        tvSoldOut.setText(soldOutText);
        tvSoldOut.setVisibility(soldOut ? View.VISIBLE : View.GONE);
        tvAddCar.setVisibility(!soldOut && type == 0 ? View.VISIBLE : View.GONE);
        tvBuyNow.setVisibility(!soldOut && type == 0 ? View.VISIBLE : View.GONE);
        tvOk.setVisibility(!soldOut && type == 1 ? View.VISIBLE : View.GONE);
    }

    /** 抢购信息：进行中且有限购数时，购买数量不超过限购数和抢购库存 */
    public void setQianggouModel(ProductQianggouModel qianggouModel) {
        this.qianggouModel = qianggouModel;
        // Recomputes the quantity limit at once; before setData there are no groups, so nothing is
        // selected.
        updateSku();
    }

    /**
     * 设置规格组与 sku；defaultSku 为预先选中的 sku id（空或找不到时预选第一个 sku）。
     */
    public void setData(List<ProductDetailModel.SpecBean> spec, List<ProductSkuModel> sku, String defaultSku) {
        specs = spec == null ? new ArrayList<ProductDetailModel.SpecBean>() : spec;
        skus = sku == null ? new ArrayList<ProductSkuModel>() : sku;
        chosen = new int[specs.size()];
        Arrays.fill(chosen, -1);
        ProductSkuModel preset = null;
        for (ProductSkuModel s : skus) {
            // The first sku becomes the preset and is replaced only by one whose id equals
            // defaultSku. With skus A, B, C and defaultSku "B", the preset moves from A to B.
            if (preset == null || (defaultSku != null && defaultSku.equals(s.getId()))) {
                preset = s;
            }
        }
        HashSet<String> presetIds = preset == null ? new HashSet<String>() : ids(preset);
        llSpec.removeAllViews();
        tagViews.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int g = 0; g < specs.size(); g++) {
            final int group = g;
            ProductDetailModel.SpecBean bean = specs.get(g);
            View row = inflater.inflate(R.layout.item_product_standard, llSpec, false);
            ((TextView) row.findViewById(R.id.tv_spec_name)).setText(bean.getSpecname());
            TagCloudView tagView = (TagCloudView) row.findViewById(R.id.tag_spec_value);
            List<String> names = new ArrayList<>();
            for (int v = 0; v < bean.getSpec_value().size(); v++) {
                ProductDetailModel.SpecBean.SpecValueBean value = bean.getSpec_value().get(v);
                names.add(value.getSpec_value_name());
                // A group whose values are all absent from the preset's ids stays at -1, so it
                // shows as still to be chosen.
                if (presetIds.contains(value.getId())) {
                    chosen[g] = v;
                }
            }
            tagView.setTags(names);
            tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    // Tapping a tag always selects it; there is no way here to unselect a group.
                    chosen[group] = position;
                    updateSku();
                    notifyStandard();
                }
            });
            tagViews.add(tagView);
            llSpec.addView(row);
        }
        updateSku();
    }

    private HashSet<String> ids(ProductSkuModel sku) {
        String joined = sku.getSpec_value_ids();
        // Empty or null ids give an empty set, which matches only when no group has been chosen.
        return new HashSet<>(Arrays.asList(TextUtils.isEmpty(joined) ? new String[0] : joined.split(",")));
    }

    /** Finds the sku of the chosen values and shows its picture, stock and the allowed count. */
    private void updateSku() {
        HashSet<String> selected = new HashSet<>();
        List<String> missing = new ArrayList<>();
        for (int g = 0; g < specs.size(); g++) {
            TagCloudView tagView = tagViews.get(g);
            for (int i = 0; i < tagView.getChildCount(); i++) {
                TextView tag = (TextView) tagView.getChildAt(i);
                tag.setSelected(i == chosen[g]);
                tag.setTextColor(i == chosen[g] ? 0xFFF23030 : 0xFF333333);
            }
            if (chosen[g] < 0) {
                missing.add(specs.get(g).getSpecname());
            } else {
                selected.add(specs.get(g).getSpec_value().get(chosen[g]).getId());
            }
        }
        currentSku = null;
        if (missing.isEmpty()) {
            for (ProductSkuModel s : skus) {
                // Set equality ignores the order of ids in spec_value_ids, so "3,7" matches a
                // choice of 7 then 3. With no spec groups, the first sku is taken.
                if (specs.isEmpty() || ids(s).equals(selected)) {
                    currentSku = s;
                    break;
                }
            }
        }
        if (!missing.isEmpty()) {
            tvChoose.setText("请选择 " + TextUtils.join(" ", missing));
        } else if (currentSku == null) {
            tvChoose.setText("该规格暂不可售");
        } else {
            tvChoose.setText(standardText());
        }
        // Stock text such as "12.0" parses to 12, and unparseable text counts as 0.
        int storage = currentSku == null ? 0 : parse(currentSku.getProductstorage());
        tvStorage.setText(currentSku == null ? "" : "库存" + storage + "件");
        if (currentSku != null && !TextUtils.isEmpty(currentSku.getThumb())) {
            ImageLoader.getInstance().displayImage(currentSku.getThumb(), ivProImg, ImageLoaderHelper.options_200_200);
        }
        int max = storage;
        // For example, a stock of 50, a sale stock of 30 and a buy limit of 5 give a maximum of 5.
        // A limit of 0 adds no cap.
        if (isSaleRunning()) {
            max = Math.min(max, parse(qianggouModel.getProductstorage()));
            if (qianggouModel.getLimitbuy() > 0) {
                max = Math.min(max, qianggouModel.getLimitbuy());
            }
        }
        // The maximum is never below 1, even at zero stock; onClick still blocks buying when stock
        // is 0.
        asnvNum.setMaxNum(Math.max(1, max));
    }

    /** A running sale: flagged, not sold out, and the server's now within [start, end). */
    private boolean isSaleRunning() {
        ProductQianggouModel m = qianggouModel;
        if (m == null || m.getQianggou_flag() == 0 || m.getStatus() == 0
                || m.getNowtime() == null || m.getStarttime() == null || m.getEndtime() == null) {
            return false;
        }
        // The three times share the "yyyy-MM-dd HH:mm:ss" form, so text order is time order.
        return m.getStarttime().compareTo(m.getNowtime()) <= 0 && m.getNowtime().compareTo(m.getEndtime()) < 0;
    }

    private static int parse(String number) {
        try {
            return (int) Double.parseDouble(number);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Valid only when every group has a choice, which holds whenever currentSku is set with groups
     * present.
     */
    private String standardText() {
        StringBuilder sb = new StringBuilder("已选：");
        for (int g = 0; g < specs.size(); g++) {
            sb.append(specs.get(g).getSpec_value().get(chosen[g]).getSpec_value_name()).append(' ');
        }
        return sb.toString().trim() + "，" + asnvNum.getNum() + "件";
    }

    private void notifyStandard() {
        // Nothing is reported while the choice is incomplete or matches no sku.
        if (currentSku != null) {
            tvChoose.setText(standardText());
            if (onStandrad != null) {
                onStandrad.getStandrad(currentSku, asnvNum.getNum(), standardText());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_pop_shade || id == R.id.tv_close) {
            dismiss();
            return;
        }
        if (currentSku == null) {
            // The toast repeats the prompt shown, such as the list of groups still to choose, or
            // that the spec is not for sale.
            ToastUtils.show(context, tvChoose.getText());
            return;
        }
        if (parse(currentSku.getProductstorage()) <= 0) {
            ToastUtils.show(context, "库存不足");
            return;
        }
        if (onStandrad == null) {
            return;
        }
        // tv_ok means buy only when setBtn(1, true) was the last mode-1 call; otherwise it adds to
        // the cart.
        boolean buy = id == R.id.tv_buy_now || (id == R.id.tv_ok && okIsBuy);
        if (buy) {
            onStandrad.buyNow(currentSku, asnvNum.getNum());
        } else {
            onStandrad.addCar(currentSku, asnvNum.getNum());
        }
    }
}
