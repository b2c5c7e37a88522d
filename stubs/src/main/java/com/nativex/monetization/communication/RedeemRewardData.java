// Stand-in for the NativeX SDK's reward data (no registry serves the SDK); a type only.
package com.nativex.monetization.communication;

public class RedeemRewardData {
}
