// Stand-in for the NativeX SDK's session listener (no registry serves the SDK).
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
