/*
 * Binds an order-confirmation list grouped by business: each group row shows the business name,
 * and each child row shows one product with its image, spec, quantity stepper and price. The last
 * child of a group also shows the group's freight, item count, grand total and an editable remark.
 * Group totals are recomputed from the product list on every child bind. When the stepper changes
 * a quantity, the new count is written into the product model and notifyDataSetChanged rebinds the
 * rows to refresh the totals. The registered OnChanged listener is then told, and typed remarks go
 * straight back into the BusinessModel.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.BusinessModel;
import com.obleto.jingxiang.entity.ProductModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.widget.AddSubtractNumView2;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmProductAdapter extends BaseExpandableListAdapter {

    /**
     * Backing data held by reference: groups are its elements and children are each element's
     * product list, so edits made here or by the caller appear after notifyDataSetChanged.
     */
    private List<BusinessModel> listData;
    private Context context;
    /**
     * Formats totals with exactly two decimals, e.g. 26 becomes "26.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private OnChanged onChanged;
    /**
     * Upper limit for each quantity stepper; 0 means this adapter applies no limit.
     */
    private int productstorage;

    public ConfirmProductAdapter(Context context, List<BusinessModel> listData) {
        super();
        this.context = context;
        this.listData = listData;
    }

    public OnChanged getOnChanged() {
        return onChanged;
    }

    public void setOnChanged(OnChanged onChanged) {
        this.onChanged = onChanged;
    }

    /**
     * Fired after a stepper changes a product quantity, once the adapter has already been asked to
     * rebind.
     */
    public interface OnChanged{
        void upData();
    }




    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each BusinessModel must return a non-null product list or this throws.
        return listData.get(groupPosition).getProductlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getProductlist().get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHodlerGroup vhg;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_confirm_product_title, null);
            vhg = new ViewHodlerGroup();
            vhg.tvName = (TextView) convertView
                    .findViewById(R.id.item_confirmpro_group_name);
            vhg.iv_shop_pic = (ImageView) convertView
                    .findViewById(R.id.iv_shop_pic);
            convertView.setTag(vhg);
        } else {
            vhg = (ViewHodlerGroup) convertView.getTag();
        }
        BusinessModel businessModel = listData.get(groupPosition);

        vhg.tvName.setText(businessModel.getBusinessname());
        return convertView;
    }

    /**
     * Read only when a child row is first inflated, so it has to be set before rows are created;
     * recycled rows keep the limit they got at inflation.
     */
    public void setMax(int storage) {
        productstorage = storage;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild vhc;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_confirm_product_content, null);
            vhc = new ViewHodlerChild();
            vhc.connectLayout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
            vhc.llBottom = (LinearLayout) convertView.findViewById(R.id.confirm_pro_content_bottom);
            vhc.ivPic = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            vhc.TvName = (TextView) convertView.findViewById(R.id.tv_itemproname);
            vhc.tvNum = (TextView) convertView.findViewById(R.id.tv_itempronum);
            vhc.tvPrice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
            vhc.tv_user_havamsg = (EditText) convertView.findViewById(R.id.tv_user_havamsg);
            vhc.tv_itemprospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
            vhc.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            vhc.tvTotalNum = (TextView) convertView.findViewById(R.id.item_confire_num);
            vhc.tvPostMoney = (TextView) convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
            vhc.asnv2 = (AddSubtractNumView2) convertView.findViewById(R.id.asnv_standard);
            // Applied once per inflated view, not on each bind.
            if (productstorage!=0)vhc.asnv2.setMaxNum(productstorage);
            vhc.line = convertView.findViewById(R.id.line);
            vhc.tv_give = (TextView) convertView.findViewById(R.id.tv_give);
            convertView.setTag(vhc);
        } else {
            vhc = (ViewHodlerChild) convertView.getTag();
        }
        // Quantity strings must hold an integer; an empty or non-numeric value throws
        // NumberFormatException here and in the totals below. The default is set on every bind.
        vhc.asnv2.setNumDefault(Integer.parseInt(listData.get(groupPosition).getProductlist().get(childPosition).getProductnum()));
        final BusinessModel bModel = listData.get(groupPosition);
        // Group totals over all products of this business: for products (price "10", num "2",
        // points "5") and (price "", num "1", points "0"), totalCount is 3, totalPrice is 20
        // because an empty price counts as 0, and totalBullAmount is 10.
        int totalCount = 0;
        double totalPrice = 0;
        double totalBullAmount = 0;
        for (int i = 0; i < bModel.getProductlist().size(); i++) {
            totalCount = totalCount + Integer.parseInt(bModel.getProductlist().get(i).getProductnum());
            totalPrice = totalPrice + (bModel.getProductlist().get(i).getProuctprice().equals("") ? 0 : Double.parseDouble(bModel.getProductlist().get(i).getProuctprice())) * Double.parseDouble(bModel.getProductlist().get(i).getProductnum());
            totalBullAmount = totalBullAmount + Double.parseDouble(bModel.getProductlist().get(i).getBullamount()) * Double.parseDouble(bModel.getProductlist().get(i).getProductnum());
        }

        final ProductModel pModel = (ProductModel) listData.get(
                groupPosition).getProductlist().get(childPosition);

        // Only the group's last child shows the summary footer, while the others show a separator
        // line; both branches set visibility because views are recycled across positions.
        if (childPosition == bModel.getProductlist().size() - 1) {
            vhc.llBottom.setVisibility(View.VISIBLE);
            vhc.line.setVisibility(View.GONE);
        } else {
            vhc.llBottom.setVisibility(View.GONE);
            vhc.line.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(
                pModel.getProductimage(),
                vhc.ivPic,
                ImageLoaderHelper.options_400_400);
        vhc.TvName.setText(pModel.getProductname());
        vhc.tvNum.setText("X" + pModel.getProductnum());
        String productPrice = pModel.getProuctprice();
        String bullamount = pModel.getBullamount();
        String pplus = "";
        String amount = "";
        String bullAmount = "";

        // Builds the unit price label: price "12.5" with points "30" gives "¥12.5+30积分", price "0"
        // with points "30" gives "30积分", and price "12.5" with points "0" gives "¥12.5". The "+"
        // appears only when a money part comes before the points.
        if (productPrice.equals("") || productPrice.equals("0")) {
            productPrice = "";
        } else {
            productPrice = "\u00A5" + productPrice;
            pplus = "+";
        }
        if (bullamount.equals("") || bullamount.equals("0")) {
            bullAmount = "";
        } else {
            bullAmount = pplus + bullamount + "积分";
        }
        amount = productPrice + bullAmount;

        vhc.tvPrice.setText(amount);

        vhc.tv_itemprospec.setText(pModel.getSkudetail());
        vhc.tvPostMoney.setText("\u00A5" + bModel.getActualfreight());

        // Money is product total plus freight; continuing the example with freight "6" and a
        // positive group points value, this shows "¥26.00 + 10.00积分". With group points of zero
        // only "¥26.00" is shown, and when the money sum is not positive only the points total
        // appears. The branch is chosen by the group's own getBullamount, while the points shown
        // come from totalBullAmount.
        if (Double.parseDouble(bModel.getActualfreight()) + totalPrice > 0 && bModel.getBullamount() > 0) {
            vhc.amount_tv.setText("\u00A5" + df.format(totalPrice + Double.parseDouble(bModel.getActualfreight())) + " + " + df.format(totalBullAmount) + "积分");
        } else if (Double.parseDouble(bModel.getActualfreight()) + totalPrice > 0 && bModel.getBullamount() == 0) {
            vhc.amount_tv.setText("\u00A5" + df.format(totalPrice + Double.parseDouble(bModel.getActualfreight())));
        } else {
            vhc.amount_tv.setText(df.format(totalBullAmount)+"积分");
        }
        vhc.tvTotalNum.setText("共" + totalCount + "件商品");


        // The old watcher is detached before setText; otherwise filling a recycled EditText with
        // this group's remark would fire the watcher still bound to the previous group's model and
        // overwrite that group's remark.
        if (vhc.remarkWatcher != null) {
            vhc.tv_user_havamsg.removeTextChangedListener(vhc.remarkWatcher);
        }
        vhc.tv_user_havamsg.setText(bModel.getRemark());
        // Stored on the holder so the next bind of this view can remove it.
        vhc.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bModel.setRemark(editable.toString());
            }
        };
        vhc.tv_user_havamsg.addTextChangedListener(vhc.remarkWatcher);

        // Replaced on every bind so the callback captures the product this view currently shows.
        vhc.asnv2.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                // Quantity is stored as a string, matching the parseInt calls used for the totals.
                pModel.setProductnum("" + num);
                // Rebinding recomputes the group footer with the new quantity before the host is
                // notified.
                notifyDataSetChanged();
                if (onChanged!=null){
                    onChanged.upData();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; interaction goes through the stepper and remark field
        // inside each row.
        return false;
    }

    /**
     * Cached in the child view's tag; remarkWatcher belongs to the view, not to a position.
     */
    class ViewHodlerChild {
        private RelativeLayout connectLayout;
        private ImageView ivPic;
        private View line;
        private TextView TvName;
        private TextView tvNum;
        private TextView tvPrice;
        private TextView tv_itemprospec;
        private EditText tv_user_havamsg;
        private TextView amount_tv;
        private TextView tvTotalNum;
        private TextView tvPostMoney;
        private LinearLayout llBottom;
        private AddSubtractNumView2 asnv2;
        private TextView tv_give;
        private TextWatcher remarkWatcher;


    }

    class ViewHodlerGroup {
        private TextView tvName;
        private ImageView iv_shop_pic;
    }

}
