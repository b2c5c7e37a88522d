// Stand-in for the Vungle SDK's ad config (no registry serves the SDK).
package com.vungle.publisher;

public class AdConfig {
    public void setIncentivized(boolean incentivized) {
    }
}
