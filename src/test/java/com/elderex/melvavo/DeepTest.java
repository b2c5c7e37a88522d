/*
 * Tests the schedule alarms and the battery and Wi-Fi triggers that start and stop the download
 * queue. A local server streams 1 MiB slowly to every request, so any started item stays in state
 * 1 long enough to be stopped. setUp cancels leftover schedule alarms, empties the queue, clears
 * the link database helper and points downloads at a temporary folder. Each test stores its
 * preferences, starts the service, then sends alarms or broadcasts and runs the main looper so
 * that their handlers act before state is checked.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.LinkDatabase;
import com.elderex.melvavo.download.LinkItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeepTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private ServiceController<Back> back;
    private Application app;

    // a download that lasts: 1 MiB over about 30 s
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same slow body: 256 chunks of 4096 bytes with 100 ms between
            // them.
            exchange.sendResponseHeaders(200, 1 << 20);
            try {
                for (int p = 0; p < 1 << 20; p += 4096) {
                    exchange.getResponseBody().write(new byte[4096]);
                    Thread.sleep(100);
                }
            } catch (Exception closed) {
            }
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // this test's queue, alarms and files, not those an earlier test left in the statics
        AppUtils.stopServiceSchedule();
        DownloadQueue.clearTasks();
        ReflectionHelpers.setStaticField(LinkDatabase.class, "helper", null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DOWN_DIRS", folder.getRoot().getPath()).commit();
    }

    @After
    public void tearDown() {
        // Slow downloads are stopped before the server goes away, and back is null in tests that
        // never build the service.
        DownloadQueue.stopAll();
        if (back != null) back.destroy();
        server.stop(0);
    }

    private LinkItem item(String name) {
        return new LinkItem("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, name);
    }

    private void fire(ShadowAlarmManager alarms) {
        // Only the earliest scheduled alarm is fired, and the looper is then run so that work it
        // posts runs too.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scheduleAlarmStartsThenStopsTheQueueAndEndsTheSession() throws Exception {
        // Near the end of a minute the test waits into the next one, so that second 57 becomes
        // second 3 and the formatted time still matches when the alarm fires.
        if (Calendar.getInstance().get(Calendar.SECOND) > 55) Thread.sleep(6000);
        String now = AppUtils.hourMinuteFormat.format(new Date());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SCHD_FLAG", true).putString("SCHD_START", now)
                .putString("SCHD_STOP", "-").putBoolean("SCHD_WIFI", true).putBoolean("SCHD_REPE", false).putBoolean("SCHD_EXIT", true).commit();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first, so the check after the first alarm shows the schedule
        // switched it on.
        wifi.setWifiEnabled(false);
        AppUtils.startBackService(app);
        // The item is created after the service starts and is never started directly, so state 1
        // can only come from the alarm.
        LinkItem item = item("night.bin");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        fire(alarms);
        assertEquals(1, item.state);
        assertTrue(wifi.isWifiEnabled());

        // the next alarm, armed again, stops the queue at the stop time
        Pref.scheduleStart = "-";
        Pref.scheduleStop = now;
        fire(alarms);
        assertEquals(0, item.state);
        assertFalse(wifi.isWifiEnabled());
        // Stopping with SCHD_REPE off must disable the schedule both in memory and in storage and
        // leave no alarm armed.
        assertFalse(Pref.scheduleEnabled);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SCHD_FLAG", true));
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(Main.activityAlive);
    }

    @Test
    public void lowBatteryStopsAndChargerOrWifiStarts() throws Exception {
        // POWR_STOP 20 is the battery level below which the queue should stop, and the AUTO flags
        // ask for a restart on charger or Wi-Fi.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("POWR_STOP", 20).putBoolean("POWR_AUTO", true)
                .putBoolean("WIFI_FLAG", true).putBoolean("WIFI_AUTO", true).commit();
        AppUtils.startBackService(app);
        back = Robolectric.buildService(Back.class).create();
        Thread.sleep(1000);
        LinkItem item = item("phone.bin");
        item.start();
        // A level of 15 out of a scale of 100 is 15 %, below the threshold of 20, and plugged 0
        // means not charging.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        ShadowLooper.idleMainLooper();
        // The looper was idled just before, so the receiver has already stopped the item.
        assertEquals(0, item.state);

        Thread.sleep(1500);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        // Connecting a charger alone brings the same item back to state 1.
        assertEquals(1, item.state);

        // stopAll puts the item back to state 0, so the Wi-Fi broadcast below is the only thing
        // that can restart it.
        DownloadQueue.stopAll();
        Thread.sleep(1500);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, item.state);
    }
}
