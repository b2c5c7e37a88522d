/*
 * Periodically tests on a Handler whether a view is on screen and visible enough, and tells a
 * listener when it becomes viewable or stops being viewable. checkViewability is a stateless
 * static test that returns a ViewabilityResult: a state from c plus the visible fraction.
 * startChecking posts the task after initialDelayMs. Each run stores the result, counts results
 * per state code and fires callbacks on transitions. It then reposts itself after checkIntervalMs,
 * except right after reporting viewable when reportOnce is false. addMetrics exports the last
 * result and the counts.
 */
package com.facebook.ads.internal.viewability;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.ads.internal.viewability.c;
import com.facebook.ads.internal.l.g;
import com.facebook.ads.internal.l.u;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewabilityChecker {

	private static final String TAG = ViewabilityChecker.class.getSimpleName();

	private final View view;
	private final ViewabilityListener listener;
	/**
	 * A percentage (0 to 100) that sets how much of the ad's height may lie off screen.
	 */
	private final int minVisiblePercent;
	private final boolean reportOnce;

	/**
	 * setInitialDelay matters only before startChecking. The interval is read again on each
	 * repost.
	 */
	private int initialDelayMs;
	private int checkIntervalMs;

	private final Handler handler;
	private final Runnable checkTask;

	/**
	 * Starts as UNKNOWN, which is not viewable, so the first viewable check triggers onViewable.
	 */
	private ViewabilityResult lastResult;
	/**
	 * Keys are state codes as strings; values are the number of checks that produced that state.
	 */
	private Map<String, Integer> impressionCounts;

	/**
	 * Creates new ViewabilityChecker which periodically checks if ad view is on screen and doesn't report its viewability more than once.
	 *
	 * @param listener Listener implementing callback to react to viewable event.
	 */
	public ViewabilityChecker(View view, int minVisiblePercent, ViewabilityListener listener) {
		this(view, minVisiblePercent, false, listener);
	}

	/**
	 * Creates new ViewabilityChecker which periodically checks if ad view is on screen.
	 *
	 * @param reportOnce If false, stops checking once the ad becomes viewable. If true, keeps checking and reports every time ad becomes viewable.
	 * @param listener   Listener implementing callback to react to viewable event.
	 */
	public ViewabilityChecker(View view, int minVisiblePercent, boolean reportOnce, ViewabilityListener listener) {
		this.view = view;
		this.minVisiblePercent = minVisiblePercent;
		this.listener = listener;
		this.reportOnce = reportOnce;

		this.initialDelayMs = 0;
		this.checkIntervalMs = 1000;

		// Handler() binds to the constructing thread's Looper, so every check runs on that thread.
		this.handler = new Handler();
		this.checkTask = new ViewabilityCheckTask(this);

		this.lastResult = new ViewabilityResult(c.UNKNOWN);
		this.impressionCounts = new HashMap<String, Integer>();
	}

	/**
	 * The tests run in order and the first one that fails decides the result. Only the geometric
	 * failures carry a visible fraction.
	 */
	public static ViewabilityResult checkViewability(View view, int minVisiblePercent) {
		if (view == null) {
			return new ViewabilityResult(c.AD_IS_NULL);
		}

		if (view.getParent() == null) {
			return new ViewabilityResult(c.INVALID_PARENT);
		}

		if (view.getWindowVisibility() != View.VISIBLE) {
			return new ViewabilityResult(c.INVALID_WINDOW);
		}

		if (view.getVisibility() != View.VISIBLE) {
			return new ViewabilityResult(c.AD_IS_NOT_VISIBLE);
		}

		if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
			return new ViewabilityResult(c.INVALID_DIMENSIONS);
		}

		// Alpha below 0.9 counts as transparent; this test runs only on API 11 and above.
		if (Build.VERSION.SDK_INT >= 11 && view.getAlpha() < 0.9f) {
			return new ViewabilityResult(c.AD_IS_TRANSPARENT);
		}

		final int adWidth = view.getWidth();
		final int adHeight = view.getHeight();

		int[] adPosition = new int[2];
		try {
			view.getLocationOnScreen(adPosition);
		} catch (NullPointerException npe) {
			// A NullPointerException from getLocationOnScreen is reported as INVALID_DIMENSIONS.
			return new ViewabilityResult(c.INVALID_DIMENSIONS);
		}

		final Context context = view.getContext();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		Rect screenRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		float visiblePercent = 0;
		// intersect shrinks screenRect to the overlap, so the value is a fraction from 0 to 1.
		// Example: a 200x100 ad at (0, -50) overlaps 200x50, giving 10000/20000 = 0.5.
		if (screenRect.intersect(adPosition[0], adPosition[1], (adPosition[0] + adWidth), (adPosition[1] + adHeight))) {
			visiblePercent = 1.0f * (screenRect.width() * screenRect.height()) / (adWidth * adHeight);
		}

		// Any horizontal clipping fails, whatever minVisiblePercent is.
		if (adPosition[0] < 0 || (displayMetrics.widthPixels - adPosition[0]) < adWidth) {
			return new ViewabilityResult(c.AD_OFFSCREEN_HORIZONTALLY, visiblePercent);
		}

		// Account for width and height of ad at certain percent visibility
		int minAllowedVisibilityHeight = (int) (adHeight * (100.0 - minVisiblePercent) / 100);
		if (adPosition[1] < 0 && Math.abs(adPosition[1]) > minAllowedVisibilityHeight) {
			return new ViewabilityResult(c.AD_OFFSCREEN_TOP, visiblePercent);
		}

		// How far the ad extends past the bottom of the screen, compared with the same allowance.
		if (adHeight + adPosition[1] - displayMetrics.heightPixels > minAllowedVisibilityHeight) {
			return new ViewabilityResult(c.AD_OFFSCREEN_BOTTOM, visiblePercent);
		}

		// When u.a(context) returns false, the result is SCREEN_OFF.
		if (!u.a(context)) {
			return new ViewabilityResult(c.SCREEN_OFF, visiblePercent);
		}

		return new ViewabilityResult(c.IS_VIEWABLE, visiblePercent);
	}

	public final void startChecking() {
		// Each call posts one more task.
		handler.postDelayed(checkTask, initialDelayMs);
	}

	public final void setInitialDelay(int initialDelayMs) {
		this.initialDelayMs = initialDelayMs;
	}

	public final void addMetrics(Map<String, String> metrics) {
		metrics.put("vrc", String.valueOf(lastResult.getStateCode()));
		metrics.put("vp", String.valueOf(lastResult.getVisiblePercent()));
		// vrc is the last state code, vp the last visible fraction, vh the counts as JSON.
		metrics.put("vh", new JSONObject(impressionCounts).toString());
	}

	public final void stopChecking() {
		handler.removeCallbacks(checkTask);
	}

	//=====================================================================
	// Setters
	//=====================================================================

	public final void setCheckInterval(int checkIntervalMs) {
		this.checkIntervalMs = checkIntervalMs;
	}

	//=====================================================================
	// Private classes
	//=====================================================================

	private static final class ViewabilityCheckTask extends g<ViewabilityChecker> {

		public ViewabilityCheckTask(ViewabilityChecker checker) {
			super(checker);
		}

		@Override
		public void run() {

			// If a() returns null, the run ends without rescheduling, which stops the chain.
			ViewabilityChecker checker = a();

			if (checker == null) {
				return;
			}

			View view = checker.view;
			ViewabilityListener listener = checker.listener;
			if (view == null || listener == null) {
				return;
			}

			ViewabilityResult result = ViewabilityChecker.checkViewability(view, checker.minVisiblePercent);
			final boolean newVal = result.isViewable();
			final boolean oldVal = (checker.lastResult != null && checker.lastResult.isViewable());
			checker.lastResult = result;

			final String key = String.valueOf(result.getStateCode());
			// Updates the count map under the checker's lock.
			synchronized (checker) {

				// Count checks for each type
				int value = 0;
				if (checker.impressionCounts.containsKey(key)) {
					value = checker.impressionCounts.get(key);
				}
				checker.impressionCounts.put(key, ++value);
			}

			// Callbacks fire only on transitions, never on repeated equal results.
			if (newVal && !oldVal) {
				listener.onViewable();
				if (!checker.reportOnce) {
					// With reportOnce false, returning here skips the repost, so checking ends
					// after the first viewable report.
					return;
				}
			} else if (!newVal && oldVal) {
				listener.onUnviewable();
			}

			// Check again after checking interval
			checker.handler.postDelayed(checker.checkTask, checker.checkIntervalMs);
		}
	}

	//=====================================================================
	// Callback
	//=====================================================================

	public abstract static class ViewabilityListener {

		public void onUnviewable() {

		}

		public abstract void onViewable();
	}
}
