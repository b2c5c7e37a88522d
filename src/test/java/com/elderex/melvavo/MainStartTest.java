/*
 * Drives the main screen under Robolectric through four cases: starting with an empty or
 * pre-filled link database, using the toolbar menu, returning from settings, and laying out the
 * button column. The helper start builds Main and checks that it started the Back service. It then
 * creates Back from that same intent, runs the main looper so the list fills, sizes the list, and
 * tears both down before the test reads the rows. putLinks writes rows straight into links.sqlite3
 * beforehand. Settings are committed between pause and resume so that Main's resume path reads
 * them.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    // the rows Back loads at its start, in LinkItem's stored form
    public static void putLinks(Application app, int count) {
        // Mode 0 opens the file privately in the app's database folder; the table is created only
        // if absent, so a second call appends rows instead of failing.
        SQLiteDatabase db = app.openOrCreateDatabase("links.sqlite3", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL)");
        // With version 1 already set, an open helper at version 1 treats the file as existing and
        // skips its onCreate.
        db.setVersion(1);
        // Numbering runs from 1 to count inclusive, so count 2 gives f1.zip and f2.zip, and a
        // count of 0 or less inserts nothing.
        for (int i = 1; i <= count; i++)
            db.execSQL("INSERT INTO links (line) VALUES (?)", new Object[]{"http://127.0.0.1/f" + i + ".zip<l>f" + i + ".zip<l><l>0<l>250<l>1000<l>0<l>0<l>0<l><l><l><l>0<l>0<l>" + i + "<l>Server not found"});
        // Closing releases the file before Back opens it.
        db.close();
    }

    private ListView start(Application app) {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        Main main = screen.get();
        // This pops the intent Main started; it is null, and the next line throws, if Main started
        // no service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Back.class.getName(), started.getComponent().getClassName());
        // Only create is run on Back, not onStartCommand.
        ServiceController<Back> back = Robolectric.buildService(Back.class, started).create();
        // Advances the simulated clock by one second so that work Back and Main posted in that
        // span runs and the adapter sees the rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = main.findViewById(R.id.main_list);
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 480x800 layout then gives the list a
        // real size before its rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Both are torn down so that a second start in the same test begins with a new Main and a
        // new Back.
        screen.pause().stop();
        back.destroy();
        return list;
    }

    @Test
    public void startShowsTheStoredDownloadsOrAnEmptyList() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's application class is the one running here.
        assertEquals(AApp.class, app.getClass());
        ListView list = start(app);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.main_empty).getVisibility());

        // The second start reads the two rows just written.
        putLinks(app, 2);
        list = start(app);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row; its name f2.zip shows the rows come in insertion order,
        // and the status text is the last field written by putLinks.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("f2.zip", ((TextView) row.findViewById(R.id.main_name)).getText().toString());
        assertEquals("Server not found", ((TextView) row.findViewById(R.id.main_stat)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.main_prog)).getDrawable());
    }

    @Test
    public void newInstallReachesSettingsBrowserAndExitThroughTheMenu() {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        Main main = screen.get();
        // Without arguments this runs only the tasks already due.
        ShadowLooper.idleMainLooper();
        // The on-screen button with this id is hidden, yet the toolbar menu still has an item of
        // the same id.
        assertEquals(View.GONE, main.findViewById(R.id.main_butt5).getVisibility());
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        assertEquals("Settings", menu.findItem(R.id.main_butt5).getTitle().toString());
        // performIdentifierAction runs the item's handler as a tap would.
        menu.performIdentifierAction(R.id.main_butt5, 0);
        assertEquals(Pref.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.main_butt4, 0);
        assertEquals(Web.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.main_butt6, 0);
        // The exit item clears Main's static activityAlive flag as well as finishing the screen.
        assertFalse(Main.activityAlive);
        assertTrue(main.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void comingBackFromTheSettingsAppliesTheScheduleAndTheTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // Cancels any schedule left from an earlier test, so the alarm checked below comes from
        // this one.
        AppUtils.stopServiceSchedule();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        Main main = screen.get();
        // Settings are changed only while paused, so the resume that follows is what applies them.
        screen.pause();
        prefs.edit().putBoolean("SCHD_FLAG", true).putString("SCHD_START", "12:00").putString("SCHD_STOP", "13:00").commit();
        screen.resume();
        // The next scheduled alarm's PendingIntent must target Deep.
        assertEquals(Deep.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        screen.pause();
        // Turning the schedule off removes the alarm; changing COLR_THEM_2 makes Main recreate
        // itself.
        prefs.edit().putBoolean("SCHD_FLAG", false).putString("COLR_THEM_2", "0").commit();
        screen.resume();
        assertNull(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // After the recreate, the controller hands out a new Main and the old one is destroyed.
        assertTrue(main.isDestroyed() && screen.get() != main);
        screen.pause().stop().destroy();
    }

    @Test
    public void menuOnTheLeftPutsTheButtonsInAColumnBesideTheList() {
        // Both flags are committed before setup, so onCreate builds the left-column layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("LIST_LEFT", true).putBoolean("LIST_BUTT", true).commit();
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        LinearLayout buttons = screen.get().findViewById(R.id.main_butts);
        assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
        // Index 0 puts the buttons before the list inside main_body.
        assertEquals(0, ((LinearLayout) screen.get().findViewById(R.id.main_body)).indexOfChild(buttons));
        // Running the looper lets the layout pass give both views their widths.
        ShadowLooper.idleMainLooper();
        assertTrue(buttons.getWidth() > 0);
        // the list keeps the most of the width (a squeezed-out list is still a few pixels wide)
        assertTrue(screen.get().findViewById(R.id.main_list).getWidth() > buttons.getWidth());
        screen.pause().stop().destroy();
    }
}
