// Stand-in for the Yandex Mobile Ads SDK's app-install native ad (no registry serves the SDK): binding fills the registered views.
package com.yandex.mobile.ads.nativeads;

public class NativeAppInstallAd {
    private final String title;

    NativeAppInstallAd(String title) {
        this.title = title;
    }

    public void bindAppInstallAd(NativeAppInstallAdView view) throws NativeAdException {
        if (view.title == null)
            throw new NativeAdException("title view is not registered");
        view.title.setText(title);
        if (view.callToAction != null)
            view.callToAction.setText("Install");
    }
}
