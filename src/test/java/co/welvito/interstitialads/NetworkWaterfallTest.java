package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import co.welvito.init.WelviTo;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Interstitial ads: waterfall, caps, reserved provider, disabled networks, RTB, lifecycle, hide, test mode. */
public class NetworkWaterfallTest extends NetworkAdsTestBase {

    @Test
    public void waterfallSkipsFailedNetworkHonoursCapsAndFallsBackToReserved() throws Exception {
        MoPubInterstitial.noFill = true;
        start("waterfall", WelviTo.MASK_INTERSTITIAL);
        assertEquals("[firstLoad interstitial Google Admob]", events.toString());

        assertEquals("started interstitial Google Admob, clicked interstitial Google Admob, closed interstitial Google Admob", show(INTERSTITIAL));
        // AdMob reloads after closing but has reached its cap of one show: the next network shows
        assertEquals("started interstitial Yandex, closed interstitial Yandex", show(INTERSTITIAL));
        // every network capped or empty: the second pass ignores the caps
        assertEquals("started interstitial Google Admob, clicked interstitial Google Admob, closed interstitial Google Admob", show(INTERSTITIAL));

        // no provider of the type: the host decides whether the reserved provider shows instead
        showReserved = false;
        assertEquals("failedToShow video", show(WelviTo.VIDEO));
        showReserved = true;
        assertEquals("failedToShow video, started interstitial Google Admob, clicked interstitial Google Admob, closed interstitial Google Admob", show(WelviTo.VIDEO));
    }

    @Test
    public void disabledNetworksAreLeftOut() throws Exception {
        WelviTo.disableAdNetwork(WelviTo.MASK_INTERSTITIAL, "MoPub", "Google Admob");
        start("waterfall", WelviTo.MASK_INTERSTITIAL);
        assertEquals("[firstLoad interstitial Yandex]", events.toString());
        assertEquals("started interstitial Yandex, closed interstitial Yandex", show(INTERSTITIAL));
    }

    @Test
    public void rtbNetworksLoadOnDemandAndDoNotCountAsLoadedAds() throws Exception {
        AdRequest.noFill = true;
        MoPubInterstitial.noFill = true;
        WelviTo.setInterstitialListener(listener);
        WelviTo.initializeSDK(host, "rtb:s", WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> server.events.size() > 0);
        waitFor(() -> true);
        // both non-RTB networks failed: nothing is ready until an RTB network loads on demand
        assertFalse(WelviTo.isAvailableAd(INTERSTITIAL));
        assertEquals("firstLoad interstitial TapSense, started interstitial TapSense, closed interstitial TapSense", show(INTERSTITIAL));
    }

    @Test
    public void lifecycleReachesTheNetworks() throws Exception {
        start("lifecycle", WelviTo.MASK_INTERSTITIAL);
        waitFor(FlurryAgent::isSessionActive);
        assertEquals("started interstitial Yandex, closed interstitial Yandex", show(INTERSTITIAL));

        WelviTo.onPause(host);
        assertFalse(FlurryAgent.isSessionActive());
        // resume starts Flurry's session again and reloads the Yandex ad that was shown
        WelviTo.onResume(host);
        assertTrue(FlurryAgent.isSessionActive());
        waitFor(() -> true);
        assertEquals("started interstitial Yandex, closed interstitial Yandex", show(INTERSTITIAL));

        // destroy releases Flurry's loaded ad: nothing left to show
        WelviTo.onDestroy(host);
        assertEquals("", show(INTERSTITIAL));
    }

    @Test
    public void hideInterstitialDismissesTheShownAd() throws Exception {
        start("formats", WelviTo.MASK_IMAGE);
        WelviTo.showInterstitialAd(WelviTo.IMAGE);
        waitFor(() -> events.contains("started image StartApp"));
        WelviTo.hideInterstitial();
        waitFor(() -> events.contains("closed image StartApp"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void testModeShowsTheStateDialogInsteadOfAnAd() throws Exception {
        start("formats", WelviTo.MASK_IMAGE);
        WelviTo.setTestMode(true);
        events.clear();
        WelviTo.showInterstitialAd(WelviTo.IMAGE);
        waitFor(() -> true);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "successfully moderated", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("[]", events.toString());
    }
}
