// Stand-in for the Tapjoy SDK's placement (no registry serves the SDK): requests content on the main looper, shows it as a dialog, grants the reward on close.
package com.tapjoy;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Requests resolve on the main looper from Tapjoy.noFill alone, with no fetch; the placement name
 * is ignored, and dismissing the text dialog always grants one "coins" reward.
 */
public class TJPlacement {
    private final Context context;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Tapjoy.noFill) {
                listener.onRequestFailure(this, new TJError("No content available"));
            } else {
                listener.onRequestSuccess(this);
                contentReady = true;
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady)
            return;
        contentReady = false;
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("Tapjoy content");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            listener.onRewardRequest(this, new TJActionRequest(), "coins", 1);
            listener.onContentDismiss(this);
        });
        dialog.show();
        listener.onContentShow(this);
    }
}
