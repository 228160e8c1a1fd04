/*
 * Sets up the shared image loader once at process start, before any activity shows an image.
 */
package com.obleto.jingxiang.tt;

import android.app.Application;

import com.obleto.jingxiang.util.ImageLoaderHelper;

/**
 * Starts what every screen needs before the first one opens: the image loader.
 */
public class JingxiangApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderHelper.init(this);
    }
}
