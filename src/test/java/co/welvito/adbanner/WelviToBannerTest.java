/*
 * Robolectric tests of WelviToBanner against a local WelviToServer configured from the welvito-ads
 * resource directory. startSdk starts the server, initialises the SDK for native and banner ads,
 * and waits until the availability listener reports the config. All listeners append to one events
 * list, so the tests assert the exact order of callbacks. Static noFill flags on the ad view
 * classes make a provider fail, and stop resets them.
 */
package co.welvito.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import co.welvito.common.AdProviderDTO;
import co.welvito.init.WelviTo;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import com.inmobi.ads.InMobiBanner;
import com.mopub.mobileads.MoPubView;
import com.yandex.mobile.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.WelviToServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelviToBannerTest {

    private WelviToServer server;
    private Activity activity;
    /**
     * One ordered record shared by the SDK's and the banner's listeners; some tests compare its
     * whole string form.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // The server is given the classpath directory that holds welvito.json.
        server = new WelviToServer(0, new File(getClass().getResource("/welvito-ads/welvito.json").toURI()).getParentFile());
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelviTo.setNativeAdsAvailabilityListener(new OnNativeAdsAvailabilityListener() {
            public void onAvailable() {
                events.add("config");
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
        WelviTo.initializeSDK(activity, "ads:ads-secret", WelviTo.MASK_NATIVE | WelviTo.MASK_BANNER);
        // Banners are placed only after the config has arrived.
        waitFor("config");
    }

    @After
    public void stop() {
        MoPubView.noFill = false;
        AdView.noFill = false;
        System.clearProperty("welvito.host");
        server.stop();
    }

    private void waitFor(String event) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds, with the main looper idled
        // each round.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // On failure the message shows every event seen so far.
        assertTrue(events + " has " + event, events.contains(event));
    }

    private WelviToBanner placeBanner() {
        WelviToBanner banner = new WelviToBanner(activity);
        banner.setBannerListener(new WelviToBanner.BannerListener() {
            public void onBannerLoaded(String providerName) {
                events.add("loaded " + providerName);
            }

            public void onBannerFailedToLoad() {
                events.add("all failed");
            }

            public void onBannerClicked(String providerName) {
                events.add("clicked " + providerName);
            }
        });
        // Set as the content view so the banner takes part in layout.
        activity.setContentView(banner);
        return banner;
    }

    private static View adView(WelviToBanner banner) {
        // The ad view sits two levels down: the banner's first child is a container, and that
        // container's first child is the provider's view.
        return ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void fallsOverToTheNextProviderAndReportsClicks() throws Exception {
        // With the AdView fill turned off, the banner must be filled by MoPub instead.
        AdView.noFill = true;
        WelviToBanner banner = placeBanner();
        waitFor("loaded MoPub");
        assertTrue(WelviTo.isAvailableAd(WelviTo.BANNER));
        assertEquals(1, banner.getChildCount());
        MoPubView shown = (MoPubView) adView(banner);
        assertEquals("MoPub banner mopub-unit", shown.getText().toString());

        shown.performClick();
        // The exact list proves there were no extra loads and only one click callback.
        assertEquals("[config, loaded MoPub, clicked MoPub]", events.toString());
    }

    @Test
    public void startsOverAfterEveryProviderFailed() throws Exception {
        MoPubView.noFill = true;
        AdView.noFill = true;
        placeBanner();
        waitFor("all failed");
        assertFalse(WelviTo.isAvailableAd(WelviTo.BANNER));

        AdView.noFill = false;
        // Fill is re-enabled, then the main looper clock advances 10 seconds so a restart posted
        // after the failure can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("loaded Yandex");
        // The exact order shows one failure report followed by one successful load.
        assertEquals("[config, all failed, loaded Yandex]", events.toString());
    }

    @Test
    public void inMobiLoadsItsNextAdInTheViewItHolds() throws Exception {
        WelviToBanner banner = placeBanner();
        waitFor("loaded Yandex");
        AdProviderDTO dto = new AdProviderDTO();
        dto.setAppId("inmobi-account");
        dto.setAppKey("1001");
        ProviderInMobi inMobi = new ProviderInMobi(dto);
        // The container is assigned before init, so loadNextAd must leave exactly one child there,
        // labelled with the app key.
        inMobi.container = new BannerAdContainer(activity, banner);
        inMobi.init(activity);
        inMobi.loadNextAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, inMobi.container.getChildCount());
        assertEquals("InMobi banner 1001", ((InMobiBanner) inMobi.container.getChildAt(0)).getText().toString());
    }

    @Test
    public void bannerSizeIsTheWidestThatFits() {
        AdProviderDTO dto = new AdProviderDTO();
        dto.addSize(300, 50, "300", "");
        dto.addSize(728, 90, "728", "");
        dto.addSize(320, 50, "320", "");
        // Widest width that fits within 320: 728 is too wide and 320 beats 300, so the "320" entry
        // is returned.
        assertEquals("320", dto.getBannerForSize(320, 0).getAppId());
    }
}
