/*
 * Adapts Instreamatic's Adman ads to the provider base class, driven by the SDK's state changes.
 * init builds a DefaultAdmanView for the activity, sets this object as its listener, and calls
 * prepare. stateChange records each reported state in mAdmanState and translates it into
 * loadSuccess, start, close or loadFail. showAd and isAvailable both require that recorded state
 * to be READY_FOR_PLAYBACK.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.instreamatic.adman.AdmanId;
import com.instreamatic.adman.IAdman;
import com.instreamatic.adman.view.DefaultAdmanView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderInstreamatic extends InterstitialProviderBase implements IAdman.AdmanListener {

    private IAdman mAdman;
    /**
     * Last state received through stateChange; it stays null until the first report, which makes
     * showAd fail and isAvailable return false.
     */
    private IAdman.AdmanState mAdmanState;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    ProviderInstreamatic(String adType, Map<String, AdProviderDTO> providers,
                         InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.instreamatic.adman.AdmanId");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    @Override
    public void showAd() {
        // A missing Adman, or any state other than READY_FOR_PLAYBACK, reports a failed show
        // instead of calling play.
        if (mAdman == null || mAdmanState != IAdman.AdmanState.READY_FOR_PLAYBACK) {
            showFailed();
        } else {
            mAdman.play();
        }
    }

    @Override
    public boolean isAvailable() {
        // The base check, the READY_FOR_PLAYBACK state, and the Adman's canPlay and canShowBanner
        // must all hold.
        return super.isAvailable() && mAdman != null && mAdman.canPlay()
                && mAdmanState == IAdman.AdmanState.READY_FOR_PLAYBACK && mAdman.canShowBanner();
    }

    @Override
    protected void init(Activity activity) {
        Activity oldActivity = mActivity.get();

        // Reacts only to a collected or different activity, or to a missing Adman; the same
        // activity with an existing Adman skips both building and preparing.
        if (oldActivity == null || !oldActivity.equals(activity) || mAdman == null) {
            mActivity = new WeakReference<>(activity);

            if (mAdman == null || !activity.equals(oldActivity)) {
                // Both ids are integer strings; for example, app id "12" and key "34" give
                // siteAndPlayerId(12, 34), while non-numeric values throw NumberFormatException.
                int siteId = Integer.parseInt(getProvider().getAppId());
                int playerId = Integer.parseInt(getProvider().getAppKey());
                mAdman = new DefaultAdmanView(activity, AdmanId.siteAndPlayerId(siteId, playerId));
                mAdman.setListener(this);
            }
            // The outcome of prepare is reported later through stateChange.
            mAdman.prepare();
        }
    }

    @Override
    public void stateChange(IAdman.AdmanState admanState) {
        // Every state is stored, including ones the switch ignores, so the READY_FOR_PLAYBACK
        // checks always see the latest report.
        mAdmanState = admanState;

        switch (admanState) {
            case READY_FOR_PLAYBACK:
                loadSuccess();
                break;

            case PLAYBACK_STARTED:
                start();
                break;

            // close is also reached from onViewClosed, so both completion and closing the view
            // report it.
            case PLAYBACK_COMPLETED:
                close();
                break;

            // A missing ad and an error are both treated as load failures, reported with an empty
            // message.
            case MISSING_AD:
            case ERROR:
                loadFail("");
                break;
        }
    }

    @Override
    public void changeProgress(int currentPosition, int maxPosition) {
    }

    /**
     * Touching the banner is what this provider reports as a click.
     */
    @Override
    public void bannerTouched() {
        click();
    }

    @Override
    public void onViewClosed() {
        close();
    }

    /**
     * Once an Adman exists, PAUSE and RESUME are passed to it; DESTROY has no case.
     */
    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mAdman != null) {
            switch (action) {
                case PAUSE:
                    mAdman.pause();
                    break;

                case RESUME:
                    mAdman.resume();
                    break;

            }
        }
    }
}
