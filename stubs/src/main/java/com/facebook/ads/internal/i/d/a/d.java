// Stand-in for the ad network SDK's video event: playback paused.
package com.facebook.ads.internal.i.d.a;

import com.facebook.ads.internal.event.n;

public final class d extends n {
}
