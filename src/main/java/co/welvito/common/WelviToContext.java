/*
 * Acts as the shared state that one SDK instance hands to its ad managers. It builds four
 * interstitial managers plus native and banner managers, each given this context, and keeps the
 * provider configuration they read. Provider settings are stored by provider name and then ad
 * type, next to name queues, targeting parameters and a per-type disabled list. setContext must be
 * called with an Activity before getContext or the plugin lookup is useful. The getters return the
 * live maps, so changes made through them are seen by every holder of this context.
 */
package co.welvito.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.welvito.adbanner.BannerAdsManager;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.nativeads.NativeAdsManager;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provides internal access to the WelviTo
 */
public final class WelviToContext {
    
    /**
     * Free-form string parameters keyed by name, such as the interests, latitude and longitude
     * keys that the banner provider reads.
     */
    private Map<String, String> targetingParams;
    /**
     * Provider names keyed by ad type. Each list holds a given name at most once.
     */
    private Map<String, List<String>> disabledProviders;
    private Map<String, List<String>> providersQueues;
    /**
     * Maps provider name to ad type to configuration. See putProvider.
     */
    private Map<String, Map<String, AdProviderDTO>> providersMap;

    private Activity activity;

    private InterstitialListener interstitialListener;
    private OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener;

    private InterstitialAdsManager interstitialAdsManager;
    private InterstitialAdsManager imageAdsManager;
    private InterstitialAdsManager videoAdsManager;
    private InterstitialAdsManager rewardedAdsManager;
    private BannerAdsManager bannerAdsManager;
    private NativeAdsManager nativeAdsManager;
    private Personagraph personagraph;

    //========================== ADCELSDK ===================================================


    private WelviToSdkPlugin welvitoSdkPlugin;
    /**
     * The boolean getters unbox these Boolean fields, so passing null to setIsWaterFallInitialized
     * or setIsModerated makes the next read throw NullPointerException.
     */
    private Boolean isWaterFallInitialized = false;
    private Boolean isModerated = false;
    /**
     * isInHouseUsed returns the boxed value, so a null set here comes back as null.
     */
    private Boolean isInHouseUsed = false;
    private RewardedAdValues currencySettings = new RewardedAdValues("", "0");


    private String welvitoSdkKey;
    private String adId;

    //===================== INIT ====================================================================
    public WelviToContext(final WelviTo aWelvito) {
        // Fails fast on a null instance, before any manager is built.
        if (aWelvito == null)
            throw new IllegalArgumentException("WelviTo can't be null");
        try {
            // Both classes must load for Personagraph support. NoClassDefFoundError is also
            // caught, because the wrapper class can load while a class it depends on cannot. In
            // either case the field stays null, so getPersonagraph can return null.
            Class.forName("co.welvito.common.Personagraph");
            Class.forName("com.personagraph.api.PGAgent");
            this.personagraph = new Personagraph(this);
        }
        catch (ClassNotFoundException | NoClassDefFoundError e) {
            AdsATALog.i("Personagraph is not installed");
        }
        // Four distinct InterstitialAdsManager instances are created, one per getter, and they
        // share only this context.
        this.interstitialAdsManager = new InterstitialAdsManager(this);
        this.imageAdsManager = new InterstitialAdsManager(this);
        this.videoAdsManager = new InterstitialAdsManager(this);
        this.rewardedAdsManager = new InterstitialAdsManager(this);
        this.nativeAdsManager = new NativeAdsManager(this);
        this.bannerAdsManager = new BannerAdsManager(this);

        // These maps are assigned after the managers are built, so a manager constructor that read
        // them through this context would still see null.
        this.providersMap = new HashMap<String, Map<String, AdProviderDTO>>();
        this.providersQueues = new HashMap<String, List<String>>();
        this.targetingParams = new HashMap<String, String>();
        this.disabledProviders = new HashMap<String, List<String>>();
    }

    //=================== LISTENERS =======================================================

    public final Personagraph getPersonagraph() {
        return this.personagraph;
    }

    public final InterstitialAdsManager getInterstitialAdsManager() {
        return this.interstitialAdsManager;
    }

    public final InterstitialAdsManager getImageAdsManager() {
        return this.imageAdsManager;
    }

    public final InterstitialAdsManager getVideoAdsManager() {
        return this.videoAdsManager;
    }

    public final InterstitialAdsManager getRewardedAdsManager() {
        return this.rewardedAdsManager;
    }

    public final NativeAdsManager getNativeAdsManager() {
        return this.nativeAdsManager;
    }

    public final BannerAdsManager getBannerAdsManager() {
        return bannerAdsManager;
    }

    public final void setInterstitialListener(final InterstitialListener aListener) {
        this.interstitialListener = aListener;
    }

    public final InterstitialListener getInterstitialListener() {
        return this.interstitialListener;
    }

