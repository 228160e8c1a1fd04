/*
 * Hosts two order fragments in a MyViewPager, switched by two tab labels, and opens an after-sale
 * screen for the current tab. The "rotype" extra goes unchanged to both fragments through one
 * shared Bundle, and a value of 1 hides the after-sale button. Tab clicks keep three things in
 * step: the selected tab label, the pager page and the type field that tv_sell_after reads.
 */
package com.obleto.jingxiang.tt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.fragment.StoreOrderShopFragment;
import com.obleto.jingxiang.fragment.StoreOrderRecFragment;
import com.obleto.jingxiang.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderModuleActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_tab1,tv_tab2,tv_sell_after;
    private List<Fragment> mFragments;
    private FragmentAdapter mfrFragmentAdapter;
    private MyViewPager vp_content;
    private int rotype;
    /**
     * 1 for the first tab (StoreOrderShopFragment) and 2 for the second (StoreOrderRecFragment).
     * Only the tab clicks below change it.
     */
    private int type=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_module);
        // Becomes 0 when the caller passes no "rotype".
        rotype = getIntent().getIntExtra("rotype", 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_sell_after=(TextView)findViewById(R.id.tv_sell_after);
        tv_sell_after.setOnClickListener(this);
        vp_content=(MyViewPager)find(R.id.vp_content);
        tv_tab1=(TextView)find(R.id.tv_tab1);
        tv_tab2=(TextView)find(R.id.tv_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        // Both fragments receive this same Bundle, so each sees the same rotype.
        Bundle bundle=new Bundle();
        bundle.putInt("rotype",rotype);
        StoreOrderShopFragment stoFragment=new StoreOrderShopFragment();
        stoFragment.setArguments(bundle);

        StoreOrderRecFragment mineFargment=new StoreOrderRecFragment();
        mineFargment.setArguments(bundle);
        // Index 0 must hold the shop fragment and index 1 the other, to match the setCurrentItem
        // calls for tv_tab1 and tv_tab2.
        mFragments=new ArrayList<>();
        mFragments.add(stoFragment);
        mFragments.add(mineFargment);
        mfrFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vp_content.setAdapter(mfrFragmentAdapter);
        // The starting selection matches the pager's first page and the initial type of 1.
        tv_tab1.setSelected(true);
        tv_tab2.setSelected(false);

        if(rotype==1){
            tv_sell_after.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tab1:
                tv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                vp_content.setCurrentItem(0);
                type=1;
                break;
            case R.id.tv_tab2:
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(true);
                vp_content.setCurrentItem(1);
                type=2;
                break;
            case R.id.tv_sell_after:
                // type 1 opens ReturnStoreActivity, and any other value opens
                // ReturnStoreRecActivity. Either way the current type is passed on as the "type"
                // extra.
                if(type==1){
                   startActivity(new Intent(context,ReturnStoreActivity.class).putExtra("type",type));
                }else{
                    startActivity(new Intent(context,ReturnStoreRecActivity.class).putExtra("type",type));
                }
                break;
        }
    }
}
