/*
 * Keeps process-wide static state and helpers for a download app. It covers screen metrics,
 * network checks, toast messages, alarms for widget refresh and a recurring service broadcast,
 * sound playback, media-store registration, and text helpers that turn a link into a file name and
 * format sizes, speeds, durations and percentages. Most helpers read the shared static context, so
 * it must be set, as startBackService does, before they run; many also read Pref fields for user
 * options. Failures are mostly swallowed, so callers get a default (empty string, false, true or
 * Long.MAX_VALUE) instead of an exception. extractFileName chains decodeUrlText,
 * findExtensionIndex, endsWithPageExtension and sanitizeFileName to derive a name from a link.
 */
package com.elderex.melvavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.widget.Toast;

import com.elderex.melvavo.download.LinkItem;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Every member is static and no instance is ever made, so the fields act as globals shared by
 * activities, the service and background threads.
 */
public final class AppUtils
{
    // Window
    public static float density;
    /**
     * Raw pixel size filled in by updateScreenMetrics; these and density stay 0 until it has run.
     */
    public static int screenWidth, screenHeight;

    // Date
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    /**
     * Gives suffixes like _14-05-09, with a leading underscore so the text can be appended
     * straight to a file name.
     */
    public static SimpleDateFormat fileTimeFormat = new SimpleDateFormat("_HH-mm-ss", Locale.ENGLISH);

    // File name
    public static String[] forbiddenChars =
    {
        "/", "|", "\\", "<", ">", "\"", "\r", "\n", "\t",
        ":", ";", ",", "+", "=", "~", "*", "`", "^", "!", "$", "?", "{", "}"
    };

    /**
     * Characters that replaceSpecialChars turns into underscores; unlike forbiddenChars they are
     * replaced, not deleted.
     */
    public static String[] unsafeChars =
    {
        "'", "&", "%", "@", "№", "#", "(", ")", "[", "]", " "
    };

    // User agent
    public static String[] browserNames =
    {
        "Android Stock", "Internet Explorer", "Google Chrome",
        "Mozilla Firefox", "Opera", "Safari", "<Custom>"
    };

