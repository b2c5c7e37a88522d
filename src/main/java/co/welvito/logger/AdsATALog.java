/*
 * Static logging front end over android.util.Log with one fixed tag. Each level method writes only
 * when logging is enabled and the threshold lowestLevel is at or below that level; logLongText
 * splits long text into chunks logged at VERBOSE.
 */
package co.welvito.logger;

import android.util.Log;

public final class AdsATALog {


    private static String TAG = "WelviTo-1.0.5";
    /**
     * Logging is disabled by default
     */
    public static boolean logEnabled = false;
    /**
     * Android levels rise VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6; with the default INFO, i, w
     * and e pass once enabled while d and v are dropped.
     */
    public static int lowestLevel =Log.INFO;

    public static void logLongText(String str) {
        // Splits into chunks of at most 1000 characters: a 2500-character string is logged as
        // 1000, 1000 and 500 through v, which applies its own level check. An empty string logs
        // nothing.
        if (logEnabled && lowestLevel>= Log.VERBOSE) {
            String restText = str;
            while (restText.length() > 0) {
                if (restText.length() > 1000) {
                    String subStr = restText.substring(0, 1000);
                    restText = restText.substring(1000, restText.length());
                    v(subStr);
                } else {
                    v(restText);
                    restText ="";
                }
            }
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        // Level 0 turns logging off; any other value turns it on and becomes the threshold, so
        // setLogLevel(Log.WARN) keeps only w and e.
        logEnabled = level ==0 ? false : true;
        lowestLevel = level;
    }

    /**
     * Write a message to the log with priority DEBUG if the log was enabled and the value of
     * <code>lowestLevel</code> is equal to DEBUG or lower (VERBOSE)
     *
     * @param message the message to write to the log
     *
     */
    public static void d(String message) {
        d(message, null);
    }

    public static void e(String message) {
        e(message, null);
    }

    public static void i(String message) {
        i(message, null);
    }

    public static void w(String message) {
        w(message,null);
    }

    public static void v(String message) {
        v(message,null);
    }


    /**
     * The single-argument overloads pass a null throwable.
     */
    public static void d(String message, Throwable t) {
        if (logEnabled && lowestLevel <= Log.DEBUG)
            Log.d(TAG, message, t);
    }

    public static void e(String message, Throwable t) {
        if (logEnabled && lowestLevel <= Log.ERROR)
            Log.e(TAG, message, t);
    }

    public static void i(String message, Throwable t) {
        if (logEnabled && lowestLevel <= Log.INFO)
            Log.i(TAG, message, t);
    }

    public static void w(String message, Throwable t) {
        if (logEnabled && lowestLevel <= Log.WARN)
            Log.w(TAG, message, t);
    }

    public static void v(String message, Throwable t) {
        if (logEnabled && lowestLevel <= Log.VERBOSE)
            Log.v(TAG, message, t);
    }




}
