// Stand-in for the Woobi SDK's points listener (no registry serves the SDK).
package com.woobi;

public interface WoobiGetPointsListener {
    void onPointsRetrieved(double points);

    void onError(WoobiError error);
}
