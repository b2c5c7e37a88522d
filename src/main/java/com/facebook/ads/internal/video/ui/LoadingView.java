/*
 * Overlays an indeterminate white spinner, 40 dp square and centered, on a video player, and hides
 * it once the player announces that it is prepared. Attaching a player through setPlayer makes the
 * view visible and subscribes a listener to the player's event bus. That listener's callback sets
 * the whole view to GONE, so the spinner covers only the gap between attaching and preparation.
 */
package com.facebook.ads.internal.video.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.event.EventSubscriber;
import com.facebook.ads.internal.i.VideoPlayerView;
import com.facebook.ads.internal.view.video.events.PreparedEvent;

/**
 * Shows a loading spinner until the player reports a {@link PreparedEvent}.
 */
public class LoadingView extends VideoPlugin {

  /**
   * Declares PreparedEvent as its event class; on delivery it takes the whole view, spinner
   * included, out of layout with GONE.
   */
  private final EventSubscriber<PreparedEvent> playbackListener = new EventSubscriber<PreparedEvent>() {
    @Override
    public Class<PreparedEvent> getEventClass() {
      return PreparedEvent.class;
    }

    @Override
    public void onEvent() {
      LoadingView.this.setVisibility(View.GONE);
    }
  };

  private final ProgressBar progressBar;

  public LoadingView(final Context context) {
    this(context, null);
  }

  public LoadingView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Converts 40 dp to pixels for the current density, truncating toward zero; at density 2.0
    // this gives 80 px.
    final int sizePx = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        40,
        this.getResources().getDisplayMetrics());

    progressBar = new ProgressBar(this.getContext());
    progressBar.setIndeterminate(true);

    // Set the progress bar color to white
    progressBar.getIndeterminateDrawable().setColorFilter(
        Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

    final RelativeLayout.LayoutParams pbLp = new RelativeLayout.LayoutParams(sizePx, sizePx);
    pbLp.addRule(RelativeLayout.CENTER_IN_PARENT);

    this.addView(progressBar, pbLp);
  }

  @Override
  protected final void onPlayerSet(final VideoPlayerView player) {
    this.setVisibility(View.VISIBLE);
    player.getEventBus().subscribe(playbackListener);
  }
}
