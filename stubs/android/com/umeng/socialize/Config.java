// Stand-in for UMeng share (com.umeng.socialize.Config): share settings, kept but not used since
// no share is ever carried out here.
package com.umeng.socialize;

import android.app.ProgressDialog;

public class Config {
    public static boolean IsToastTip = true;
    public static ProgressDialog dialog;
}
