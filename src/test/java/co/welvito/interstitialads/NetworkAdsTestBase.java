package co.welvito.interstitialads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import co.welvito.init.WelviTo;

import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.WelviToServer;

/**
 * Ads of the networks' providers through WelviTo as a host calls it, against the stand-in server
 * serving src/test/resources/welvito-networks/welvito.json; the host's callbacks are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class NetworkAdsTestBase {

    static final String INTERSTITIAL = WelviTo.INTERSTITIAL;

    WelviToServer server;
    Activity host;
    final List<String> events = new ArrayList<>();
    boolean showReserved = true;

    final InterstitialListener listener = new InterstitialListener() {
        public boolean onInterstitialFailedToShow(String adType) {
            events.add("failedToShow " + adType);
            return showReserved;
        }

        public void onInterstitialFailLoad(String adType, String reason) {
            events.add("failLoad " + adType + " " + reason);
        }

        public void onFirstInterstitialLoad(String adType, String provider) {
            events.add("firstLoad " + adType + " " + provider);
        }

        public void onInterstitialClosed(String adType, String provider) {
            events.add("closed " + adType + " " + provider);
        }

        public void onInterstitialStarted(String adType, String provider) {
            events.add("started " + adType + " " + provider);
        }

        public void onInterstitialClicked(String adType, String provider) {
            events.add("clicked " + adType + " " + provider);
        }

        public void onRewardedCompleted(String provider, String name, String value) {
            events.add("reward " + provider + " " + name + " " + value);
        }
    };

    @Before
    public void setUp() throws Exception {
        // the SDK is a process-wide singleton: each test starts a fresh one
        Field instance = WelviTo.class.getDeclaredField("welvitoInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new WelviToServer(0, new File("src/test/resources/welvito-networks"));
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        AdRequest.noFill = false;
        MoPubInterstitial.noFill = false;
        WelviTo.setTestMode(false);
    }

    void start(String app, int mask) throws InterruptedException {
        WelviTo.setInterstitialListener(listener);
        WelviTo.initializeSDK(host, app + ":s", mask);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("firstLoad")));
    }

    /** Shows an ad of the type, taps it and closes it; returns the host's callbacks meanwhile. */
    String show(String adType) throws InterruptedException {
        events.clear();
        Dialog before = ShadowDialog.getLatestDialog();
        WelviTo.showInterstitialAd(adType);
        waitFor(() -> true);
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null && ad != before && ad.isShowing()) {
            ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
            ad.dismiss();
        }
        waitFor(() -> true);
        return String.join(", ", events);
    }

    /** Runs the main looper until the condition holds; the stand-ins answer on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            if (i > 2 && condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
