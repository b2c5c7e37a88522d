package com.facebook.ads;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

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

    @After
    public void fill() {
        b_2.noFill = false;
    }

    private i load() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        i ad = new i(activity, "placement");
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

        assertTrue(ad.d());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup frame = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("[loaded, error 2004, error 1001, error 2004]", calls.toString());
        assertSame(null, ShadowDialog.getLatestDialog());
    }
}
