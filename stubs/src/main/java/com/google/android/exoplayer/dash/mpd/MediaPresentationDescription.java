// Stand-in for ExoPlayer 1.x's DASH manifest: its periods.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public final class MediaPresentationDescription {
    private final List<Period> periods;

    MediaPresentationDescription(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
