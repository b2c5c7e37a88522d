/*
 * Builds one fullscreen in-house ad of a given type from the settings stored by InHouseInitializer
 * and downloads its creative files into the app cache. The constructor does the whole load:
 * getAdByType reads the stored list for the type and takes its first entry, then the static images
 * and, for types other than "image", the video are handed to FileLoaderTask. mPendingFiles counts
 * started downloads, and the ad becomes ready, with onAdLoadSuccess, when completions bring it
 * back to zero. showAd then passes the ad and listener to InHouseActivity, and resume swaps in a
 * new activity.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.common.Utilities;
import co.welvito.inhouse.listeners.AdEventListener;
import co.welvito.inhouse.requests.FileLoaderTask;
import co.welvito.inhouse.requests.FileRequestCallback;
import co.welvito.init.WelviTo;
import co.welvito.requests.ServerResponseStatus;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An interstitial ad built from the locally stored in-house ad settings.
 */
public class InterstitialAd {


    private Ad mAd;
    private String mAdType;
    private boolean isReady;
    /**
     * Downloads started minus downloads finished; incremented before each task is queued and
     * decremented in onTaskDone.
     */
    private int mPendingFiles;
    /**
     * Weak so the ad does not keep a finished activity alive; each method reading it handles a
     * cleared reference, showAd by reporting a show failure and the others by skipping work or
     * returning null.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null);
    private AdEventListener mListener;

    protected Boolean isImageTypeInitialized = false;
    protected Boolean isVideoTypeInitialized = false;
    protected Boolean isRewardTypeInitialized = false;

    /**
     * Constructs {@code InterstitialAd} with the given params.
     *
     * @param activity used to read the stored ad settings and to show the ad.
     * @param typeAd type of ad: interstitial, video, image or reward.
     * @param listener notified when the ad loads, fails to load or fails to show.
     */
    public InterstitialAd(Activity activity, String typeAd, AdEventListener listener) {
        mActivityRef = new WeakReference<>(activity);
        this.mAdType = typeAd;
        this.mListener = listener;
        parseSettingsFromJSON();
    }

    /**
     * @return the ad type this ad was created for
     */
    public String getAdType() {
        return mAdType;
    }


    Ad getAd() {
        return mAd;
    }

    /**
     * @return "true" if the static images started loading, "false" otherwise.
     */
    public Boolean isImageTypeInitialized() {
        return isImageTypeInitialized;
    }

    /**
     * @return "true" if video ad is initialized, otherwise returns "false"
     *
     * @see #getAd()
     */
    public Boolean isVideoTypeInitialized() {
        return isVideoTypeInitialized;
    }

    /**
     * @return "true" if reward video type is initialized otherwise returns "false"
     *
     * @see #getAd()
     */
    public Boolean isRewardTypeInitialized() {
        return isRewardTypeInitialized;
    }

    /**
     * Starts {@link InHouseActivity} to show this ad fullscreen, or reports a show failure
     * when the activity is no longer available.
     */
    public void showAd () {
        Activity activity = mActivityRef.get();
        // A cleared reference calls mListener directly, so this path needs a non-null listener.
        if (activity != null) InHouseActivity.start(activity, InterstitialAd.this, mListener);
        else mListener.onAdShowFailed();
    }

    public boolean isReadyToShow() {
        return isReady;
    }


    /**
     * Asks WelviToInHouse to fetch fresh settings for this type only; that call throws
     * IllegalArgumentException if no SDK key has been set yet.
     */
    private void refreshSettings(String ads_type) {
        Activity activity = mActivityRef.get();
        if (activity != null)
            WelviToInHouse.refreshSettings(activity, getMaskByAdType(ads_type));
    }

    /**
     * Builds a bit mask from substring matches, so a type naming several kinds sets several bits;
     * e.g. "reward" sets only MASK_REWARDED, and an unknown type gives 0.
     */
    private int getMaskByAdType(String ads_type) {
        int mask = 0;
        if (ads_type.contains("interstitial"))
            mask = mask | WelviTo.MASK_INTERSTITIAL;
        if (ads_type.contains("image"))
            mask = mask | WelviTo.MASK_IMAGE;
        if (ads_type.contains("video"))
            mask = mask | WelviTo.MASK_VIDEO;
        if (ads_type.contains("reward"))
            mask = mask | WelviTo.MASK_REWARDED;
        if (ads_type.contains("banner"))
            mask = mask | WelviTo.MASK_BANNER;
        return mask;
    }

    public void resume(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }


