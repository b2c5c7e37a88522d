package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InitializationState;

/**
 * One banner network in a WelviToBanner: init loads the network's view into container, and the network's
 * callbacks come back as loadSuccess or failLoad, on which the banner shows the view or goes on to
 * the next provider of the "banner" queue. autoRefresh lets the network reload its banner itself.
 */
public abstract class BannerProviderBase {

    protected final AdProviderDTO provider;
    protected boolean autoRefresh = true;
    protected int initializationState = InitializationState.NOT_STARTED;
    protected BannerAdContainer container;

    BannerProviderBase(AdProviderDTO provider) {
        this.provider = provider;
    }

    abstract void init(Context context);

    abstract void adToView();

    public abstract void loadNextAd();

    public abstract void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * The configured banner size (with its own ids) that fits the container's width in dp; the
     * provider's ids when none is set or the container is not laid out yet.
     */
    AdProviderDTO.BannerSize getBannerForView() {
        float density = container.getResources().getDisplayMetrics().density;
        return provider.getBannerForSize((int) (container.getWidth() / density), 0);
    }

    void loadSuccess() {
        initializationState = InitializationState.LOADED;
        container.manager.onProviderLoaded(this);
    }

    void failLoad(String error) {
        initializationState = InitializationState.FAILED;
        container.manager.onProviderFailed(this, error);
    }
}
