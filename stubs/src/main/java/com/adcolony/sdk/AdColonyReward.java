// Stand-in for the AdColony SDK's reward (no registry serves the SDK): a completed view earns it.
package com.adcolony.sdk;

public class AdColonyReward {
    public boolean success() {
        return true;
    }
}
