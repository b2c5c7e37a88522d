/*
 * Fetches in-house ad settings over HTTP and stores each ad type's list in local data, retrying on
 * a timer while the device is offline. initializeSDK either sends the request or, with no network,
 * calls tryInitialize, whose scheduled task re-enters initializeSDK after TIMEOUT_SEC seconds, so
 * the check repeats every 10 seconds until a connection appears. shouldTryToInitialize, worker and
 * future are shared between these calls and the timer thread, and the worker and future pair keeps
 * a second retry from being scheduled while one is pending. InterstitialAd reads the stored lists
 * back through keys of the form providerInHouseParams_<type>.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.util.Base64;

import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;
import co.welvito.requests.RequestManager;

import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InHouseInitializer {
    /**
     * Retry delay in seconds, used by the schedule and by the offline message logged in onError.
     */
    private final int TIMEOUT_SEC = 10;
    private WelviToInHouse mInHouse;
    /**
     * Set true whenever a retry is wanted and false once a connected attempt starts; the scheduled
     * task checks it so a retry runs only if still wanted.
     */
    private boolean shouldTryToInitialize;
    private ScheduledExecutorService worker;
    private ScheduledFuture future;

    public InHouseInitializer(WelviToInHouse inHouseSingleton) {
        this.mInHouse = inHouseSingleton;
    }

    public void initializeSDK(final Activity activity,
                              final String sdkKey,
                              final int ads_type) {
        if (!Utilities.isNetworkConnected(activity)) {
            AdsATALog.i("WARNING: Inhouse - There is no internet connection. Timeout 10 seconds");
            shouldTryToInitialize = true;
            tryInitialize(activity, sdkKey, ads_type);
        } else {
            shouldTryToInitialize = false;
            getInHouseSettings(activity, sdkKey, ads_type);
        }
    }

    private void getInHouseSettings(final Activity activity,
                                    final String sdkKey,
                                    final int adType) {
        // The key is expected as "id:secret"; Scanner splits at the colon and takes the first two
        // pieces, so a key without a colon makes the second next() throw NoSuchElementException.
        Scanner scanner = new Scanner(sdkKey);
        scanner.useDelimiter(":");
        String keyId = scanner.next();
        String keySecret = scanner.next();
        scanner.close();

        HashMap<String, String> headers = new HashMap<>();
        // Rebuilds id:secret and sends it as HTTP Basic authorization, Base64-encoded with NO_WRAP
        // so the header value has no line breaks.
        String credentials = keyId+":"+keySecret;
        String authorization = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", "Basic " + authorization);
        AsyncHttpRequest.executeRequest(
                activity,
                "GET",
                RequestManager.formActualCredentialsUrl(activity, adType, "inhouse"),
                headers,
                null,
                new AsyncHttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Only keys present under "ads" are written, so a type missing from
                            // the response keeps whatever list was stored before.
                            if (json.has("ads")) {

                                JSONObject adsJsonObject = json.getJSONObject("ads");
                                if(adsJsonObject.has("image")) {
                                    // Each list is stored as JSON array text; a value under one of
                                    // these keys that is not an array throws JSONException, which
                                    // the catch below logs, skipping that type and any after it.
                                    Utilities.saveStringLocalData(
                                            activity,
                                            String.format("providerInHouseParams_%s", "image"),
                                            adsJsonObject.getJSONArray("image").toString());
                                }
                                if(adsJsonObject.has("interstitial")) {
                                    Utilities.saveStringLocalData(
                                            activity,
                                            String.format("providerInHouseParams_%s", "interstitial"),
                                            adsJsonObject.getJSONArray("interstitial").toString());
                                }
                                if(adsJsonObject.has("video")) {
                                    Utilities.saveStringLocalData(
                                            activity,
                                            String.format("providerInHouseParams_%s", "video"),
                                            adsJsonObject.getJSONArray("video").toString());
                                }
                                if(adsJsonObject.has("reward")) {
                                    Utilities.saveStringLocalData(
                                            activity,
                                            String.format("providerInHouseParams_%s", "reward"),
                                            adsJsonObject.getJSONArray("reward").toString());
                                }
                            }
                        } catch (Exception e) {
                            AdsATALog.i("ERROR: Inhouse - " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String rawContent) {
                        AdsATALog.i("WARNING: Inhouse - " + errorMessage);
                        // A failure while connected is only logged; a failure with no connection
                        // starts the same timed retry as initializeSDK.
                        if (!Utilities.isNetworkConnected(activity)) {
                            String msg = "No connection to the service. Timeout " + TIMEOUT_SEC + " seconds." +
                                    " Reading params from cache.";
                            AdsATALog.i("WARNING: Inhouse - " + msg);
                            shouldTryToInitialize = true;
                            tryInitialize(activity, sdkKey, adType);
                        }
                    }
                }
        );
    }

    /**
     * Schedules one attempt on a fresh single-thread executor unless one is already pending. The
     * task clears future and worker and shuts its executor down before calling initializeSDK, so
     * that call can schedule the next retry.
     */
    private void tryInitialize(final Activity activity, final String sdkKey, final int adType) {
        if (worker == null && future == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
            future = worker.schedule(new Runnable() {
                @Override
                public void run() {
                    future = null;
                    worker.shutdown();
                    worker = null;
                    // A connected attempt in the meantime clears the flag, so this retry is
                    // dropped.
                    if (shouldTryToInitialize) {
                        initializeSDK(activity, sdkKey, adType);
                    }
                }
            }, TIMEOUT_SEC, TimeUnit.SECONDS);
        }
    }
}
