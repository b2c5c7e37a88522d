// Stand-in for ExoPlayer 1.x's DASH adaptation set: its type (0 video, 1 audio, -1 other) and representation ids.
package com.google.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public final class AdaptationSet {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    public final int type;
    public final List<String> representations = new ArrayList<String>();

    AdaptationSet(int type) {
        this.type = type;
    }
}
