/*
 * Shows one store payment record passed in by the caller and loads the items bought in it into a
 * list. onCreate fills the header labels straight from the ReciverMoneyListModel extra.
 * requestData then asks the server for the order detail, using that record's business_code and
 * pay_code. The response's data.items array is parsed into Item objects and copied into listData,
 * the list StoreOrderDetailAdapter also holds, and the adapter is then notified. When there are no
 * items or the response cannot be read, the tv_pro view is hidden. ViewHolder caches the four text
 * views of each recycled row.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReciverMoneyListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实体店订单详情界面
 */
public class StoreOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before the adapter and the request use it, to inflate rows and to
     * post the request.
     */
    public Context context;
    /**
     * Comes from the "model" extra and is read throughout onCreate and requestData. The starting
     * Intent must carry it, or the first getter call fails on a null reference.
     */
    private ReciverMoneyListModel model;
    private ListView lv_item;
    private TextView tv_model;
    private TextView tv_store_name;
    private TextView tv_store_code;
    private TextView tv_store_payname;
    private TextView tv_store_paymoney;
    private TextView tv_store_paytime;
    private TextView tv_store_recivername;
    private TextView tv_store_remark;
    /**
     * The same list object the adapter holds. requestData refills it in place so the adapter sees
     * the new rows after notifyDataSetChanged.
     */
    private List<Item> listData;
    private StoreOrderDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_store_order_detail);
        model = (ReciverMoneyListModel) getIntent().getSerializableExtra("model");
        listData = new ArrayList<>();
        adapter = new StoreOrderDetailAdapter(listData);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_model = (TextView) findViewById(R.id.tv_model);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_code = (TextView) findViewById(R.id.tv_store_code);
        tv_store_payname = (TextView) findViewById(R.id.tv_store_payname);
        tv_store_paymoney = (TextView) findViewById(R.id.tv_store_paymoney);
        tv_store_paytime = (TextView) findViewById(R.id.tv_store_paytime);
        tv_store_recivername = (TextView) findViewById(R.id.tv_store_recivername);
        tv_store_remark = (TextView) findViewById(R.id.tv_store_remark);
        // Concatenating with "" turns non-String getter results into text, and a null value
        // appears as the word null.
        tv_model.setText("" + model.getPaytype());
        tv_store_name.setText("" + model.getBusinessname());
        tv_store_code.setText("" + model.getBusiness_code());
        tv_store_payname.setText("" + model.getCustomername());
        tv_store_paymoney.setText("" + model.getPayamount());
        tv_store_paytime.setText("" + model.getPaytime());
        tv_store_recivername.setText("" + model.getManagercustomername());
        // An empty or null remark shows "未填写" instead of a blank label.
        tv_store_remark.setText(TextUtils.isEmpty(model.getRemark()) ? "未填写" : model.getRemark());
        lv_item = (ListView) findViewById(R.id.lv_item);
        lv_item.setAdapter(adapter);
        // Runs once per creation; onResume does not reload the items.
        requestData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        // The record's business_code and pay_code identify the order. The mtoken comes from
        // UserInfo here rather than from preferences.
        params.put("business_code", model.getBusiness_code());
        params.put("pay_code", model.getPay_code());
        AsyncHttpUtil.post(context, 0, "stobusiness.index.stoOrderDetail", params, new JsonGeted() {
            @Override
            public void jsonGeted(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // If data is missing, getJSONObject throws. If data has no "items" array,
                    // optJSONArray returns null and toString throws. Either case lands in the
                    // catch below, which hides tv_pro just as an empty list does.
                    List<Item> list = GsonUtils.fromJsonList(jsonObject.getJSONObject("data").optJSONArray("items").toString(), new
                            TypeToken<List<Item>>() {
                            }.getType());
                    // Cleared and refilled rather than reassigned, because the adapter keeps a
                    // reference to this exact list.
                    listData.clear();
                    listData.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (listData.size() == 0) {
                        findViewById(R.id.tv_pro).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.tv_pro).setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    public class StoreOrderDetailAdapter extends BaseAdapter {
        private List<Item> list;

        public StoreOrderDetailAdapter(List<Item> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A view is inflated and tagged with a new ViewHolder only when
            // convertView is null; otherwise the saved holder is reused, so findViewById runs once
            // per row view.
            StoreOrderDetailActivity.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_store_order_pro, null);
                holder = new StoreOrderDetailActivity.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (StoreOrderDetailActivity.ViewHolder) convertView.getTag();
            }
            Item item = list.get(position);
            holder.item_name.setText(item.getProductname());
            holder.item_price.setText(item.getProductprice());
            // The quantity gets an X prefix, e.g. a productnum of "3" displays as "X3".
            holder.item_num.setText("X" + item.getProductnum());
            holder.item_price_total.setText(item.getProductamount());
            return convertView;
        }
    }

    public static class ViewHolder {
        private TextView item_name;
        private TextView item_price;
        private TextView item_num;
        private TextView item_price_total;

        public ViewHolder(View view) {
            item_name = (TextView) view.findViewById(R.id.item_name);
            item_price = (TextView) view.findViewById(R.id.item_price);
            item_num = (TextView) view.findViewById(R.id.item_num);
            item_price_total = (TextView) view.findViewById(R.id.item_price_total);
        }
    }

    /**
     * Holds one ordered product from the items array, with every value kept as a String.
     */
    public class Item {
        private String productid;
        private String productname;
        private String prouctprice;
        private String productnum;
        private String productamount;

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        /**
         * Returns the prouctprice field; the getter and setter names differ from the field name.
         */
        public String getProductprice() {
            return prouctprice;
        }

        public void setProductprice(String prouctprice) {
            this.prouctprice = prouctprice;
        }

        public String getProductnum() {
            return productnum;
        }

        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public String getProductamount() {
            return productamount;
        }

        public void setProductamount(String productamount) {
            this.productamount = productamount;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume under the same page name, which
        // brackets the time spent on this screen.
        MobclickAgent.onPageEnd("实体店扫码订单详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实体店扫码订单详情");
        MobclickAgent.onResume(this);
    }
}
