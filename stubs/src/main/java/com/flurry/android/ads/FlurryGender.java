// Stand-in for the Flurry SDK's gender values (no registry serves the SDK).
package com.flurry.android.ads;

public enum FlurryGender {
    MALE, FEMALE
}
