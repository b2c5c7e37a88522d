package co.welvito.interstitialads;

/**
 * Load events of the Woobi adapter plus its SDK's initialized event.
 */
public interface ProviderWoobiOnInitializedListener extends SingleListenerAdapterBase.OnSingleListenerLoadEvents {
    void onInitialized();
}
