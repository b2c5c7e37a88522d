/*
 * Deprecated single-method callback interface whose onLoggingImpression takes an a_2.
 */
package com.facebook.ads;

@Deprecated
public interface ImpressionListener {
    void onLoggingImpression(a_2 ad);
}
