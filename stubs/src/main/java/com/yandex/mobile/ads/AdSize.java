// Stand-in for the Yandex Mobile Ads SDK's banner size (no registry serves the SDK).
package com.yandex.mobile.ads;

public class AdSize {
    public static AdSize flexibleSize() {
        return new AdSize();
    }
}
