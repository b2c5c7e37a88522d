/*
 * Fits one bitmap to either the width or the height of the view, then fills the leftover space
 * with mirrored slices of a second bitmap. a(Bitmap, Bitmap) stores both bitmaps and computes the
 * fit. onLayout recomputes when the cached sizes no longer match, then places the three ImageViews
 * itself. They go top to bottom when the image is relatively wider than the view, and side by side
 * otherwise. Each leftover gap is split with ceil for the leading band and floor for the trailing
 * one, so the two bands always add up to the gap exactly.
 */
package com.facebook.ads.internal.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class d_2 extends LinearLayout {

    // a: main bitmap, b: bitmap mirrored into the margins
    private Bitmap a;
    private Bitmap b;
    // f, g: mirrored slices for the leading and trailing margins
    private Bitmap f;
    private Bitmap g;
    // h, i: top and bottom margins; l, m: left and right margins
    private int h;
    private int i;
    private int l;
    private int m;
    // j, k: height and width of the fitted main image
    private int j;
    private int k;
    // n: aspect ratio of the main bitmap, o: aspect ratio of the view
    private double n;
    private double o;
    // c, d, e: leading margin, main image and trailing margin views
    private ImageView c;
    private ImageView d;
    private ImageView e;

    public d_2(Context context) {
        super(context);
        getContext().getResources().getDisplayMetrics();
        setOrientation(VERTICAL);
        c = new ImageView(getContext());
        c.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(c);
        d = new ImageView(getContext());
        d.setLayoutParams(new LayoutParams(-1, -1));
        d.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(d);
        e = new ImageView(getContext());
        e.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(e);
    }

    /**
     * Gives the height of the main image when it spans the full width at aspect ratio d. For
     * example, width 1080 and d 2.0 give 540.
     */
    private int a(double d) {
        return (int)Math.round(getWidth() / d);
    }

    private void a() {
        // Before the first layout the size is zero, so this returns without changing any field.
        // onLayout calls it again once the size is known.
        if(getHeight() <= 0 || getWidth() <= 0)
            return;
        o = (double)getMeasuredWidth() / (double)getMeasuredHeight();
        n = (double)a.getWidth() / (double)a.getHeight();
        // Example: a 1080x1920 view has o 0.5625. A 1200x600 bitmap has n 2.0, which is larger, so
        // j = 540, k = 1080, and h = i = ceil/floor of 1380/2 = 690.
        if(n > o) {
            j = a(n);
            k = getWidth();
            h = (int)Math.ceil((getHeight() - j) / 2F);
            if(b != null) {
                Matrix matrix = new Matrix();
                // A vertical flip makes the slice taken from the top of b end, at its bottom,
                // where b's top edge meets the main image.
                matrix.preScale(1.0F, -1F);
                i = (int)Math.floor((getHeight() - j) / 2F);
                // This is the number of source pixels per displayed pixel. In the example it is
                // 600/540 ≈ 1.11, so a 690-pixel band asks for 767 rows, which are capped at b's
                // height.
                float f = (float)a.getHeight() / (float)j;
                int topSize = Math.min(Math.round(h * f), b.getHeight());
                // A size of zero skips createBitmap, because createBitmap rejects a zero height.
                if(topSize > 0) {
                    this.f = Bitmap.createBitmap(b, 0, 0, b.getWidth(), topSize, matrix, true);
                    c.setImageBitmap(this.f);
                }
                int bottomSize = Math.min(Math.round(i * f), b.getHeight());
                if(bottomSize > 0) {
                    // The bottom band uses the last bottomSize rows of b.
                    g = Bitmap.createBitmap(b, 0, b.getHeight() - bottomSize, b.getWidth(), bottomSize, matrix, true);
                    e.setImageBitmap(g);
                }
            }
        } else {
            // Gives the width of the image fitted to the height. For example, height 1920 and
            // ratio 0.5 give 960, which in a 1080-wide view leaves side bands of 60 pixels each.
            k = b(n);
            j = getHeight();
            l = (int)Math.ceil((getWidth() - k) / 2F);
            if(b != null) {
                Matrix matrix = new Matrix();
                // A horizontal flip here does the same job as the vertical flip does for the top
                // and bottom bands.
                matrix.preScale(-1F, 1.0F);
                m = (int)Math.floor((getWidth() - k) / 2F);
                float f = (float)a.getWidth() / (float)k;
                int leftSize = Math.min(Math.round(l * f), b.getWidth());
                if(leftSize > 0) {
                    this.f = Bitmap.createBitmap(b, 0, 0, leftSize, b.getHeight(), matrix, true);
                    c.setImageBitmap(this.f);
                }
                int rightSize = Math.min(Math.round(m * f), b.getWidth());
                if(rightSize > 0) {
                    // The right band uses the last rightSize columns of b.
                    g = Bitmap.createBitmap(b, b.getWidth() - rightSize, 0, rightSize, b.getHeight(), matrix, true);
                    e.setImageBitmap(g);
                }
            }
        }
    }

    private int b(double d) {
        return (int)Math.round(getHeight() * d);
    }

    /**
     * A null mirror clears both bands. A null bitmap clears only the main view and leaves a, b and
     * all computed sizes unchanged.
     */
    public final void a(Bitmap bitmap, Bitmap mirror)
    {
        if(mirror == null)
        {
            c.setImageDrawable(null);
            e.setImageDrawable(null);
        }
        if(bitmap == null)
        {
            d.setImageDrawable(null);
        } else
        {
            d.setImageBitmap(Bitmap.createBitmap(bitmap));
            a = bitmap;
            b = mirror;
            // Fits immediately. If the view has no size yet, a() returns early and onLayout
            // finishes the work.
            a();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(a == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        boolean stale = false;
        a(n);
        b(n);
        // Recomputes when no leading slice exists, which is always the case without a mirror, or
        // when the cached parts no longer add up to the measured size, for example after a resize.
        if(f == null || (h + j + i != getMeasuredHeight() || l + k + m != getMeasuredWidth()))
            stale = true;
        if(stale)
            a();
        // Children are placed in this view's own coordinates, not the parent's.
        if(n > o) {
            // Width fit: three full-width rows, with the bottom band taking whatever height
            // remains below h + j.
            c.layout(0, 0, right - left, h);
            d.layout(0, h, right - left, (h + j));
            e.layout(0, h + j, right - left, bottom - top);
        } else {
            // Height fit: three full-height columns, with the right band taking whatever width
            // remains after l + k.
            c.layout(0, 0, l, bottom - top);
            d.layout(l, 0, (l + k), bottom - top);
            e.layout(l + k, 0, right - left, bottom - top);
        }
    }
}
