/*
 * Builds the provider list for one ad type. It walks the provider queue configured for that type,
 * maps each provider name to a class name, and creates each provider by reflection. The
 * constructor fills the name-to-class map through populateClasses, which subclasses can override
 * to change the mapping. populate picks the manager that matches the ad type and passes it to
 * every provider it creates, so list order follows queue order. A provider is skipped when it is
 * unmapped, disabled, not installed, or has no configuration for the ad type.
 */
package co.welvito.interstitialads;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialAdProviderPopulateBase implements InterstitialAdProviderPopulateAdapter {

	private WelviToContext aContext;
	private String adType;
	private Map<String,String> providerMap;

	public InterstitialAdProviderPopulateBase(WelviToContext pAContext, String pAdType){
		this.aContext = pAContext;
		this.adType = pAdType;
		this.providerMap = new HashMap<String, String>();
		// An override of populateClasses runs here, before the subclass's own field initializers,
		// so it can use only the map argument.
		populateClasses(providerMap);
	}

	/**
	 * Keys must match the provider names used in the context's provider queues. A mapped class
	 * that is absent at runtime is not an error here; populate treats it as not installed.
	 */
	protected void populateClasses(Map<String, String> providersMap){
		providersMap.put("Google Admob", "co.welvito.interstitialads.ProviderAdMob");
		providersMap.put("AdColony", "co.welvito.interstitialads.ProviderAdColony");
		providersMap.put("Applovin", "co.welvito.interstitialads.ProviderAppLovin");
		providersMap.put("InMobi", "co.welvito.interstitialads.ProviderInMobi");
		providersMap.put("MyTarget", "co.welvito.interstitialads.ProviderMyTarget");
		providersMap.put("StartApp", "co.welvito.interstitialads.ProviderStartApp");
		providersMap.put("Chartboost", "co.welvito.interstitialads.ProviderChartBoost");
		providersMap.put("UnityAds", "co.welvito.interstitialads.ProviderUnityAds");
		providersMap.put("Smaato", "co.welvito.interstitialads.ProviderSmaato");
		providersMap.put("Yandex", "co.welvito.interstitialads.ProviderYandex");
		providersMap.put("Amazon Mobile Ads", "co.welvito.interstitialads.ProviderAmazon");
		providersMap.put("TapSense", "co.welvito.interstitialads.ProviderTapSense");
		providersMap.put("Vungle", "co.welvito.interstitialads.ProviderVungle");
		providersMap.put("Supersonic", "co.welvito.interstitialads.ProviderSupersonic");
		providersMap.put("Instreamatic", "co.welvito.interstitialads.ProviderInstreamatic");
		providersMap.put("Woobi", "co.welvito.interstitialads.ProviderWoobi");
		providersMap.put("Nativex", "co.welvito.interstitialads.ProviderNativeX");
		providersMap.put("Avocarrot", "co.welvito.interstitialads.ProviderAvocarrot");
		providersMap.put("RevMob", "co.welvito.interstitialads.ProviderRevMob");
		providersMap.put("Flurry", "co.welvito.interstitialads.ProviderFlurry");
		providersMap.put("Facebook", "co.welvito.interstitialads.ProviderFacebook");
		providersMap.put("InHouse", "co.welvito.interstitialads.ProviderInHouse");
		providersMap.put("MoPub", "co.welvito.interstitialads.ProviderMoPub");
	}

	/* (non-Javadoc)
	 * @see co.welvito.interstitialads.InterstitialAdProviderPopulateAdapter#populate(java.util.List)
	 */
	@Override
	public void populate(List<InterstitialProvider> adProvidersList) {
		// Any other ad type, including "interstitial", falls back to the general interstitial
		// manager.
		InterstitialAdsManager adManager = null;
		if (adType.equals("image")) {
			adManager = aContext.getImageAdsManager();
		} else if (adType.equals("video")) {
			adManager = aContext.getVideoAdsManager();
		} else if (adType.equals("reward")) {
			adManager = aContext.getRewardedAdsManager();
		} else {
			adManager = aContext.getInterstitialAdsManager();
		}

		// Queue order becomes list order, and the manager walks that list from the front when
		// choosing a provider.
		List<String> providerQueue = aContext.getProvidersQueues().get(adType);
		for (String provider : providerQueue) {
			String sdkClassName = providerMap.get(provider);
			if (sdkClassName == null || aContext.isProviderDisabled(adType, provider)) {
				continue;
			}

			try {
				Class<?> clazz = Class.forName(sdkClassName);
				// The method is looked up on the class itself and invoked with a null receiver.
				// Each provider class must therefore declare its own static no-argument
				// isProviderInstalled, which setAccessible allows to be non-public.
				Method checkAdMethod = clazz.getDeclaredMethod("isProviderInstalled");
				checkAdMethod.setAccessible(true);
				if ((boolean) checkAdMethod.invoke(null)) {
					AdsATALog.i(String.format("==== %s Provider %s is installed", adType, provider));

					@SuppressWarnings("unchecked")
					Map<String, AdProviderDTO> providerConfig = aContext.getProvidersMap().get(provider);

					// The provider's configuration is keyed by ad type, so a provider configured
					// only for other types is silently left out.
					if (providerConfig.get(adType) != null) {
						// Each provider class must declare exactly this (String, Map,
						// InterstitialAdsManager) constructor, or the provider is skipped with a
						// printed stack trace.
						Constructor<?> ctor = clazz.getDeclaredConstructor(String.class, Map.class, InterstitialAdsManager.class);
						InterstitialProvider providerInstance = (InterstitialProvider) ctor.newInstance(adType, providerConfig, adManager);
						adProvidersList.add(providerInstance);
					}
				} else {
					AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
					continue;
				}

			} catch (NoClassDefFoundError e) {
				// This error occurs when the provider class loads but an SDK class it references
				// is missing, so it is reported the same way as a provider that is not installed.
				AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
			} catch (ClassNotFoundException e) {
				AdsATALog.i("==== Interstitial Provider " + provider + " is not installed");
				AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
			} catch (InvocationTargetException e) {
				// The remaining reflection failures are printed and only that provider is skipped;
				// the loop continues with the next one.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}

}
