// Stand-in for UMeng share (com.umeng.socialize.media.UMImage): the image of a share, a local
// file or a web address.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }
}
