/*
 * Reads the versionName of the running app's own package from PackageManager, falling back to an
 * empty string when that lookup throws NameNotFoundException.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 关于应用本身信息的工具类
 */
public class APPUtitls {

    /**
     * 获取应用的版本名称（versionName）；找不到本应用的信息时返回空字符串
     */
    public static String getAppVersion(Context context) {
        // Kept as the result when the lookup fails, so callers get empty text instead of an
        // exception.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
