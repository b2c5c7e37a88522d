/*
 * State of one banner is a cursor, providers plus index, with current() the provider at index;
 * callbacks from any provider that is no longer current are dropped by an identity check. The
 * order is attach, posted loadTask, loadAd builds the list, startProvider mounts and inits one
 * provider, then onProviderLoaded or onProviderFailed. Detaching cancels pending work, destroys
 * the current provider and clears the list, so a later attach loads from scratch.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.WelviToContext;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.List;

/**
 * The banner the host places in its layout. Once it is attached and the SDK has its config, it
 * takes the providers of the "banner" queue in order: each one loads its network's view into its
 * own BannerAdContainer, a failed load (also a failed refresh) goes on to the next provider, and
 * when all have failed the banner starts over after RETRY_DELAY. The networks refresh their banner
 * themselves while autoRefresh is on. Loads, failures and clicks reach the host's BannerListener.
 */
public class WelviToBanner extends FrameLayout {

    /**
     * Milliseconds, so 10 seconds; used both while the config is missing and after every provider
     * has failed.
     */
    private static final long RETRY_DELAY = 10000;

    /**
     * Static, so it is shared by all banners in the process: the last one to load or fail sets it,
     * and detaching any banner clears it.
     */
    private static boolean bannerAvailable;

    public interface BannerListener {
        void onBannerLoaded(String providerName);

        void onBannerFailedToLoad();

        void onBannerClicked(String providerName);
    }

    /**
     * One Runnable instance, so removeCallbacks in onDetachedFromWindow cancels the first post as
     * well as any delayed retry.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * Null before the first load and after detaching. index == providers.size() means all have
     * failed, and current() then returns null.
     */
    private List<BannerProviderBase> providers;
    private int index;
    /**
     * Kept here so providers created later, in startProvider, get the same setting.
     */
    private boolean autoRefresh = true;
    private BannerListener listener;

    public WelviToBanner(Context context) {
        super(context);
    }

    public WelviToBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while a banner shows a loaded ad.
     */
    public static boolean isBannerAvailable() {
        return bannerAvailable;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        // Before a load or after all have failed there is no provider; the field alone is stored
        // and startProvider applies it.
        if (current() != null) {
            current().setAutoRefresh(autoRefresh);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null list means loading already started (or a retry is pending), so a second
        // attach does not start a parallel chain.
        if (providers == null) {
            // after this layout pass, so that the providers see the banner's width
            post(loadTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first keeps a pending load or retry from rebuilding providers for a detached
        // view.
        removeCallbacks(loadTask);
        update(ProviderUpdateAction.DESTROY);
        providers = null;
        bannerAvailable = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the current provider is paused or resumed; the ones before it were destroyed when
        // they failed.
        update(visibility == View.VISIBLE ? ProviderUpdateAction.RESUME : ProviderUpdateAction.PAUSE);
    }

    private void loadAd() {
        BannerAdsManager manager = WelviTo.getWelviToContextForBanner(this).getBannerAdsManager();
        if (!manager.isInitialized()) {
            AdsATALog.i("#WelviToBanner: no banner config yet, retrying later");
            // Retries every 10 seconds with no limit until the config has a "banner" queue.
            postDelayed(loadTask, RETRY_DELAY);
            return;
        }
        // New instances each round, so a restart after all failed never reuses providers destroyed
        // in onProviderFailed.
        providers = manager.createProviders();
        index = 0;
        AdsATALog.i(String.format("#WelviToBanner: Start loading %s providers", providers.size()));
        startProvider();
    }

    private void startProvider() {
        // Also covers an empty list: size 0 makes index 0 >= 0, so the listener hears failure at
        // once and a retry is scheduled.
        if (index >= providers.size()) {
            AdsATALog.i("#WelviToBanner: All Providers did FAIL load ad");
            bannerAvailable = false;
            removeAllViews();
            if (listener != null) {
                listener.onBannerFailedToLoad();
            }
            postDelayed(loadTask, RETRY_DELAY);
            return;
        }
        BannerProviderBase provider = providers.get(index);
        // A new container per attempt, so clicks from an earlier container no longer match in
        // onBannerClicked.
        provider.container = new BannerAdContainer(getContext(), this);
        // Set before init so the network has the setting when it starts loading.
        provider.setAutoRefresh(autoRefresh);
        removeAllViews();
        addView(provider.container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // init may report loadSuccess or failLoad at once or later. A runtime exception from init
        // is turned into failLoad, which runs onProviderFailed and moves to the next provider.
        try {
            provider.init(getContext());
        } catch (RuntimeException e) {
            // The exception is sent with a code distinct from the 72414 that onProviderFailed then
            // sends for the same provider.
            LogApi.send(context(), AdType.BANNER, false, index, providerId(provider), 72418, null, "I");
            provider.failLoad(e.toString());
        }
    }

    void onProviderLoaded(BannerProviderBase provider) {
        // Drops late callbacks from providers already failed or replaced, and every callback after
        // detaching, when current() is null.
        if (provider != current()) {
            return;
        }
        // Runs again on each auto-refreshed load: the old view is cleared, the network's view put
        // in, and the listener hears onBannerLoaded once per load.
        provider.container.removeAllViews();
        provider.adToView();
        provider.container.invalidate();
        bannerAvailable = true;
        new LogApi(context(), AdType.BANNER).send(true, index, providerId(provider), 0, null);
        if (listener != null) {
            listener.onBannerLoaded(provider.provider.getProviderName());
        }
    }

    void onProviderFailed(BannerProviderBase provider, String error) {
        if (provider != current()) {
            return;
        }
        AdsATALog.i(String.format("#WelviToBanner: %s did FAIL load ad: %s", provider.provider.getProviderName(), error));
        new LogApi(context(), AdType.BANNER).send(false, index, providerId(provider), 72414, null);
        // The failing provider is destroyed before the next one's container replaces its own.
        provider.updateProviderSDK(ProviderUpdateAction.DESTROY, context().getActivity());
        // Example: with three providers failing in turn, index reaches 3 and startProvider takes
        // the all-failed path.
        index++;
        startProvider();
    }

    void onBannerClicked(BannerAdContainer container) {
        BannerProviderBase provider = current();
        // Clicks from a container that is no longer the current provider's are ignored.
        if (listener != null && provider != null && provider.container == container) {
            listener.onBannerClicked(provider.provider.getProviderName());
        }
    }

    private BannerProviderBase current() {
        return providers != null && index < providers.size() ? providers.get(index) : null;
    }

    private void update(ProviderUpdateAction action) {
        BannerProviderBase provider = current();
        if (provider != null) {
            provider.updateProviderSDK(action, context().getActivity());
        }
    }

    private WelviToContext context() {
        return WelviTo.getWelviToContextForBanner(this);
    }

    /**
     * Ids are strings in the config, defaulting to "0"; a non-numeric id is sent as 0.
     */
    private static int providerId(BannerProviderBase provider) {
        try {
            return Integer.parseInt(provider.provider.getProviderId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
