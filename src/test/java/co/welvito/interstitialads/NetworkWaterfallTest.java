package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;

import co.welvito.init.WelviTo;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.MoPubInterstitial;
import com.nativex.monetization.MonetizationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        start("rtb", WelviTo.MASK_INTERSTITIAL, true);
        // both non-RTB networks failed: nothing is ready until an RTB network loads on demand
        assertFalse(WelviTo.isAvailableAd(INTERSTITIAL));
        // the rewarded type, not asked for, has an empty waterfall: no RTB-only one
        assertFalse(WelviTo.isAvailableAd(WelviTo.REWARDED));
        assertEquals("firstLoad interstitial TapSense, started interstitial TapSense, closed interstitial TapSense", show(INTERSTITIAL));
    }

    @Test
    public void aNetworkWithoutAdFailsOverAndAShownAdIsNoLongerAvailable() throws Exception {
        MonetizationManager.noFill = true;
        start("failover", WelviTo.MASK_INTERSTITIAL);
        // NativeX found no ad: a failed load, no failed show, and the next network loads at once
        assertEquals("[firstLoad interstitial RevMob]", events.toString());
        WelviTo.showInterstitialAd(INTERSTITIAL);
        waitFor(() -> events.contains("started interstitial RevMob"));
        assertFalse(WelviTo.isAvailableAd(INTERSTITIAL));
    }

    @Test
    public void aClosedAdIsReplacedByANewOne() throws Exception {
        start("reload", WelviTo.MASK_INTERSTITIAL);
        assertEquals("started interstitial Woobi, closed interstitial Woobi", show(INTERSTITIAL));
        assertEquals("started interstitial Woobi, closed interstitial Woobi", show(INTERSTITIAL));
    }

    @Test
    public void theNextAdPlaysOnTheHostsCurrentActivity() throws Exception {
        start("instreamatic", WelviTo.MASK_INTERSTITIAL);
        show(INTERSTITIAL);
        // the host moves on to another activity: the next ad plays there
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        WelviTo.onResume(next);
        show(INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(INTERSTITIAL));
        WelviTo.showInterstitialAd(INTERSTITIAL);
        waitFor(() -> true);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void lifecycleReachesTheNetworks() throws Exception {
        start("lifecycle", WelviTo.MASK_INTERSTITIAL);
        waitFor(FlurryAgent::isSessionActive);

        WelviTo.onPause(host);
        assertFalse(FlurryAgent.isSessionActive());
        WelviTo.onResume(host);
        assertTrue(FlurryAgent.isSessionActive());
        // the MoPub ad loaded before the pause is still there to show
        assertEquals("started interstitial MoPub, clicked interstitial MoPub, closed interstitial MoPub", show(INTERSTITIAL));

        // destroy releases Flurry's loaded ad: nothing left to show
        WelviTo.onDestroy(host);
        assertEquals("", show(INTERSTITIAL));
    }

    @Test
    public void allNetworksFailingIsReportedToTheHost() throws Exception {
        MoPubInterstitial.noFill = true;
        FlurryAdInterstitial.noFill = true;
        start("lifecycle", WelviTo.MASK_INTERSTITIAL, true);
        // the manager checks again 10 s after the start
        waitFor(() -> events.contains("failLoad interstitial No Fill"), 12000);
        assertFalse(WelviTo.isAvailableAd(INTERSTITIAL));
    }

    @Test
    public void untypedShowPicksTheHigherWeightAndImageAdsInAVideoWaterfallLeaveNoThreads() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start("weights", WelviTo.MASK_IMAGE | WelviTo.MASK_VIDEO);
        waitFor(() -> WelviTo.isAvailableAd(WelviTo.IMAGE) && WelviTo.isAvailableAd(WelviTo.VIDEO));
        events.clear();
        WelviTo.showInterstitialAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("[started video Vungle]", events.toString());

        // StartApp's image ads in the video waterfall are retried after 10 s; each retry's thread ends
        Set<Thread> retries = new HashSet<>(Thread.getAllStackTraces().keySet());
        retries.removeAll(before);
        retries.removeIf(t -> !t.getName().startsWith("pool-"));
        waitFor(() -> retries.stream().anyMatch(t -> !t.isAlive()), 15000);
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
