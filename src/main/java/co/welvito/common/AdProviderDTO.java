/*
 * Holds one provider's configuration as parsed strings, plus counters that cap how often it is
 * shown. Callers record each show with incShow and ask shouldShow before showing. Once maxShows is
 * reached, the provider stays blocked until inactiveTimeout seconds have passed since the last
 * show, and then its count restarts. Size-specific ids are kept widest first, so getBannerForSize
 * returns the widest entry that fits, or else falls back to the provider-level appId and appKey.
 */
package co.welvito.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AdProviderDTO implements IAdProviderDTO
{
    private String providerName;
    private String providerId;
    private String providerWeight;
    private String providerECPM;
    private String appId;
    private String appKey;
    /**
     * Zero in either maxShows or inactiveTimeout turns the show cap off.
     */
    private int maxShows = 0;
    private int inactiveTimeout = 0;
    private int showCount = 0;
    /**
     * Seconds since the epoch at the last incShow.
     */
    private long lastShowTime = 0;
    private List<BannerSize> sizes =
            new ArrayList<BannerSize>();

    @Override
    public final String getProviderName() {
        return providerName;
    }

    @Override
    public final String getProviderId() {
        return providerId;
    }

    @Override
    public final String getProviderWeight() {
        return providerWeight;
    }

    @Override
    public final String getProviderECPM() {
        return providerECPM;
    }

    @Override
    public final void setProviderName(String pName) {
        providerName = pName;
    }

    @Override
    public final void setProviderId(String pId) {
        providerId = pId;
    }

    @Override
    public final void setProviderWeight(String pWeight) {
        providerWeight = pWeight;
    }

    @Override
    public final void setProviderECPM(String pECPM) {
        providerECPM = pECPM;
    }

    @Override
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public final String getAppId() {
        return this.appId;
    }

    @Override
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public final String getAppKey() {
        return this.appKey;
    }

    public final int getMaxShows() {
        return maxShows;
    }

    public final void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public final int getInactiveTimeout() {
        return inactiveTimeout;
    }

    public final void setInactiveTimeout(int inactiveTimeout) {
        this.inactiveTimeout = inactiveTimeout;
    }

    /**
     * Increments show Counter for provider,
     * Should be called when provider was shown
     */
    public final void incShow() {
        showCount++;
        Date d = new Date();
        lastShowTime = d.getTime() / 1000;
    }

    /*
    * Checks if provider was inactivated with passed limits
    */
    public final boolean shouldShow() {
        // Example: maxShows is 3 and inactiveTimeout is 60. After the third incShow at time T,
        // this returns false until T+60. It then clears showCount and returns true, allowing three
        // more shows.
        if ((this.maxShows != 0) && (this.inactiveTimeout != 0) && (showCount >= this.maxShows)) {
            Date d = new Date();
            long inactive = d.getTime() / 1000 - lastShowTime; // seconds since last show
            if (inactive >= this.inactiveTimeout) {
                showCount = 0;
                return true;
            }
            return false;
        }
        return true;
    }

    public final void resetBan() {
        // Lifts the cap at once. lastShowTime is kept.
        showCount = 0;
    }

    public final void addSize(int width, int height, String appId, String appKey) {
        BannerSize size = new BannerSize();
        size.width = width;
        size.height = height;
        size.appId = appId;
        size.appKey = appKey;
        // kept widest first: goes after every entry at least as wide
        int pos = 0;
        // The >= puts a new entry after existing ones of equal width. Adding 320, 728 and then
        // another 320 gives 728, 320, 320, with the first 320 still ahead.
        while(pos < sizes.size() && sizes.get(pos).width >= size.width) {
            pos++;
        }
        sizes.add(pos, size);
    }

    public final BannerSize getBannerForSize(int width, int height) {
        // The fallback is built fresh on each call and carries the requested dimensions with the
        // provider-level ids.
        BannerSize banner = new BannerSize();
        banner.width = width;
        banner.height = height;
        banner.appId = getAppId();
        banner.appKey = getAppKey();

        // A non-positive width or height means no limit on that side. If both are non-positive,
        // the list is not searched.
        if((width > 0) || (height > 0)) {

            // The list is widest first, so the first fit is the widest. With sizes 728x90 and
            // 320x50, a 480x100 request skips 728 and returns 320x50, while a 300x250 request
            // matches nothing and gets the fallback.
            for (BannerSize each : sizes) {
                if((width < each.width) && (width > 0)) { // skip sizes wider than requested
                    continue;
                }
                if((height < each.height) && (height > 0)) { // skip sizes taller than requested
                    continue;
                }
                return each;
            }

            return banner;
        }
        return banner;
    }

    public static class BannerSize {
        int width;
        int height;
        String appId;
        String appKey;

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

    }

}
