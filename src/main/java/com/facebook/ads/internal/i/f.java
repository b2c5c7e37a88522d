/*
 * Holds one SquareImageView as a RecyclerView row and keeps a direct reference to it.
 */
package com.facebook.ads.internal.i;

import android.support.v7.widget.RecyclerView;

public final class f extends RecyclerView.ViewHolder {

    public SquareImageView imageView;

    public f(SquareImageView image) {
        super(image);
        imageView = image;
    }
}
