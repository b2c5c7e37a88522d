// Stand-in for the ad network SDK's base ad web view: installs the client its subclass gives.
package com.facebook.ads.internal.i;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class a_2 extends WebView {
    public a_2(Context context) {
        super(context);
        setWebViewClient(g());
    }

    protected abstract WebViewClient g();
}
