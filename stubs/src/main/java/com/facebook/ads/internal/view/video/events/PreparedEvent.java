// Stand-in for the ad network SDK's "video prepared" event of video plugins.
package com.facebook.ads.internal.view.video.events;

import com.facebook.ads.internal.event.n;

public final class PreparedEvent extends n {
}
