/*
 * Keeps one shop's cart in step with the server. onResume loads the rows, the adapter's plus and
 * minus buttons call changeNum, and every change reloads the whole cart instead of editing the
 * list locally. getData stores the raw JSON rows in listData, sums price times count into the
 * total, enables checkout only when there are rows, and keeps business_code for the take-out path.
 * Checkout in onClick picks its target from the rows last loaded.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车 of one physical shop ("businessid"): its cart rows with their counts, the total, and
 * checkout of the whole cart in StoreOrderConfirmActivity (cart row ids as "items"). Take-out dishes
 * (goodstype "3") are ordered instead at the store's counter, StoreSetPayMoneyActivity with their
 * list as "item". Every count change is saved on the server and the cart is read again.
 */
public class StoreCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * businessid comes from the intent; business_code is set by each cart load and stays null
     * until the first reply.
     */
    private String businessid, business_code;
    /**
     * Raw cart rows as sent by the server, read by the adapter, the total and the checkout.
     */
    private List<JSONObject> listData;
    private CartAdapter adapter;
    private TextView tv_total, tv_go_buy;
    private View ll_record;
    /**
     * Money with two decimals, e.g. 12.5 shows as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_cart);
        businessid = getIntent().getStringExtra("businessid");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        tv_go_buy.setOnClickListener(this);
        ll_record = findViewById(R.id.ll_record);
        listData = new ArrayList<>();
        adapter = new CartAdapter();
        ((ListView) findViewById(R.id.lv_cart)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after an order: the rows it bought have left the cart.
        getData();
    }

    /**
     * Builds a new map holding the token on each call, so each request adds its own keys without
     * touching another's map.
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        return map;
    }

    private void getData() {
        Map<String, String> map = params();
        map.put("businessid", businessid);
        AsyncHttpUtil.post(context, 0, "shopingcart.stoindex.goodslist", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    business_code = data.optString("business_code");
                    JSONArray array = data.getJSONArray("list");
                    // The list is rebuilt from scratch on every load, so rows deleted on the
                    // server disappear.
                    listData.clear();
                    double total = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        listData.add(item);
                        // A missing price or count counts as 0. Example: rows of 9.9×2 and 5×1
                        // give 24.8, shown as "合计：¥ 24.80".
                        total += item.optDouble("price", 0) * item.optInt("productnum", 0);
                    }
                    adapter.notifyDataSetChanged();
                    tv_total.setText("合计：¥ " + df.format(total));
                    // The enabled state and the background change together, so an empty cart's
                    // button both looks and is inactive.
                    tv_go_buy.setEnabled(listData.size() > 0);
                    tv_go_buy.setBackgroundResource(listData.size() > 0 ? R.drawable.btn_red_m : R.drawable.btn_grey);
                    ll_record.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // On a bad reply, the previous rows, total and button state stay.
                    e.printStackTrace();
                }
            }
        });
    }

    /** Saves a new count for one cart row; a count of 0 removes the row. */
    private void changeNum(String cartitemid, int num) {
        Map<String, String> map = params();
        map.put("cartitemid", cartitemid);
        String api = "shopingcart.stoindex.delgoods";
        // Any positive count switches to the edit call and sends productnum; 0 or less sends the
        // delete call with only cartitemid.
        if (num > 0) {
            map.put("productnum", num + "");
            api = "shopingcart.stoindex.editgoods";
        }
        AsyncHttpUtil.post(context, 0, api, map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // The reply's content is not read; the cart is reloaded so that counts and total
                // come from the server.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_go_buy:
                // getData disables the button for an empty cart; this toast covers a click that
                // arrives anyway.
                if (listData.size() == 0) {
                    ToastUtils.show(context, "购物车还是空的");
                    return;
                }
                JSONArray takeout = new JSONArray();
                double amount = 0;
                for (JSONObject row : listData) {
                    // One take-out row anywhere in the cart sends the whole checkout to the
                    // counter flow, and only the take-out rows go there.
                    if ("3".equals(row.optString("goodstype"))) {
                        takeout.put(row);
                        // The amount covers only the take-out rows, e.g. a take-out dish of 18×2
                        // next to a 30 item gives "36.00".
                        amount += row.optDouble("price", 0) * row.optInt("productnum", 0);
                    }
                }
                if (takeout.length() > 0) {
                    startActivity(new Intent(context, StoreSetPayMoneyActivity.class).putExtra("isEdit", false)
                            .putExtra("amount", df.format(amount)).putExtra("item", takeout.toString())
                            .putExtra("business_code", business_code).putExtra("businessid", businessid));
                    return;
                }
                // Otherwise all cart row ids are joined with commas in list order, e.g.
                // "11,12,15".
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < listData.size(); i++) {
                    items.append(i > 0 ? "," : "").append(listData.get(i).optString("cartitemid"));
                }
                startActivity(new Intent(context, StoreOrderConfirmActivity.class).putExtra("items", items.toString()));
                break;
        }
    }

    /**
     * Reads listData directly; getData calls notifyDataSetChanged after each rebuild.
     */
    private class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_store_cart, null);
            }
            final JSONObject item = listData.get(position);
            final String cartitemid = item.optString("cartitemid");
            // The shown count defaults to 1 when a row lacks productnum, while the total counts a
            // missing productnum as 0.
            final int num = item.optInt("productnum", 1);
            ImageLoader.getInstance().displayImage(item.optString("thumb"),
                    (ImageView) convertView.findViewById(R.id.iv_pic), ImageLoaderHelper.options_200_200);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("productname"));
            ((TextView) convertView.findViewById(R.id.tv_spec)).setText(item.optString("skudetail"));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥ " + item.optString("price"));
            ((TextView) convertView.findViewById(R.id.tv_num)).setText(num + "");
            // Listeners are set again on every bind, so a recycled row acts on its current
            // cartitemid and count, captured as finals.
            convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the count plus one; the screen changes only after the reload.
                    changeNum(cartitemid, num + 1);
                }
            });
            convertView.findViewById(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Above 1, minus just lowers the count; at 1 it asks for confirmation and then
                    // deletes by sending count 0.
                    if (num > 1) {
                        changeNum(cartitemid, num - 1);
                        return;
                    }
                    DefaultDialog.getInstance(context, false, "确定从购物车删除该商品吗？", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            changeNum(cartitemid, 0);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            });
            return convertView;
        }
    }
}
