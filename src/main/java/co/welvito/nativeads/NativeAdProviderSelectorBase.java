/*
 * Maps numeric provider ids to adapter class names and builds the matching adapter by reflection,
 * so an adapter whose ad SDK is absent is skipped instead of breaking class loading. create looks
 * up the id and checks the "native" disable list in the manager's WelviToContext. It then asks the
 * adapter's static isProviderInstalled, and only if that returns true does it call the
 * five-argument constructor. Every failure path returns null, so callers must treat null as "no
 * provider".
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NativeAdProviderSelectorBase {

    /**
     * Filled once by the constructor; an id with no entry here makes create return null.
     */
    private Map<Integer, String> providerMap = new HashMap<Integer, String>();

    NativeAdProviderSelectorBase() {
        this.providerMap.put(8, "co.welvito.nativeads.ApplovinNativeAdProvider");
        this.providerMap.put(6, "co.welvito.nativeads.InMobiNativeAdProvider");
        this.providerMap.put(21, "co.welvito.nativeads.MyTargetNativeAdProvider");
        this.providerMap.put(3, "co.welvito.nativeads.SmaatoNativeAdProvider");
        this.providerMap.put(26, "co.welvito.nativeads.YandexNativeAdProvider");
        this.providerMap.put(7, "co.welvito.nativeads.AdMobNativeAdProvider");
        this.providerMap.put(5, "co.welvito.nativeads.StartAppNativeAdProvider");
        this.providerMap.put(23, "co.welvito.nativeads.AvocarrotNativeAdProvider");
        this.providerMap.put(31, "co.welvito.nativeads.FacebookNativeAdProvider");
        this.providerMap.put(32, "co.welvito.nativeads.FlurryNativeAdProvider");
    }

    protected NativeAdProvider create(Context context, int providerId, AdProviderDTO adProviderDTO, NativeAdsManager manager, NativeAdProvider.OnAdLoadListener listener) {
        WelviToContext welviToContext = manager.getWelviToContext();
        String providerName = adProviderDTO.getProviderName();
        String providerClassName = providerMap.get(providerId);

        // The disable check is keyed by the provider name from the DTO, not by the numeric id.
        if (providerClassName != null && !welviToContext.isProviderDisabled("native", providerName)) {
            try {
                Class<?> clazz = Class.forName(providerClassName);
                // getDeclaredMethod finds the check even though it has package access.
                // invoke(null) works only because the method is static.
                Method m = clazz.getDeclaredMethod("isProviderInstalled");
                m.setAccessible(true);
                Boolean isInstalled = (Boolean) m.invoke(null);
                if (isInstalled) {
                    AdsATALog.i("==== Native Provider " + adProviderDTO.getProviderName() + " is installed");
                    // These types must match the adapter constructor exactly. Integer.class is
                    // used, not int.class, so the int providerId is boxed when passed to
                    // newInstance.
                    Class[] constructorParams = {Context.class, Integer.class, AdProviderDTO.class, NativeAdsManager.class, NativeAdProvider.OnAdLoadListener.class};
                    Constructor<?> adProviderConstructor = clazz.getDeclaredConstructor(constructorParams);
                    return (NativeAdProvider) adProviderConstructor.newInstance(context, providerId, adProviderDTO, manager, listener);
                } else {
                    AdsATALog.i("==== Native Provider " + adProviderDTO.getProviderName() + " is not installed");
                }
            } catch (NoClassDefFoundError | ClassNotFoundException ex) {
                AdsATALog.i("==== Native Provider " + adProviderDTO.getProviderName() + " is not installed");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
