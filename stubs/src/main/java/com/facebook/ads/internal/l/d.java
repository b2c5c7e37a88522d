// Stand-in for the ad network SDK's touch metrics of an ad view: touch count, last touch and whether it was seen.
package com.facebook.ads.internal.l;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private boolean a;
    private int b;
    private float c;
    private float d;

    public final void a() {
        this.a = true;
    }

    public final void a(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.b++;
            this.c = event.getX();
            this.d = event.getY();
        }
    }

    public final Map<String, String> c() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("viewable", String.valueOf(this.a));
        map.put("touches", String.valueOf(this.b));
        map.put("x", String.valueOf(this.c));
        map.put("y", String.valueOf(this.d));
        return map;
    }
}
