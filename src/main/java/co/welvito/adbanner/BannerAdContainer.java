package co.welvito.adbanner;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view group one banner provider puts its network's view into (the provider's field container); the
 * WelviToBanner it belongs to shows it and hears its clicks.
 */
public class BannerAdContainer extends LinearLayout {

    final WelviToBanner manager;

    BannerAdContainer(Context context, WelviToBanner manager) {
        super(context);
        this.manager = manager;
    }

    void notifyBannerClicked() {
        manager.onBannerClicked(this);
    }
}
