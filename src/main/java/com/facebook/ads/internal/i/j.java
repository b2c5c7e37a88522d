package com.facebook.ads.internal.i;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.event.p;
import com.facebook.ads.internal.i.d.a.b;
import com.facebook.ads.internal.l.ab;

public final class j implements h {

    private final l b;
    private final AudienceNetworkActivity a;
    private ab e;
    private final p<com.facebook.ads.internal.i.d.a.g> c = new p<com.facebook.ads.internal.i.d.a.g>() {
        @Override
        public Class<com.facebook.ads.internal.i.d.a.g> a() {
            return com.facebook.ads.internal.i.d.a.g.class;
        }

        @Override
        public void b() {
            j.this.e.a(j.this.b.h());
        }
    };

    private final p<b> d = new p<b>() {
        @Override
        public Class<b> a() {
            return b.class;
        }

        @Override
        public void b() {
            j.this.e.b(j.this.b.h());
        }

    };

    public j(AudienceNetworkActivity activity, h.a_2 dispatch) {
        this.a = activity;
        b = new l(activity);
        b.m();
        b.l();

        b.a().a(c);
        b.a().a(d);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        b.setLayoutParams(params);

        dispatch.a(b);
    }

    @Override
    public void a(Bundle instance) {

    }

    @Override
    public void a() {
        b.b();
    }

    @Override
    public void a(Intent intent, Bundle savedInstanceState) {
        boolean autoplay = intent.getBooleanExtra("autoplay", false);
        String videoUrl = intent.getStringExtra("videoURL");
        String mpdUrl = intent.getStringExtra("videoMPD");
        String playReport = intent.getStringExtra("videoPlayReportURL");
        String timeReport = intent.getStringExtra("videoTimeReportURL");
        int seekTime = intent.getIntExtra("videoSeekTime", 0);

        b.a(autoplay);
        e = new ab(a, b, timeReport, playReport);
        b.b(mpdUrl);
        b.a(videoUrl);

        if (seekTime > 0) {
            b.a(seekTime);
        }

        b.c();
    }

    public void a(View view) {
        b.a(view);
    }

    @Override
    public void b() {
        b.c();
    }

    @Override
    public void c() {
        b.k();
    }

    public int d() {
        return b.h();
    }

}
