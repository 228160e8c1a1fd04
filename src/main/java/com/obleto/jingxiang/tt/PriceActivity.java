/*
 * Lets the user enter sale prices for each spec combination of a module and returns the priced
 * ones to the caller. onCreate sets up the screen and an adapter over a list that the network
 * response fills later, and the entered prices are read back from that same list. On confirm,
 * every spec with a non-empty price becomes a request bean holding the price and its spec name and
 * value pairs. The beans are serialized to JSON and returned with result code 30 under "listData".
 * Back closes without setting a result.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obleto.jingxiang.adapter.PriceAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.PriceRequestBean;
import com.obleto.jingxiang.entity.SpecModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CustomListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售规格
 */
public class PriceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView no_data_tv;
    private PriceAdapter priceAdapter;
    private CustomListview cate_lv;
    // 存放销售规格数据
    private List<SpecModel.DataBean.SpecListBean> list;
    // 规格id
    private String moduleid;
    // 提交参数
    private List<PriceRequestBean> priceList;
    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute);
        moduleid = getIntent().getStringExtra("moduleid");
        tv_tips = (TextView) find(R.id.tv_tips);
        tv_tips.setText("请输入以下销售价格");
        find(R.id.tv_sure).setOnClickListener(this);
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        tv_title.setText("销售价格");
        cate_lv = (CustomListview) find(R.id.cate_lv);
        no_data_tv = (TextView) find(R.id.no_data_tv);
        list = new ArrayList<>();
        // The adapter gets the same list instance that the response handler clears and refills, so
        // notifyDataSetChanged is enough to refresh it.
        priceAdapter = new PriceAdapter(context, list);
        cate_lv.setAdapter(priceAdapter);
        requestCategroy();
    }

    private void requestCategroy() {
        Map<String, String> pairs = new HashMap<>();
        // The stored login token and the module id are the only parameters posted to the spec-list
        // endpoint.
        pairs.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        pairs.put("moduleid", moduleid);
        AsyncHttpUtil.post(context, 0, "", "stobusiness.stomanager.speclist", pairs,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String string) {
                        try {

                            SpecModel model = GsonUtils.fromJson(string, SpecModel.class);
                            // Clearing before adding makes each response replace the rows instead
                            // of appending duplicates.
                            list.clear();
                            list.addAll(model.getData().getSpec_list());
                            priceAdapter.notifyDataSetChanged();
                            // An empty spec list shows the no-data text; a non-empty one hides it.
                            if (list.size() == 0) {
                                no_data_tv.setVisibility(View.VISIBLE);
                            } else {
                                no_data_tv.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or reading the response is only printed,
                            // and no message is shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Confirm rebuilds priceList from scratch on each tap, so repeated taps do not pile up
        // beans.
        if (i == R.id.tv_sure) {
            // 提交
            priceList = new ArrayList<>();
            for (SpecModel.DataBean.SpecListBean specBean : list) {
                // Only specs with an entered price are submitted; e.g. with three specs of which
                // two have prices, priceList ends with two beans.
                if (specBean.getProuctprice() != null && !specBean.getProuctprice().isEmpty()) {
                    List<PriceRequestBean.SpecBean> spe = new ArrayList<PriceRequestBean.SpecBean>();

                    PriceRequestBean bean = new PriceRequestBean();
                    // Copies each spec value's id and name, plus its chosen value's id and name,
                    // into the request shape in the same order.
                    for (SpecModel.DataBean.SpecListBean.SpecvalueBean specvalueBean : specBean.getSpecvalue()) {
                        PriceRequestBean.SpecBean specBeans = new PriceRequestBean.SpecBean();
                        specBeans.setId(specvalueBean.getId());
                        specBeans.setSpecname(specvalueBean.getSpecname());
                        PriceRequestBean.SpecBean.SpecValueBean specValueBean = new PriceRequestBean.SpecBean.SpecValueBean();
                        specValueBean.setId(specvalueBean.getSpec_value().getId());
                        specValueBean.setSpec_value_name(specvalueBean.getSpec_value()
                                .getSpec_value_name());
                        specBeans.setSpec_value(specValueBean);
                        spe.add(specBeans);
                    }
                    bean.setProuctprice(specBean.getProuctprice());
                    bean.setSpec(spe);
                    priceList.add(bean);
                }
            }
            // With no priced spec, nothing is returned and the screen stays open.
            if (priceList.size() == 0) {
                ToastUtils.show(context, "至少输入一项");
                return;
            }

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // The serialized JSON keeps its escape sequences so names and prices stay valid JSON.
            String json = gson.toJson(priceList);
            Intent intent = new Intent();
            intent.putExtra("listData", json);
            // Result code 30, with the JSON stored under "listData", is how the priced specs reach
            // the launching activity.
            setResult(30, intent);
            finish();
        } else if (i == R.id.tv_back) {
            // Finishing without setResult leaves the default canceled result, so the caller
            // receives no price data.
            finish();
        }
    }

}
