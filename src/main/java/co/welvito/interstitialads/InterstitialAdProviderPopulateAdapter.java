package co.welvito.interstitialads;

import java.util.List;

/**
 * Fills a manager's provider list from the server's queue for one ad type.
 */
public interface InterstitialAdProviderPopulateAdapter {
    void populate(List<InterstitialProvider> adProvidersList);
}
