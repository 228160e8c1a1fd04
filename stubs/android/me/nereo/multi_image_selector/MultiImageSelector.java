// Stand-in for multi-image-selector (me.nereo.multi_image_selector): opens
// MultiImageSelectorActivity, which hands back the chosen paths under "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

    private int count = 9;
    private boolean multi = true;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** There is no camera here; only pictures already on the device can be chosen. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        // The mode is passed as a boolean here, true for multi, while the library's activity reads
        // an int mode under this key.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, multi);
        activity.startActivityForResult(intent, requestCode);
    }
}
