// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the load-more footer, a line of
// text that SmartRefreshLayout shows while loading and when there is no more data.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** The footer hides at once when loading ends, so the duration is not used. */
    public ClassicsFooter setFinishDuration(int delayMillis) {
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return this;
    }
}
