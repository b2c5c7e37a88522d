// Stand-in for ExoPlayer 1.x's DASH track selector for video or audio.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector implements DashTrackSelector {
    private final int type;

    private DefaultDashTrackSelector(int type) {
        this.type = type;
    }

    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector(0);
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector(1);
    }
}
