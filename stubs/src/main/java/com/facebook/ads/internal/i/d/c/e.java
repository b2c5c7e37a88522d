// Stand-in for the ad network SDK's video player contract (the readable one is VideoPlayerControl).
package com.facebook.ads.internal.i.d.c;

import android.net.Uri;
import android.view.View;

public interface e {
    void a(float volume);

    void a(h listener);

    void a(View anchor);

    void a(Uri uri);

    void a(String manifest);

    void seekTo(int position);

    void start();

    void pause();

    int getCurrentPosition();

    void a();

    void b();

    long c();

    g d();

    void f();
}
