// Stand-in for the Yandex Mobile Ads SDK's app-install native ad view (no registry serves the SDK): holds the registered views.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAppInstallAdView extends FrameLayout {
    TextView title;
    Button callToAction;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setTitleView(TextView view) {
        title = view;
    }

    public void setBodyView(TextView view) {
    }

    public void setCallToActionView(Button view) {
        callToAction = view;
    }

    public void setIconView(ImageView view) {
    }
}
