// Stand-in for ExoPlayer 1.x's player: it decodes nothing; it keeps the renderers, hands messages
// to them, and keeps a position that runs on the clock while playing.
package com.google.android.exoplayer;

import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

public interface ExoPlayer {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void release();

    interface Listener {
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new Player();
        }
    }

    final class Player implements ExoPlayer {
        private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
        private TrackRenderer[] renderers;
        private boolean playWhenReady;
        private long position;
        private long since;

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        public void prepare(TrackRenderer... renderers) {
            this.renderers = renderers;
        }

        /**
         * Delivered at once on the caller's thread, and dropped before prepare, unlike ExoPlayer
         * 1.x, which hands the message over on its playback thread.
         */
        public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
            if (renderers != null) {
                target.handleMessage(messageType, message);
            }
        }

        public void setPlayWhenReady(boolean play) {
            position = getCurrentPosition();
            since = SystemClock.elapsedRealtime();
            playWhenReady = play && renderers != null;
        }

        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        public void seekTo(long positionMs) {
            position = positionMs;
            since = SystemClock.elapsedRealtime();
        }

        public long getCurrentPosition() {
            return playWhenReady ? position + SystemClock.elapsedRealtime() - since : position;
        }

        /**
         * Always -1, ExoPlayer 1.x's unknown time, even though the real player reports the media's
         * duration once it is known.
         */
        public long getDuration() {
            return -1;
        }

        public void release() {
            setPlayWhenReady(false);
            renderers = null;
            listeners.clear();
        }
    }
}