    /**
     * The "image" type skips the video step while every other type tries images and video; a
     * missing ad reports one load failure and downloads nothing.
     */
    private void parseSettingsFromJSON() {
        mAd = getAdByType(mAdType);
            if (mAd != null) {
                downloadStaticImages(mAd);
                if (!mAdType.equals("image")) downloadVideo(mAd);
            } else {
                onAdLoadFailure(String.format("Inhouse error init for %s ads type", mAdType));
            }
    }

    private void downloadStaticImages(Ad data) {
        // Fails only when no static download started, because there is no static creative or
        // neither image URL gave a file name; isImageTypeInitialized means at least one image
        // download started.
        if (!downloadAdSourceFile(data)) onAdLoadFailure(String.format("%sInHouse: Fail to load static images", mAdType));
        else isImageTypeInitialized = true;
    }

    private void downloadVideo(Ad ad) {
        if (ad != null && ad.getVideo() != null) {
            String sourceVideo = ad.getVideo().getDownload();
            // Both flags are set once a video creative exists, whether or not its download starts;
            // an empty download URL starts nothing and reports nothing.
            isVideoTypeInitialized = true;
            isRewardTypeInitialized = mAdType.equals("reward");
            if (sourceVideo != null && sourceVideo.length() != 0) {
                if (!downloadAdSourceFile(sourceVideo))
                    onAdLoadFailure(String.format("%sInHouse: Fail to load video", mAdType));
            }
        }
    }

    Ad getAdByType(String adType) {
        try {
            Activity mActivity = mActivityRef.get();
            if (mActivity == null) return null;

            // Reads the list InHouseInitializer stored for this type and uses only its first ad. A
            // parse error is printed and returns null without calling the listener here, but
            // parseSettingsFromJSON then reports a failure for the null.
            String data = Utilities.readStringLocalData(mActivity, String.format("providerInHouseParams_%s", adType));
            JSONArray adsArray = new JSONArray(data);

            if (adsArray.length() != 0) {
                JSONObject adObject =  adsArray.getJSONObject(0);
                if ( adObject != null) {
                    return Ad.get(adObject);
                } else onAdLoadFailure(String.format("No data in the collection for init %s ads type", adType));
            } else {
                // An empty list counts as no fill: it reports a failure and requests fresh
                // settings for this type.
                onAdLoadFailure(String.format("No fill for %s ads type", adType));
                refreshSettings(adType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getTempDestinationFolder() {
        Activity activity = mActivityRef.get();
        String tempPath = null;

        if (activity != null) {
            File outputDir = activity.getCacheDir();
            if (!outputDir.exists()) outputDir.mkdir();
            tempPath = outputDir.getAbsolutePath();
        }
        return tempPath;
    }

    protected String getFileNameFromUrl(final String url) {
        String[] urlParts = url.split("/");
        return urlParts.length != 0 ?
                urlParts[urlParts.length - 1] :
                "";
    }

    /**
     * Starts both orientation images and combines them with a non-short-circuit OR, so the
     * portrait download starts even when landscape did; the result is true if either began.
     */
    protected boolean downloadAdSourceFile(Ad data) {
        if ( data != null && data.getStatic() != null) {
            boolean landscape = downloadAdSourceFile(data.getStatic().getImageLandscape());
            boolean portrait = downloadAdSourceFile(data.getStatic().getImagePortrait());
            return landscape | portrait;
        }
        return false;
    }



    /**
     * Returns whether a download was queued; success or failure arrives later through the
     * callback.
     */
    protected boolean downloadAdSourceFile(final String url) {
        boolean started = false;
        String tempPath = getTempDestinationFolder();
        if (tempPath != null) {
            String filename = getFileNameFromUrl(url);
            if (filename.length() != 0) {
                // Incremented before the task is queued so its completion callback finds it
                // counted.
                mPendingFiles++;
                taskExecute(new FileLoaderTask(
                        url,
                        String.format("%s/%s", tempPath, filename),
                        new FileRequestCallback() {
                            @Override
                            public void onTaskDone(File file) {
                                // ready once every file of the ad is there (a failed one never counts down)
                                if (--mPendingFiles == 0) {
                                    isReady = true;
                                    onAdLoadSuccess();
                                }
                            }

                            @Override
                            public void onTaskError(String errorMessage, ServerResponseStatus errorCode) {
                                // Each failed file reports its own load failure to the listener.
                                onAdLoadFailure(errorMessage);
                            }
                    }
                ) );
                started = true;
            }
        }
        return started;
    }

    protected void taskExecute(FileLoaderTask task) {
        // From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
        // executor lets image and video downloads proceed in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Listener calls are skipped when no listener was given.
     */
    void onAdLoadSuccess() {
        if (mListener != null) mListener.onAdLoadSuccess();
    }

    void onAdLoadFailure(String reason) {
        if (mListener != null) mListener.onAdLoadFailure(reason);
    }

}
