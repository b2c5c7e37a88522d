// Stand-in for the Smaato SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.internal.requests.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends TextView {
    /** Set by tests to make every Smaato banner load fail. */
    public static boolean noFill;
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private final List<AdListenerInterface> listeners = new ArrayList<>();
    private AlertBannerStateListener stateListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (stateListener != null) stateListener.onWillLeaveActivity();
        });
    }

    public void setBannerStateListener(AlertBannerStateListener listener) {
        stateListener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        listeners.add(listener);
    }

    /**
     * The flag is ignored, so a banner loads only when asyncLoadNewBanner is called, while the
     * Smaato SDK's banner reloads itself on a timer when auto reload is on.
     */
    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            final boolean failed = noFill;
            if (!failed)
                setText("Smaato banner");
            ReceivedBannerInterface banner = new ReceivedBannerInterface() {
                public BannerStatus getStatus() {
                    return failed ? BannerStatus.ERROR : BannerStatus.SUCCESS;
                }

                public String getErrorMessage() {
                    return failed ? "no ad available" : null;
                }
            };
            for (AdListenerInterface listener : listeners) {
                try {
                    listener.onReceiveAd(null, banner);
                } catch (AdReceiveFailed e) {
                    // a listener that rejects the banner gets no retry
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
