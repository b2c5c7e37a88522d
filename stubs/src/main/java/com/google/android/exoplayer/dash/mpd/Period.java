// Stand-in for ExoPlayer 1.x's DASH period: its adaptation sets.
package com.google.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public final class Period {
    public final List<AdaptationSet> adaptationSets = new ArrayList<AdaptationSet>();
}
