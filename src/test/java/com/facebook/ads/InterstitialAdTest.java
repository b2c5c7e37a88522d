/*
 * Checks an interstitial ad against a host activity built with Robolectric. load() creates the ad
 * for a placement, sets a listener that logs each callback into calls, makes the load call and
 * runs the main looper. One test follows a shown ad through the activity it starts; the other
 * shows without a loaded ad and loads while b_2.noFill is set, expecting only error entries and no
 * started activity.
 */
package com.facebook.ads;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.internal.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdTest {
    private final List<String> calls = new ArrayList<String>();
    private final j listener = new j() {
        public void onInterstitialDismissed(a_2 ad) { calls.add("dismissed"); }
        public void onInterstitialDisplayed(a_2 ad) { calls.add("displayed"); }
        public void onAdClicked(a_2 ad) { calls.add("clicked"); }
        public void onAdLoaded(a_2 ad) { calls.add("loaded"); }
        public void onError(a_2 ad, c error) { calls.add("error " + error.a()); }
    };
    /**
     * Built through setup() so that the activities it starts are recorded for
     * getNextStartedActivity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void fill() {
        // noFill is static, so it is set back after each test.
        b_2.noFill = false;
    }

    private i load() {
        i ad = new i(host, "placement");
        ad.a(listener);
        ad.a();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void loadsShowsReportsClickAndDismiss() {
        i ad = load();
        assertEquals("[loaded]", calls.toString());
        assertTrue(ad.c());

        // shown in the network's full-screen activity; its close button finishes it
        assertTrue(ad.d());
        // Builds the activity from the intent the host has just started.
        Activity activity = Robolectric.buildActivity(AudienceNetworkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The content view's first child is the frame whose two children are clicked in turn.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        frame.getChildAt(0).performClick();
        frame.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, displayed, clicked, dismissed]", calls.toString());
        assertFalse(ad.c());
    }

    @Test
    public void showWithoutAdReportsError() {
        i ad = load();
        ad.b();
        assertFalse(ad.d());
        b_2.noFill = true;
        ad.a();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.d());
        // Errors arrive in call order: the first show, then the load under noFill, then the second
        // show.
        assertEquals("[loaded, error 2004, error 1001, error 2004]", calls.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
