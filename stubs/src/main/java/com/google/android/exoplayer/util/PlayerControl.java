// Stand-in for ExoPlayer 1.x's MediaController bridge over a player.
package com.google.android.exoplayer.util;

import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl implements MediaController.MediaPlayerControl {
    private final ExoPlayer player;

    public PlayerControl(ExoPlayer player) {
        this.player = player;
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Always 0 here; ExoPlayer's version reports the player's buffered percentage.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }
}
