/*
 * Runs one native ad request as a waterfall over the manager's provider queue, asking providers in
 * order until one succeeds, the listener stops it, or the queue runs out. Each request is an
 * instance held in the static adRequests list, which keeps a strong reference while providers work
 * asynchronously, and is removed through onCompletion when it ends. Providers answer through
 * onLoadAdSuccess or onLoadAdFailed; failures are handled on the main looper, where the
 * AdLoadListener chooses the next Action and makeStep reloads the current index, moves to the next
 * one, or ends the request. Success and all-providers-failed notices are also posted to the main
 * thread.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.os.Handler;

import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;

public final class WelviToNative implements NativeAdProvider.OnAdLoadListener {

    /**
     * Accessed only inside blocks synchronized on the list itself, since requests complete on
     * provider and main threads.
     */
    private static List<WelviToNative> adRequests = new ArrayList<>();

    protected static void loadAd(NativeAdsManager nativeAdsManager, Context context, AdLoadListener adLoadListener) {
        if (!nativeAdsManager.isInitialized()) {
            AdsATALog.i("#WelviToNative NOTIFICATION: There is no available Native AdProvider. Probably you didn't initialize this adType.");
            return;
        }
        // The queue list is kept by reference, not copied.
        List<String> queue = nativeAdsManager.getProviderQueue();

        if (queue.size() == 0) {
            AdsATALog.i("#WelviToNative NOTIFICATION: There is no available Native AdProvider. Probably you didn't initialize this adType.");
            return;
        }

        WelviToNative adRequest = new WelviToNative(nativeAdsManager, context, queue, adLoadListener);
        synchronized (adRequests) {
            adRequests.add(adRequest);
        }
        AdsATALog.i(String.format("#WelviToNative: Start loading %s providers", queue.size()));
        // RETRY_SAME_PROVIDER loads without advancing, so the request begins at index 0.
        adRequest.makeStep(Action.RETRY_SAME_PROVIDER);

    }

    private static void onCompletion(WelviToNative adRequest) {
        synchronized (adRequests) {
            adRequests.remove(adRequest);
        }
    }

    /**
     * NONE, or any value makeStep does not match, ends the request.
     */
    public enum Action {
        NONE,
        RETRY_SAME_PROVIDER,
        TRY_NEXT_PROVIDER,
    }

    public interface AdLoadListener {

        /**
         * Notifies the listener when an ad loads successfully.
         */
        void onLoadAd(NativeAd nativeAd, String providerId);

        /**
         * Notifies the listener when an ad fails to load. You can decide what to do next, retry
         * to load the same provider or try the next one
         * @return action (RETRY_SAME_PROVIDER or TRY_NEXT_PROVIDER; NONE or null stops loading)
         */
        Action onFailLoadAd(String error, String providerId);

        /**
         * Notifies the listener when all providers are failed
         */
        void onFailLoadAdAllProviders();

        /**
         * Notifies the listener before request call
         * @return true if decide not to send request to RTB Providers
         */
        boolean onShouldSkipRTBProviders();
    }

    private NativeAdsManager nativeAdsManager;
    private Context context;
    private List<String> queue;
    /**
     * Index into the queue: starts at 0, is incremented only by TRY_NEXT_PROVIDER and is reset to
     * 0 once it passes the end.
     */
    private int currentProviderIndex;

    private LogApi logApi;

    private AdLoadListener adLoadListener;

    private WelviToNative(NativeAdsManager nativeAdsManager, Context context, List<String> queue, AdLoadListener adLoadListener) {

        this.nativeAdsManager = nativeAdsManager;
        this.context = context;
        this.queue = queue;
        this.adLoadListener = adLoadListener;
        this.logApi = new LogApi(nativeAdsManager.getWelviToContext(), "native");

    }


    /**
     * Requests an ad from the current provider; RTB providers are skipped if the listener asks so
     */
    private void loadAd() {

        // With a queue of three, a TRY_NEXT_PROVIDER after the third provider makes the index 3,
        // which ends the request with the all-providers-failed notice.
        if (queue.size() <= currentProviderIndex) {
            currentProviderIndex = 0;
            notifyFailLoadAdAllProviders();
            onCompletion(this);

        } else {

            final String id = queue.get(currentProviderIndex);
            AdsATALog.i(String.format("#WelviToNative: Selected provider %s", id));

            // The lookup uses the current index rather than the id argument, and registers this
            // request as the provider's load listener.
            NativeAdProvider provider = sharedProvider(id);
            boolean skipRTBProviders = false;
            // The listener is asked on every step, even when the provider turns out to be
            // unreachable.
            if(adLoadListener != null) {
                skipRTBProviders = adLoadListener.onShouldSkipRTBProviders();
            }

            if (provider == null) {
                AdsATALog.i(String.format("#WelviToNative: Unreachable provider %s", id));
                AdsATALog.i("#WelviToNative: Trying NEXT one");
                // Skipping recurses straight into the next step on the same thread, without
                // waiting for any callback.
                makeStep(Action.TRY_NEXT_PROVIDER);

            } else if(provider.isRTB() && skipRTBProviders) {
                AdsATALog.i(String.format("#WelviToNative: RTB Provider Skiped by DELEGATE >> id = %s", id));
                AdsATALog.i("#WelviToNative: Trying NEXT one");
                makeStep(Action.TRY_NEXT_PROVIDER);

            } else {
                AdsATALog.i(String.format("#WelviToNative: REQUEST ADS on provider %s", id));
                // The result arrives later through onLoadAdSuccess or onLoadAdFailed.
                provider.loadAd();
            }
        }
    }

    /**
     * RETRY_SAME_PROVIDER keeps the index, TRY_NEXT_PROVIDER advances it, and the default ends the
     * request.
     */
    private void makeStep(Action action) {
        switch (action) {
            case RETRY_SAME_PROVIDER:
                loadAd();
                break;
            case TRY_NEXT_PROVIDER:
                currentProviderIndex++;
                loadAd();
                break;

            default:
                onCompletion(this);
                break;
        }
    }

    @Override
    public void onLoadAdSuccess(final NativeAd nativeAd, final AdProviderDTO provider) {
        // A null ad is treated as a failure and goes through the normal failure path.
        if (nativeAd != null) {

            // Logging and the listener call run on the main thread, while the request is removed
            // right away on the calling thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The provider id must be numeric text; otherwise parseInt throws inside the
                    // posted task.
                    logApi.send(true, currentProviderIndex, Integer.parseInt(provider.getProviderId()),0, null);
                    notifyLoadAd(nativeAd);
                }
            });
            onCompletion(this);
        } else {
            onLoadAdFailed("ERROR parsing received Ad", provider);
        }
    }

    @Override
    public void onLoadAdFailed(final String error, final AdProviderDTO provider) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logApi.send(false, currentProviderIndex, Integer.parseInt(provider.getProviderId()),72414, null);
                // The listener decides on the main thread, and makeStep also runs there, so the
                // next provider request starts from the main thread.
                Action action = notifyFailLoadAd(error);
                makeStep(action);
            }
        });
    }


    private NativeAdProvider sharedProvider(String id) {

        // The DTO comes from the context by the queue entry at the current index and the "native"
        // ad type.
        AdProviderDTO provider = nativeAdsManager.getWelviToContext().getProvider(queue.get(currentProviderIndex), "native");
        AdsATALog.i(String.format("#WelviToNative: init provider %s: %s", provider.getProviderName(), provider.getProviderECPM()));

        return nativeAdsManager.getProvider(context, provider, this);
    }

    private void notifyLoadAd(final NativeAd nativeAd) {

        String id = "";
        // When the index is out of range the id stays an empty string and the mismatch is only
        // logged.
        if (currentProviderIndex < queue.size()) {
            id = queue.get(currentProviderIndex);
        } else {
            AdsATALog.i(String.format("#WelviToNative: Current Provider Index = %s is not in Providers Queue range = {0,%s}",
                    currentProviderIndex, queue.size()));
        }
        AdsATALog.i(String.format("#WelviToNative: Did load ad >> provider id %s", id));

        if (adLoadListener != null) {
            adLoadListener.onLoadAd(nativeAd, id);
        }

    }

    private Action notifyFailLoadAd(final String error) {

        String id = "";
        if (currentProviderIndex < queue.size()) {
            id = queue.get(currentProviderIndex);
        } else {
            AdsATALog.i(String.format("#WelviToNative: Current Provider Index = %s is not in Providers Queue range = {0,%s}",
                    currentProviderIndex, queue.size()));
        }
        AdsATALog.i(String.format("#WelviToNative: Did FAIL load ad >> provider id %s", id));

        // Without a listener, or when it returns null, the action is NONE and the request ends.
        Action action = Action.NONE;

        if (adLoadListener != null) {
            action = adLoadListener.onFailLoadAd(error, id);
            if (action == null) {
                action = Action.NONE;
            }
        }

        switch (action) {
            case RETRY_SAME_PROVIDER:
                AdsATALog.i("#WelviToNative: Trying SAME one");
                break;
            case TRY_NEXT_PROVIDER:
                AdsATALog.i("#WelviToNative: Trying NEXT one");
                break;
            default:
                AdsATALog.i(String.format("#WelviToNative: STOPED loading by Delegate >> %s", adLoadListener));
                // makeStep's default case calls onCompletion again after this one; the second
                // removal finds nothing in the list and changes nothing.
                onCompletion(this);
                break;
        }

        return action;
    }

    private void notifyFailLoadAdAllProviders() {
        AdsATALog.i("#WelviToNative: All Providers did FAIL load ad");
        if (adLoadListener != null) {

            // Nothing is posted when there is no listener.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adLoadListener.onFailLoadAdAllProviders();
                }
            });
        }
    }


}
