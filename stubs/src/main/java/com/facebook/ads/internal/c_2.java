// Stand-in for the ad network SDK's controller callbacks (loaded, view, error, click, impression, shown, dismissed).
package com.facebook.ads.internal;

import android.view.View;

public abstract class c_2 {
    public abstract void a();

    public abstract void a(View view);

    public abstract void a(d_2 error);

    public abstract void b();

    public abstract void c();

    public void d() {
    }

    public void e() {
    }
}
