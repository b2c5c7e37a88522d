// Stand-in for the Chartboost SDK's errors (no registry serves the SDK).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
