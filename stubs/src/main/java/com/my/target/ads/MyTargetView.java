// Stand-in for the myTarget SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MyTargetView extends TextView {
    /** Set by tests to make every myTarget banner load fail. */
    public static boolean noFill;
    private int slotId;
    private MyTargetViewListener listener;

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    public MyTargetView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onClick(this));
    }

    public void init(int slotId, CustomParams params, boolean trackLocation) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onNoAd("no ad for slot " + slotId, this);
            } else {
                setText("myTarget banner " + slotId);
                listener.onLoad(this);
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
