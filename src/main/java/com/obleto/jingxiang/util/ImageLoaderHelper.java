/*
 * Holds the display options passed to ImageLoader.displayImage and starts the loader. The four
 * size-named options are built by the same method, so they behave the same, with memory and disk
 * caching and RGB_565 bitmaps. Two more options cover uncached images and round head portraits.
 * init must run before any image is shown.
 */
package com.obleto.jingxiang.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loading options by the size of the image shown, and the loader's start.
 */
public class ImageLoaderHelper {

    /**
     * Each field gets its own options object. The sizes appear only in the names and are not
     * applied by the builder.
     */
    public static DisplayImageOptions options_100_100 = options();
    public static DisplayImageOptions options_200_200 = options();
    public static DisplayImageOptions options_400_400 = options();
    public static DisplayImageOptions options_600_300 = options();
    /** No cache: for images that change under the same address. */
    public static DisplayImageOptions options_blank = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /** A round head portrait. */
    public static DisplayImageOptions options_head_protrait = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    private static DisplayImageOptions options() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** Starts the image loader once, where the app starts. */
    public static void init(Context context) {
        // Repeated calls do nothing once the loader is set up. The application context keeps the
        // loader from holding on to an activity.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options()).build());
    }
}
