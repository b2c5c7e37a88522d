// Stand-in for the ad network SDK's video event: playback started.
package com.facebook.ads.internal.i.d.a;

import com.facebook.ads.internal.event.n;

public final class e extends n {
}
