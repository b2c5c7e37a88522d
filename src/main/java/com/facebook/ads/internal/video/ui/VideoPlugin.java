/*
 * Base layer for overlays that sit on a video player: it holds the player given to setPlayer and
 * then invokes the onPlayerSet hook, where subclasses wire up their listeners.
 */
package com.facebook.ads.internal.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.i.VideoPlayerView;

/**
 * A plugin that adds some aspect to a {@link VideoPlayerView}. This base class allows the plugin to
 * access the player object.
 */
public abstract class VideoPlugin extends RelativeLayout {

  private VideoPlayerView player;

  public VideoPlugin(final Context context) {
    super(context);
  }

  public VideoPlugin(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    // Only this three-argument constructor fills the parent with MATCH_PARENT params; the
    // one-argument constructor leaves layout params unset.
    this.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * Returns the player associated with this plugin.
   */
  protected final VideoPlayerView getPlayer() {
    // The assert runs only when assertions are enabled; otherwise null comes back before setPlayer
    // has been called.
    assert player != null;
    return player;
  }

  /**
   * Called when the given player is set for this plugin.
   */
  protected void onPlayerSet(final VideoPlayerView player) {
    // default implementation does nothing
  }

  /**
   * Sets the player for this plugin.
   */
  public final void setPlayer(final VideoPlayerView player) {
    // Stored before the hook runs so that onPlayerSet overrides can already call getPlayer.
    this.player = player;
    onPlayerSet(player);
  }
}
