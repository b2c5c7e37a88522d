// Stand-in for the AdMob SDK's native ad base (no registry serves the SDK); only its image type is used.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class NativeAd {
    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
