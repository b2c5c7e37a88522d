// Stand-in for ExoPlayer 1.x's DASH track selector for video or audio.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector implements DashTrackSelector {

    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector();
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector();
    }
}
