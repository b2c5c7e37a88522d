// Stand-in for ExoPlayer 1.x's utilities: the user agent, "<application>/<version> (Android <release>) <lib>".
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps "?"
        }
        // Ends with a fixed token, where ExoPlayer appends its library version.
        return applicationName + "/" + version + " (Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }
}
