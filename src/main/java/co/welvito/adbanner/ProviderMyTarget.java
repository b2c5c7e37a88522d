/*
 * Wraps the myTarget banner SDK as a banner provider. init builds one MyTargetView, maps the age
 * and gender targeting params into CustomParams, initialises the view with the numeric slot id
 * from the banner config and starts a load. onLoad, onNoAd and onClick forward to the base-class
 * result handlers and the container. PAUSE, RESUME and DESTROY are passed on to the view, and
 * destroy clears the field so a later init rebuilds it. loadNextAd and adToView use the view
 * without a null check, so they need init to have run with no DESTROY since.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.my.target.ads.CustomParams;
import com.my.target.ads.MyTargetView;

public final class ProviderMyTarget extends BannerProviderBase implements MyTargetView.MyTargetViewListener {

    private MyTargetView adView;

    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.my.target.ads.MyTargetView");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    ProviderMyTarget(AdProviderDTO provider) {
        super(provider);
    }

    final void init(Context context) {
        if (adView == null) {
            adView = new MyTargetView(context);
            CustomParams params = new CustomParams();

            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            String age = adContext.getTargetingParam("age");
            String gender = adContext.getTargetingParam("gender");

            if (age != null) {
                // A non-numeric age string throws NumberFormatException here.
                params.setAge(Integer.parseInt(age));
            }

            // 1 = male, 2 = female
            if ((gender != null) && (gender.equals("male"))) {
                params.setGender(1);
            } else if ((gender != null) && (gender.equals("female"))) {
                params.setGender(2);
            }
            AdProviderDTO.BannerSize bData = getBannerForView();
            // The app id must parse as an int slot id or NumberFormatException is thrown.
            adView.init(Integer.parseInt(bData.getAppId()), params, false);

            adView.setListener(this);
        }
        loadNextAd();
    }

    public final void loadNextAd() {
        // Needs the view from init; the field is null before init and after DESTROY.
        adView.load();
    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (adView != null) {
            switch (action) {
                case PAUSE:
                    adView.pause();
                    break;
                case RESUME:
                    adView.resume();
                    break;
                case DESTROY:
                    // Destroys the view and nulls the field, so later PAUSE or RESUME actions are
                    // skipped by the null check.
                    destroy();
                    break;
            }
        }

    }

    private void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    final void adToView() {
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(adView, lp);
        // The view is started only after it has been attached to the container.
        adView.start();
    }


    public final void onLoad(MyTargetView myTargetView) {
        loadSuccess();
    }

    public final void onNoAd(String reason, MyTargetView myTargetView) {
        failLoad(reason);
    }

    public final void onClick(MyTargetView myTargetView) {
        container.notifyBannerClicked();
    }

}
