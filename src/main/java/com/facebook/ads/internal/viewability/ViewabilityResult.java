/*
 * Holds a viewability state and a visible fraction and has no setters. Only IS_VIEWABLE counts as
 * viewable, and getStateCode returns the state's a() value.
 */
package com.facebook.ads.internal.viewability;

import com.facebook.ads.internal.viewability.c;

public final class ViewabilityResult {

	private c state;

	private float visiblePercent;

	public ViewabilityResult(c state) {
		this(state, 0);
	}

	public ViewabilityResult(c state, float visiblePercent) {
		this.state = state;
		this.visiblePercent = visiblePercent;
	}

	public final boolean isViewable() {
		return state == c.IS_VIEWABLE;
	}

	public final int getStateCode() {
		return state.a();
	}

	public final float getVisiblePercent() {
		return visiblePercent;
	}
}
