/*
 * Plays a video inside an AudienceNetworkActivity using an l view and reports playback to an ab
 * reporter. The constructor configures the view, subscribes two listeners on its event bus, and
 * passes the view to the host through dispatch.a. a(Intent, Bundle) reads the playback settings,
 * creates the reporter and starts playback. It must run before b(), because both listeners
 * dereference reporter.
 */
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

    private final l videoView;
    private final AudienceNetworkActivity activity;
    private ab reporter;
    private final p<com.facebook.ads.internal.i.d.a.g> progressListener = new p<com.facebook.ads.internal.i.d.a.g>() {
        @Override
        public Class<com.facebook.ads.internal.i.d.a.g> a() {
            return com.facebook.ads.internal.i.d.a.g.class;
        }

        @Override
        public void b() {
            // Runs for each progress event. l publishes these every 250 ms after playback starts,
            // so reporter.a receives the position at that rate.
            j.this.reporter.a(j.this.videoView.h());
        }
    };

    private final p<b> completionListener = new p<b>() {
        @Override
        public Class<b> a() {
            return b.class;
        }

        @Override
        public void b() {
            // Runs when l publishes its completion event and reports the position at that moment.
            j.this.reporter.b(j.this.videoView.h());
        }

    };

    public j(AudienceNetworkActivity activity, h.a_2 dispatch) {
        this.activity = activity;
        videoView = new l(activity);
        videoView.m();
        videoView.l();

        videoView.a().a(progressListener);
        videoView.a().a(completionListener);

        // The view takes full width, wraps its height, and is centred vertically in a
        // RelativeLayout host.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        videoView.setLayoutParams(params);

        dispatch.a(videoView);
    }

    @Override
    public void a(Bundle instance) {

    }

    @Override
    public void a() {
        videoView.b();
    }

    @Override
    public void a(Intent intent, Bundle savedInstanceState) {
        boolean autoplay = intent.getBooleanExtra("autoplay", false);
        String videoUrl = intent.getStringExtra("videoURL");
        String mpdUrl = intent.getStringExtra("videoMPD");
        String playReport = intent.getStringExtra("videoPlayReportURL");
        String timeReport = intent.getStringExtra("videoTimeReportURL");
        int seekTime = intent.getIntExtra("videoSeekTime", 0);

        // Autoplay is set before the URL is passed, so l can act on it when the player reports
        // PREPARED.
        videoView.a(autoplay);
        reporter = new ab(activity, videoView, timeReport, playReport);
        // The MPD path goes to b(String) before a(String), which attaches plugins and hands the
        // Uri to the player.
        videoView.b(mpdUrl);
        videoView.a(videoUrl);

        // A seek time of 0 is the default when the extra is absent. It means playback starts at
        // the beginning, and negative values are skipped as well.
        if (seekTime > 0) {
            videoView.a(seekTime);
        }

        // Starts playback whatever the autoplay flag says.
        videoView.c();
    }

    public void a(View view) {
        videoView.a(view);
    }

    @Override
    public void b() {
        videoView.c();
    }

    @Override
    public void c() {
        // Calls k(), which makes the same player call, a.b(), that l makes when it is detached
        // from the window.
        videoView.k();
    }

    public int d() {
        return videoView.h();
    }

}
