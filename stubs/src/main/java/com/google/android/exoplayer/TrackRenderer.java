// Stand-in for ExoPlayer 1.x's renderer base: takes the player's messages (none by default).
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    @Override
    public void handleMessage(int messageType, Object message) {
    }
}
