// Stand-in for the ad network SDK's video switch: false picks the MediaPlayer-based player, as the ExoPlayer stand-in decodes nothing.
package com.facebook.ads.internal;

import android.content.Context;

public final class j_2 {
    public static boolean a(Context context) {
        return false;
    }
}
