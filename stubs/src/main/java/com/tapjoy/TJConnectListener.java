// Stand-in for the Tapjoy SDK's connect listener (no registry serves the SDK).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
