/*
 * Reuses the mall zone screen for goods bought with points: it changes the title, hides the search
 * and points the list request at the points list.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * 积分列表: the goods bought with points, shown like a mall zone but from their own list and
 * without the zone search.
 */
public class IntegralListActivity extends SpecialtyMallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("积分商品");
        tv_search.setVisibility(View.GONE);
    }

    @Override
    protected String apiName(Map<String, String> params) {
        return "mall.index.integrallist";
    }
}
