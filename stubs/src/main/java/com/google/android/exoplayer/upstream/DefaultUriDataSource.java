// Stand-in for ExoPlayer 1.x's data source for any URI.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {
    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
    }
}
