// Stand-in for the StartApp SDK's native ad preferences (no registry serves the SDK): the same targeting as AdPreferences.
package com.startapp.android.publish.ads.nativead;

import com.startapp.android.publish.common.model.AdPreferences;

public class NativeAdPreferences extends AdPreferences {
}
