// Stand-in for the Yandex Mobile Ads SDK's main class (no registry serves the SDK); only probed with Class.forName.
package com.yandex.mobile.ads;

public class MobileAds {
}
