// Stand-in for the resource class of RongCloud IM kit (io.rong.imkit.R). In a build with the kit,
// the merged resources give the library's R the app's ids; these are the two the app reads
// through it, with the same values as in the app's R.
package io.rong.imkit;

public final class R {
    public static final class id {
        public static final int tv_title = com.obleto.jingxiang.tt.R.id.tv_title;
        public static final int content_layout = com.obleto.jingxiang.tt.R.id.content_layout;
    }
}
