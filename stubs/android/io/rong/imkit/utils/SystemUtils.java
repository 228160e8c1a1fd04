// Stand-in for RongCloud IM kit (io.rong.imkit.utils.SystemUtils): the name of this process.
package io.rong.imkit.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtils {

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
