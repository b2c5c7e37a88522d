/*
 * Runs each network in NETWORKS alone through the SDK, once for every ad type listed for it, and
 * checks the host callbacks that each show produces. It writes a config that gives every network
 * its own app, keyed by the network id, and restarts WelviToServer on that config. Then, for each
 * network and type, it resets the SDK singleton, starts the SDK with the matching mask and
 * compares the callback string returned by show with the expected sequence. Mismatches are
 * collected rather than asserted one at a time, so a single run reports every failing network. A
 * final case starts app 24 with no fill and only has to finish without error.
 */
package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;

import co.welvito.init.WelviTo;
import co.welvito.interstitialads.rewarded.RewardedAdValues;

import com.inmobi.ads.InMobiInterstitial;
import com.nativex.monetization.MonetizationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.server.WelviToServer;

/**
 * Each network's provider alone in a waterfall: it loads, shows and hands the host its callbacks, the
 * rewarded ones with the server's reward values.
 */
public class EveryNetworkTest extends NetworkAdsTestBase {

    /** name, id, app id, app key, ad types; StartApp and AppLovin report their ads as images. */
    static final String[][] NETWORKS = {
            {"Google Admob", "7", "admob-unit", "", "interstitial reward"},
            {"AdColony", "1", "adcolony-app", "zone", "interstitial reward"},
            {"Applovin", "8", "", "", "image reward"},
            {"InMobi", "6", "account", "1234", "interstitial reward"},
            {"MyTarget", "21", "55", "", "interstitial reward"},
            {"StartApp", "5", "app", "dev", "image reward"},
            {"Chartboost", "2", "app", "signature", "interstitial reward"},
            {"UnityAds", "22", "game", "video", "interstitial reward"},
            {"Smaato", "3", "1100", "1300", "interstitial"},
            {"Yandex", "26", "block", "metrica", "interstitial"},
            {"Amazon Mobile Ads", "16", "", "amazon-key", "interstitial"},
            {"TapSense", "25", "tapsense-unit", "", "interstitial"},
            {"Vungle", "17", "vungle-app", "", "interstitial reward"},
            {"Supersonic", "27", "supersonic-key", "", "interstitial reward"},
            {"Instreamatic", "29", "1", "2", "interstitial"},
            {"Woobi", "28", "woobi-app", "secret", "interstitial reward"},
            {"Nativex", "24", "nativex-app", "placement", "interstitial reward"},
            {"Avocarrot", "23", "avocarrot-app", "token", "interstitial"},
            {"RevMob", "11", "", "revmob-key", "interstitial reward"},
            {"Flurry", "32", "ad-space", "api-key", "interstitial"},
            {"Facebook", "31", "", "placement", "interstitial"},
            {"MoPub", "18", "", "mopub-unit", "interstitial"},
            {"Tapjoy", "15", "placement", "sdk-key", "reward"}};

    @Test
    public void everyNetworkShowsItsAdWithTheHostCallbacks() throws Exception {
        JSONObject apps = new JSONObject();
        for (String[] n : NETWORKS) {
            // Each app gets a provider list with one entry for its network. The same list serves
            // the interstitial and the reward waterfalls, so either mask finds only that network.
            JSONArray one = new JSONArray().put(new JSONObject().put("name", n[0]).put("id", n[1]).put("app_id", n[2]).put("app_key", n[3]));
            // Apps are keyed by network id with secret "s", which start turns into the app key
            // "<id>:s", such as "7:s" for the first row. Every app carries the reward gems/5 that
            // is checked after the loop.
            apps.put(n[1], new JSONObject().put("secret", "s").put("status", "ok").put("reward", new JSONObject().put("name", "gems").put("value", "5"))
                    .put("providers", new JSONObject().put("interstitial", one).put("reward", one)));
        }
        File dir = Files.createTempDirectory("welvito").toFile();
        Files.write(new File(dir, "welvito.json").toPath(), new JSONObject().put("apps", apps).toString().getBytes("UTF-8"));
        // The server from setUp serves the shared resource config, so it is stopped and replaced
        // by one serving the temporary directory. The host property must then name the new port
        // before any start.
        server.stop();
        server = new WelviToServer(0, dir);
        System.setProperty("welvito.host", "127.0.0.1:" + server.getPort());

        List<String> wrong = new ArrayList<>();
        Field instance = WelviTo.class.getDeclaredField("welvitoInstance");
        instance.setAccessible(true);
        for (String[] n : NETWORKS) {
            for (String type : n[4].split(" ")) {
                // Clearing the singleton for every network and type keeps one run's providers and
                // loaded ads out of the next run.
                instance.set(null, null);
                events.clear();
                boolean reward = type.equals(WelviTo.REWARDED);
                InMobiInterstitial.rewarded = reward; // InMobi rewards on its rewarded placements only
                // The last argument skips the wait for a preloaded ad, but only for the two
                // networks named here.
                start(n[1], reward ? WelviTo.MASK_REWARDED : WelviTo.MASK_INTERSTITIAL, n[0].equals("Smaato") || n[0].equals("TapSense"));
                // RTB networks load on demand: their first load comes with the show; Unity Ads and
                // Vungle report a completed view as a reward whatever the ad type
                String seen = show(reward ? WelviTo.REWARDED : WelviTo.INTERSTITIAL).replace("firstLoad " + type + " " + n[0] + ", ", "");
                // For InMobi with the reward type this reads "started reward InMobi, reward InMobi
                // gems 5, closed reward InMobi".
                String expected = "started " + type + " " + n[0] + (reward ? ", reward " + n[0] + " gems 5" : "") + ", closed " + type + " " + n[0];
                // Clicks are stripped first because only some networks report them. For a rewarded
                // type, "^$" cannot match a non-empty string, so nothing more is removed.
                // Otherwise a stray reward is cut: "started interstitial Vungle, reward Vungle
                // gems 5, closed interstitial Vungle" becomes "started interstitial Vungle, closed
                // interstitial Vungle".
                if (!seen.replace("clicked " + type + " " + n[0] + ", ", "").replaceAll(reward ? "^$" : ", reward (UnityAds|Vungle) [^,]*", "").equals(expected))
                    wrong.add(seen);
            }
        }
        // Comparing the list's text with "[]" makes a failure print every mismatching sequence at
        // once.
        assertEquals("[]", wrong.toString());
        // Every app's config carries the same reward, so the values read after the last start must
        // be gems and 5.
        RewardedAdValues values = WelviTo.getRewardedAdValues();
        assertEquals("gems 5", values.getName() + " " + values.getValue());

        // a host without a listener: a network finding no ad reports a failed show to nobody
        instance.set(null, null);
        MonetizationManager.noFill = true;
        try {
            WelviTo.initializeSDK(host, "24:s", WelviTo.MASK_INTERSTITIAL);
            // Waits until the server has logged three config requests for app 24, then gives the
            // main looper a few more rounds so the no-fill result is delivered.
            waitFor(() -> server.events.stream().filter(e -> e.startsWith("config 24 ")).count() == 3);
            waitFor(() -> true);
        } finally {
            // The flag is static, so it is restored even when a wait times out.
            MonetizationManager.noFill = false;
        }
    }
}
