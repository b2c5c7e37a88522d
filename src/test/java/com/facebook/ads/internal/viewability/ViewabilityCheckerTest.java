/*
 * Checks viewability for a 200 by 100 ad view: detached it gives the state code of
 * c.INVALID_PARENT, at half opacity the listener stays silent, and once opaque the listener fires
 * once and the metrics carry the state code and a viewable share of 1.0.
 */
package com.facebook.ads.internal.viewability;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewabilityCheckerTest {
    @Test
    public void reportsViewableOnceTheAdIsOnScreenAndOpaque() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric keeps an activity's window GONE; a device shows it
        View ad = new View(activity) {
            @Override
            public int getWindowVisibility() {
                return VISIBLE;
            }
        };
        assertEquals(c.INVALID_PARENT.a(), ViewabilityChecker.checkViewability(ad, 50).getStateCode());
        FrameLayout root = new FrameLayout(activity);
        root.addView(ad, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Alpha is lowered before checking starts, so the first pass run by idle() must not count
        // the view as viewable.
        ad.setAlpha(0.5f);
        final int[] viewable = {0};
        ViewabilityChecker checker = new ViewabilityChecker(ad, 50, new ViewabilityChecker.ViewabilityListener() {
            @Override
            public void onViewable() {
                viewable[0]++;
            }
        });
        checker.startChecking();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, viewable[0]);
        ad.setAlpha(1f);
        // A second of looper time gives the checker's later passes a chance to see full opacity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, viewable[0]);

        Map<String, String> metrics = new HashMap<String, String>();
        checker.addMetrics(metrics);
        assertEquals(String.valueOf(c.IS_VIEWABLE.a()), metrics.get("vrc"));
        assertEquals("1.0", metrics.get("vp"));
    }
}
