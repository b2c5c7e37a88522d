// Stand-in for the ad network SDK's viewability checker of an ad view, over the SDK's ViewabilityChecker.
package com.facebook.ads.internal.j;

import android.view.View;

import com.facebook.ads.internal.viewability.ViewabilityChecker;

import java.util.Map;

public final class a_2 {
    private final ViewabilityChecker checker;

    public a_2(View view, int minVisiblePercent, final a_3 listener) {
        this.checker = new ViewabilityChecker(view, minVisiblePercent, new ViewabilityChecker.ViewabilityListener() {
            @Override
            public void onViewable() {
                listener.a();
            }
        });
    }

    public final void a() {
        this.checker.startChecking();
    }

    public final void b() {
        this.checker.stopChecking();
    }

    public final void a(int initialDelayMs) {
        this.checker.setInitialDelay(initialDelayMs);
    }

    public final void b(int checkIntervalMs) {
        this.checker.setCheckInterval(checkIntervalMs);
    }

    public final void a(Map<String, String> metrics) {
        this.checker.addMetrics(metrics);
    }

    public abstract static class a_3 {
        public abstract void a();
    }
}
