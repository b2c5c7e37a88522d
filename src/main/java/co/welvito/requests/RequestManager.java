/*
 * Builds the SDK server URLs and starts the credentials fetch. formActualCredentialsUrl puts
 * together a production URL with path "sdk/v3/<type>". It adds platform, bundle, version and
 * plugin parameters, one format parameter per set bit of bannerType, and an open date.
 * getCredentials splits an "id:password" string, builds the credentials URL and runs a JsonLoader
 * on it. The outcome arrives later through the callback, never through the return value.
 */
package co.welvito.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

public class RequestManager {
    public static final String REQUEST_TYPE_CREDENTIALS = "credentials";
    
    public static final String REQUEST_TYPE_INHOUSE = "inhouse";

    static final String STAGING_SCHEME = "http";
    static final String STAGING_HOST = "rtb-staging.example";
    static final String PROD_SCHEME = "https";
    static final String PROD_HOST = "rtb.example";

    static final String API_VER       = "v3";
    static final boolean STAGING_MODE  = false;

    /**
     * Returns only the scheme and host, with no path or query.
     */
    public static String getBaseUrl(){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getScheme()).encodedAuthority(getHost());

        return builder.build().toString();
    }

    /**
     * The system property "welvito.host" (host:port) points the SDK at another server, reached over http.
     */
    public static String getScheme() {
        return System.getProperty("welvito.host") == null ? PROD_SCHEME : STAGING_SCHEME;
    }

    public static String getHost() {
        return System.getProperty("welvito.host", PROD_HOST);
    }

    public static String getVersion() {
        return API_VER;
    }

    /**
     * Used for in-house URLs as well; requestType picks the path segment after the API version,
     * and only the in-house type adds the device parameters.
     */
    public static String formActualCredentialsUrl(Context aContext, int bannerType, String requestType) {
        String release = Build.VERSION.RELEASE;
        String android = "android";
        String bundle = aContext.getApplicationContext().getPackageName();
        String plugin = "android";
        try {
            ApplicationInfo aInfo = aContext.getPackageManager().getApplicationInfo(aContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no meta-data at all, metaData is null and the caught
            // NullPointerException keeps the default "android"; if meta-data exists without this
            // key, plugin becomes null.
            plugin = aInfo.metaData.getString("welvito.sdk.plugin");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getScheme()).encodedAuthority(getHost());

        builder.appendPath("sdk")
               .appendPath(API_VER);

        switch (requestType) {
            case REQUEST_TYPE_CREDENTIALS:
                builder.appendPath("credentials");
                break;
            case REQUEST_TYPE_INHOUSE:
                // The network kind is sent only with in-house requests.
                String network = Utilities.isConnectedWifi(aContext) ? "wifi" : "cellular";
                builder.appendPath("inhouse")
                        .appendQueryParameter("device_version", release)
                        .appendQueryParameter("device_type", android)
                        .appendQueryParameter("device_network", network);
                break;
        }
        builder.appendQueryParameter("platform", android)
               .appendQueryParameter("bundle", bundle)
               .appendQueryParameter("version", "1.0.5")
               .appendQueryParameter("plugin", plugin);

        // bannerType is a bit mask of the requested ad formats
        if ((bannerType & WelviTo.MASK_IMAGE) == WelviTo.MASK_IMAGE)
            builder.appendQueryParameter("format", "image");
        // Each set bit adds its own repeated format parameter, so bannerType 5 (1|4) gives
        // format=image&format=interstitial; bit 32 is checked before bit 16, so 48 yields banner
        // and then native.
        if ((bannerType & WelviTo.MASK_VIDEO) == WelviTo.MASK_VIDEO)
            builder.appendQueryParameter("format", "video");
        if ((bannerType & WelviTo.MASK_INTERSTITIAL) == WelviTo.MASK_INTERSTITIAL)
            builder.appendQueryParameter("format", "interstitial");
        if ((bannerType & WelviTo.MASK_REWARDED) == WelviTo.MASK_REWARDED)
            builder.appendQueryParameter("format", "reward");
        if ((bannerType & WelviTo.MASK_BANNER) == WelviTo.MASK_BANNER)
            builder.appendQueryParameter("format", "banner");
        if ((bannerType & WelviTo.MASK_NATIVE) == WelviTo.MASK_NATIVE)
            builder.appendQueryParameter("format", "native");

        //Read open date. If it is null than fill it with the current date.
        String openDate = Utilities.getOpenDate(aContext);
        if (openDate == null || openDate.length() == 0) {
            // Milliseconds are divided by 1000 as longs, so the value is already truncated to
            // whole seconds before round: 12345678 ms gives "12345".
            openDate = String.valueOf(Math.round((new Date().getTime()) / 1000));
        }
        builder.appendQueryParameter("open_date", openDate);
        return builder.build().toString();
    }

    /**
     * serviceUrl arrives as "id:password" rather than a URL and is then replaced by the formed
     * URL. Scanner keeps only the first two ":"-separated tokens, so "id:pa:ss" yields the
     * password "pa". A missing token is caught below, and then nothing is sent and no callback
     * follows; the method always returns null.
     */
    public static JSONObject getCredentials(WelviToContext aContext, String serviceUrl,
                                            int bannerType, ServerRequestCallback listener) {
        Context context = aContext.getContext();

        try {
            Scanner scanner = new Scanner(serviceUrl);
            scanner.useDelimiter(":");
            String userId = scanner.next();
            String userPassword = scanner.next();
            scanner.close();

            // When offline, the method only logs, and the listener is never called.
            if (Utilities.isNetworkConnected(context)) {
                serviceUrl = formActualCredentialsUrl(context, bannerType, REQUEST_TYPE_CREDENTIALS);
                JsonLoader loader = new JsonLoader(aContext, listener, serviceUrl, userId, userPassword);
                // Same executor choice as AsyncHttpRequest: the thread pool from API 11 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    loader.execute();
            } else {
                AdsATALog.i("WARNING: No Internet Connection! WelviToSDK do not initialized.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
