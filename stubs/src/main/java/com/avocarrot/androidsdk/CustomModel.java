// Stand-in for the Avocarrot SDK's native ad data (no registry serves the SDK): the fields of one loaded ad.
package com.avocarrot.androidsdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives fixed text, a 4.0 rating and null images, unlike the Avocarrot SDK's model of a served ad.
 */
public class CustomModel {
    private final String placement;
    private final List<String> impressionUrls = new ArrayList<>();

    CustomModel(String placement, String impressionUrl) {
        this.placement = placement;
        if (impressionUrl != null)
            impressionUrls.add(impressionUrl);
    }

    public String getTitle() {
        return "Avocarrot ad " + placement;
    }

    public String getDescription() {
        return "Native ad from Avocarrot";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getCTAText() {
        return "Open";
    }

    public List getClickUrls() {
        List<String> clicks = new ArrayList<>();
        clicks.add("market://search?q=avocarrot+" + placement);
        return clicks;
    }

    public Collection getImpressionUrls() {
        return impressionUrls;
    }

    public Double getRating() {
        return 4.0;
    }
}
