/*
 * Empty RelativeLayout subclass whose protected constructor passes a null Context.
 */
package com.facebook.ads;

import android.widget.RelativeLayout;

public final class b extends RelativeLayout {
    protected b() {
        super(null);
    }
}
