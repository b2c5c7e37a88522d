// Stand-in for the Smaato SDK's ad settings (no registry serves the SDK).
package com.smaato.soma;

public class AdSettings {
    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adspaceId) {
    }

    public void setAdType(AdType adType) {
    }

    public void setAdDimension(AdDimension adDimension) {
    }
}
