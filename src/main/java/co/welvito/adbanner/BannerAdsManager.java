/*
 * Turns the config's "banner" queue into provider objects by loading each provider's class by
 * reflection, so a network library missing from the app is skipped with a log line instead of
 * failing. createProviders walks the queue in order and builds a new list with new instances on
 * every call, so each banner, and each retry round of one banner, owns its own providers. The
 * context supplies the queue, each provider's settings and the disabled flags; this class keeps no
 * state of its own beyond the name table.
 */
package co.welvito.adbanner;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;
import co.welvito.init.AdType;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner providers' settings of one SDK context: builds for each WelviToBanner its own providers of
 * the "banner" queue, in waterfall order, leaving out the unknown, disabled and not installed ones.
 */
public class BannerAdsManager {

    private final WelviToContext aContext;
    /**
     * Config names to class names. The lookup is exact and case-sensitive, and a queue name
     * missing here is skipped by createProviders.
     */
    private final Map<String, String> providerClasses = new HashMap<String, String>();

    public BannerAdsManager(WelviToContext aContext) {
        this.aContext = aContext;
        providerClasses.put("InMobi", "co.welvito.adbanner.ProviderInMobi");
        providerClasses.put("MoPub", "co.welvito.adbanner.ProviderMoPub");
        providerClasses.put("MyTarget", "co.welvito.adbanner.ProviderMyTarget");
        providerClasses.put("RevMob", "co.welvito.adbanner.ProviderRevMob");
        providerClasses.put("Smaato", "co.welvito.adbanner.ProviderSmaato");
        providerClasses.put("StartApp", "co.welvito.adbanner.ProviderStartApp");
        providerClasses.put("TapSense", "co.welvito.adbanner.ProviderTapSense");
        providerClasses.put("Yandex", "co.welvito.adbanner.ProviderYandex");
    }

    public WelviToContext getWelviToContext() {
        return aContext;
    }

    /**
     * True once the server's config has a "banner" queue.
     */
    public boolean isInitialized() {
        // A queue that is present but empty also counts; createProviders then returns an empty
        // list and the banner goes straight to its all-failed path.
        return aContext.getProvidersQueues().get(AdType.BANNER) != null;
    }

    List<BannerProviderBase> createProviders() {
        List<BannerProviderBase> providers = new ArrayList<BannerProviderBase>();
        List<String> queue = aContext.getProvidersQueues().get(AdType.BANNER);
        if (queue == null) {
            return providers;
        }
        for (String name : queue) {
            String className = providerClasses.get(name);
            AdProviderDTO dto = aContext.getProvider(name, AdType.BANNER);
            // A provider is dropped if it has no class mapping, no settings for the banner type,
            // or is disabled; the rest keep their queue order.
            if (className == null || dto == null || aContext.isProviderDisabled(AdType.BANNER, name)) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(className);
                // The method is invoked with no receiver, so each provider class must declare it
                // static; its Boolean result says whether the network's SDK is present.
                Method installed = clazz.getDeclaredMethod("isProviderInstalled");
                if ((Boolean) installed.invoke(null)) {
                    Constructor<?> ctor = clazz.getDeclaredConstructor(AdProviderDTO.class);
                    providers.add((BannerProviderBase) ctor.newInstance(dto));
                } else {
                    AdsATALog.i(String.format("==== banner Provider %s is not installed", name));
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                AdsATALog.i(String.format("==== banner Provider %s is not installed", name));
            }
        }
        return providers;
    }
}
