// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the refresh header, here a plain
// spinner that SmartRefreshLayout shows while a refresh runs.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {

    public MaterialHeader(Context context) {
        super(context);
    }

    /** The wave under the spinner is not drawn by this stand-in either way. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }
}
