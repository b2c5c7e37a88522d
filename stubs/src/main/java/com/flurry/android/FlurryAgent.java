// Stand-in for the Flurry SDK's agent (no registry serves the SDK): build starts a session on the main looper.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAgent {
    private static boolean sessionActive;

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void onStartSession(Context context) {
        sessionActive = true;
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
    }

    public static class Builder {
        private FlurryAgentListener listener;

        /**
         * The enabled flag is ignored in this stub, unlike Flurry, which turns its logging on or
         * off by it.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            new Handler(Looper.getMainLooper()).post(() -> {
                sessionActive = true;
                if (listener != null)
                    listener.onSessionStarted();
            });
        }
    }
}
