package co.welvito.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.welvito.logger.AdsATALog;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONArray;

/**
 * Helpers of the SDK: network state, the SDK's local store (shared preferences "welvito"), the
 * in-house click id and the installed-provider list sent with the config request.
 */
public final class Utilities {

    private static final String PREFS = "welvito";
    private static final String KEY_OPEN_DATE = "open_date";
    private static final String KEY_CLICK_ID = "inhouse_click_id";

    private static boolean isResumed = false;

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * WelviTo.onResume marks the host's activity lifecycle as forwarded to the SDK.
     */
    public static void onResume() {
        isResumed = true;
    }

    /**
     * Warns when the host shows ads without forwarding its activity's onResume to WelviTo.
     */
    public static void checkActivityLifeCycleSync() {
        if (!isResumed) {
            AdsATALog.w("WelviToSDK: WelviTo.onResume(Activity) was not called from the host activity.");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveStringLocalData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String readStringLocalData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * @return the first-start date of the host app in seconds, stored on the first call
     */
    public static String getOpenDate(Context context) {
        String openDate = readStringLocalData(context, KEY_OPEN_DATE);
        if (openDate.length() == 0) {
            openDate = String.valueOf(new Date().getTime() / 1000);
            saveStringLocalData(context, KEY_OPEN_DATE, openDate);
        }
        return openDate;
    }

    /**
     * Keeps the click id of a clicked in-house ad until the next config request sends it.
     */
    public static void saveInHouseClickId(Context context, String storeId, String clickId) {
        saveStringLocalData(context, KEY_CLICK_ID, clickId);
    }

    /**
     * @return the stored click id (removed from the store), or null
     */
    public static String getInHouseClickId(Context context) {
        String clickId = readStringLocalData(context, KEY_CLICK_ID);
        prefs(context).edit().remove(KEY_CLICK_ID).apply();
        return clickId;
    }

    /**
     * @return JSON array of the names of the providers whose SDK class (AdProvider.*_CLASS) is installed
     */
    public static String getInstalledProvidersJson(Context context) {
        JSONArray installed = new JSONArray();
        for (Field field : AdProvider.class.getFields()) {
            if (!field.getName().endsWith("_CLASS")) continue;
            try {
                Class.forName((String) field.get(null));
                installed.put(AdProvider.class.getField(field.getName().replace("_CLASS", "")).get(null));
            } catch (Exception | LinkageError ignored) {
            }
        }
        return installed.toString();
    }
}
