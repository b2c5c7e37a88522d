// Stand-in for the ad network SDK's native ad: loads through the stand-in ad server (internal.b_2)
// and reports to its listener; its texts name the network and placement, its images are unset.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.l.o;

public class k implements a_2 {
    private final Context context;
    private final String placementId;
    private d adListener;
    private b_2 controller;
    private View registeredView;

    public k(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public final void a(d adListener) {
        this.adListener = adListener;
    }

    public final void a() {
        if (this.controller != null) {
            this.controller.d();
        }
        this.controller = new b_2(this.context, this.placementId, o.a(AdSize.INTERSTITIAL), com.facebook.ads.internal.k.a_2.NATIVE, AdSize.INTERSTITIAL, e_2.ADS, false);
        this.controller.a(new c_2() {
            @Override
            public final void a() {
                if (k.this.adListener != null) {
                    k.this.adListener.onAdLoaded(k.this);
                }
            }

            @Override
            public final void a(View view) {
            }

            @Override
            public final void a(d_2 error) {
                if (k.this.adListener != null) {
                    k.this.adListener.onError(k.this, error.b());
                }
            }

            @Override
            public final void b() {
                if (k.this.adListener != null) {
                    k.this.adListener.onAdClicked(k.this);
                }
            }

            @Override
            public final void c() {
            }
        });
        this.controller.b();
    }

    /**
     * This stub returns an image with a null URL and zero size even after loading. The SDK's
     * native ad takes its images from the loaded ad instead.
     */
    public final a d() {
        return new a(null, 0, 0);
    }

    public final a e() {
        return new a(null, 0, 0);
    }

    /**
     * The texts are fixed in this stub, whereas the SDK's native ad returns texts delivered with
     * the loaded ad.
     */
    public final String f() {
        return "Facebook ad " + this.placementId;
    }

    public final String g() {
        return "Native ad from Facebook";
    }

    public final String h() {
        return "Install";
    }

    public final b i() {
        return null;
    }

    // Registers the host's view: a click on it is an ad click
    public final void a(View view) {
        q();
        this.registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (k.this.adListener != null) {
                    k.this.adListener.onAdClicked(k.this);
                }
            }
        });
    }

    public final void q() {
        if (this.registeredView != null) {
            this.registeredView.setOnClickListener(null);
            this.registeredView = null;
        }
    }

    public static final class a {
        private final String url;
        private final int width;
        private final int height;

        a(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public final String a() {
            return this.url;
        }

        public final int b() {
            return this.width;
        }

        public final int c() {
            return this.height;
        }
    }

    public static final class b {
        private final double value;

        b(double value) {
            this.value = value;
        }

        public final double a() {
            return this.value;
        }
    }
}
