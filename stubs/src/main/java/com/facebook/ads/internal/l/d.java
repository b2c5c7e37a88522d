// Stand-in for the ad network SDK's touch metrics of an ad view: touch count, last touch and whether it was seen.
package com.facebook.ads.internal.l;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private boolean viewable;
    private int touches;
    private float lastX;
    private float lastY;

    public final void a() {
        this.viewable = true;
    }

    public final void a(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touches++;
            this.lastX = event.getX();
            this.lastY = event.getY();
        }
    }

    public final Map<String, String> c() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("viewable", String.valueOf(this.viewable));
        map.put("touches", String.valueOf(this.touches));
        map.put("x", String.valueOf(this.lastX));
        map.put("y", String.valueOf(this.lastY));
        return map;
    }
}
