/*
 * Shows the logged-in user's cart as an expandable list, with one group per merchant and one child
 * per cart line. A set of checked cart ids drives every derived widget. Data arrives from the
 * goods-list request in requestCar, which refills the shared list in place and drops stale ids
 * from the checked set. Every later change to data, checks or edit mode goes through refresh,
 * which redraws the rows, the select-all box, the total and the bottom button. In edit mode that
 * button deletes the checked lines after a confirmation dialog; otherwise it opens order
 * confirmation with the checked ids.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShoppingCarModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.ProductOrderConfirmActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.EditBuyNumPop;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：按商家分组；勾选、全选、修改数量、删除、合计，结算进入确认订单
 */
public class ShopCarFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ExpandableListView elv_car;
    private View rl_default_data_layout;
    private CheckBox cb_all;
    private TextView tv_total, tv_settle, tv_edit;

    /**
     * 购物车数据保存在 UserInfo 中，退出登录时清空
     */
    private List<ShoppingCarModel> list;
    /**
     * 勾选的购物车条目 cartid
     */
    private Set<String> checked = new HashSet<>();
    /**
     * When true, the bottom button deletes instead of settling and the total is hidden; only the
     * tv_edit click toggles it.
     */
    private boolean isEdit;
    private CarAdapter adapter;
    /**
     * Always two decimals, so 12.5 formats as "12.50" and 0 as "0.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_car, null);
        // This is the same list object the UserInfo singleton holds. It is never reassigned here,
        // only cleared and refilled, so the adapter always reads current contents; it must not be
        // null.
        list = UserInfo.getInstance().getListShoppingCar();
        rl_default_data_layout = view.findViewById(R.id.rl_default_data_layout);
        elv_car = (ExpandableListView) view.findViewById(R.id.elv_car);
        cb_all = (CheckBox) view.findViewById(R.id.cb_all);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_settle = (TextView) view.findViewById(R.id.tv_settle);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        cb_all.setOnClickListener(this);
        tv_settle.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        view.findViewById(R.id.tv_go_mall).setOnClickListener(this);

        adapter = new CarAdapter();
        // With no indicator, and with group clicks consumed below, groups act as plain merchant
        // headers.
        elv_car.setGroupIndicator(null);
        elv_car.setAdapter(adapter);
        //分组始终展开
        elv_car.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a group can never collapse it.
                return true;
            }
        });
        // Draws whatever the shared list already holds before the request made in onResume
        // replies.
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("购物车");
        // Reloads on every resume, so changes made on other screens show up when the user returns
        // here.
        requestCar();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }

    /**
     * 获取购物车列表
     */
    private void requestCar() {
        // When logged out, nothing is requested and the cart is emptied locally, which also shows
        // the empty-state layout.
        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            list.clear();
            refresh();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(getActivity(), -1, "shopingcart.index.goodslist", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                    List<ShoppingCarModel> mlist = GsonUtils.fromJsonList(array.toString(),
                            new TypeToken<List<ShoppingCarModel>>() {
                            }.getType());
                    // Cleared and refilled rather than reassigned, so the UserInfo list stays the
                    // one the adapter reads.
                    list.clear();
                    list.addAll(mlist);
                    //去掉已不在购物车中的勾选
                    Set<String> ids = new HashSet<>();
                    for (ShoppingCarModel business : list) {
                        for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                            ids.add(goods.getCartid());
                        }
                    }
                    // Keeps only ids that are still present. For example, checked {a,b,c} with the
                    // server now returning a and c gives {a,c}. Without this, the select-all test
                    // and the settle count would include removed lines.
                    checked.retainAll(ids);
                    refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改数量
     */
    private void editNum(ShoppingCarModel.GoodsData goods, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("cartid", goods.getCartid());
        params.put("productnum", num + "");
        // Sends the new quantity for one cart line, identified by its cartid.
        AsyncHttpUtil.post(getActivity(), 0, "shopingcart.index.editgoods", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // On success this only redraws from the current list.
                refresh();
            }

            @Override
            public void requestErrorNot200(int code, String msg) {
                super.requestErrorNot200(code, msg);
                // On a non-200 reply the whole cart is reloaded, so the rows show the server's
                // quantities again.
                requestCar();
            }
        });
    }

    /**
     * 删除勾选的商品
     */
    private void deleteChecked() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        // Comma-joined checked ids, in list order.
        params.put("cartids", getCheckedIds());
        AsyncHttpUtil.post(getActivity(), 0, "shopingcart.index.delgoods", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(getActivity(), "删除成功");
                // Cleared before reloading because the deleted ids no longer exist.
                checked.clear();
                requestCar();
            }
        });
    }

    /**
     * 勾选的 cartid，按列表顺序用逗号隔开
     */
    private String getCheckedIds() {
        StringBuilder sb = new StringBuilder();
        for (ShoppingCarModel business : list) {
            for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                if (checked.contains(goods.getCartid())) {
                    // The comma goes only between ids, so checked lines a and c in list order give
                    // "a,c". The callers run only after the empty-selection check in onClick, so
                    // the string is never empty there.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(goods.getCartid());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Counts cart lines across all merchants; refresh compares this with the checked-set size to
     * decide the select-all state.
     */
    private int getGoodsCount() {
        int count = 0;
        for (ShoppingCarModel business : list) {
            count += business.getGoodsdata().size();
        }
        return count;
    }

    /**
     * 刷新列表、全选状态、合计与按钮
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        // Expanding after every notify keeps new groups open, since taps can never open a group.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elv_car.expandGroup(i);
        }
        rl_default_data_layout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        int count = getGoodsCount();
        // This works because checked only holds ids from the current list. With zero lines the box
        // is unchecked rather than vacuously checked.
        cb_all.setChecked(count > 0 && checked.size() == count);

        // total sums money and bull sums the second amount, each as unit price times quantity over
        // checked lines. unit ends up as the unit of the last checked line in list order.
        double total = 0, bull = 0;
        String unit = "";
        for (ShoppingCarModel business : list) {
            for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                if (checked.contains(goods.getCartid())) {
                    // Quantity and amounts are parsed from strings; a non-numeric value throws
                    // NumberFormatException and stops the redraw.
                    int num = Integer.parseInt(goods.getProductnum());
                    total += Double.parseDouble(goods.getProuctprice()) * num;
                    bull += Double.parseDouble(goods.getBullamount()) * num;
                    unit = goods.getProductunit();
                }
            }
        }
        // Example: checked lines priced 12.5 ×2 and 0 ×1 with bullamount 100 give "合计：¥25.00 +
        // 100.00" followed by that line's unit. With no bull amount, only the money part is shown.
        String totalStr = "合计：¥" + df.format(total);
        if (bull > 0) {
            totalStr = totalStr + " + " + df.format(bull) + unit;
        }
        tv_total.setText(totalStr);
        tv_total.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
        tv_edit.setText(isEdit ? "完成" : "编辑");
        // The settle label carries the checked count, such as "结算(2)" for two checked lines.
        tv_settle.setText(isEdit ? "删除" : "结算(" + checked.size() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_all:
                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state. Checked adds every cart id; unchecked clears them all.
                if (cb_all.isChecked()) {
                    for (ShoppingCarModel business : list) {
                        for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                            checked.add(goods.getCartid());
                        }
                    }
                } else {
                    checked.clear();
                }
                refresh();
                break;
            case R.id.tv_edit:
                isEdit = !isEdit;
                refresh();
                break;
            case R.id.tv_settle:
                // Both deleting and settling need at least one checked line, so getCheckedIds
                // returns a non-empty string past this point.
                if (checked.isEmpty()) {
                    ToastUtils.show(getActivity(), "请选择商品");
                    return;
                }
                if (isEdit) {
                    DefaultDialog.getInstance(getActivity(), false, "确定删除选中的商品？", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            deleteChecked();
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                } else {
                    //确认订单页按购物车条目 id 取商品
                    Intent intent = new Intent(getActivity(), ProductOrderConfirmActivity.class);
                    // The confirmation screen receives the same comma-joined id string, in list
                    // order.
                    intent.putExtra("items", getCheckedIds());
                    startActivity(intent);
                }
                break;
            case R.id.tv_go_mall:
                // In MainActivity this is the mall tab; the cart screen goes back to where it came from.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setCurrentPage(0);
                else
                    getActivity().finish();
                break;
        }
    }

    /**
     * Reads directly from the fragment's list and checked set and keeps no state of its own, so
     * any change to either needs a refresh call.
     */
    private class CarAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getGoodsdata().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getGoodsdata().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Uses positions as ids, which change across reloads; hasStableIds reports false to
            // match.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_car_business, null);
            }
            final ShoppingCarModel business = list.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_business_name)).setText(business.getBusinessname());
            final CheckBox cb_business = (CheckBox) convertView.findViewById(R.id.cb_business);
            // Starts false for a merchant with no lines, so an empty group never shows as checked.
            // Otherwise it ends true only when every line's id is in checked.
            boolean all = business.getGoodsdata().size() > 0;
            for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                all = all && checked.contains(goods.getCartid());
            }
            cb_business.setChecked(all);
            // The listener is set again on every bind because row views are recycled; each one
            // captures this group's merchant.
            cb_business.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ShoppingCarModel.GoodsData goods : business.getGoodsdata()) {
                        // Applies the box's new state to all of the merchant's lines; refresh then
                        // recomputes select-all and the totals.
                        if (cb_business.isChecked()) {
                            checked.add(goods.getCartid());
                        } else {
                            checked.remove(goods.getCartid());
                        }
                    }
                    refresh();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_car_goods, null);
            }
            final ShoppingCarModel.GoodsData goods = list.get(groupPosition).getGoodsdata().get(childPosition);
            ImageLoader.getInstance().displayImage(goods.getProductimage(), (ImageView) convertView.findViewById(R.id.iv_goods), ImageLoaderHelper.options_200_200);
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getProductname());
            ((TextView) convertView.findViewById(R.id.tv_goods_sku)).setText(goods.getSkudetail());
            double price = Double.parseDouble(goods.getProuctprice());
            double bull = Double.parseDouble(goods.getBullamount());
            String priceStr = "¥" + df.format(price);
            // Example: price 12 and bull 5 give "¥12.00 + 5.00" plus the unit. Price 0 and bull 5
            // give just "5.00" plus the unit. Bull 0 leaves "¥12.00".
            if (bull > 0) {
                priceStr = price > 0 ? priceStr + " + " + df.format(bull) + goods.getProductunit() : df.format(bull) + goods.getProductunit();
            }
            ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText(priceStr);

            final CheckBox cb_goods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            // setChecked does not fire an OnClickListener, so binding a row never changes the
            // checked set.
            cb_goods.setChecked(checked.contains(goods.getCartid()));
            cb_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_goods.isChecked()) {
                        checked.add(goods.getCartid());
                    } else {
                        checked.remove(goods.getCartid());
                    }
                    refresh();
                }
            });

            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_num.setText("x" + goods.getProductnum());
            //修改购买数量，最多为库存数
            tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBuyNumPop pop = new EditBuyNumPop(getActivity());
                    pop.setNumView(goods);
                    // The maximum is set only when a stock value is present; an empty stock leaves
                    // the popup's own limit.
                    if (!TextUtils.isEmpty(goods.getProductstorage())) {
                        pop.setMaxBuyNum(Integer.parseInt(goods.getProductstorage()));
                    }
                    pop.setCurrentNum(Integer.parseInt(goods.getProductnum()));
                    pop.setOnResult(new EditBuyNumPop.OnResult() {
                        @Override
                        public void ok(int buyNum) {
                            // The quantity goes to the server, and the row changes only through
                            // editNum's redraw or its reload.
                            editNum(goods, buyNum);
                        }
                    });
                    pop.show();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; interaction happens only through the checkboxes and the
            // quantity text.
            return false;
        }
    }
}
