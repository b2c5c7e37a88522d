/*
 * Runs the app's download work as a foreground service. On creation it builds the ongoing
 * notification, inflates a hidden three-row overlay window, registers a broadcast receiver, loads
 * the link, host and book databases, and starts a background monitor. The monitor wakes once a
 * second and calls publishProgress, so the UI thread refreshes the overlay and notification from
 * the downloading tasks; it also saves link state periodically, stops the service after a
 * configured idle time, and watches the clipboard for copied links. Shared state is static, and
 * onDestroy undoes the setup in reverse and bumps two rating counters.
 */
package com.elderex.melvavo;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.melvavo.download.BookDatabase;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostDatabase;
import com.elderex.melvavo.download.LinkDatabase;
import com.elderex.melvavo.download.LinkItem;
import com.elderex.melvavo.rec.ExitReceiver;
import com.elderex.melvavo.rec.StartReceiver;
import com.elderex.melvavo.rec.StopReceiver;

import java.util.Date;

public class Back extends Service {

    /**
     * tickCount counts monitor seconds and wraps at 9, bumping cycleCount, which wraps at 3. Links
     * are therefore saved every 9 seconds, and every third save (27 seconds) covers all tasks
     * instead of only the downloading ones. Both are volatile because the monitor thread writes
     * them.
     */
    public static volatile int cycleCount, tickCount;

    private MonitorTask monitorTask;

    public static Intent serviceIntent;

    /**
     * False until the overlay rows, bitmaps and window layout have been configured from
     * preferences on the UI thread; clearing it makes the next progress update repeat that setup.
     */
    public static boolean overlayReady;
    private static PendingIntent contentIntent;
    private static NotificationCompat.Builder notificationBuilder;

    private static String appTitle, serviceRunningText;

    /**
     * Together these rotate which downloading task the notification shows. displayCounter counts
     * updates up to five before displayIndex, a 1-based task position, moves on, so at one update
     * per second each task stays for about five seconds.
     */
    private static volatile int displayCounter, displayIndex;

    /**
     * The overlay arrays run in parallel with one slot per row. Each row has a text line and a
     * bitmap one pixel high that serves as its progress bar and is stretched by its ImageView.
     */
    private static TextView[] overlayTexts = new TextView[3];
    private static ViewGroup overlayView;
    private static ImageView[] overlayBars = new ImageView[3];
    /**
     * Keeps the overlay from being added to the window manager twice, and lets onDestroy remove it
     * only if it was added, since removing a view that was never added throws.
     */
    private static boolean overlayAdded;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams overlayParams;
    private static Canvas[] overlayCanvases = new Canvas[3];
    private static Bitmap[] overlayBitmaps = new Bitmap[3];
    private static Paint barBackgroundPaint = new Paint();
    private static Paint barForegroundPaint = new Paint();

    public static ClipboardManager clipboardManager;

    /**
     * Set true just before the monitor starts and false in onDestroy. Notifications are posted
     * only while it holds, so a progress update that arrives late cannot repost the cancelled
     * notification.
     */
    public static volatile boolean running = false;
    /**
     * Counts consecutive monitor seconds with no open activity and no task in state 1.
     */
    public static volatile int idleSeconds = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy; null means registration failed, so
     * there is nothing to unregister.
     */
    private static Deep screenReceiver;

