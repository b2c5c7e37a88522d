// Stand-in for the Yandex Mobile Ads SDK's ad request (no registry serves the SDK); targeting is not used by the stand-in.
package com.yandex.mobile.ads;

import android.location.Location;

public class AdRequest {
    public static class Builder {
        public Builder withContextQuery(String query) {
            return this;
        }

        public Builder withLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
