/*
 * Robolectric tests that drive the SDK through ExampleHost against a local WelviToServer. Each
 * test checks the host's log text view, the server's recorded events and the activities each step
 * starts. setUp clears the SDK's singleton fields and starts a fresh server, whose port goes into
 * the welvito.host property. tearDown stops the server and resets the key property and the static
 * noFill flags. Asynchronous steps are synchronised through waitFor, which idles the main looper
 * and polls a condition.
 */
package co.welvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import co.welvito.common.Utilities;
import co.welvito.example.ExampleHost;
import co.welvito.inhouse.InHouseActivity;
import co.welvito.inhouse.InterstitialAd;
import co.welvito.inhouse.WelviToInHouse;
import co.welvito.inhouse.listeners.AdEventListener;
import co.welvito.inhouse.requests.FileLoaderTask;
import co.welvito.inhouse.requests.FileRequestCallback;
import co.welvito.init.WelviTo;
import co.welvito.logger.LogUploader;
import co.welvito.nativeads.NativeAdView;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.b_2;
import com.yandex.mobile.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.WelviToServer;

/**
 * The SDK's jobs through the example host against the stand-in server: start-up, in-house image and
 * video ads with their buttons, a config error reaching the host, event logs uploaded; the networks'
 * interstitial, image, video and rewarded ads, native ads and banners, and Facebook's ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelviToSdkTest {

    /**
     * Created per test with port 0; the real port is read back through getPort, and its events
     * list holds what the SDK sent.
     */
    private WelviToServer server;

    @Before
    public void setUp() throws Exception {
        // the SDK keeps process-wide singletons; each test starts from a fresh process state
        for (Class<?> type : new Class<?>[]{WelviTo.class, WelviToInHouse.class, LogUploader.class}) {
            // A field typed as its own class is taken as a singleton holder.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    // The null target only works for static fields, which is what these holders
                    // are.
                    field.set(null, null);
                }
            }
        }
        server = new WelviToServer(0, new File("stubs/server"));
        // Set before any host activity is built in the tests, so the SDK's requests reach this
        // server's port.
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // The key property and the noFill flags are static, so they are reset here to keep one
        // test's setup out of the next.
        System.clearProperty("welvito.key");
        b_2.noFill = false;
        AdView.noFill = false;
    }

    @Test
    public void startUpShowsInHouseImageAdAndReportsImpressionAndClick() throws Exception {
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        // waitForStarted returns the first activity the host started, and it must be
        // InHouseActivity.
        Intent shown = waitForStarted(host);
        assertEquals(InHouseActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(log(host).contains("loaded image from InHouse"));
        assertFalse(log(host).contains("no image ad to show"));

        // Robolectric only records started intents, so the ad activity is built from the captured
        // intent to run its own lifecycle.
        Activity ad = Robolectric.buildActivity(InHouseActivity.class, shown).setup().get();
        waitFor(() -> server.events.contains("impression ad=img-1"));
        assertTrue(log(host).contains("shown image from InHouse"));

        // a tap on the image is one click, as is the Download button, which also closes the ad
        find(ad.getWindow().getDecorView(), ImageView.class).performClick();
        waitFor(() -> server.events.contains("click ad=img-1"));
        // Counts occurrences by splitting: a log of "a clicked image b" splits into 2 pieces,
        // which is 1 click.
        assertEquals(1, log(host).split("clicked image").length - 1);
        // The image tap keeps the ad open; only the Download button below finishes it.
        assertFalse(ad.isFinishing());
        button(ad, "BUTTON_NAME_DOWNLOAD").performClick();
        // Counts exact matches, so the Download button must add a second click event for img-1.
        waitFor(() -> server.events.stream().filter("click ad=img-1"::equals).count() == 2);
        // The Download button must open the server's click-tracking URL for this ad.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/track/click?ad=img-1",
                shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());
        assertEquals(2, log(host).split("clicked image").length - 1);

        // the click id goes with the next config request
        WelviTo.initializeSDK(host, "demo:demo-secret", WelviTo.MASK_IMAGE);
        // The check uses a prefix and a substring, so it holds wherever click_id appears in the
        // config event.
        waitFor(() -> server.events.stream().anyMatch(e -> e.startsWith("config demo") && e.contains("click_id=click-img-1")));
    }

    @Test
    public void inHouseAdIsReadyOnceAllItsFilesAreLoaded() throws Exception {
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        // Waiting for VIDEO availability lets the video ad's files reach the cache before a second
        // InterstitialAd is built on them.
        waitFor(() -> WelviTo.isAvailableAd(WelviTo.VIDEO));
        // the video ad loads two images and a video: one load reported; a missing file: one error
        List<String> calls = new ArrayList<>();
        // Both recorders share one list, so the counts below show how often each callback fired
        // across the ad and the file task.
        InterstitialAd ad = new InterstitialAd(host, "video", recorder(AdEventListener.class, calls));
        // This path is absent on the server, so the task must report exactly one error.
        new FileLoaderTask("http://127.0.0.1:" + server.getPort() + "/files/missing.png",
                new File(host.getCacheDir(), "missing.png").getPath(), recorder(FileRequestCallback.class, calls)).execute();
        waitFor(() -> calls.contains("onAdLoadSuccess") && calls.contains("onTaskError"));
        // The pause and the extra idle give late, duplicate callbacks a chance to arrive before
        // the counts prove there was exactly one of each.
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(ad.isReadyToShow());
        assertEquals(1, calls.stream().filter("onAdLoadSuccess"::equals).count());
        assertEquals(1, calls.stream().filter("onTaskError"::equals).count());
    }

    @Test
    @Config(qualifiers = "land")
    public void staticAdTakesItsOrientationAndBackRestoresTheDevices() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String image = "http://127.0.0.1:" + server.getPort() + "/files/ad_p.png";
        // The host is a plain Activity, so the image ad's parameters are seeded directly into
        // local data; both orientations point at the same file.
        Utilities.saveStringLocalData(host, "providerInHouseParams_image",
                "[{\"static\": {\"image_p\": \"" + image + "\", \"image_l\": \"" + image + "\", \"orientation\": \"portrait\"}}]");
        new InterstitialAd(host, "image", null).showAd();
        InHouseActivity ad = Robolectric.buildActivity(InHouseActivity.class, waitForStarted(host)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ad.getRequestedOrientation());
        ad.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
    }

    @Test
    public void videoAdPlaysWithSkipMuteAndClose() throws Exception {
        // Snapshot of the Timer- threads alive before the ad, so the threads the ad starts can be
        // told apart below.
        Set<Thread> timers = timers();
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        waitForStarted(host);
        waitFor(() -> WelviTo.isAvailableAd(WelviTo.VIDEO));
        button(host, null).performClick();
        Activity ad = Robolectric.buildActivity(InHouseActivity.class, waitForStarted(host)).setup().get();
        // Runs one second of posted main-thread work so the ad sets itself up and sends its
        // impression.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> server.events.contains("impression ad=vid-1"));

        VideoView video = find(ad.getWindow().getDecorView(), VideoView.class);
        MediaPlayer player = new MediaPlayer();
        // Robolectric's VideoView never prepares media, so onPrepared is called by hand with a
        // MediaPlayer whose volume the shadow records.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        button(ad, "BUTTON_NAME_MUTE").performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        assertEquals(View.GONE, button(ad, "BUTTON_NAME_CLOSE").getVisibility());
        // the timeline's timer runs while the video plays and ends with a skip
        Set<Thread> timeline = timers();
        // Set difference: the Timer- threads that appeared only after the ad started.
        timeline.removeAll(timers);
        assertFalse(timeline.isEmpty());
        button(ad, "BUTTON_NAME_SKIP").performClick();
        assertEquals(View.VISIBLE, button(ad, "BUTTON_NAME_CLOSE").getVisibility());
        assertEquals(View.GONE, button(ad, "BUTTON_NAME_SKIP").getVisibility());
        // After the skip, every timeline thread must end within waitFor's limit.
        waitFor(() -> timeline.stream().noneMatch(Thread::isAlive));

        button(ad, "BUTTON_NAME_CLOSE").performClick();
        // Idling lets the close run through the looper before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isFinishing());
        assertTrue(log(host).contains("closed video"));
    }

    @Test
    public void configErrorReachesHostAndEventsAreUploaded() throws Exception {
        // Set before the host is built, so the SDK initialises with this key.
        System.setProperty("welvito.key", "banned:banned-secret");
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        waitFor(() -> log(host).contains("failed video: STATUS_BANNED"));
        assertTrue(log(host).contains("failed image: STATUS_BANNED"));

        // shows without a provider are logged (2 events each), stored and uploaded in a batch of 50 events
        int shows = 0;
        // Keeps showing until an upload appears, capped at 40 shows. At 2 events per show, 25
        // shows reach the batch of 50.
        while (shows < 40 && !server.events.stream().anyMatch(e -> e.startsWith("log "))) {
            button(host, null).performClick();
            shows++;
            waitFor(() -> true);
        }
        waitFor(() -> server.events.stream().anyMatch(e -> e.startsWith("log ")));
        // the sent events leave the store, the others stay for the next batch
        long kept = 2 * shows - 50;
        // Flag 0 is OPEN_READWRITE on the SDK's WelviToLog database file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.getDatabasePath("WelviToLog").getPath(), null, 0);
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "log") == kept);
        String upload = server.events.stream().filter(e -> e.startsWith("log ")).findFirst().get();
        // Drops the 4-character "log " prefix to leave the uploaded JSON array.
        JSONArray events = new JSONArray(upload.substring(4));
        assertEquals(50, events.length());
        // each show logs its video request (72417, no provider list) and the interstitial manager's miss (72416)
        int videoShows = 0;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            assertEquals(event.getString("ad_type").equals("video") ? 72417 : 72416, event.getInt("error_code"));
            if (event.getString("ad_type").equals("video")) videoShows++;
        }
        // Each show adds one video event and one miss event, so 50 events hold at most shows
        // misses and at least 50 - shows videos. For example, 26 shows give between 24 and 26.
        assertTrue(videoShows >= 50 - shows && videoShows <= shows);
    }

    @Test
    public void networksShowInterstitialImageVideoAndRewardedAdsInWaterfallOrder() throws Exception {
        b_2.noFill = true; // Facebook, first in the interstitial waterfall, has no ad: MoPub, the next, shows
        ExampleHost host = startNetworks();
        waitFor(() -> log(host).contains("shown image from StartApp"));
        // The image ad logged above shows in a dialog, which is dismissed so the host can take the
        // next clicks.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> WelviTo.isAvailableAd(WelviTo.INTERSTITIAL) && WelviTo.isAvailableAd(WelviTo.REWARDED));
        assertTrue(log(host).contains("loaded interstitial from MoPub"));

        click(host, "Show interstitial ad");
        waitFor(() -> log(host).contains("shown interstitial from MoPub"));
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        waitFor(() -> log(host).contains("closed interstitial"));
        assertTrue(log(host).contains("clicked interstitial"));

        waitFor(() -> WelviTo.isAvailableAd(WelviTo.VIDEO));
        click(host, "Show video ad");
        waitFor(() -> log(host).contains("shown video from Vungle"));
        ShadowDialog.getLatestDialog().dismiss();
        click(host, "Show reward ad");
        waitFor(() -> log(host).contains("shown reward from Google Admob"));
        ShadowDialog.getLatestDialog().dismiss();
        // The reward and the close are awaited together, so either may be logged first.
        waitFor(() -> log(host).contains("reward 10 coins from Google Admob") && log(host).contains("closed reward"));
    }

    @Test
    public void nativeAdAndBannerFallOverToTheNextNetwork() throws Exception {
        b_2.noFill = true; // no Facebook native ad
        AdView.noFill = true; // no Yandex banner
        ExampleHost host = startNetworks();
        waitFor(() -> log(host).contains("banner from MoPub"));
        click(host, "Load native ad");
        waitFor(() -> log(host).contains("native ad from InMobi"));
        assertTrue(log(host).contains("no native ad from Facebook"));
        NativeAdView view = find(host.getWindow().getDecorView(), NativeAdView.class);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The title view must show the loaded ad's own title, and that title must not be empty.
        assertEquals(view.getNativeAd().getTitle(), ((TextView) view.getTitleView()).getText().toString());
        assertFalse(view.getNativeAd().getTitle().isEmpty());
    }

    @Test
    public void facebookInterstitialAndNativeAdThroughTheSdksProviders() throws Exception {
        System.setProperty("welvito.key", "networks:networks-secret");
        // The controller is kept so the host can be paused and resumed around the network's own
        // activity.
        ActivityController<ExampleHost> controller = Robolectric.buildActivity(ExampleHost.class).setup();
        ExampleHost host = controller.get();
        waitFor(() -> log(host).contains("shown image from StartApp"));
        ShadowDialog.getLatestDialog().dismiss();
        // two in a row: the network's activity pauses the host, whose resume has Facebook load the next ad
        for (int n = 1; n <= 2; n++) {
            // An effectively final copy of n for use in the lambdas; each round expects the
            // running totals to equal it.
            int shown = n;
            waitFor(() -> WelviTo.isAvailableAd(WelviTo.INTERSTITIAL));
            click(host, "Show interstitial ad");
            waitFor(() -> log(host).split("shown interstitial from Facebook").length - 1 == shown);
            controller.pause();
            // Builds the network's activity from the intent the host started, so its views exist
            // to be clicked.
            Activity ad = Robolectric.buildActivity(AudienceNetworkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            ViewGroup frame = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
            // Taps the first two children of the frame in order; each round must then log one more
            // click and one more close.
            frame.getChildAt(0).performClick();
            frame.getChildAt(1).performClick();
            controller.resume();
            waitFor(() -> log(host).split("closed interstitial").length - 1 == shown);
            assertEquals(shown, log(host).split("clicked interstitial").length - 1);
        }

        click(host, "Load native ad");
        waitFor(() -> log(host).contains("native ad from Facebook"));
        NativeAdView view = find(host.getWindow().getDecorView(), NativeAdView.class);
        assertEquals("Facebook ad fb-native", ((TextView) view.getTitleView()).getText().toString());
        assertEquals("Install", ((TextView) view.getCtaTextView()).getText().toString());
    }

    private static ExampleHost startNetworks() {
        // The networks key must be set before the host is built, because setup() starts the SDK.
        System.setProperty("welvito.key", "networks:networks-secret");
        return Robolectric.buildActivity(ExampleHost.class).setup().get();
    }

    /**
     * Clicks the first view whose text contains the given text; get(0) throws if there is none.
     */
    private static void click(Activity host, String text) {
        ArrayList<View> views = new ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * The host's log is the first view whose text contains "WelviTo", and the tests search its
     * full text.
     */
    private static String log(Activity host) {
        ArrayList<View> views = new ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText(views, "WelviTo", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) views.get(0)).getText().toString();
    }

    /** A button by tag, or the host's "Show video ad" button for a null tag. */
    private static View button(Activity activity, String tag) {
        View root = activity.getWindow().getDecorView();
        if (tag != null) return root.findViewWithTag(tag);
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, "Show video ad", View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Set<Thread> timers() {
        // Relies on java.util.Timer's default thread names, which start with "Timer-".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** A listener of the type that records the names of the methods called on it. */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Every call on the proxy is recorded by method name and answered with null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    private static Intent waitForStarted(Activity host) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        // Each poll takes the next recorded intent off the shadow's queue, so the first non-null
        // one is returned.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (the SDK retries a start-up step after 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 40-second limit covers the SDK's 10-second retry several times over.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            // Posted main-thread work runs before each check, and background threads advance
            // during the 50 ms sleep.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
