package com.facebook.ads;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.ads.internal.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdTest {
    @Test
    public void loadsThenCountsClicksOnRegisteredViewOrFailsWithNoFill() {
        final List<String> calls = new ArrayList<String>();
        final k ad = new k(RuntimeEnvironment.getApplication(), "placement");
        ad.a(new d() {
            public void onAdClicked(a_2 a) { calls.add("clicked"); }
            public void onAdLoaded(a_2 a) { calls.add(a == ad ? "loaded" : "other"); }
            public void onError(a_2 a, c error) { calls.add("error " + error.a()); }
        });
        ad.a();
        shadowOf(Looper.getMainLooper()).idle();
        View view = new View(RuntimeEnvironment.getApplication());
        ad.a(view);
        view.performClick();
        ad.q();
        view.performClick();

        b_2.noFill = true;
        try {
            ad.a();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            b_2.noFill = false;
        }
        assertEquals("[loaded, clicked, error 1001]", calls.toString());
    }
}
