/*
 * Turns a touch on the player into a play or pause toggle by installing an OnTouchListener on the
 * player once it is attached.
 */
package com.facebook.ads.internal.video.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.internal.i.VideoPlayerView;
import com.facebook.ads.internal.video.player.PlaybackState;

/**
 * This view handles touch events for pausing or resuming video playback.
 */
public final class PlayPauseTouchView extends VideoPlugin {

  public PlayPauseTouchView(final Context context) {
    super(context);
  }

  @Override
  protected final void onPlayerSet(final VideoPlayerView player) {
    player.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
        // Acts only on ACTION_DOWN: PREPARED and PAUSED start playback, STARTED pauses, and each
        // of these consumes the event; any other state or action returns false, so the touch is
        // left unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (player.getState() == PlaybackState.PREPARED) {
            player.play();
            return true;
          }

          if (player.getState() == PlaybackState.PAUSED) {
            player.play();
            return true;
          }

          if (player.getState() == PlaybackState.STARTED) {
            player.pause();
            return true;
          }
        }

        return false;
      }
    });
  }
}
