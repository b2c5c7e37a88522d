// Stand-in for the Instreamatic Adman SDK's player with its banner (no registry serves the SDK): prepares on the main looper, plays as a dialog.
package com.instreamatic.adman.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.instreamatic.adman.AdmanId;
import com.instreamatic.adman.IAdman;

public class DefaultAdmanView implements IAdman {
    /** Set by tests to make every Instreamatic prepare find no ad. */
    public static boolean noFill;
    private final Activity activity;
    private AdmanListener listener;
    private boolean prepared;

    public DefaultAdmanView(Activity activity, AdmanId id) {
        this.activity = activity;
    }

    public void setListener(AdmanListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        new Handler(Looper.getMainLooper()).post(() -> {
            prepared = !noFill;
            listener.stateChange(prepared ? AdmanState.READY_FOR_PLAYBACK : AdmanState.MISSING_AD);
        });
    }

    public void play() {
        if (!prepared)
            return;
        prepared = false;
        Dialog dialog = new Dialog(activity);
        TextView banner = new TextView(activity);
        banner.setText("Instreamatic audio ad");
        banner.setOnClickListener(v -> listener.bannerTouched());
        dialog.setContentView(banner);
        dialog.setOnDismissListener(d -> listener.stateChange(AdmanState.PLAYBACK_COMPLETED));
        dialog.show();
        listener.stateChange(AdmanState.PLAYBACK_STARTED);
    }

    public boolean canPlay() {
        return prepared;
    }

    public boolean canShowBanner() {
        return prepared;
    }

    public void pause() {
    }

    public void resume() {
    }
}
