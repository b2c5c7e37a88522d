// Stand-in for the AdColony SDK's reward listener (no registry serves the SDK).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
