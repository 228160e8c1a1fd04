/*
 * Reads this app's version and a package file's version code, hands a package file to the system
 * installer, and starts another installed app. Lookups that fail give 0 or "" instead of throwing.
 * Starts that no app can handle show a toast.
 */
package com.obleto.jingxiang.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the app's own package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Never returns null: a missing package or a missing versionName gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code of a downloaded package file, or 0 when it cannot be read. */
    public static int getApkVisonCode(Context context, String apkPath) {
        // Flags 0 reads only the basic package info. A file that cannot be parsed gives 0.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    /** Hands the package file to the system installer. */
    public static void installNormal(Context context, String filePath) {
        File file = new File(filePath);
        // A missing file returns without any message to the user.
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK allows the install to start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "无法安装");
        }
    }

    /** Starts the installed app of that package with the url as its data; opens the url when it is missing. */
    public static void launchapp(Context context, String packageName, String url) {
        // Null when the package is not installed or has no launch activity, which leads to the url
        // fallback.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (url != null) {
            // With the app installed, the url becomes the launch intent's data. A null url
            // launches the app without data.
            intent.setData(Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "未安装该应用");
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 is enough for versionCode and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
