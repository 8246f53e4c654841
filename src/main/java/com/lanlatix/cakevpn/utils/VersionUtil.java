package com.lanlatix.cakevpn.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * True when the dotted version is newer than the app's versionName, compared number by
     * number; false for an empty or unreadable one.
     */
    public static boolean needUpdate(Context context, String version) {
        try {
            String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] given = version.trim().split("\\.");
            String[] have = current.trim().split("\\.");
            for (int i = 0; i < Math.max(given.length, have.length); i++) {
                int a = i < given.length ? Integer.parseInt(given[i]) : 0;
                int b = i < have.length ? Integer.parseInt(have[i]) : 0;
                if (a != b) {
                    return a > b;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}
