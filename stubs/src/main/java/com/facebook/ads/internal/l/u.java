// Stand-in for the ad network SDK's screen state check.
package com.facebook.ads.internal.l;

import android.content.Context;
import android.os.PowerManager;

public final class u {
    public static boolean a(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power == null || power.isInteractive();
    }
}
