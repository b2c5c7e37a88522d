// Stand-in for the AdMob SDK's reward item (no registry serves the SDK); a type only.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
