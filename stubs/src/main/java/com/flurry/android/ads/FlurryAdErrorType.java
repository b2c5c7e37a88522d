// Stand-in for the Flurry SDK's ad error types (no registry serves the SDK).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER
}
