/*
 * Provides the shared harness for the interstitial tests. Each test gets a fresh SDK singleton, a
 * local WelviToServer, a Robolectric host activity, and a listener that turns each host callback
 * into a line in events. start initialises the SDK and waits for its config request and, unless
 * told not to, for its first loaded ad. show then triggers an ad, taps and closes whatever dialog
 * or activity it opened, and returns the callbacks as one comma-joined string. Every wait goes
 * through waitFor, which runs the main looper between checks.
 */
package co.welvito.interstitialads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import co.welvito.init.WelviTo;

import com.facebook.ads.AudienceNetworkActivity;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.inmobi.ads.InMobiInterstitial;
import com.mopub.mobileads.MoPubInterstitial;
import com.nativex.monetization.MonetizationManager;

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

    /**
     * Subclasses may replace this with a server on another config; tearDown stops whichever
     * instance is current.
     */
    WelviToServer server;
    Activity host;
    /**
     * Each entry reads "<callback> <adType> <provider>", such as "closed interstitial MoPub";
     * reward entries put the provider first.
     */
    final List<String> events = new ArrayList<>();
    /**
     * This is the host's answer to a failed show, true by default; tests set it to false to refuse
     * showing the reserved provider instead.
     */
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
        // Serves src/test/resources/welvito-networks. welvito.host must name this server's port
        // before the SDK starts, because start passes only an app key.
        server = new WelviToServer(0, new File("src/test/resources/welvito-networks"));
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());
        // setup() takes the activity through create, start and resume, so it is a live host for ad
        // dialogs.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The no-fill and rewarded switches are static on the network classes, so they are reset
        // here or the next test would inherit them.
        server.stop();
        AdRequest.noFill = false;
        MoPubInterstitial.noFill = false;
        FlurryAdInterstitial.noFill = false;
        InMobiInterstitial.rewarded = false;
        MonetizationManager.noFill = false;
        WelviTo.setTestMode(false);
    }

    /** Initialises the SDK for the app of the config, waits for its config and, if one preloads, its first ad. */
    void start(String app, int mask, boolean noPreload) throws InterruptedException {
        // The listener is set before initialisation so that callbacks fired during start-up, such
        // as the first load, are recorded.
        WelviTo.setInterstitialListener(listener);
        // Records the server's event count before the call. For example, with 4 events logged
        // here, the wait below ends once a fifth request arrives.
        int requests = server.events.size();
        WelviTo.initializeSDK(host, app + ":s", mask);
        waitFor(() -> server.events.size() > requests);
        // With noPreload the condition is true at once, so the wait only idles the looper for a
        // few rounds.
        waitFor(() -> noPreload || events.stream().anyMatch(e -> e.startsWith("firstLoad")));
    }

    void start(String app, int mask) throws InterruptedException {
        start(app, mask, false);
    }

    /** Shows an ad of the type (in a dialog, or Facebook's in its activity), taps it and closes it; returns the host's callbacks meanwhile. */
    String show(String adType) throws InterruptedException {
        events.clear();
        // Remembered so that a dialog left over from an earlier show is not tapped again.
        Dialog before = ShadowDialog.getLatestDialog();
        WelviTo.showInterstitialAd(adType);
        waitFor(() -> true);
        Dialog ad = ShadowDialog.getLatestDialog();
        // Only a dialog that this show opened and that is still visible is handled: the first
        // child of its content view is tapped, then the dialog is dismissed as a user closing it
        // would.
        if (ad != null && ad != before && ad.isShowing()) {
            ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
            ad.dismiss();
        }
        // An ad that opened an activity instead of a dialog shows up as the host's next started
        // intent. It is built as AudienceNetworkActivity, the first grandchild of its content is
        // tapped, and the activity is finished.
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started != null) {
            Activity activity = Robolectric.buildActivity(AudienceNetworkActivity.class, started).setup().get();
            ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
            activity.finish();
        }
        // A few more looper rounds let the closed callbacks arrive before the events are joined,
        // giving for example "started interstitial MoPub, clicked interstitial MoPub, closed
        // interstitial MoPub".
        waitFor(() -> true);
        return String.join(", ", events);
    }

    /** Runs the main looper until the condition holds; the stand-ins answer on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 5000);
    }

    /**
     * The condition is checked only from the fourth pass, so waitFor(() -> true) idles the main
     * looper four times with three 20 ms sleeps between. A condition still false once millis have
     * passed fails the test with "timed out".
     */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            if (i > 2 && condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
