// Stand-in for the TapSense SDK's main class (no registry serves the SDK); only probed with Class.forName.
package com.tapsense.android.publisher;

public class TapSenseAds {
}
