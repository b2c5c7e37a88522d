/*
 * Single-method callback interface that passes an int time to onPosition.
 */
package com.facebook.ads.internal.i;

public interface PositionListener {
    void onPosition(int time);
}
