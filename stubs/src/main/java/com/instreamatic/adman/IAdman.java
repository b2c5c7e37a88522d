// Stand-in for the Instreamatic Adman SDK's player interface (no registry serves the SDK).
package com.instreamatic.adman;

public interface IAdman {
    enum AdmanState {
        READY_FOR_PLAYBACK, PLAYBACK_STARTED, PLAYBACK_COMPLETED, MISSING_AD, ERROR
    }

    interface AdmanListener {
        void stateChange(AdmanState state);

        void changeProgress(int currentPosition, int maxPosition);

        void bannerTouched();

        void onViewClosed();
    }

    void setListener(AdmanListener listener);

    void prepare();

    void play();

    boolean canPlay();

    boolean canShowBanner();

    void pause();

    void resume();
}
