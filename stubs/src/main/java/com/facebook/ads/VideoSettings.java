// Stand-in for the ad network SDK's video settings: DASH playback is not disabled.
package com.facebook.ads;

import android.content.Context;

public final class VideoSettings {
    public static boolean isDashDisabled(Context context) {
        return false;
    }
}
