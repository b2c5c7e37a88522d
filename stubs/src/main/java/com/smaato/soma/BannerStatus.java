// Stand-in for the Smaato SDK's banner status (no registry serves the SDK; the callers never name the type).
package com.smaato.soma;

public enum BannerStatus {
    SUCCESS, ERROR
}
