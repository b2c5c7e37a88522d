// Stand-in for the Yandex Mobile Ads SDK's content native ad view (no registry serves the SDK): holds the registered views.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeContentAdView extends FrameLayout {
    TextView title;
    TextView body;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setTitleView(TextView view) {
        title = view;
    }

    public void setBodyView(TextView view) {
        body = view;
    }

    public void setIconView(ImageView view) {
    }

    public void setImageView(ImageView view) {
    }
}
