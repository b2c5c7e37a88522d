// Stand-in for the Vungle SDK (no registry serves the SDK): caches an ad on the main looper after init, plays it as a dialog.
package com.vungle.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared instance whose init posts either a playable ad or "No fill" to the listeners
 * registered at that time, with no download. The global config's settings are ignored, and any
 * dismissal reports a full 15-second view.
 */
public class VunglePub {
    /** Set by tests to make Vungle find no ad. */
    public static boolean noFill;
    private static VunglePub instance;
    private final AdConfig globalAdConfig = new AdConfig();
    private final List<EventListener> listeners = new ArrayList<>();
    private Activity activity;
    private boolean playable;

    public static synchronized VunglePub getInstance() {
        if (instance == null)
            instance = new VunglePub();
        return instance;
    }

    public void init(Activity activity, String appId) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            playable = !noFill;
            for (EventListener listener : new ArrayList<>(listeners)) {
                if (playable)
                    listener.onAdPlayableChanged(true);
                else
                    listener.onAdUnavailable("No fill");
            }
        });
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable)
            return;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Vungle ad");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onVideoView(true, 15000, 15000);
                listener.onAdEnd(true, false);
            }
        });
        dialog.show();
        for (EventListener listener : new ArrayList<>(listeners))
            listener.onAdStart();
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
