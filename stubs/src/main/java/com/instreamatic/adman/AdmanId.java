// Stand-in for the Instreamatic Adman SDK's ad id (no registry serves the SDK).
package com.instreamatic.adman;

public class AdmanId {
    public static AdmanId siteAndPlayerId(int siteId, int playerId) {
        return new AdmanId();
    }
}
