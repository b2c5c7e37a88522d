package com.facebook.ads.internal.i;

import android.support.v7.widget.RecyclerView;

public final class f extends RecyclerView.ViewHolder {

    public i a;

    public f(i image) {
        super(image);
        a = image;
    }
}
