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
    private final Context j;
    private final String l;
    private d m;
    private b_2 n;
    private View p;

    public k(Context context, String placementId) {
        this.j = context;
        this.l = placementId;
    }

    public final void a(d adListener) {
        this.m = adListener;
    }

    public final void a() {
        if (this.n != null) {
            this.n.d();
        }
        this.n = new b_2(this.j, this.l, o.a(AdSize.INTERSTITIAL), com.facebook.ads.internal.k.a_2.NATIVE, AdSize.INTERSTITIAL, e_2.ADS, false);
        this.n.a(new c_2() {
            @Override
            public final void a() {
                if (k.this.m != null) {
                    k.this.m.onAdLoaded(k.this);
                }
            }

            @Override
            public final void a(View view) {
            }

            @Override
            public final void a(d_2 error) {
                if (k.this.m != null) {
                    k.this.m.onError(k.this, error.b());
                }
            }

            @Override
            public final void b() {
                if (k.this.m != null) {
                    k.this.m.onAdClicked(k.this);
                }
            }

            @Override
            public final void c() {
            }
        });
        this.n.b();
    }

    public final a d() {
        return new a(null, 0, 0);
    }

    public final a e() {
        return new a(null, 0, 0);
    }

    public final String f() {
        return "Facebook ad " + this.l;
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
        this.p = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (k.this.m != null) {
                    k.this.m.onAdClicked(k.this);
                }
            }
        });
    }

    public final void q() {
        if (this.p != null) {
            this.p.setOnClickListener(null);
            this.p = null;
        }
    }

    public static final class a {
        private final String a;
        private final int b;
        private final int c;

        a(String url, int width, int height) {
            this.a = url;
            this.b = width;
            this.c = height;
        }

        public final String a() {
            return this.a;
        }

        public final int b() {
            return this.b;
        }

        public final int c() {
            return this.c;
        }
    }

    public static final class b {
        private final double a;

        b(double value) {
            this.a = value;
        }

        public final double a() {
            return this.a;
        }
    }
}
