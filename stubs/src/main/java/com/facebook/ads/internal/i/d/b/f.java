// Stand-in for the ad network SDK's video plugin: an overlay view that is handed the video view it sits on.
package com.facebook.ads.internal.i.d.b;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.i.l;

public class f extends RelativeLayout {
    private l video;

    public f(Context context) {
        super(context);
    }

    public void b(l video) {
        this.video = video;
    }
}
