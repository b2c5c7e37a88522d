/*
 * Adapts the Tapjoy SDK to the shared interstitial provider base for rewarded ads. init connects
 * the SDK with the provider's app key; on connect success a placement is created and content
 * requested, and Tapjoy's placement callbacks are forwarded to the base's loadSuccess, loadFail,
 * start, close, click and rewardComplete. The placement field is shared by the callbacks,
 * isAvailable and showAd, so nothing can show until onConnectSuccess has run with a live activity.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InitializationState;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.logger.AdsATALog;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

public class ProviderTapjoy extends InterstitialProviderBase implements TJConnectListener, TJPlacementListener {

	private TJPlacement placement;
	/**
	 * Held weakly so the provider does not keep the activity alive between init and the
	 * asynchronous connect callback.
	 */
	private WeakReference<Activity> rActivity;


	/**
	 * Checks by reflection whether the Tapjoy SDK class is on the classpath; a missing class
	 * yields false instead of an exception.
	 */
	protected static boolean isProviderInstalled() {
		try {
			Class.forName("com.tapjoy.Tapjoy");
			return true;
		}
		catch(ClassNotFoundException e) {
			return false;
		}
	}

	public ProviderTapjoy(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager manager) {
		super(adType, adProviders, manager);
	}

	@Override
	protected void init(Activity activity) {
		rActivity = new WeakReference<Activity>(activity);

		// Empty unless logging is on, in which case both Tapjoy's logging flag and its debug mode
		// are enabled.
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		if (WelviTo.isLoggingEnabled()) {
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
			Tapjoy.setDebugEnabled(true);
		}
		// Connects with the application context; this object then receives onConnectSuccess or
		// onConnectFailure.
		Tapjoy.connect(activity.getApplicationContext(), getProvider().getAppKey(),
				connectFlags, this);
	}

	@Override
	public boolean isAvailable() {
		return super.isAvailable() && placement != null && placement.isContentReady();
	}

	@Override
	public void showAd() {
		if (placement != null && placement.isContentReady())
			placement.showContent();
		else
			showFailed();
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Before init has started the SDK has not been connected, so lifecycle events are ignored.
		if (initializationState == InitializationState.NOT_STARTED)
			return;

		switch (action) {
			case PAUSE:
				Tapjoy.onActivityStop(activity);
				break;
			case RESUME:
				Tapjoy.onActivityStart(activity);
				break;
            default: break;
        }
	}

    @Override
    public void onConnectSuccess() {
		Activity activity = rActivity.get();
		// If the activity was collected before connecting finished, no placement is created, so
		// isAvailable stays false and showAd reports showFailed.
		if (activity == null)
			return;

		// The provider's app id is passed as the placement name.
		placement = new TJPlacement(activity, getProvider().getAppId(), this);
        if (Tapjoy.isConnected())
			placement.requestContent();
		else
			AdsATALog.d("Tapjoy SDK must finish connecting before requesting content.");
    }

    @Override
    public void onConnectFailure() {
        loadFail("");
    }

    /**
     * Readiness is reported from onContentReady rather than here.
     */
    @Override
    public void onRequestSuccess(TJPlacement placement) {

    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        loadFail(error.message);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        loadSuccess();
    }

    @Override
    public void onContentShow(TJPlacement placement) {
		start();
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        close();
		// The next content is requested right after a dismiss so a later showAd has something
		// ready.
		if (Tapjoy.isConnected() && this.placement != null)
			this.placement.requestContent();
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        click();
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        // Item id and quantity are not passed on; every reward request counts as one completed
        // reward.
        rewardComplete();
    }
}