    public final void setOnNativeAdsAvailabilityListener(final OnNativeAdsAvailabilityListener aListener) {
        this.onNativeAdsAvailabilityListener = aListener;
    }

    public final OnNativeAdsAvailabilityListener getOnNativeAdsAvailabilityListener() {
        return this.onNativeAdsAvailabilityListener;
    }


    //========================= CONTEXT ==================================================================

    public final void setContext(final Activity aContext) {
        this.activity = aContext;
        // Reading meta-data needs the activity, so the activity must be stored first.
        loadMetadata();
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Context getContext() {
        return this.activity;
    }

    //============================== WELVITO SDK ===========================================================

    public final WelviToSdkPlugin getSdkPlugin() {
        return welvitoSdkPlugin;
    }

    public final String getSdkKey() {
        return this.welvitoSdkKey;
    }

    public final void setSdkKey(final String key) {
        this.welvitoSdkKey = key;
    }

    public final void setAdId(final String aAdId) {
        this.adId = aAdId;
    }

    public final String getAdId() {
        return this.adId;
    }

    private void loadMetadata() {
        // The lookup runs until it succeeds. Once a plugin is resolved, later setContext calls
        // skip it. A failed lookup leaves the field null and is retried on the next call.
        if (welvitoSdkPlugin == null) {
            try {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the app declares no meta-data. The NullPointerException
                // that follows is caught below and leaves the plugin unset.
                String pluginName = ai.metaData.getString("welvito.sdk.plugin");

                // A missing entry is logged, but fromName then maps null to ANDROID, so the plugin
                // is still set.
                if (pluginName == null) {
                    Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + "welvito.sdk.plugin");
                }
                welvitoSdkPlugin = WelviToSdkPlugin.fromName(pluginName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            } catch (NullPointerException e) {
                Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
            } catch (RuntimeException e) {
                Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
            } catch (Exception e) {
                Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
            }
        }
    }

    //===================== PROVIDERS ================================================================

    public final void prepareProviders(final JSONObject providers) {
        AdProviderParser adProviderParser = new AdProviderParser(this);
        adProviderParser.parse(providers);

        // Replaced on every call with whatever parseCurrencySettings returns for the reward key.
        currencySettings = AdProviderParser.parseCurrencySettings(providers, "reward");
    }

    public final RewardedAdValues getCurrencySettings() {
        return currencySettings;
    }

    public final Map<String, List<String>> getProvidersQueues() {
        return providersQueues;
    }

    public final Map<String, Map<String, AdProviderDTO>> getProvidersMap() {
        return this.providersMap;
    }

    public final void putProvider(String providerName, String type, AdProviderDTO adProvider) {
        // Creates the inner map the first time a provider name is seen. A second put for the same
        // name and type replaces the earlier DTO.
        Map<String, AdProviderDTO> providerByType = providersMap.get(providerName);
        if(providerByType == null) {
            providerByType = new HashMap<String, AdProviderDTO>();
            providersMap.put(providerName, providerByType);
        }
        providerByType.put(type, adProvider);
    }

    public final AdProviderDTO getProvider(final String providerName, final String type) {
        Map<String, AdProviderDTO> providerByType = providersMap.get(providerName);
        // Returns null when either the provider name or the type is unknown.
        return providerByType == null ? null
             : providerByType.get(type);
    }

    public final void setTargetingParam(final String key, final String value) {
        // Overwrites any earlier value for the same key.
        this.targetingParams.put(key, value);
    }

    public final String getTargetingParam(final String key) {
        return this.targetingParams.get(key);
    }

    public final Map<String, String> getTargetingParams() {
        return this.targetingParams;
    }



    //===================== USERSTATE ================================================================

    public final void disableProvider(final String providerType, final String providerName) {
        List<String> disables = this.disabledProviders.get(providerType);
        
        if (disables == null) {
            disables = new ArrayList<>();
            this.disabledProviders.put(providerType, disables);
        }
        // Duplicates are ignored, so each name appears once per type.
        if (!disables.contains(providerName)) {
            disables.add(providerName);
        }
    }

    public final boolean isProviderDisabled(final String providerType, final String providerName) {
        List<String> disables = this.disabledProviders.get(providerType);
        
        // An ad type with no list treats every provider as enabled.
        return disables == null ? false : disables.contains(providerName);
    }


    //=================================== WATERFALL ================================================

    public final boolean isWaterFallInitialized() {
        return isWaterFallInitialized;
    }

    public final void setIsWaterFallInitialized(Boolean bool) {
        this.isWaterFallInitialized = bool;
    }

    public final boolean isModerated() {
        return isModerated;
    }

    public final void setIsModerated(Boolean bool) {
        this.isModerated = bool;
    }

    //================================= INHOUSE ===================================================

    public final Boolean isInHouseUsed() {
        return isInHouseUsed;
    }

    public final void setIsInHouseUsed(Boolean b) {
        this.isInHouseUsed = b;
    }




}