    @Override
    public int onStartCommand(Intent receivedIntent, int flags, int startId) {
        if (receivedIntent != null) {
            // The "pos" extra picks the action. -2 starts every pending task, and -1 starts the
            // pending tasks for the "stat" extra, which defaults to 7. Any index from 0 up to the
            // task count starts that single task, so pos 2 with five tasks starts the third one.
            // The default of -3, or an index out of range, starts nothing.
            int startMode = receivedIntent.getIntExtra("pos", -3);
            if (startMode == -2)
                DownloadQueue.startPending();
            else if (startMode == -1)
                DownloadQueue.startPendingFor(receivedIntent.getIntExtra("stat", 7));
            else if (startMode >= 0 && startMode < DownloadQueue.taskCount())
                DownloadQueue.taskAt(startMode).start();
        }
        return super.onStartCommand(receivedIntent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the service starts before the app context is set, this sets the shared context and
        // marks Main.activityAlive. The monitor loop runs only while that flag is true, so without
        // it the service would stop after its first check.
        if (AppUtils.context == null) {
            AppUtils.context = getApplicationContext();
            Main.activityAlive = true;
            Pref.applyThemeColors();
        }
        if (Pref.archiveExts == null)
            Pref.applyThemeColors();

        appTitle = AppUtils.getStringRes(R.string.app_main);
        serviceRunningText = AppUtils.getStringRes(R.string.servruns);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        try {
            // With the notification turned off or ICON_NONE set, no builder is kept, so the
            // monitor never posts updates. Below API 18 the service still enters the foreground,
            // using an empty Notification.
            if (!Pref.serviceEnabled || AppUtils.getPreferences().getBoolean("ICON_NONE", false)) {
                notificationBuilder = null;
                if (Build.VERSION.SDK_INT < 18)
                    startForeground(AppUtils.serviceNotificationId, new Notification());
            } else {
                Intent startIntent = new Intent(AppUtils.context, Main.class);
                startIntent.setAction(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Tapping the notification opens Main through its launcher action and category.
                contentIntent = PendingIntent.getActivity(AppUtils.context, 4, startIntent, 0);
                notificationBuilder = new NotificationCompat.Builder(AppUtils.context);
                // setOnlyAlertOnce stops the once-a-second rebuilds from alerting again, and
                // setOngoing keeps the user from swiping the notification away.
                notificationBuilder.setContentIntent(contentIntent).setSmallIcon(Build.VERSION.SDK_INT >= 19 ? R.drawable.icon_white : R.drawable.icon).setPriority(Notification.PRIORITY_HIGH).setOnlyAlertOnce(true).setShowWhen(false).setOngoing(true).setWhen(0);
                // Before API 24 the app name is the title and the status is the text. From API 24
                // the status line is the title and the subtext is cleared, which matches the
                // layout onProgressUpdate uses later.
                if (Build.VERSION.SDK_INT < 24)
                    notificationBuilder.setContentTitle(appTitle).setContentText(serviceRunningText);
                else
                    notificationBuilder.setSubText(null).setContentTitle(serviceRunningText);
                // Adds start, stop and exit buttons that broadcast to their receivers. The
                // distinct request codes 11, 12 and 13 keep the three PendingIntents from
                // replacing one another.
                if (Pref.noteComm) {
                    notificationBuilder.addAction(R.drawable.draw_start, AppUtils.getStringRes(R.string.act22), PendingIntent.getBroadcast(AppUtils.context, 11, new Intent(AppUtils.context, StartReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    notificationBuilder.addAction(R.drawable.draw_stop, AppUtils.getStringRes(R.string.act23), PendingIntent.getBroadcast(AppUtils.context, 12, new Intent(AppUtils.context, StopReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    notificationBuilder.addAction(R.drawable.menu_exit, AppUtils.getStringRes(R.string.s2467), PendingIntent.getBroadcast(AppUtils.context, 13, new Intent(AppUtils.context, ExitReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                }
                startForeground(AppUtils.serviceNotificationId, notificationBuilder.build());
            }
        } catch (Throwable notErrors) {
            // Any failure while building the notification leaves the builder null, which turns off
            // notification updates in the monitor.
            notificationBuilder = null;
        }

        overlayAdded = false;
        overlayReady = false;
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The window wraps its content, has no flags and uses a translucent format. Its
            // gravity, alpha and position are filled in from preferences on the first configured
            // update.
            overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, PixelFormat.TRANSLUCENT);
            overlayView = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.back_topwin, null);
            overlayTexts[0] = overlayView.findViewById(R.id.topText1);
            overlayTexts[1] = overlayView.findViewById(R.id.topText2);
            overlayTexts[2] = overlayView.findViewById(R.id.topText3);
            overlayBars[0] = overlayView.findViewById(R.id.topBar1);
            overlayBars[1] = overlayView.findViewById(R.id.topBar2);
            overlayBars[2] = overlayView.findViewById(R.id.topBar3);
            // The overlay starts hidden and is added to the window manager only on the first
            // progress update that has the top window enabled.
            overlayView.setVisibility(View.GONE);
        } catch (Throwable notErrors) {
            // A null overlayView turns off every overlay path in onProgressUpdate.
            overlayView = null;
        }

        // wifiFlag is held false while the receiver registers and is restored by a thread 800 ms
        // later. Battery-changed and Wi-Fi-state broadcasts are sticky, so they arrive as soon as
        // the receiver registers, while the flag is still off.
        boolean manageWifi = Pref.wifiFlag;
        if (manageWifi)
            Pref.wifiFlag = false;

        try {
            screenReceiver = new Deep();
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction("com.dv.get.ACTION_SERVICE_SCHD");
            screenIntentFilter.addAction("com.dv.get.ACTION_WIDGET_UPDATE");
            screenIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            screenIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            screenIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            screenIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(screenReceiver, screenIntentFilter);
        } catch (Throwable notErrors) {
            screenReceiver = null;
        }

        if (manageWifi) {
            try {
                new Thread() {
                    @Override
                    public final void run() {
                        AppUtils.sleep(800);
                        Pref.wifiFlag = true;
                    }
                }.start();
            } catch (Throwable notErrors) {
            }
        }

        // Storage and the three databases are loaded before running is set and the monitor starts,
        // so the monitor's first ticks see loaded data.
        AppUtils.ensureExternalStorage();
        LinkDatabase.loadLinks();
        HostDatabase.loadEntries();
        BookDatabase.loadBooks();

        running = true;
        try {
            monitorTask = new MonitorTask();
            // The thread-pool executor keeps this endless loop off the serial default executor
            // that other AsyncTasks share.
            monitorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null});
        } catch (Throwable notErrors) {
            // If the monitor cannot start, nothing would drive updates or idle shutdown, so the
            // service stops itself.
            monitorTask = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the monitor's sleep, which breaks out of its loop without
        // calling stopSelf.
        if (monitorTask != null)
            monitorTask.cancel(true);
        // running is cleared before the notification is cancelled, so a pending progress update
        // cannot post it again.
        running = false;
        DownloadQueue.cancelNotifications();
        DownloadQueue.stopAll();
        // Links are saved after stopAll, so the stored state is taken once the downloads have
        // stopped.
        LinkDatabase.updateAllLinksAsync();
        AppUtils.stopWidgetUpdates(true);
        AppUtils.stopServiceSchedule();
        if (notificationBuilder != null)
            try {
                AppUtils.notificationManager.cancel(AppUtils.serviceNotificationId);
            } catch (Throwable notErrors) {
            }
        notificationBuilder = null;
        if (overlayView != null) {
            if (overlayAdded)
                try {
                    windowManager.removeView(overlayView);
                } catch (Throwable notErrors) {
                }
        }
        overlayView = null;
        if (screenReceiver != null)
            try {
                Back.this.unregisterReceiver(screenReceiver);
            } catch (Throwable notErrors) {
            }
        screenReceiver = null;

        // An install updated more than five days ago moves the counter straight to its limit
        int oldRateCount = Pref.getRateCounter();
        // A counter from 1 to 6 becomes 7 when the last update is more than 432000 seconds old,
        // then the increment below makes it 8. Inside that window, or if the package info lookup
        // fails, the old value is kept, so 3 becomes 4. Values of 0 or below and 7 or above skip
        // the check, so 0 becomes 1 and 7 becomes 8.
        int newRateCount = 7;
        if (oldRateCount > 0 && oldRateCount < 7) {
            try {
                if (System.currentTimeMillis() - AppUtils.context.getPackageManager().getPackageInfo(AppUtils.context.getPackageName(), 0).lastUpdateTime <= (432000L * 1000L))
                    newRateCount = oldRateCount;
            } catch (Throwable continueChecking) {
                newRateCount = oldRateCount;
            }
        } else
            newRateCount = oldRateCount;
        // Both counters stop increasing once they reach 8.
        if (newRateCount < 8) {
            newRateCount++;
            Pref.setRateCounter(newRateCount);
        }
        newRateCount = Pref.getRateAdsCounter();
        if (newRateCount < 8) {
            newRateCount++;
            Pref.setRateAdsCounter(newRateCount);
        }

        super.onDestroy();
    }

    /**
     * The fields are reused on every update rather than allocated each time. rowIndex is shared by
     * the overlay pass and the notification pass, and each pass resets it before use.
     */
    public final class MonitorTask extends AsyncTask {
        String notifyTitle;
        LinkItem currentTask;
        int activeCount, queuedCount, runningCount;
        StringBuilder notifyText = new StringBuilder();
        int rowIndex;

        @Override
        protected final Object doInBackground(Object[] params) {
            return monitorLoop();
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            // The overlay is shown only with the top window enabled and an inflated view; the
            // first such update adds it to the window.
            if (Pref.topWindowEnabled && overlayView != null) {
                if (!overlayAdded) {
                    overlayAdded = true;
                    windowManager.addView(overlayView, overlayParams);
                }
                if (!overlayReady) {
                    overlayReady = true;
                    // Each row gets a bitmap as wide as the configured width and one pixel high,
                    // and FIT_XY stretches it to the row height. The bar's background and
                    // foreground colors come from the two paints.
                    for (rowIndex = 0; rowIndex < 3; rowIndex++) {
                        overlayTexts[rowIndex].setWidth(Pref.topWindowWidth);
                        overlayTexts[rowIndex].setTextSize(Pref.topWindowSize);
                        overlayTexts[rowIndex].setTextColor(Pref.topWindowTextColor);
                        overlayBitmaps[rowIndex] = Bitmap.createBitmap(Pref.topWindowWidth, 1, Bitmap.Config.ARGB_8888);
                        overlayCanvases[rowIndex] = new Canvas(overlayBitmaps[rowIndex]);
                        overlayBars[rowIndex].setMaxWidth(Pref.topWindowWidth);
                        overlayBars[rowIndex].setMinimumWidth(Pref.topWindowWidth);
                        overlayBars[rowIndex].setScaleType(ImageView.ScaleType.FIT_XY);
                        barBackgroundPaint.setColor(Pref.topWindowBackColor);
                        barForegroundPaint.setColor(Pref.topWindowProgColor);
                    }
                    // Gravity combines a horizontal and a vertical edge, and x and y are offsets
                    // from that corner. Alpha is a percentage, so 75 becomes 0.75.
                    overlayParams.gravity = (Pref.topWindowHori == 0) ? Gravity.LEFT : Gravity.RIGHT;
                    overlayParams.gravity |= (Pref.topWindowVert == 0) ? Gravity.TOP : Gravity.BOTTOM;
                    overlayParams.alpha = (float) Pref.topWindowAlpha / 100.0F;
                    overlayParams.x = Pref.topWindowX;
                    overlayParams.y = Pref.topWindowY;
                    windowManager.updateViewLayout(overlayView, overlayParams);
                }
                rowIndex = 0;
                // Fills up to three rows from the downloading tasks in order. If a row's bitmap or
                // canvas is missing, overlayReady and rowIndex are cleared, so the overlay is
                // hidden this tick and set up again on the next one.
                for (LinkItem task : DownloadQueue.getDownloadingTasks()) {
                    if (overlayBitmaps[rowIndex] == null || overlayCanvases[rowIndex] == null) {
                        overlayReady = false;
                        rowIndex = 0;
                        break;
                    }
                    notifyText.setLength(0);
                    // The background is redrawn across the whole width each tick, which erases the
                    // previous progress before the new length is drawn.
                    overlayCanvases[rowIndex].drawRect(0.0F, 0.0F, Pref.topWindowWidth - 1, 1.0F, barBackgroundPaint);
                    // Only status -1 gets details and a filled bar. Other statuses show just the
                    // file name over an empty bar.
                    if (task.status == -1) {
                        if (Pref.topWindowPercent && task.totalBytes != 0)
                            try {
                                notifyText.append(" ").append(AppUtils.formatPercent(task)).append("%");
                            } catch (Throwable notErrors) {
                            }
                        if (Pref.topWindowDownloaded)
                            notifyText.append(" ").append(AppUtils.formatSize(task.segments.downloadedBytes()));
                        if (Pref.topWindowTotalSize && task.totalBytes != 0)
                            notifyText.append(Pref.topWindowDownloaded ? "/" : " ").append(AppUtils.formatSize(task.totalBytes));
                        if (Pref.topWindowSpeed)
                            notifyText.append(" ").append(AppUtils.formatSpeed(task.speed));
                        if (Pref.topWindowElapsed)
                            notifyText.append(" ").append(AppUtils.formatDuration(task.downloadTime));
                        if (Pref.topWindowRemaining && task.totalBytes != 0)
                            notifyText.append(Pref.topWindowElapsed ? "/" : " ").append(AppUtils.formatDuration(task.remainingTime));
                        if (task.totalBytes != 0)
                            try {
                                // The bar length scales width minus one by the fraction done. With
                                // width 201, 30 of 120 bytes gives 200*30/120 = 50 pixels, and the
                                // multiplication comes before the division. The check above rules
                                // out a zero total.
                                overlayCanvases[rowIndex].drawRect(0.0F, 0.0F, (Pref.topWindowWidth - 1) * task.downloadedBytes / task.totalBytes, 1.0F, barForegroundPaint);
                            } catch (Throwable notErrors) {
                            }
                    }
                    overlayBars[rowIndex].setMinimumHeight(Pref.topWindowHeight);
                    overlayBars[rowIndex].setMaxHeight(Pref.topWindowHeight);
                    overlayBars[rowIndex].setImageBitmap(overlayBitmaps[rowIndex]);
                    overlayTexts[rowIndex].setHeight(Pref.topWindowHeight);
                    notifyText.append(" ").append(task.fileName);
                    overlayTexts[rowIndex].setText(notifyText);
                    rowIndex++;
                    if (rowIndex == 3)
                        break;
                }
                // The overlay is hidden when no row was filled, or while Main is running with ads
                // paused. Otherwise the unused rows collapse to zero height and the view is shown.
                if (rowIndex == 0 || (Main.running && Main.adsPaused)) {
                    overlayView.setVisibility(View.GONE);
                } else {
                    for (; rowIndex != 3; rowIndex++) {
                        overlayTexts[rowIndex].setText(null);
                        overlayTexts[rowIndex].setHeight(0);
                        overlayBars[rowIndex].setMaxHeight(0);
                        overlayBars[rowIndex].setMinimumHeight(0);
                        overlayBars[rowIndex].setImageBitmap(null);
                    }
                    overlayView.setVisibility(View.VISIBLE);
                }
            } else if (!overlayReady && overlayView != null) {
                // With the top window turned off, the overlay is hidden once and overlayReady is
                // set so this branch does not repeat on every tick.
                overlayReady = true;
                overlayView.setVisibility(View.GONE);
            }
            if (Pref.serviceEnabled && notificationBuilder != null) {
                currentTask = null;
                notifyText.setLength(0);
                // Starts from the app title. The API 24 branch compares the final title with
                // appTitle and shows subtext only when a task's name replaced it.
                notifyTitle = appTitle.substring(0);
                activeCount = DownloadQueue.countByState(1);
                // Schedule mode shows the current time and the scheduled start and stop. The
                // rotation is reset to counter 5 and index 0, so the next rotating update rolls
                // over to counter 1 and index 1 and shows the first task at once.
                if (Pref.scheduleEnabled) {
                    displayCounter = 5;
                    displayIndex = 0;
                    notifyText.append(AppUtils.hourMinuteFormat.format(new Date())).append("  |  ").append(Pref.scheduleStart).append("  |  ").append(Pref.scheduleStop);
                } else if (!Pref.noteFlag && activeCount != 0) {
                    displayCounter++;
                    if (displayCounter > 5) {
                        displayCounter = 1;
                        displayIndex++;
                    }
                    // Past the last active task the index wraps to 1. With three active tasks it
                    // shows task 1 for five updates, then task 2, then task 3, then task 1 again.
                    if (displayIndex > activeCount)
                        displayIndex = 1;
                    rowIndex = 0;
                    // Walks the downloading tasks counting 1-based positions and stops at the
                    // matching task or after the fifth. When displayIndex is above five nothing
                    // matches, and the title stays the app name with empty text.
                    for (LinkItem task : DownloadQueue.getDownloadingTasks()) {
                        rowIndex++;
                        if (rowIndex == displayIndex) {
                            currentTask = task;
                            notifyTitle = task.fileName;
                            // With more than one active task the title is numbered, as in "2.
                            // name".
                            if (activeCount != 1)
                                notifyTitle = rowIndex + ". " + notifyTitle;
                            if (task.status == -1) {
                                // A task waiting for the network shows an indeterminate bar and a
                                // waiting message, and the break skips the detail fields.
                                if (task.networkWaiting) {
                                    notificationBuilder.setProgress(0, 0, true);
                                    notifyText.append(AppUtils.getStringRes(R.string.s2511));
                                    break;
                                }
                                if (task.totalBytes == 0) {
                                    notificationBuilder.setProgress(0, 0, true);
                                } else {
                                    // Progress is passed in KiB to fit setProgress's int
                                    // arguments. For example, 3 GiB total becomes 3145728.
                                    notificationBuilder.setProgress((int) (currentTask.totalBytes / 1024), (int) (currentTask.downloadedBytes / 1024), false);
                                }
                                if (Pref.notifyPercent && task.totalBytes != 0)
                                    try {
                                        notifyText.append("  |  ").append(AppUtils.formatPercent(task)).append("%");
                                    } catch (Throwable notErrors) {
                                    }
                                if (Pref.notifyDownloaded)
                                    try {
                                        notifyText.append("  |  ").append(AppUtils.formatSize(task.segments.downloadedBytes()));
                                    } catch (Throwable notErrors) {
                                    }
                                if (Pref.notifyTotalSize && task.totalBytes != 0)
                                    try {
                                        notifyText.append(Pref.notifyDownloaded ? "/" : "  |  ").append(AppUtils.formatSize(task.totalBytes));
                                    } catch (Throwable notErrors) {
                                    }
                                if (Pref.notifySpeed)
                                    try {
                                        notifyText.append("  |  ").append(AppUtils.formatSpeed(task.speed));
                                    } catch (Throwable notErrors) {
                                    }
                                if (Pref.notifyElapsed)
                                    try {
                                        notifyText.append("  |  ").append(AppUtils.formatDuration(task.downloadTime));
                                    } catch (Throwable notErrors) {
                                    }
                                if (Pref.notifyRemaining && task.totalBytes != 0)
                                    try {
                                        notifyText.append(Pref.notifyElapsed ? "/" : "  |  ").append(AppUtils.formatDuration(task.remainingTime));
                                    } catch (Throwable notErrors) {
                                    }
                                // Every field starts with the five-character separator "  |  ",
                                // and this removes the leading one. On an empty builder the delete
                                // does nothing.
                                notifyText.delete(0, 5);
                            } else if (task.status == 10) {
                                notificationBuilder.setProgress(0, 0, true);
                                notifyText.append(AppUtils.getStringRes(task.networkWaiting ? R.string.s2511 : R.string.s2496));
                            } else if (task.status == 11) {
                                notificationBuilder.setProgress(0, 0, true);
                                notifyText.append(AppUtils.getStringRes(R.string.down8));
                            } else if (task.status == 18) {
                                notificationBuilder.setProgress(0, 0, true);
                                notifyText.append(AppUtils.getStringRes(R.string.s3433)).append(" ");
                                notifyText.append(task.retrySeconds).append(" ").append(AppUtils.getStringRes(R.string.setb4));
                            }
                            break;
                        }
                        if (rowIndex == 5) {
                            break;
                        }
                    }
                } else {
                    // With task details turned off, or nothing active, the text summarizes how
                    // many tasks are of kind 0 and of kind 1, or falls back to the service-running
                    // text when both are zero. Zeroing activeCount removes the number badge and
                    // clears the progress bar below.
                    displayCounter = 5;
                    displayIndex = 0;
                    activeCount = 0;
                    queuedCount = DownloadQueue.tasksOfKind(0).size();
                    runningCount = DownloadQueue.tasksOfKind(1).size();
                    if (queuedCount == 0 && runningCount == 0)
                        notifyText.append(serviceRunningText);
                    if (queuedCount != 0)
                        notifyText.append(AppUtils.getStringRes(R.string.s3021)).append(": ").append(queuedCount);
                    if (runningCount != 0) {
                        if (queuedCount != 0)
                            notifyText.append("  |  ");
                        notifyText.append(AppUtils.getStringRes(R.string.s3022)).append(": ").append(runningCount);
                    }
                }
                if (Build.VERSION.SDK_INT < 24)
                    notificationBuilder.setContentTitle(notifyTitle).setContentText(notifyText).setNumber(activeCount);
                else
                    notificationBuilder.setSubText((notifyTitle.compareTo(appTitle) == 0) ? null : notifyTitle).setContentTitle(notifyText);
                // Clears the progress bar whenever no task-specific line is shown, which removes a
                // bar left over from an earlier rotation.
                if (activeCount == 0 || Pref.noteFlag || Pref.scheduleEnabled)
                    notificationBuilder.setProgress(0, 0, false);
                if (running) {
                    try {
                        AppUtils.initNotification();
                        AppUtils.notificationManager.notify(AppUtils.serviceNotificationId, notificationBuilder.build());
                    } catch (Throwable notErrors) {
                    }
                }
            }
        }

        private Void monitorLoop() {
            cycleCount = 0;
            tickCount = 0;
            displayCounter = 0;
            displayIndex = 0;
            idleSeconds = 0;
            // Records the text already on the clipboard at start, so it is not treated as a new
            // copy.
            String lastCopiedText = "";
            if (clipboardManager != null) {
                try {
                    if (clipboardManager.hasText()) {
                        CharSequence copied = clipboardManager.getText();
                        lastCopiedText = (copied == null) ? "" : copied.toString();
                    }
                } catch (Throwable clipboardError) {
                    clipboardManager = null;
                }
            }
            // The loop ends when Main.activityAlive goes false, through the idle timeout here or
            // anywhere else, or when the task is cancelled. Only the first case stops the service
            // below, because onDestroy cancels the task and is already running.
            while (Main.activityAlive && !isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException exitLoop) {
                    break;
                }
                // Runs onProgressUpdate on the UI thread once per second.
                publishProgress(new Void[0]);

                tickCount += 1;
                if (tickCount == 9) {
                    tickCount = 0;
                    cycleCount += 1;
                    if (cycleCount == 3) {
                        cycleCount = 0;
                        LinkDatabase.updateLinksIfAny(DownloadQueue.copyTasks());
                    } else {
                        LinkDatabase.updateLinksIfAny(DownloadQueue.getDownloadingTasks());
                    }
                }

                // The idle shutdown is off while a schedule is active. With servStop set to 5, 300
                // consecutive seconds with no open activity and no task in state 1 end the loop,
                // and any activity or active task resets the count.
                if (Pref.servStop != 0 && !Pref.scheduleEnabled) {
                    if (Main.running || DownloadQueue.countByState(1) != 0) {
                        idleSeconds = 0;
                    } else if (++idleSeconds >= Pref.servStop * 60) {
                        Main.activityAlive = false;
                    }
                }

                if (Pref.interruptFlag && clipboardManager != null) {
                    try {
                        if (clipboardManager.hasText()) {
                            CharSequence clipboardData = clipboardManager.getText();
                            // Text of at least seven characters that differs, ignoring case, from
                            // the last text seen is handled. lastCopiedText gets a trailing space
                            // and is written back to the clipboard, so the next read matches it
                            // and is not handled again. Only the first line, with carriage returns
                            // removed, is checked as a URL, and a newline at position 0 leaves the
                            // text uncut.
                            if (clipboardData != null && clipboardData.length() >= 7) {
                                String copied = clipboardData.toString();
                                if (copied.compareToIgnoreCase(lastCopiedText) != 0) {
                                    lastCopiedText = copied + " ";
                                    String url = copied.replace("\r", "");
                                    int newlinePos = url.indexOf("\n");
                                    if (newlinePos > 0)
                                        url = url.substring(0, newlinePos).trim();
                                    if (AppUtils.isWebUrl(url) && AppUtils.findExtensionIndex(AppUtils.extractUrl(url)) != 0) {
                                        clipboardManager.setText(lastCopiedText);
                                        // The editor opens with the URL only when neither Main nor
                                        // the editor is in the foreground.
                                        if (!Main.running && !AEditor.resumed) {
                                            Intent editIntent = new Intent(AppUtils.context, AEditor.class);
                                            editIntent.putExtra(Intent.EXTRA_TEXT, url);
                                            AppUtils.startIntentAsync(editIntent);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable clipboardError) {
                        // Any clipboard error nulls the shared manager, which turns off clipboard
                        // watching until the service is created again.
                        clipboardManager = null;
                    }
                }
            }
            // The service stops itself only after an idle shutdown or when another path clears
            // activityAlive.
            if (!Main.activityAlive)
                Back.this.stopSelf();
            return null;
        }

    }

}
