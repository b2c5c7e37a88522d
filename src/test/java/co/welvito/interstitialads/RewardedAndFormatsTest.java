package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import co.welvito.example.ExampleHost;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.rewarded.RewardedAdValues;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Rewarded ads, and image and video ads from their own networks through the example host. */
public class RewardedAndFormatsTest extends NetworkAdsTestBase {

    @Test
    public void rewardedAdReportsTheServersRewardOnce() throws Exception {
        AdRequest.noFill = true;
        start("rewarded", WelviTo.MASK_REWARDED);
        assertEquals("[firstLoad reward Tapjoy]", events.toString());
        RewardedAdValues values = WelviTo.getRewardedAdValues();
        assertEquals("gems 5", values.getName() + " " + values.getValue());

        assertEquals("started reward Tapjoy, reward Tapjoy gems 5, closed reward Tapjoy", show(WelviTo.REWARDED));
    }

    @Test
    public void exampleHostShowsImageAndVideoAdsOfTheirNetworks() throws Exception {
        System.setProperty("welvito.key", "formats:s");
        try {
            ExampleHost example = Robolectric.buildActivity(ExampleHost.class).setup().get();
            waitFor(() -> log(example).contains("shown image from StartApp"));
            ShadowDialog.getLatestDialog().dismiss();
            waitFor(() -> log(example).contains("closed image"));

            waitFor(() -> WelviTo.isAvailableAd(WelviTo.VIDEO));
            ArrayList<View> buttons = new ArrayList<>();
            example.getWindow().getDecorView().findViewsWithText(buttons, "Show video ad", View.FIND_VIEWS_WITH_TEXT);
            buttons.get(0).performClick();
            waitFor(() -> log(example).contains("shown video from Vungle"));
        } finally {
            System.clearProperty("welvito.key");
        }
    }

    static String log(Activity example) {
        ArrayList<View> views = new ArrayList<>();
        example.getWindow().getDecorView().findViewsWithText(views, "WelviTo", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) views.get(0)).getText().toString();
    }
}
