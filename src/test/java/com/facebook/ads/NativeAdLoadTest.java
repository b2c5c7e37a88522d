/*
 * Checks that a native ad provider, given a placement in its AdProviderDTO, reports success for a
 * first load. A second load, made while b_2.noFill is set, must report the error message No Fill.
 * The listener records each outcome in calls, and the main looper is run after each load so queued
 * callbacks fire.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import co.welvito.common.AdProviderDTO;
import co.welvito.nativeads.FacebookNativeAdProvider;
import co.welvito.nativeads.NativeAd;
import co.welvito.nativeads.NativeAdProvider;

import com.facebook.ads.internal.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdLoadTest {
    @Test
    public void providerLoadsANativeAdOrReportsNoFill() {
        final List<String> calls = new ArrayList<String>();
        AdProviderDTO dto = new AdProviderDTO();
        dto.setAppKey("placement");
        NativeAdProvider.OnAdLoadListener listener = new NativeAdProvider.OnAdLoadListener() {
            public void onLoadAdFailed(String errorMessage, AdProviderDTO provider) { calls.add(errorMessage); }
            public void onLoadAdSuccess(NativeAd nativeAd, AdProviderDTO provider) { calls.add("loaded " + nativeAd.getIconUrl()); }
        };
        FacebookNativeAdProvider provider = new FacebookNativeAdProvider(RuntimeEnvironment.getApplication(), 31, dto, null, listener);
        provider.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        // A static switch, cleared in finally so a throwing load cannot leave it set for later
        // tests.
        b_2.noFill = true;
        try {
            provider.loadAd();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            b_2.noFill = false;
        }
        // The loaded ad's icon URL is expected to be null here.
        assertEquals("[loaded null, No Fill]", calls.toString());
    }
}
