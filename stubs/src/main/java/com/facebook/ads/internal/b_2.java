// Stand-in for the ad network SDK's ad controller and its ad server: a load answers asynchronously
// on the main thread, with an ad or, while noFill is set, with the "No fill" error. Showing puts a
// plain placeholder ad on screen: in the full-screen AudienceNetworkActivity for an interstitial
// (finishing it closes the ad), a view for a banner.
package com.facebook.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.AdSize;

public class b_2 {
    // Set by a test or host to make every load fail with "No fill"
    public static volatile boolean noFill;
    // The interstitial that the next AudienceNetworkActivity shows
    public static b_2 j;

    private final Context a;
    private final AdSize b;
    private final boolean c;
    private final Handler d = new Handler(Looper.getMainLooper());
    private c_2 e;
    private boolean f_3;
    private boolean g;
    private View h;
    private Activity i;

    public b_2(Context context, String placementId, g_2 request, com.facebook.ads.internal.k.a_2 type, AdSize size, e_2 e, boolean interstitial) {
        this.a = context;
        this.b = size;
        this.c = interstitial;
    }

    public final void a(c_2 listener) {
        this.e = listener;
    }

    public final void b() {
        this.f_3 = false;
        this.d.post(new Runnable() {
            @Override
            public void run() {
                if (b_2.this.g || b_2.this.e == null) {
                    return;
                }
                if (noFill) {
                    b_2.this.e.a(new d_2(com.facebook.ads.c.b));
                } else {
                    b_2.this.f_3 = true;
                    b_2.this.e.a();
                }
            }
        });
    }

    public final void c() {
        if (!this.f_3 || this.g) {
            return;
        }
        this.h = new View(this.a);
        this.h.setBackgroundColor(Color.rgb(59, 89, 152));
        this.h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_2.this.e.b();
            }
        });
        if (this.c) {
            j = this;
            this.a.startActivity(new Intent(this.a, AudienceNetworkActivity.class));
            this.e.d();
        } else {
            float density = this.a.getResources().getDisplayMetrics().density;
            this.h.setLayoutParams(new ViewGroup.LayoutParams(this.b.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (this.b.getWidth() * density), (int) (this.b.getHeight() * density)));
            this.e.a(this.h);
        }
        this.e.c();
    }

    // AudienceNetworkActivity shows the interstitial: the ad fills it, the close button finishes it
    public final void a(final Activity activity) {
        this.i = activity;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(this.h);
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.setContentView(frame);
    }

    // AudienceNetworkActivity finishes: the interstitial is closed
    public final void i() {
        if (this.i != null) {
            this.i = null;
            if (this.e != null) {
                this.e.e();
            }
        }
    }

    public final void d() {
        this.g = true;
        this.d.removeCallbacksAndMessages(null);
        if (this.i != null) {
            Activity activity = this.i;
            this.i = null;
            activity.finish();
        }
        this.e = null;
    }

    public final void e() {
        if (this.h != null) {
            this.h.setVisibility(View.GONE);
        }
    }

    public final void f() {
        if (this.h != null) {
            this.h.setVisibility(View.VISIBLE);
        }
    }

    public final void g() {
        b();
    }

    // The stand-in has no automatic refresh to turn off
    public final void h() {
    }
}
