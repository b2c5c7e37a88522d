// Stand-in for the InMobi SDK's entry point (no registry serves the SDK).
package com.inmobi.sdk;

import android.app.Activity;

public class InMobiSdk {
    public static void init(Activity activity, String accountId) {
    }
}
