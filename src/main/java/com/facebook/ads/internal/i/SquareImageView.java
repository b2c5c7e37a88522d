/*
 * An ImageView that copies an exactly specified dimension onto the other before measuring, so it
 * stays square whenever either dimension is exact.
 */
package com.facebook.ads.internal.i;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

// Stays square when one of the dimensions is exact.
public final class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected final void onMeasure(int width, int height) {
        // Width wins when both are exact; when neither is, both specs pass through unchanged.
        if(View.MeasureSpec.getMode(width) == View.MeasureSpec.EXACTLY)
            height = width;
        else
        if(View.MeasureSpec.getMode(height) == View.MeasureSpec.EXACTLY)
            width = height;
        super.onMeasure(width, height);
    }
}
