// Stand-in for the Woobi SDK's cache listener (no registry serves the SDK).
package com.woobi.model;

public interface WoobiCacheListener {
    void onReady();
}
