package co.welvito.nativeads;

/**
 * Tells the host whether native ads can be loaded after the SDK start.
 */
public interface OnNativeAdsAvailabilityListener {
    void onAvailable();

    void onError(String error);
}
