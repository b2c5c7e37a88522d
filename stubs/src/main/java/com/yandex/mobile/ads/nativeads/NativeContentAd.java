// Stand-in for the Yandex Mobile Ads SDK's content native ad (no registry serves the SDK): binding fills the registered views.
package com.yandex.mobile.ads.nativeads;

public class NativeContentAd {
    private final String title;

    NativeContentAd(String title) {
        this.title = title;
    }

    public void bindContentAd(NativeContentAdView view) throws NativeAdException {
        if (view.title == null)
            throw new NativeAdException("title view is not registered");
        view.title.setText(title);
        if (view.body != null)
            view.body.setText("Native ad from Yandex");
    }
}
