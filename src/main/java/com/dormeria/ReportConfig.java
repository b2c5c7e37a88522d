/*
 * Holds the static settings read by the report builder and sender. init fills in the version,
 * package name and report directory from the running app, and it must run before any report is
 * saved or sent.
 */
package com.dormeria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class ReportConfig {
    public static long projectId;
    public static String reportUrl = "http://reports.example/errors/report.ashx";
    public static String encoding = "UTF-8";
    public static File reportDir;

    public static String appVersion = "unknown";
    public static String packageName = "unknown";

    public static void init(Context context) {
        try {
            final String ownPackage = context.getPackageName();
            int ownApp = 0;
            if(ownPackage.compareTo("com.elderex.melvavo") == 0) {
            	ownApp = 1;
            }
            final PackageManager pm = context.getPackageManager();
             PackageInfo info = pm.getPackageInfo(ownPackage, 0);
            // Example: versionCode 42 gives "0777742_x" for the package compared above, and
            // "0888842_x_" followed by the package name for any other package.
            appVersion = (ownApp==1 ? "07777":"08888") + info.versionCode + "_x" + (ownApp==1 ? "":"_"+info.packageName);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Assigned outside the try, so the directory is set even when the package lookup fails.
        reportDir = new File(context.getFilesDir(), "crash_reports");
        // project id at the report service
        projectId = 0L;
    }
}