    /**
     * Indexed in step with browserNames by getUserAgent; the empty last slot is never read because
     * index 6 takes Pref.customAgent instead.
     */
    public static String[] userAgents =
    {
        "Mozilla/5.0 (Linux; U; Android 4.1; en-us; DV Build/Donut)",
        "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)",
        "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36",
        "Mozilla/5.0 (Windows NT 6.1; rv:27.3) Gecko/20130101 Firefox/27.3",
        "Opera/9.80 (Windows NT 6.1) Presto/2.12.388 Version/12.17",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_3) AppleWebKit/537.75.14 (KHTML, like Gecko) Version/7.0.3 Safari/537.75.14",
        /*NOT USED*/ ""
    };

    // Main
    public static Context context = null;
    /**
     * When non-null, getUserAgent returns it in place of slot 0.
     */
    public static String customUserAgent = null;
    /**
     * Set once by ensureExternalStorage; while non-null it is not looked up again.
     */
    public static String externalStoragePath = null;
    /**
     * Volatile so a write on one thread is seen by the others without locking; this does not make
     * an increment atomic.
     */
    public static volatile int lastSequence = 1;
    public static volatile int serviceNotificationId = 1;
    /**
     * Created together with notificationManager by initNotification, which skips the work only
     * while both are set.
     */
    public static PendingIntent launchIntent = null;
    public static NotificationManager notificationManager = null;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads AppUtils, which
     * must have one; postMessage sends through it so toasts are shown on that thread even when a
     * worker thread asks.
     */
    public static Handler toastHandler = new Handler()
    {
        @Override
        public final void handleMessage(Message msg)
        {
            // Reads the "text" key that postMessage puts in the bundle.
            String text = msg.getData().getString("text");
            try
            {
                // Adds the app name as a prefix; any failure, such as a null context, is ignored
                // so a toast never breaks the caller.
                Toast.makeText(context, getStringRes(R.string.app_main) + ": " + text, Toast.LENGTH_SHORT).show();
            }
            catch (Throwable e) {}
        }
    };

    // Download
    // Page extensions list
    public static String[] pageExtensions =
    {
        ".htm", ".html", ".shtm", ".xhtml", ".shtml", ".phtml", ".yhtml",
        ".php", ".mht", ".nhn", ".cms", ".cgi", ".mcgi", ".axdx",
        ".ashx", ".aspx", ".asp", ".ash", ".axd", ".gne",
        ".pwml", ".wiml", ".wml", ".jsf", ".jsp", ".js", ".do", ".pl"
    };

    /**
     * Query keys that extractFileName tries in this order when no path piece has a known
     * extension; the leading & means a key placed right after ? is not matched.
     */
    public static String[] fileParamNames = {"&filename=", "&title=", "&file=", "&name=", "&f="};
    /**
     * These are passed to String.split, which takes a regex, so the question mark is escaped.
     */
    public static String[] urlSeparators = {"\\?", "&", "#", ";", ":", "="};

    // Widget
    public static boolean widgetUpdates = false;
    /**
     * A non-null value means widget updates are scheduled, and both start and stop use it as their
     * guard.
     */
    public static AlarmManager widgetAlarm = null;
    public static PendingIntent widgetIntent = null;

    // Service
    public static AlarmManager serviceAlarm = null;
    /**
     * Paired with serviceAlarm; both are cleared together by stopServiceSchedule.
     */
    public static PendingIntent serviceIntent = null;

    // Media player
    public static MediaPlayer player = null;

    // read window size
    public static void updateScreenMetrics(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        // getRealMetrics counts the system bars. If it fails, getMetrics gives the usable area,
        // and then getRawWidth and getRawHeight are tried by reflection for the full size, leaving
        // the getMetrics values if they fail too.
        try { display.getRealMetrics(metrics); }
        catch (Throwable e)
        {
            display.getMetrics(metrics);
            try
            {
                metrics.widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                metrics.heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (Throwable e2) {}
        }

        // Whichever path succeeded, the values are copied to the shared statics read by the inch
        // helpers.
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static double screenDiagonalInches()
    {
        // Pixels divided by density*160 give inches per side, then Pythagoras gives the diagonal;
        // 1080x1920 at density 3 gives 2.25 and 4.0 inches, about 4.59 diagonal.
        return Math.sqrt(Math.pow((screenWidth / (density * 160)), 2) +
        Math.pow((screenHeight / (density * 160)), 2));
    }

    public static double screenMinInches()
    {
        // Divides by density alone, not by 160, so the result is the shorter side in
        // density-independent pixels; 1080x1920 at density 3 gives 360.
        return Math.min(screenWidth, screenHeight) / density;
    }

    public static boolean isNetworkAvailable()
    {
        boolean isAvailable = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any active network counts whatever its type; isNetworkUsable also applies the
            // wifi-only option. An exception leaves false.
            isAvailable = (cm.getActiveNetworkInfo() != null);
        }
        catch (Throwable e) {}
        return isAvailable;
    }

    // adds file name to the folder name if necessary
    public static String buildFilePath(boolean isHtml, String dirPath, int extensionIndex, String fileName)
    {
        String filePath;
        // For non-html items, or when Pref.remeFlag is set, the directory path is returned
        // unchanged.
        if (isHtml && !Pref.remeFlag)
        {
            // extensionIndex is what findExtensionIndex returned, 0 for no match, and picks one of
            // the seven rows of getExtensionPairs; an index above 6 throws.
            String[] extensionPair = getExtensionPairs()[extensionIndex];
            // If the category has no path of its own, or its path equals Pref.downloadDir, the
            // category name is appended after fileName, so dirPath "/d/", fileName "a" and name
            // "X" give "/d/aX". Otherwise the category path replaces dirPath completely.
            if (extensionPair[1].length() == 0 ||
            extensionPair[1].compareToIgnoreCase(Pref.downloadDir) == 0)
                filePath = new StringBuilder(String.valueOf(dirPath)).append(fileName).append(extensionPair[0]).toString();
            else filePath = extensionPair[1].substring(0);
        }
        else filePath = dirPath.substring(0);
        return filePath;
    }

    // extracts folder name from the file name, undoes file type related correction
    public static String getFolderPath(boolean isHtml, String filePath)
    {
        // Drops the last segment, so the input must contain a slash; with none, lastIndexOf gives
        // -1 and substring throws.
        String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
        if (isHtml && !Pref.remeFlag)
        {
            String extraName = null;
            // Rows are checked in order. A folder equal to a category path stops the loop with the
            // folder unchanged, and a last folder segment equal to a category name is removed, so
            // "/d/X/f.mp4" with name "X" gives "/d".
            int extraSlashIndex = folderPath.lastIndexOf("/");
            if (extraSlashIndex != -1)
                extraName = folderPath.substring(extraSlashIndex + 1);
            String[][] extensionPairs = getExtensionPairs();
            for (String[] extensionPair: extensionPairs)
            {
                if (folderPath.compareToIgnoreCase(extensionPair[1].substring(0)) == 0)
                    break;
                else if (extraName != null &&
                extraName.compareToIgnoreCase(extensionPair[0]) == 0)
                {
                    folderPath = folderPath.substring(0, extraSlashIndex);
                    break;
                }
            }
        }
        return folderPath;
    }

    // gets extension pairs list
    private static String[][] getExtensionPairs()
    {
        // Built on every call so later changes to Pref are seen; row k matches extsLists entry k-1
        // because findExtensionIndex returns i+1, and row 0 serves names with no match.
        return new String[][]
        {
            {Pref.nameOthers,   Pref.otherPath},
            {Pref.archiveName,  Pref.archivePath},
            {Pref.nameProgram,  Pref.pathProgram},
            {Pref.nameVideo,    Pref.pathVideo},
            {Pref.musicName,    Pref.musicPath},
            {Pref.imageName,    Pref.imagePath},
            {Pref.nameText,     Pref.pathText}
        };
    }

    // gets selected user agent string
    public static String getUserAgent()
    {
        // Pref.getUserAgentChoice indexes the user agent arrays: 0 gives customUserAgent when set, 6 gives
        // Pref.customAgent, and other values give the built-in string; values outside 0..6 throw.
        int index = Pref.getUserAgentChoice();
        String userAgent;
        if (index == 0 && customUserAgent != null)
        {
            userAgent = customUserAgent;
        }
        else if (index == 6)
        {
            userAgent = Pref.customAgent;
        }
        else userAgent = userAgents[index];
        return userAgent;
    }

    // initializes notifications objects
    public static void initNotification()
    {
        // Runs only while either object is missing, so later calls reuse them. Request code 3
        // keeps this PendingIntent apart from the alarm intents, which use codes 1 and 2.
        if (notificationManager == null || launchIntent == null)
        {
            Intent intent = new Intent(context, Main.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent = PendingIntent.getActivity(context, 3, intent, 0);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static void openDocumentTree(final Activity activity)
    {
        try
        {
            // The picker is started from a short-lived thread after 100 ms so this call returns at
            // once; the result reaches the activity's onActivityResult with request code 21.
            new Thread()
            {
                @Override
                public final void run()
                {
                    AppUtils.sleep(100);
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                        activity.startActivityForResult(intent, 21);
                    }
                    catch (Throwable e) {}
                }
            }.start();
        }
        catch (Throwable e) {}
    }

    public static void startIntentAsync(final Intent intent)
    {
        try
        {
            new Thread()
            {
                @Override
                public final void run()
                {
                    AppUtils.sleep(100);
                    try
                    {
                        // NEW_TASK is needed because the shared context may be a service or
                        // application context rather than an activity.
                        AppUtils.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    catch (Throwable e) {}
                }
            }.start();
        }
        catch (Throwable e) {}
    }

    public static void openResourceLink(final int resources_id)
    {
        try
        {
            new Thread()
            {
                @Override
                public final void run()
                {
                    // The string is resolved before the pause; an unknown id gives an empty link.
                    String link = getStringRes(resources_id);

                    AppUtils.sleep(100);

                    try { AppUtils.context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }
                    catch (Throwable e)
                    {
                        // If nothing can open the market scheme, the same link is tried again as a
                        // store web address, and a second failure is dropped silently.
                        try { AppUtils.context.startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(link.replace("market://", "https://play.google.com/store/apps/"))
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));} catch (Throwable e2) {}
                    }
                }
            }.start();
        }
        catch (Throwable e) {}
    }

    // gives string value by given resource identifier
    public static String getStringRes(int resources_id)
    {
        // Returns an empty string instead of throwing when context is null or the id is unknown.
        String ret = "";
        try { ret = context.getString(resources_id); }
        catch (Throwable e) {}
        return ret;
    }

    // gets app version name for the interface
    public static String getAppVersion()
    {
        // Fallback text shown when the package lookup fails.
        String ret = "X.X.X";
        try
        {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {}
        return ret;
    }

    // selects appropriate dialog theme to match the app theme
    public static int getDialogTheme()
    {
        // Reloads settings first so a theme that was just changed takes effect;
        // getDialogBackground does no reload and depends on this call or an earlier load.
        Pref.loadSettings();
        return (Pref.themeColor == 0) ? R.style.DialogLight : R.style.DialogBlack;
    }

    // selects appropriate drawable for the dialog background
    public static Integer getDialogBackground()
    {
        return (Pref.themeColor == 0) ? R.drawable.abc_popup_background_mtrl_mult : R.drawable.dialog_black;
    }

    // gets free space a given directory path
    public static Long getAvailableBytes(String fileName)
    {
        Long ret;
        try
        {
            // Creates the directory chain first because StatFs needs a path that exists.
            new File(fileName).mkdirs();
            StatFs fs = new StatFs(fileName);
            // The int block counts are widened to long before multiplying, so large volumes do not
            // overflow int.
            ret = ((long) fs.getAvailableBlocks() * (long) fs.getBlockSize());
        }
        catch (Throwable e)
        {
            // On any failure the free space is reported as unlimited, so size checks against it
            // pass.
            ret = Long.MAX_VALUE;
        }
        return ret;
    }

    // On 4.4 and above ensures path to the secondary storage if any
    public static boolean ensureExternalStorage()
    {
        try
        {
            // On API 19+ this is looked up once; index 0 of getExternalFilesDirs is primary
            // storage and index 1 the first secondary volume. Below 19 the result is false unless
            // the path was set already.
            if (Build.VERSION.SDK_INT >= 19 && externalStoragePath == null)
            {
                File[] mediaDirectories = context.getExternalFilesDirs(null);
                if (mediaDirectories != null && mediaDirectories.length > 1 && mediaDirectories[1] != null)
                {
                    externalStoragePath = mediaDirectories[1].getAbsolutePath();
                }
            }
        }
        catch (Throwable e)
        {
            externalStoragePath = null;
        }
        return (externalStoragePath != null);
    }

    // detects android 5.0 and above
    public static boolean isLollipopOrLater()
    {
        return (Build.VERSION.SDK_INT >= 21);
    }

    // sleep accepts zero and handles exceptions for you
    public static void sleep(long millis)
    {
        // Zero skips the call; an interrupt ends the sleep early and the interrupt status is not
        // restored.
        if (millis != 0)
        try { Thread.sleep(millis); } catch (InterruptedException e) {}
    }

    // two state messaging
    public static void showMessage(final String msg)
    {
        // Shown only while Pref.noteMess is on; showMessageResourceAlways ignores that option.
        postMessage(msg, Pref.noteMess);
    }

    public static void showMessageResource(final int resources_id)
    {
        postMessage(getStringRes(resources_id), Pref.noteMess);
    }

    public static void showMessageResourceAlways(final int resources_id)
    {
        postMessage(getStringRes(resources_id), true);
    }

    public static void postMessage(final String msg, boolean displayMessage)
    {
        if (displayMessage)
        {
            // The text travels in a Bundle under "text", the key toastHandler reads; sendMessage
            // may be called from any thread and the toast appears on the handler's looper.
            Message msgObj = new Message();
            Bundle b = new Bundle();
            b.putString("text", msg);
            msgObj.setData(b);
            toastHandler.sendMessage(msgObj);
        }
    }

    // launches background service if it is not running
    public static boolean startBackService(Context call_from)
    {
        // idleSeconds is reset on every call, even when the service is already running.
        Back.idleSeconds = 0;

        if (AppUtils.context == null)
        AppUtils.context = call_from;

        // Returns false with no restart while Back reports it is running. Otherwise the caller
        // becomes the shared context, theme colors are applied, and a new service intent is
        // started, returning true.
        if (Back.serviceIntent != null &&
        Back.running) return false;
        else
        {
            AppUtils.context = call_from;
            Pref.applyThemeColors();
            Main.activityAlive = true;
            Back.serviceIntent = new Intent(call_from, Back.class);
            call_from.startService(Back.serviceIntent);
        }
        return true;
    }

    // shortcuts
    public static SharedPreferences getPreferences()
    {
        // Both shortcuts open the default preference file through the shared context, so context
        // must be set first.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getPreferencesEditor()
    {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    // file size formatting
    public static String formatSize(long file_size)
    {
        // kb, mb and gb are floor divisions by 1024, and the branch is chosen on them so the
        // output keeps about three significant digits.
        long kb = (file_size / 1024);
        long mb = (kb / 1024);
        long gb = (mb / 1024);
        String formated;
        // Exactly zero is written "0k" instead of running through the rounding branches.
        if (file_size == 0)
        {
            formated = "0k";
        }
        else
        {
            if (gb > 9)
            {
                // Ten GiB and above get one decimal: mb 15360 gives 15360/102.4=150, then 15.0, so
                // "15.0g".
                float rnd = Math.round((double) mb / 102.4) / 10.0F;
                formated = String.valueOf(rnd) + "g";
            }
            else if (mb > 999)
            {
                // 1000 MiB up to 9 GiB get two decimals: mb 1100 gives 107.42, rounded 107, then
                // "1.07g". When the float string has only one decimal, as with mb 1536 giving
                // "1.5", the else branch pads it to "1.50g".
                String rndg = String.valueOf((float) (double) Math.round((double) mb / 10.24) / 100);
                if (rndg.indexOf(".") < rndg.length() - 2)
                {
                    formated = rndg + "g";
                }
                else
                {
                    formated = rndg + "0g";
                }
            }
            else if (mb > 99)
            {
                // 100 to 999 MiB are shown as a whole number, e.g. "512m".
                formated = String.valueOf(mb) + "m";
            }
            else if (mb > 9)
            {
                // 10 to 99 MiB get one decimal from kb, e.g. kb 20480 gives "20.0m".
                float rnd = Math.round((double) kb / 102.4) / 10.0F;
                formated = String.valueOf(rnd) + "m";
            }
            else if (kb > 999)
            {
                // 1000 to 10239 KiB use the same two-decimal padding in megabytes, so kb 1000
                // gives 97.66, rounded 98, then "0.98m".
                String rndm = String.valueOf((float) (double) Math.round((double) kb / 10.24) / 100);
                if (rndm.indexOf(".") < rndm.length() - 2)
                {
                    formated = rndm + "m";
                }
                else
                {
                    formated = rndm + "0m";
                }
            }
            else if (kb > 99)
            {
                formated = String.valueOf(kb) + "k";
            }
            else if (kb > 9)
            {
                float rnd = Math.round((double) file_size / 102.4) / 10.0F;
                formated = String.valueOf(rnd) + "k";
            }
            else
            {
                // Below 10 KiB, sizes up to 1023 bytes are given in kilobytes with two decimals:
                // 512 bytes gives 50, then "0.5", padded to "0.50k".
                String rndm = String.valueOf((float) (double) Math.round((double) file_size / 10.24) / 100);
                if (rndm.indexOf(".") < rndm.length() - 2)
                {
                    formated = rndm + "k";
                }
                else
                {
                    formated = rndm + "0k";
                }
            }
        }
        return formated;
    }

    // speed formatting, in bytes or bits per second
    public static String formatSpeed(long bytes_per_second)
    {
        // Pref.speedInBytes picks bytes with "B/s"; otherwise the value is multiplied by 8 for bits,
        // so 1024 bytes per second shows as "8.00kb/s" instead of "1.00kB/s".
        return Pref.speedInBytes ? formatSize(bytes_per_second) + "B/s" : formatSize(8 * bytes_per_second) + "b/s";
    }

    // time formatting
    public static StringBuilder formatDuration(long millisec)
    {
        StringBuilder stringBuffer = new StringBuilder();
        // Truncates to whole seconds, then splits off seconds, minutes and hours. 3725000 ms gives
        // 3725 s, so sec 5, min 2, hr 1, giving "01:02:05"; 59000 ms gives "00:59" with no hour
        // field. Hours are not capped at 24.
        millisec = (millisec / 1000);
        long sec = (millisec % 60);
        millisec /= 60;
        long min = (millisec % 60);
        long hr = (millisec / 60);
        if (hr > 0)
        {
            // The inner hr > 0 test always holds here, so hours below 10 get a leading zero.
            if (hr > 9)
                stringBuffer.append(hr);
            else if (hr > 0)
            {
                stringBuffer.append("0");
                stringBuffer.append(hr);
            }
            stringBuffer.append(":");
        }
        if (min > 9)
            stringBuffer.append(min);
        else if (min > 0)
        {
            stringBuffer.append("0");
            stringBuffer.append(min);
        }
        else stringBuffer.append("00");
        stringBuffer.append(":");
        if (sec > 9)
            stringBuffer.append(sec);
        else if (sec > 0)
        {
            stringBuffer.append("0");
            stringBuffer.append(sec);
        }
        else stringBuffer.append("00");
        return stringBuffer;
    }

    // percent formatting, more decimals the longer the download runs
    public static String formatPercent(LinkItem linkObject)
    {
        String formatedPercent;
        // The sum of downloadTime and remainingTime divided by 1000 sets the precision. For 1234 of
        // 10000 bytes, above 2500 the result is 12.34, above 250 it is 12.3, and otherwise "12".
        // Integer division runs on longs before the float cast.
        long workMillis = (linkObject.downloadTime + linkObject.remainingTime) / 1000;
        if (workMillis > 2500)
            formatedPercent = String.valueOf((float) (10000 * linkObject.downloadedBytes / linkObject.totalBytes) / 100);
        else if (workMillis > 250)
            formatedPercent = String.valueOf((float) (1000 * linkObject.downloadedBytes / linkObject.totalBytes) / 10);
        else
            formatedPercent = String.valueOf((100 * linkObject.downloadedBytes / linkObject.totalBytes));
        return formatedPercent;
    }

    // gives extension index in returned string array
    public static int findExtensionIndex(String file_name)
    {
        // Returns 0 for no match, or 1 plus the index of the first Pref.extsLists entry that holds
        // the lowercased extension. There must be at least two characters after the last dot and
        // more than three lists loaded, and list entries must be lowercase to match.
        int kw_id = 0;
        int p = file_name.lastIndexOf(".");
        if (p != -1 && p < file_name.length() - 2 &&
        Pref.extsLists.size() > 3)
        {
            String extension = file_name.substring(p + 1).toLowerCase();
            for (int i = 0; i < Pref.extsLists.size(); i++)
            {
                if (!(Pref.extsLists.get(i) == null))
                {
                    for (String ext: Pref.extsLists.get(i))
                    {
                        if (ext.compareTo(extension) == 0)
                        {
                            kw_id = i + 1;
                            break;
                        }
                    }
                }
                if (kw_id != 0)
                    break;
            }
        }
        return kw_id;
    }

    // clean url encoded symbols
    public static String decodeUrlText(String text)
    {
        String ret = text;
        try
        {
            // Decoding twice turns doubly encoded text such as %2520 into a space, and URLDecoder
            // also turns + into a space. If a pass throws, for example on a stray %, the result of
            // the passes already done is kept.
            ret = URLDecoder.decode(text, "UTF-8");
            ret = URLDecoder.decode(ret, "UTF-8");
        }
        catch (Throwable e) {}
        // A %23 can remain only if a decoding pass failed. The entity replacements run with &amp;
        // last, so "&amp;quot;" becomes "&quot;" and not a quote mark.
        ret = ret.replace("%23", "#");
        ret = ret.replace("&#39;", "'");
        ret = ret.replace("&#039;", "'");
        ret = ret.replace("&quot;", "\"");
        ret = ret.replace("&amp;", "&");
        return ret;
    }

    // check that page extension is in the list
    private static boolean endsWithPageExtension(String text)
    {
        boolean result = false;
        // Case-sensitive suffix test, so ".HTML" does not match.
        for (String page_extension: pageExtensions)
        {
            if (text.endsWith(page_extension))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    // gets file and missing extension from the download link
    public static String extractFileName(String url)
    {
        String ret = "";
        // first url part that looks like a web page name
        String file_name = "";
        // Kept undecoded for the numeric-prefix host check further down.
        String original_url = url;
        url = decodeUrlText(url);
        int p = url.indexOf("://");
        if (p != -1 && p < 9)
        {
            p += 3;
            url = url.substring(p, url.length());
        }
        // The first segment, normally the host, is dropped when there are several. The rest are
        // walked from last to first, so the piece nearest the end of the path wins.
        ArrayList<String> url_parts = new ArrayList<>(Arrays.asList(url.split("/")));
        if (url_parts.size() > 1)
            url_parts.remove(0);
        Collections.reverse(url_parts);
        for (String url_part: url_parts)
        {
            if (url_part.length() == 0)
                continue;
            boolean suffixFound = false;
            // Each separator splits the whole segment again from the start. For
            // "x.php?file=clip.mp4", the ? split gives "x.php", saved in file_name if it is not a
            // known extension but has a page extension, and then "file=clip.mp4", whose extension
            // matches and ends both loops.
            for (String separator: urlSeparators)
            {
                String[] url_part_parts = url_part.split(separator);
                for (String url_part_part: url_part_parts)
                {
                    if (url_part_part.length() != 0)
                    {
                        String part_name = url_part_part.trim();
                        if (findExtensionIndex(part_name) != 0)
                        {
                            ret = part_name;
                            suffixFound = true;
                            // The text after "=" is kept when at least two characters follow it,
                            // so "file=clip.mp4" becomes "clip.mp4".
                            p = ret.indexOf("=");
                            if (p != -1 && p < ret.length() - 2)
                            {
                                ++p;
                                ret = ret.substring(p, ret.length());
                            }
                            break;
                        }
                        else if (file_name.length() == 0 && endsWithPageExtension(part_name))
                        file_name = part_name;
                    }
                }
                if (suffixFound)
                    break;
            }
            if (suffixFound)
                break;
        }
        // Query keys are searched only when no piece had a known extension. Offsets are found in
        // the lowercased copy and cut from url, the value runs to the next & or the end, and it
        // needs at least three characters.
        if (ret.length() == 0)
        {
            String lower_url = url.toLowerCase();
            for (String fn_parameter: fileParamNames)
            {
                int fn = lower_url.indexOf(fn_parameter);
                if (fn != -1)
                {
                    fn += fn_parameter.length();
                    int en = url.indexOf("&", fn);
                    if (en == -1)
                    en = url.length();
                    if (fn < en - 2)
                    {
                        ret = url.substring(fn, en).trim();
                        break;
                    }
                }
            }
        }
        // A result with no dot, dash, underscore or space (the same test as hasNameSeparator) is
        // replaced by the saved page-like piece, or else by the last path segment, from which a
        // leading ? is dropped or everything from ? onward is cut; "h/get?id=7" gives "get".
        if (ret.length() == 0 || (!ret.contains(".") && !ret.contains("-") &&
        !ret.contains("_") && !ret.contains(" ")))
        {
            if (file_name.length() == 0)
            {
                int fn = url.lastIndexOf("/");
                ret = url.substring(fn + 1).trim();
                if (ret.length() == 0)
                {
                    // An empty last segment, or one that is just "?", returns an empty name with
                    // no sanitizing.
                    return "";
                }
                fn = ret.indexOf("?");
                if (fn != -1)
                {
                    if (fn == 0 && ret.length() > 1)
                    ret = ret.substring(1, ret.length());
                    else if (fn == 0)
                    {
                        return "";
                    }
                    else ret = ret.substring(0, fn);
                }
            }
            else ret = file_name;
        }

        // strip numeric prefix before the underscore
        if (original_url.contains("dimonvideo.ru"))
        {
            // Only a prefix that Long.parseLong accepts is removed, so "123_song.mp3" becomes
            // "song.mp3"; a non-numeric prefix throws inside the try and the name is left as it
            // was.
            p = ret.indexOf("_");
            if (p != -1 && p < ret.length() - 2)
            {
                try
                {
                    Long.parseLong(ret.substring(0, p));
                    ret = ret.substring(p + 1, ret.length()).trim();
                }
                catch (Throwable e) {}
            }
        }

        // Repeats the extension lookup on the final name and, when it matches, lowercases the
        // extension, so "Clip.MP4" becomes "Clip.mp4"; setting p to -1 signals both loops to stop.
        p = ret.lastIndexOf(".");
        if (p != -1 && p < ret.length() - 2 &&
        Pref.extsLists.size() > 3)
        {
            String extension = ret.substring(p + 1).toLowerCase();
            for (int i = 0; i < Pref.extsLists.size(); i++)
            {
                if (Pref.extsLists.get(i) != null)
                {
                    for (String ext: Pref.extsLists.get(i))
                    {
                        if (ext.compareTo(extension) == 0)
                        {
                            ret = ret.substring(0, p + 1) + extension;
                            p = -1;
                            break;
                        }
                    }
                }
                if (p == -1) break;
            }
        }
        // Forbidden characters are removed after all the cutting, so none of them reach the
        // caller.
        ret = sanitizeFileName(ret);
        return ret;
    }

    // remove illegal characters from the file name
    public static String sanitizeFileName(String file_name)
    {
        String new_name = file_name;
        if (new_name.length() != 0)
        {
            // Forbidden characters are deleted, not replaced, so "a:b" becomes "ab".
            for (String forbidden_char: forbiddenChars)
            {
                new_name = new_name.replace(forbidden_char, "");
            }
            // Names longer than 96 characters are cut to exactly 96. If the last dot falls within
            // the final eight characters, the extension is kept and the stem is shortened: a
            // 120-character name ending ".mp4" has p=116 and keeps 92 stem characters plus ".mp4".
            if (new_name.length() > 96)
            {
                int p = new_name.lastIndexOf("." );
                if (p != -1 && new_name.length() - p < 9)
                new_name = new_name.substring(0, 96 - (new_name.length() - p)) + new_name.substring(p);
                else new_name = new_name.substring(0, 96);
            }
        }
        return new_name;
    }

    // replaces potentially problamatic characters with underlines
    public static String replaceSpecialChars(String file_name)
    {
        String new_name = file_name.substring(0);
        for (String unsafe_char: unsafeChars)
        {
            new_name = new_name.replace(unsafe_char, "_");
        }
        // A single replace pass merges pairs only, so "a__b" becomes "a_b" while "a___b" becomes
        // "a__b".
        new_name = new_name.replace("__", "_");
        return new_name;
    }

    // gives host name from the url
    public static String extractHost(String url)
    {
        String ret = url.toLowerCase();
        if (ret.startsWith("http://"))
            ret = ret.substring(7);
        else if (ret.startsWith("https://"))
            ret = ret.substring(8);
        int p = ret.indexOf("/");
        if (p != -1)
            ret = ret.substring(0, p);
        p = ret.indexOf(":");
        if (p != -1)
            ret = ret.substring(0, p);
        return ret;
    }

    // scans through text to find first recognizable url
    public static String extractUrl(String text)
    {
        String url;
        String lower_text = text.toLowerCase();
        int begin = lower_text.indexOf("http://");
        if (begin == -1)
            begin = lower_text.indexOf("https://");
        if (begin >= 0)
        {
            url = text.substring(begin);
            int end = url.indexOf(" ");
            if (end != -1)
                url = url.substring(0, end);
            end = url.indexOf("]");
            if (end != -1 && end == url.length() - 1)
                url = url.substring(0, end);
        }
        else url = text;
        return url;
    }

    // preference based vibration
    private static Vibrator vibrator = null;

    public static void vibrate(int milliseconds)
    {
        // Needs a nonzero duration and Pref.vibrFlag, and is skipped only when Pref.scheduleEnabled
        // and Pref.schdMode are both set; the Vibrator service is looked up once and cached.
        if (milliseconds != 0 && Pref.vibrFlag &&
        (!Pref.scheduleEnabled || !Pref.schdMode))
        {
            try
            {
                if (vibrator == null)
                {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(milliseconds);
            }
            catch (Throwable e) {}
        }
    }

    // test internet on/off and wifi only preference
    private static ConnectivityManager connectivityManager = null;
    private static NetworkInfo networkInfo = null;

    public static boolean isNetworkUsable()
    {
        // Starts as true, so a failure such as a null context does not block work. With
        // Pref.wifiFlag set, only an active wifi network counts.
        boolean usable = true;
        try
        {
            if (connectivityManager == null)
            {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            // networkInfo and connectivityManager are shared with isOnMobileData, and each call
            // overwrites the cached network info.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            usable = (networkInfo != null &&
            (!Pref.wifiFlag || (Pref.wifiFlag && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)));
        }
        catch (Throwable e) {}
        return usable;
    }

    // detect active network on mobile network
    public static boolean isOnMobileData()
    {
        // Also true on failure and when no network is active, so an unknown state counts as mobile
        // data.
        boolean ret = true;
        try
        {
            if (connectivityManager == null)
            {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            networkInfo = connectivityManager.getActiveNetworkInfo();
            ret = (networkInfo == null || networkInfo.getType() !=
            ConnectivityManager.TYPE_WIFI);
        }
        catch (Throwable e) {};
        return ret;
    }

    // enable/disable mobile data connection
    public static void setMobileDataEnabled(boolean isEnabled)
    {
        try
        {
            // Reads the ConnectivityManager's private mService field by reflection and calls
            // setMobileDataEnabled(boolean) on it. If the field or method is missing on this
            // platform, the exception is swallowed and nothing changes.
            ConnectivityManager conmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class conmanagerClass = Class.forName(conmanager.getClass().getName());
            Field iConnectivityManagerField = conmanagerClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conmanager);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnabled);
        }
        catch (Throwable e) {};
    }

    // enable/disable wi-fi connection
    public static void setWifiEnabled(boolean isEnabled)
    {
        try
        {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(isEnabled);
        }
        catch (Throwable e) {};
    }

    // widget updates timer
    public static void startWidgetUpdates()
    {
        // Does nothing unless widgetUpdates is on and no alarm is held, so repeated calls do not
        // stack alarms; scheduling again needs stopWidgetUpdates first.
        if (widgetUpdates && widgetAlarm == null)
        {
            widgetAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            widgetIntent = PendingIntent.getBroadcast(context, 1,
            new Intent(context, Deep.class).setAction("com.dv.get.ACTION_WIDGET_UPDATE"),
            PendingIntent.FLAG_CANCEL_CURRENT);
            // On API 19+ setExact fires a single time after 1 s; below 19 a repeating alarm fires
            // every second. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request
            // code 1.
            if (Build.VERSION.SDK_INT >= 19) widgetAlarm.setExact(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 1000, widgetIntent);
            else widgetAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 100, 1000, widgetIntent);
        }
    }

    public static void stopWidgetUpdates(boolean updateWidget)
    {
        if (widgetUpdates && widgetAlarm != null)
        {
            // Can send one final update broadcast before cancelling; clearing both fields lets
            // startWidgetUpdates schedule again.
            if (updateWidget)
                context.sendBroadcast(new Intent(context,
                Deep.class).setAction("com.dv.get.ACTION_WIDGET_UPDATE"));
            widgetAlarm.cancel(widgetIntent);
            widgetAlarm = null;
            widgetIntent = null;
        }
    }

    // start service schedule alarm
    public static void startServiceSchedule()
    {
        if (serviceAlarm == null)
        {
            serviceAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            serviceIntent = PendingIntent.getBroadcast(context, 2,
            new Intent(context, Deep.class).setAction("com.dv.get.ACTION_SERVICE_SCHD"),
            PendingIntent.FLAG_CANCEL_CURRENT);
            // Works like the widget alarm but with wakeup alarms, a 9 s interval and request code
            // 2; on API 19+ it fires once.
            if (Build.VERSION.SDK_INT >= 19) serviceAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 9000, serviceIntent);
            else serviceAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 900, 9000, serviceIntent);
        }
    }

    // stop service schedule alarm
    public static void stopServiceSchedule()
    {
        if (serviceAlarm != null)
        {
            // Clearing the fields lets startServiceSchedule arm a new alarm.
            serviceAlarm.cancel(serviceIntent);
            serviceAlarm = null;
            serviceIntent = null;
        }
    }

    // plays a built-in or user selected sound
    public static void playSound(String filePath)
    {
        // Skips an empty path, the literal "none" and a cleared Pref.sondFlag, and uses the same
        // scheduleEnabled and schdMode rule as vibrate.
        if (filePath.length() != 0 && filePath.compareTo("none") != 0 && Pref.sondFlag &&
        (!Pref.scheduleEnabled || !Pref.schdMode))
        {
            try
            {
                // Only a player that is still playing is stopped and released here; a finished one
                // was already released by its completion listener.
                if (player != null && player.isPlaying())
                {
                    player.stop();
                    player.release();
                }
            }
            catch(Throwable e) {}

            try
            {
                player = new MediaPlayer();
                // Three fixed names pick bundled raw resources through MediaPlayer.create; any
                // other value is passed through resolveContentName and used as the data source.
                if (filePath.compareTo("com.elderex.melvavo.Add.mp3") == 0)
                player = MediaPlayer.create(context, R.raw.add);
                else if (filePath.compareTo("com.elderex.melvavo.Done.mp3") == 0)
                player = MediaPlayer.create(context, R.raw.done);
                else if (filePath.compareTo("com.elderex.melvavo.Error.mp3") == 0)
                player = MediaPlayer.create(context, R.raw.error);
                else player.setDataSource(resolveContentName(filePath, false));
                // The completion listener releases the player when playback ends. A bundled sound's
                // player comes prepared from MediaPlayer.create and starts at once; any other is
                // prepared by prepareAsync, which returns at once, and the prepared listener starts it.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public final void onCompletion(final MediaPlayer mp)
                    {
                        try { mp.release(); } catch (Throwable e) {}
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public final void onPrepared(final MediaPlayer mp)
                    {
                        try { mp.start(); } catch (Throwable e) {}
                    }
                });
                if (filePath.startsWith("com.elderex.melvavo.")) player.start();
                else player.prepareAsync();
            }
            catch (Throwable e) {}
        }
    }

    // add file to or remove it from the media store
    public static void scanMediaFile(LinkItem linkObject, boolean isEnabled)
    {
        // Only categories 3, 4 and 5 are handled, and nothing happens when Pref.downloadDir
        // contains a dot.
        if ((linkObject.category == 3 || linkObject.category == 4 || linkObject.category == 5) &&
        !Pref.downloadDir.contains("."))
        {
            Uri mediaUri = null;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, linkObject.filePath);

            if (linkObject.category == 4)
            {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (isEnabled)
                {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
                }
            }
            else if (linkObject.category == 3)
            {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                if (isEnabled) values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            }
            else if (linkObject.category == 5)
            {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (isEnabled) values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            }

            try
            {
                // A scan broadcast is sent in both modes. Then the row is deleted by matching its
                // DATA path when disabling, or inserted with the MIME type when enabling.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + linkObject.filePath)));
                if (!isEnabled)
                {
                    String where = MediaStore.MediaColumns.DATA + "=?";
                    String[] selectionArgs = {linkObject.filePath};
                    context.getContentResolver().delete(mediaUri, where, selectionArgs);
                }
                else context.getContentResolver().insert(mediaUri, values);
            }
            catch (Throwable e2) {}
        }
    }

    public static String getDisplayName(String fileUri)
    {
        // Asks resolveContentName for the DISPLAY_NAME column and not the file path.
        return resolveContentName(fileUri, true);
    }

    // resolve content URIs back to normal filepaths
    private static String resolveContentName(String fileUri, boolean nameOrPath)
    {
        // Starts from the input, so a plain path, or a query that fails, is returned unchanged.
        String fileName = fileUri.substring(0);
        try
        {
            Cursor cursor = context.getContentResolver().query(Uri.parse(fileUri), null, null, null, null);
            // With nameOrPath true the DISPLAY_NAME column is read, and with false the DATA path;
            // an empty cursor keeps the input.
            fileName = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(nameOrPath ?
            MediaStore.MediaColumns.DISPLAY_NAME : MediaStore.MediaColumns.DATA)) : fileName;
            cursor.close();
        }
        catch (Throwable e3) {}
        return fileName;
    }

    // check if this link points to youtube
    public static boolean isYoutubeUrl(String pageUrl)
    {
        // Plain substring tests anywhere in the text, so a query parameter that holds the host
        // name also matches.
        return (pageUrl.contains("youtube.com") || pageUrl.contains("youtu.be"));
    }

    // check if this link points to vk
    public static boolean isVkUrl(String pageUrl)
    {
        return (pageUrl.contains("vk.me") || pageUrl.contains("vk.com") ||
        pageUrl.contains("vk-cdn.net") || pageUrl.contains("userapi.com") ||
        pageUrl.contains("vkontakte.ru"));
    }

    public static boolean hasNameSeparator(String fileName)
    {
        // Empty input gives false; this is the same separator test extractFileName uses to judge
        // whether a candidate looks like a file name.
        return (fileName.length() != 0 &&
        (fileName.contains(".") || fileName.contains("-") ||
        fileName.contains("_") || fileName.contains(" ")));
    }

    public static boolean isWebUrl(String url)
    {
        // Either scheme prefix is enough; otherwise the whole string must match the WEB_URL
        // pattern.
        return (url.startsWith("http://") || url.startsWith("https://") ||
        Patterns.WEB_URL.matcher(url).matches());
    }

    // detect large size from http headers
    public static boolean isLargeContentRange(ArrayList<String> headerFields)
    {
        long contentLength = 0;
        try
        {
            // headerFields is a list of tokens, and the header name must be the exact token
            // "content-range:". The value is one token after it, or two when the next token is
            // "bytes".
            int p = headerFields.indexOf("content-range:");
            if (p != - 1)
            {
                int offset = (headerFields.get(p + 1).compareTo("bytes") == 0) ? 2 : 1;
                String knownLength = headerFields.get(p + offset);
                String[] lengthParts = knownLength.split("/");
                if (lengthParts.length > 1)
                {
                    contentLength = (lengthParts[1].charAt(0) == "*".charAt(0)) ?
                    (Long.parseLong(lengthParts[0].split("-")[1]) + 1) :
                    Long.parseLong(lengthParts[1]);
                }
            }
        }
        catch (Throwable e4) {}
        // True from 2 MiB (2097152 bytes) upward; a missing header or a parse failure leaves 0 and
        // gives false.
        return (contentLength > 1024 * 1024 * 2 - 1);
    }

    // rate limit slider steps mapped to bytes on a logarithmic scale, step 16 gives 16k
    private static final double logBase = Math.log(1024 * 16);
    /**
     * Divides the log span from 16 KiB to 9610 KiB into 945 equal steps, so every step multiplies
     * the rate by the same factor; step 16 maps to 16384 bytes and step 961 to 9840640.
     */
    private static final double logStep = (Math.log(1024 * 9610) - logBase) / 945;

    public static int sliderToBytes(int sliderStep)
    {
        // The cast truncates; steps below 16 give less than 16 KiB, and step 0 gives about 14700
        // bytes.
        return (int) Math.exp(logBase + (sliderStep - 16) * logStep);
    }

    public static String sliderToText(int sliderStep)
    {
        // Uses formatSpeed, so the label follows the same bytes or bits option as the other speed
        // displays.
        return formatSpeed(sliderToBytes(sliderStep));
    }

    // pixel width of a list row's progress bitmap
    public static long scale = 1000;

    // length of the extension after the last dot of a name, 0 when it has none
    public static int getExtensionLength(String fileName)
    {
        int dot = fileName.lastIndexOf(".");
        return (dot == -1) ? 0 : fileName.length() - dot - 1;
    }
}
