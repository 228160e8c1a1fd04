/*
 * Every screen here extends this class; context is only set in onCreate, so subclasses must call
 * super.onCreate before using it, as each of them does first.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The screens' common base: a support FragmentActivity (for getSupportFragmentManager) that keeps
 * the screen itself as {@link #context}.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** The view of this screen with that id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // Unchecked cast: asking for the wrong T throws ClassCastException at the call site.
        return (T) findViewById(id);
    }
}
