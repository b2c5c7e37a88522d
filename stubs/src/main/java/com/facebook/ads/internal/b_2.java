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
    public static b_2 shownInterstitial;

    private final Context context;
    private final AdSize adSize;
    private final boolean interstitial;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean loaded;
    private boolean destroyed;
    private View adView;
    private Activity activity;

    public b_2(Context context, String placementId, g_2 request, com.facebook.ads.internal.k.a_2 type, AdSize size, e_2 e, boolean interstitial) {
        this.context = context;
        this.adSize = size;
        this.interstitial = interstitial;
    }

    public final void a(c_2 listener) {
        this.listener = listener;
    }

    public final void b() {
        this.loaded = false;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (b_2.this.destroyed || b_2.this.listener == null) {
                    return;
                }
                if (noFill) {
                    b_2.this.listener.a(new d_2(com.facebook.ads.c.b));
                } else {
                    b_2.this.loaded = true;
                    b_2.this.listener.a();
                }
            }
        });
    }

    public final void c() {
        if (!this.loaded || this.destroyed) {
            return;
        }
        this.adView = new View(this.context);
        this.adView.setBackgroundColor(Color.rgb(59, 89, 152));
        this.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_2.this.listener.b();
            }
        });
        if (this.interstitial) {
            shownInterstitial = this;
            this.context.startActivity(new Intent(this.context, AudienceNetworkActivity.class));
            this.listener.d();
        } else {
            float density = this.context.getResources().getDisplayMetrics().density;
            this.adView.setLayoutParams(new ViewGroup.LayoutParams(this.adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (this.adSize.getWidth() * density), (int) (this.adSize.getHeight() * density)));
            this.listener.a(this.adView);
        }
        this.listener.c();
    }

    // AudienceNetworkActivity shows the interstitial: the ad fills it, the close button finishes it
    public final void showIn(final Activity activity) {
        this.activity = activity;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(this.adView);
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
    public final void onActivityFinished() {
        if (this.activity != null) {
            this.activity = null;
            if (this.listener != null) {
                this.listener.e();
            }
        }
    }

    public final void d() {
        this.destroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        if (this.activity != null) {
            Activity activity = this.activity;
            this.activity = null;
            activity.finish();
        }
        this.listener = null;
    }

    public final void e() {
        if (this.adView != null) {
            this.adView.setVisibility(View.GONE);
        }
    }

    public final void f() {
        if (this.adView != null) {
            this.adView.setVisibility(View.VISIBLE);
        }
    }

    public final void g() {
        b();
    }

    // The stand-in has no automatic refresh to turn off
    public final void h() {
    }
}
