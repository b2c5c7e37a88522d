// Stand-in for the ad network SDK's ad controller and its ad server: a load answers asynchronously
// on the main thread, with an ad or, while noFill is set, with the "No fill" error. Showing puts a
// plain placeholder ad on screen: a full-screen dialog for an interstitial, a view for a banner.
package com.facebook.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.f;

public class b_2 {
    // Set by a test or host to make every load fail with "No fill"
    public static volatile boolean noFill;

    private final Context a;
    private final f b;
    private final boolean c;
    private final Handler d = new Handler(Looper.getMainLooper());
    private c_2 e;
    private boolean f_3;
    private boolean g;
    private View h;
    private Dialog i;

    public b_2(Context context, String placementId, g_2 request, com.facebook.ads.internal.k.a_2 type, f size, e_2 e, boolean interstitial) {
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
            FrameLayout frame = new FrameLayout(this.a);
            frame.addView(this.h);
            TextView close = new TextView(this.a);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setTextSize(24);
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b_2.this.i.dismiss();
                }
            });
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            this.i = new Dialog(this.a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.i.setContentView(frame);
            this.i.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    b_2.this.i = null;
                    if (b_2.this.e != null) {
                        b_2.this.e.e();
                    }
                }
            });
            this.i.show();
            this.e.d();
        } else {
            float density = this.a.getResources().getDisplayMetrics().density;
            this.h.setLayoutParams(new ViewGroup.LayoutParams(this.b.a() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (this.b.a() * density), (int) (this.b.b() * density)));
            this.e.a(this.h);
        }
        this.e.c();
    }

    public final void d() {
        this.g = true;
        this.d.removeCallbacksAndMessages(null);
        if (this.i != null) {
            Dialog dialog = this.i;
            this.i = null;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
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
