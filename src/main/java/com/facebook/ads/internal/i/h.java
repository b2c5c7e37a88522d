/*
 * Declares what a host calls on its content: setup from an Intent and a Bundle, a Bundle-only
 * call, and three calls without arguments. a_2 lets the content hand the host a view or a title.
 */
package com.facebook.ads.internal.i;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Content handler driven by its hosting activity.
 */
public interface h {

    public abstract void a(Intent intent, Bundle savedInstanceState);

    public abstract void a(Bundle instance);

    public abstract void a();
    public abstract void b();
    public abstract void c();

    public static interface a_2 {

        void a(View view);
        void a(String title);

    }

}
