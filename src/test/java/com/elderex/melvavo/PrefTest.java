/*
 * Exercises Pref by opening each kind of row and driving its dialog, then checking both the stored
 * value and the matching static field on Pref. The static helpers share one controller and one
 * pref. open destroys any earlier screen before building a new one. click finds a row by key or
 * title, clicks it, idles the looper and returns the latest dialog; tap clicks a view inside a
 * dialog and idles. setUp points AppUtils.context at the current application and opens the screen.
 * tearDown clears every preference and reloads the theme colours; WebTest calls the same reset.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.elderex.melvavo.download.Book;
import com.elderex.melvavo.download.BookList;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// The settings screen as the app builds it: each control opens from the screen, saves under its key,
// and the change handler reloads the value the rest of the code reads.
@RunWith(RobolectricTestRunner.class)
public class PrefTest {
    /**
     * Static and shared by every helper, so only one Pref screen is open at a time.
     */
    static ActivityController<Pref> controller;
    static Pref pref;

    static Pref open() {
        close();
        controller = Robolectric.buildActivity(Pref.class).setup();
        return pref = controller.get();
    }

    // a preference by key, or by title for the rows built without one
    static Preference find(PreferenceGroup group, String name) {
        // Depth-first search over the tree; the first match at any depth wins, and null comes back
        // when nothing matches, which makes click throw a NullPointerException.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // String.valueOf turns a missing title into the text null, so an untitled row can
            // still be matched by its key.
            if (name.equals(p.getKey()) || name.equals(String.valueOf(p.getTitle()))) return p;
            // p is reassigned only for groups; a null result from the nested search lets the loop
            // go on to the next sibling.
            if (p instanceof PreferenceGroup && (p = find((PreferenceGroup) p, name)) != null) return p;
        }
        return null;
    }

    static Dialog click(String name) {
        return click(pref.getPreferenceScreen(), name);
    }

    static Dialog click(PreferenceGroup group, String name) {
        // performClick(PreferenceScreen) runs the row's click handling as a user tap would,
        // opening its dialog or toggling its checkbox.
        find(group, name).performClick(pref.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        // When the click opens no dialog, as with a checkbox, this returns whatever dialog was
        // shown last; those callers ignore the result.
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences prefs() {
        // Reads through AppUtils, the same preferences object the app code uses.
        return AppUtils.getPreferences();
    }

    // the next tests find the default settings in Pref's fields again
    static void close() {
        // a paused screen stops listening to the settings
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    static void reset() {
        close();
        // commit writes synchronously, so the next test starts from empty settings.
        prefs().edit().clear().commit();
        // The colour statics are recomputed from the now empty settings.
        Pref.applyThemeColors();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Before
    public void setUp() {
        // the app's statics outlive one test's application
        AppUtils.context = RuntimeEnvironment.getApplication();
        open();
    }

    @Test
    public void checkBoxSavesAndTheHandlerActsOnIt() {
        // Creating a type 1 Book adds it to the history list, as the next assertion counts.
        new Book(1, "http://127.0.0.1/page", "page");
        assertEquals(1, BookList.getBooksByType(1).size());
        // History is on by default, so the click below turns it off.
        assertTrue(Pref.browHist);
        click("BROW_HIST");
        assertFalse(prefs().getBoolean("BROW_HIST", true));
        assertFalse(Pref.browHist);
        // history off drops the stored history
        assertEquals(0, BookList.getBooksByType(1).size());
    }

    @Test
    public void sliderNumberTextAndTimeDialogsSaveTheirValues() {
        // The flag row is clicked before the slider beneath it is opened.
        click("TOPW_FLAG");
        Dialog d = click("_TOPW_ALPHA");
        ((SeekBar) d.findViewById(R.id.seekBarPrefSeekBar)).setProgress(40);
        // Setting the bar to 40 stores 50, so the dialog adds 10 to the bar's progress; the
        // summary shows that stored value with a percent sign.
        tap(d, R.id.dialog_okay);
        assertEquals(50, prefs().getInt("_TOPW_ALPHA", 0));
        assertEquals(50, Pref.topWindowAlpha);
        assertEquals("50%", find(pref.getPreferenceScreen(), "_TOPW_ALPHA").getSummary());

        d = click("DOWN_MINSIZE_3GWF");
        ((EditText) d.findViewById(R.id.pref_numbtext)).setText("2048");
        tap(d, R.id.dialog_okay);
        // The number is stored as text, and getMinPartSize returns it parsed as the int 2048.
        assertEquals("2048", prefs().getString("DOWN_MINSIZE_3GWF", ""));
        assertEquals(2048, Pref.getMinPartSize());

        click("CATS_FLAG");
        d = click("NAME_VIDEO");
        ((EditText) d.findViewById(R.id.pref_edittext)).setText("Clips");
        tap(d, R.id.dialog_okay);
        assertEquals("Clips", Pref.nameVideo);

        click("SCHD_FLAG");
        d = click("SCHD_START");
        // The TimePicker is the first child of the dialog's dialog_pref container.
        TimePicker picker = (TimePicker) ((ViewGroup) d.findViewById(R.id.dialog_pref)).getChildAt(0);
        picker.setCurrentHour(10);
        picker.setCurrentMinute(30);
        tap(d, R.id.dialog_okay);
        // The chosen time is kept as hours and minutes joined by a colon.
        assertEquals("10:30", Pref.scheduleStart);
    }

    @Test
    public void colourSoundAndFolderPickersSaveTheirValues() {
        Dialog d = click("COLR_MAIN_BLACK_2");
        EditText hex = d.findViewById(R.id.new_color);
        hex.setText("FF0000");
        // The Enter key applies the typed hex to the picker before OK saves it; six digits FF0000
        // are stored with full alpha as 0xFFFF0000.
        hex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tap(d, R.id.dialog_okay);
        assertEquals(0xFFFF0000, prefs().getInt("COLR_MAIN_BLACK_2", 0));
        // mainColor follows the stored value only after applyThemeColors runs.
        Pref.applyThemeColors();
        assertEquals(0xFFFF0000, Pref.mainColor);

        click("SOND_FLAG");
        d = click("SOND_ADD");
        ListView sounds = d.findViewById(R.id.ring_list);
        // Item 2 is the third sound in the list; its name is what sondAdd holds after OK.
        shadowOf(sounds).performItemClick(2);
        tap(d, R.id.dialog_okay);
        assertEquals("com.elderex.melvavo.Done.mp3", Pref.sondAdd);

        // A subfolder is made under the current download folder so that the folder list has an
        // entry to pick.
        File sub = new File(Pref.downloadDir, "sub");
        sub.mkdirs();
        d = click("DOWN_DIRS");
        ListView dirs = d.findViewById(R.id.pref_dirs);
        // populateItems makes the ListView create its row views before the item click.
        shadowOf(dirs).populateItems();
        shadowOf(dirs).performItemClick(1);
        // Item 1 of the list is the new subfolder, which becomes downloadDir.
        tap(d, R.id.dialog_okay);
        assertEquals(sub.getAbsolutePath(), Pref.downloadDir);
    }

    @Test
    public void choiceAndCheckListDialogsSaveTheirValues() {
        // This row is found by its title; pradio1 is the first choice and is stored as "0".
        tap(click(pref.getString(R.string.setb7)), R.id.pradio1);
        assertEquals("0", prefs().getString("DOWN_ADD", ""));
        assertEquals(0, Pref.downAdd);

        click("TOPW_FLAG");
        // the overlay's field list: its second box is TOPW_WINO3, read by Back as topWindowDownloaded
        PreferenceGroup overlay = (PreferenceGroup) find(pref.getPreferenceScreen(), pref.getString(R.string.set48));
        // The check-list row is searched only inside the overlay group.
        Dialog d = click(overlay, pref.getString(R.string.s2592));
        tap(d, R.id.pcheck2);
        assertTrue(prefs().getBoolean("TOPW_WINO3", false));
        assertTrue(Pref.topWindowDownloaded);
    }

    @Test
    public void separateProfilesRebuildTheDownloadRows() {
        // Before profiles are split, a single DOWN_LOADS_3GWF row exists; DOWN_PROFLAG rebuilds
        // the screen with separate per-network rows.
        assertTrue(find(pref.getPreferenceScreen(), "DOWN_LOADS_3GWF") != null);
        click("DOWN_PROFLAG");
        assertTrue(Pref.advancedMode);
        assertTrue(find(pref.getPreferenceScreen(), "DOWN_LOADS_3GWF") == null);
        assertTrue(find(pref.getPreferenceScreen(), "DOWN_LOADS_WF") != null);
        // Choosing the first option of this row brings the DOWN_LOADS_3G row into the screen.
        tap(click(pref.getString(R.string.s2763)), R.id.pradio1);
        assertTrue(find(pref.getPreferenceScreen(), "DOWN_LOADS_3G") != null);
        // the own user agent text is open only with the last (custom) agent chosen
        assertFalse(find(pref.getPreferenceScreen(), "DOWN_CUSTOM").isEnabled());
        // pradio7 is the seventh option and is stored as "6", so the stored index counts from
        // zero.
        tap(click(pref.getString(R.string.s3100)), R.id.pradio7);
        assertEquals("6", prefs().getString("DOWN_USERAGENT_3G", ""));
        assertTrue(find(pref.getPreferenceScreen(), "DOWN_CUSTOM").isEnabled());
    }

    @Test
    public void themeChangeRestartsTheScreen() {
        // The default theme is 1; choosing the first option stores 0.
        assertEquals(1, Pref.themeColor);
        tap(click(pref.getString(R.string.s2311)), R.id.pradio1);
        assertEquals(0, Pref.themeColor);
        // A theme change finishes Pref and starts it again, and also sets LIST_BUTT.
        assertTrue(pref.isFinishing());
        assertEquals(Pref.class.getName(), shadowOf(pref).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("LIST_BUTT", false));
    }

    @Test
    public void theScreenComesBackFromStateKeptThroughAParcel() {
        // as after the process was killed: the slider, time, colour and folder rows' states pass through a parcel
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back with Pref's class loader makes every
        // saved row state go through its Parcelable code.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        state = parcel.readBundle(Pref.class.getClassLoader());
        parcel.recycle();
        // The old screen is destroyed before a new one is built from the restored state.
        close();
        controller = Robolectric.buildActivity(Pref.class).setup(state);
        pref = controller.get();
        // The start time row's summary survives the round trip as 00:01.
        assertEquals("00:01", find(pref.getPreferenceScreen(), "SCHD_START").getSummary());
    }
}
