// Stand-in for the ad network SDK's web view clean-up before destroy.
package com.facebook.ads.internal.l;

import android.view.ViewGroup;
import android.webkit.WebView;

public final class p {
    public static void a(WebView webView) {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }
}
