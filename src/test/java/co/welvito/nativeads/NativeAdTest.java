/*
 * Checks native ads end to end. Each test starts the SDK with the native mask against a
 * WelviToServer serving the welvito-ads config and waits for the availability callback. load
 * requests an ad through a listener that records loads and failures and answers each failure with
 * the next of the given actions, so tests can script retries and fail-over. The static noFill
 * flags on the network classes force failures, and stop resets them. The checks cover callback
 * order, an ad bound into a NativeAdView, the impression reported to the server's /track endpoint,
 * and the browser intent from the call-to-action.
 */
package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import co.welvito.init.WelviTo;

import com.avocarrot.androidsdk.AvocarrotCustom;
import com.flurry.android.ads.FlurryAdNative;
import com.inmobi.ads.InMobiNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.WelviToServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdTest {

    private WelviToServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * The last ad handed to onLoadAd; it is read after a load succeeds.
     */
    private NativeAd loaded;
    /**
     * Counts the failures seen by this test. It is not reset between loads, so a second load
     * continues from the first load's count.
     */
    private int failures;

    @Before
    public void startSdk() throws Exception {
        // The server serves the directory that holds the welvito.json resource, which is found
        // through the class path.
        server = new WelviToServer(0, new File(getClass().getResource("/welvito-ads/welvito.json").toURI()).getParentFile());
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());
        // Tracking calls go to the same server, so its events include the impression checked
        // later.
        AvocarrotCustom.trackingServer = "http://127.0.0.1:" + server.getPort() + "/track";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before initialising so that the availability startSdk waits for is recorded.
        WelviTo.setNativeAdsAvailabilityListener(new OnNativeAdsAvailabilityListener() {
            public void onAvailable() {
                events.add("available");
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
        WelviTo.initializeSDK(activity, "ads:ads-secret", WelviTo.MASK_NATIVE);
        waitFor("available");
    }

    @After
    public void stop() {
        InMobiNative.noFill = false;
        AvocarrotCustom.noFill = false;
        FlurryAdNative.noFill = false;
        // Cleared so that no later test picks up this server's port.
        System.clearProperty("welvito.host");
        server.stop();
    }

    private void waitFor(String event) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, each one running the main looper's pending tasks.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(events + " has " + event, events.contains(event));
    }

    private void load(final WelviToNative.Action... onFail) throws InterruptedException {
        WelviTo.loadNativeAd(activity, new WelviToNative.AdLoadListener() {
            public void onLoadAd(NativeAd nativeAd, String providerId) {
                loaded = nativeAd;
                events.add("loaded " + providerId);
            }

            public WelviToNative.Action onFailLoadAd(String error, String providerId) {
                events.add("failed " + providerId);
                // Answers failure n with action n and repeats the last action after that. With
                // (RETRY_SAME_PROVIDER, TRY_NEXT_PROVIDER), failure 0 retries and failures 1 and
                // above move on. With no actions the index would be -1, so load() with no
                // arguments fits only loads expected to succeed.
                return onFail[Math.min(failures++, onFail.length - 1)];
            }

            public void onFailLoadAdAllProviders() {
                events.add("all failed");
            }

            public boolean onShouldSkipRTBProviders() {
                return false;
            }
        });
    }

    @Test
    public void failsOverToTheNextNetworkAndShowsTheAdInItsView() throws Exception {
        InMobiNative.noFill = true;
        load(WelviToNative.Action.RETRY_SAME_PROVIDER, WelviToNative.Action.TRY_NEXT_PROVIDER);
        waitFor("loaded Avocarrot");
        // The retry makes InMobi fail twice before Avocarrot's ad loads.
        assertEquals("[available, failed InMobi, failed InMobi, loaded Avocarrot]", events.toString());

        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        Button cta = new Button(activity);
        view.addView(title);
        view.addView(cta);
        view.setTitleView(title);
        view.setCtaTextView(cta);
        // The title and CTA views are registered with the ad view before the ad is bound; their
        // texts are then copied from the ad by hand.
        view.setNativeAd(loaded);
        title.setText(loaded.getTitle());
        cta.setText(loaded.getCtaText());
        activity.setContentView(view);
        assertEquals("Avocarrot ad avo-placement", title.getText().toString());

        // The main looper is not idled here; the test only polls the server's log for about 5 s.
        for (int i = 0; i < 200 && !server.events.contains("impression placement=avo-placement"); i++)
            Thread.sleep(25);
        assertTrue(server.events.toString(), server.events.contains("impression placement=avo-placement"));

        cta.performClick();
        // The browser intent is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        Intent browser = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(loaded.getClickUrl(), browser.getDataString());
    }

    @Test
    public void reportsWhenEveryNetworkFailed() throws Exception {
        InMobiNative.noFill = true;
        AvocarrotCustom.noFill = true;
        load(WelviToNative.Action.TRY_NEXT_PROVIDER);
        waitFor("all failed");
        assertEquals("[available, failed InMobi, failed Avocarrot, all failed]", events.toString());
    }

    @Test
    public void flurryFetchesItsAdAndReportsAFailedFetch() throws Exception {
        events.clear();
        // Re-initialises with the flurry app. Events were cleared first, so the wait below sees
        // this start's availability, not the one from startSdk.
        WelviTo.initializeSDK(activity, "flurry:flurry-secret", WelviTo.MASK_NATIVE);
        waitFor("available");
        FlurryAdNative.noFill = true;
        load(WelviToNative.Action.TRY_NEXT_PROVIDER);
        waitFor("all failed");
        FlurryAdNative.noFill = false;
        // failures is already 1 here, and this load carries no actions, so it must succeed.
        load();
        waitFor("loaded Flurry");
        assertEquals("[available, failed Flurry, all failed, loaded Flurry]", events.toString());
        assertEquals("Flurry ad flurry-space", loaded.getTitle());
    }
}
