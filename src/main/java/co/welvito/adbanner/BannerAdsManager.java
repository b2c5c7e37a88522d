package co.welvito.adbanner;

import co.welvito.common.WelviToContext;

/**
 * Banner providers' settings of one SDK context.
 */
public class BannerAdsManager {

    private final WelviToContext aContext;

    public BannerAdsManager(WelviToContext aContext) {
        this.aContext = aContext;
    }

    public WelviToContext getWelviToContext() {
        return aContext;
    }
}
