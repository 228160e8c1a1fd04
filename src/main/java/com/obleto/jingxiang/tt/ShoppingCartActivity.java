/*
 * Wraps ShopCarFragment in an activity of its own. onCreate sets the layout, wires the back view
 * to finish, and adds the fragment into fl_content on a fresh start. All cart loading and editing
 * happens inside the fragment, and this class keeps no state of its own.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;

import com.obleto.jingxiang.fragment.ShopCarFragment;

/**
 * The mall cart as a screen of its own, for the cart buttons outside the main tabs. It hosts the
 * cart tab's ShopCarFragment, with a back button over the fragment's title bar.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new ShopCarFragment()).commit();
        }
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
