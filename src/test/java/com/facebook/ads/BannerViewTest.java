/*
 * Checks a banner view built with a placement string and AdSize.BANNER_HEIGHT_90. After the
 * listener is set, the first call is made and the main looper runs its queued work, exactly one
 * child must be present, 90 dp high in pixels. Clicking that child and making the last call must
 * leave no children and a log of a load followed by a click.
 */
package com.facebook.ads;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerViewTest {
    @Test
    public void loadPutsTheAdViewInsideAndDestroyRemovesIt() {
        final List<String> calls = new ArrayList<String>();
        g banner = new g(RuntimeEnvironment.getApplication(), "placement", AdSize.BANNER_HEIGHT_90);
        banner.a(new d() {
            public void onAdClicked(a_2 a) { calls.add("clicked"); }
            public void onAdLoaded(a_2 a) { calls.add("loaded"); }
            public void onError(a_2 a, c error) { calls.add("error"); }
        });
        banner.a();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The dp value is scaled by density and truncated, so density 1.5 gives 135 pixels.
        assertEquals((int) (90 * density), banner.getChildAt(0).getLayoutParams().height);
        banner.getChildAt(0).performClick();
        banner.b();
        assertEquals(0, banner.getChildCount());
        assertEquals("[loaded, clicked]", calls.toString());
    }

}
