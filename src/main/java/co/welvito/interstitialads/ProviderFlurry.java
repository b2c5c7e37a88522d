/*
 * Adapts Flurry interstitials to the provider base class, where loading needs a live Flurry
 * session. init loads at once when a session is already active; otherwise it builds the
 * FlurryAgent with this object as its FlurryAgentListener, and onSessionStarted then runs the
 * load. load builds targeting from the manager's WelviToContext, creates a new
 * FlurryAdInterstitial, and fetches it. The interstitial-listener callbacks report fetched,
 * displayed, clicked, closed and error events to the base class.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;

import java.util.Map;

public class ProviderFlurry extends InterstitialProviderBase implements FlurryAgentListener, FlurryAdInterstitialListener {

    private FlurryAdInterstitial mFlurryAdInterstitial;

    /**
     * Looks up the Flurry interstitial class by name; a ClassNotFoundException yields false.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.flurry.android.ads.FlurryAdInterstitial");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    protected ProviderFlurry(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    @Override
    protected void init(Activity activity) {
        // Both branches end in load: directly when a session exists, or later through
        // onSessionStarted after the agent is built.
        if (FlurryAgent.isSessionActive()) {
            load();
        } else {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withLogEnabled(true);
            builder.withListener(this);
            builder.build(activity, getProvider().getAppKey());
        }
    }

    private void load() {
        FlurryAdTargeting flurryAdTargeting = new FlurryAdTargeting();
        WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
        String age = welviToContext.getTargetingParam("age");
        String gender = welviToContext.getTargetingParam("gender");
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");
        welviToContext.getTargetingParam("keywords");

        // Age is parsed directly as an integer; for example, "30" targets age 30.
        if (age != null) {
            flurryAdTargeting.setAge(Integer.parseInt(age));
        }

        // Only the exact lowercase values "female" and "male" set a gender; any other value leaves
        // gender unset on the targeting.
        if (gender != null && gender.equals("female")) {
            flurryAdTargeting.setGender(FlurryGender.FEMALE);
        } else if (gender != null && gender.equals("male")) {
            flurryAdTargeting.setGender(FlurryGender.MALE);
        }

        // Location is set only when both coordinates exist; for example, "52.5" and "13.4" become
        // the floats 52.5f and 13.4f.
        if (latitude != null && longitude != null) {
            flurryAdTargeting.setLocation(Float.parseFloat(latitude), Float.parseFloat(longitude));
        }

        // Built on the context's activity rather than the one given to init, with the provider's
        // app id as its second argument, while the app key went to the agent builder.
        mFlurryAdInterstitial = new FlurryAdInterstitial(interstitialAdsManager.getWelviToContext().getActivity(), getProvider().getAppId());
        mFlurryAdInterstitial.setTargeting(flurryAdTargeting);
        mFlurryAdInterstitial.setListener(this);
        // fetchAd returns before the result is known; success arrives in onFetched and failure in
        // onError.
        mFlurryAdInterstitial.fetchAd();
    }

    @Override
    public void showAd() {
        if (mFlurryAdInterstitial != null) {
            mFlurryAdInterstitial.displayAd();
        } else {
            showFailed();
        }
    }

    /**
     * Actions are forwarded only once an interstitial exists: RESUME starts a Flurry session for
     * the activity, PAUSE ends it, and DESTROY releases the interstitial.
     */
    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mFlurryAdInterstitial != null) {
            switch (action) {
                case RESUME:
                    FlurryAgent.onStartSession(activity);
                    break;

                case PAUSE:
                    FlurryAgent.onEndSession(activity);
                    break;

                case DESTROY:
                    mFlurryAdInterstitial.destroy();
                    break;
            }
        }
    }

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        loadSuccess();
    }

    /**
     * Render, app-exit and video-completion callbacks are accepted but produce no base-class
     * event.
     */
    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {
    }

    @Override
    public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
        start();
    }

    @Override
    public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
        close();
    }

    @Override
    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {
    }

    @Override
    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
        click();
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
    }

    /**
     * The failed interstitial is destroyed before the failure is reported; the error type's text
     * becomes the message, and errorCode is not passed on.
     */
    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        flurryAdInterstitial.destroy();
        loadFail(flurryAdErrorType.toString());
    }

    /**
     * Fired by the agent once its session is up, which completes the deferred load begun in init.
     */
    @Override
    public void onSessionStarted() {
        load();
    }
}
