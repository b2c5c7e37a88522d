// Stand-in for the ad network SDK's video reporter: sends the position to the time and play report URLs.
package com.facebook.ads.internal.l;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.internal.i.l;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ab {
    private final String timeReportUrl;
    private final String playReportUrl;

    public ab(Context context, l video, String timeReportUrl, String playReportUrl) {
        this.timeReportUrl = timeReportUrl;
        this.playReportUrl = playReportUrl;
    }

    public final void a(int position) {
        report(this.timeReportUrl, position);
    }

    public final void b(int position) {
        report(this.playReportUrl, position);
    }

    private static void report(final String url, final int position) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String full = Uri.parse(url).buildUpon().appendQueryParameter("time", String.valueOf(position)).build().toString();
                    HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // a lost report is not retried
                }
            }
        }).start();
    }
}
