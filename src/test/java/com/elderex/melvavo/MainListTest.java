/*
 * Exercises the main download list screen. setUp builds Main with stored preferences, builds the
 * Back service from the intent Main started, and finds the list. Items are created with a state
 * set directly and a 100-byte file in a temporary folder, so no network is touched. act() imitates
 * a long press followed by a choice in the action dialog, and rows() lets delayed updates land
 * before the adapter is counted. Tests filter with the search box, the view and category spinners
 * and the type button, then check queue order, the selection, files on disk and the activities
 * started.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.LinkItem;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Main main;
    private ActivityController<Main> screen;
    private ListView list;
    private ServiceController<Back> back;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These preferences are committed before the activity is built, so they are in place when
        // Main sets up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LIST_BUTT", true).putBoolean("COLR_BUTT1", true)
                .putBoolean("COLR_BUTT4", true).putBoolean("COLR_BUTT5", true).putBoolean("COLR_BUTT6", true).putInt("RATE_ADS18", 8).commit();
        screen = Robolectric.buildActivity(Main.class).setup();
        main = screen.get();
        // The intent is the service start Main made during setup, and it is used to create the
        // service that tearDown destroys.
        back = Robolectric.buildService(Back.class, shadowOf(app).getNextStartedService()).create();
        list = main.findViewById(R.id.main_list);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        back.destroy();
    }

    private LinkItem item(String name, int state) throws Exception {
        // The URL is never fetched, and only the state and file path matter to the list.
        LinkItem item = new LinkItem("http://127.0.0.1/" + name, name);
        item.state = state;
        // Each file gets 100 bytes, which the rename test checks survive the move.
        item.filePath = folder.newFile(name).getPath();
        java.nio.file.Files.write(new File(item.filePath).toPath(), new byte[100]);
        return item;
    }

    private int rows() {
        // The main looper runs for one simulated second, so delayed list refreshes happen before
        // rows are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.getAdapter().getCount();
    }

    /**
     * This is a depth-first search that returns the first ListView in the tree, or null when there
     * is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    // long press on a row, then one of the actions offered
    private void act(int row, int action) {
        // The row index is passed as both position and id, and a null view is enough for the
        // listener.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The action index is the row of the dialog's list, so numbers like 4 or 10 select by
        // position, not by label.
        listIn(dialog.getWindow().getDecorView()).performItemClick(null, action, action);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void viewsFilterByListStateCategoryAndName() throws Exception {
        ((EditText) main.findViewById(R.id.main_search)).setText("mv_");
        // Four items are made but only the three mv_ names match the search, and the default view
        // shows just one of them.
        item("mv_a.zip", 0);
        item("mv_b.mp4", 2);
        item("mv_c.pdf", 4);
        item("other.zip", 0);
        assertEquals(1, rows());
        // The type button widens the view to two rows.
        main.findViewById(R.id.main_type).performClick();
        assertEquals(2, rows());
        ((Spinner) main.findViewById(R.id.main_view)).setSelection(4);
        // View position 4 leaves only the state-2 item, and category position 6 below leaves only
        // the pdf.
        assertEquals(1, rows());
        assertEquals("mv_b.mp4", ((LinkItem) list.getAdapter().getItem(0)).fileName);
        ((Spinner) main.findViewById(R.id.main_view)).setSelection(0);
        ((Spinner) main.findViewById(R.id.main_cats)).setSelection(6);
        assertEquals(1, rows());
        assertEquals("mv_c.pdf", ((LinkItem) list.getAdapter().getItem(0)).fileName);
    }

    @Test
    public void actionsWorkOnTheCheckedRows() throws Exception {
        ((EditText) main.findViewById(R.id.main_search)).setText("ma_");
        LinkItem first = item("ma_1.zip", 0), second = item("ma_2.zip", 0), third = item("ma_3.zip", 0);
        assertEquals(3, rows());
        act(2, 4);
        // Action 4 moves the pressed row ahead of first in the queue and to the top of the list.
        assertTrue(DownloadQueue.indexOfTask(third) < DownloadQueue.indexOfTask(first));
        assertEquals(third, list.getAdapter().getItem(0));

        // The long press itself checks the row and adds it to the shared selection.
        assertTrue(third.checked && Main.selectedItems.contains(third));
        act(0, 10);
        // The editor opens after a delay, hence the 400 ms wait before reading the started intent.
        Thread.sleep(400);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(AEditor.class.getName(), edit.getComponent().getClassName());
        // The editor is told which item to edit by its queue index in the pos extra.
        assertEquals(DownloadQueue.indexOfTask(third), edit.getIntExtra("pos", -1));

        list.performItemClick(null, 0, 0);
        act(0, 6);
        // Action 6 takes the item off the list but leaves its file on disk.
        assertFalse(DownloadQueue.copyTasks().contains(third));
        assertTrue(new File(third.filePath).exists());

        act(1, 11);
        // Action 11 leaves both remaining rows selected.
        assertEquals(2, Main.selectedItems.size());
        list.performItemClick(null, 0, 0);
        act(0, 7);
        // Action 7 deletes off the main thread, so the test polls for up to 5 s.
        for (int i = 0; i < 50 && DownloadQueue.copyTasks().contains(second); i++) Thread.sleep(100);
        assertFalse(DownloadQueue.copyTasks().contains(second));
        // Unlike action 6, this action also removes the file.
        assertFalse(new File(second.filePath).exists());
        assertEquals(1, rows());

        act(0, 9);
        // Action 9 opens the file with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        act(0, 0);
        // Starting may leave the item in state 1 or 3, and both are accepted.
        assertTrue(first.state == 1 || first.state == 3);
        act(0, 1);
        assertEquals(0, first.state);
        Main.selectedItems.clear();
        // The selection is cleared so that the next action acts on the pressed row only, and the
        // test waits up to 5 s for status -1.
        for (int i = 0; i < 50 && first.status != -1; i++) Thread.sleep(100);
        act(0, 8);
        // Action 8 truncates the file to zero bytes and starts the item again, and the poll waits
        // for both.
        for (int i = 0; i < 50 && (new File(first.filePath).length() != 0 || first.state == 0); i++) Thread.sleep(100);
        assertEquals(0, new File(first.filePath).length());
        assertTrue(DownloadQueue.copyTasks().contains(first) && first.state != 0);
        // The restarted item points at an address with no server, so it is stopped before
        // teardown.
        DownloadQueue.stopAll();
    }

    @Test
    public void renamedFinishedItemOpensItsRenamedFile() throws Exception {
        ((EditText) main.findViewById(R.id.main_search)).setText("mr_");
        main.findViewById(R.id.main_type).performClick();
        // The finished item is only listed after the type button is pressed.
        item("mr_old.zip", 2);
        assertEquals(1, rows());
        act(0, 10);
        Thread.sleep(400);
        // The editor is built from the intent that action 10 started.
        ActivityController<AEditor> editor = Robolectric.buildActivity(AEditor.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.edit_name)).setText("mr_new.zip");
        editor.get().findViewById(R.id.edit_okay).performClick();
        // Closing the editor returns to the list, so the next action sees the renamed item.
        editor.pause().stop().destroy();
        act(0, 9);
        File opened = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        // The file opened from the list is the renamed one in the same folder, still holding its
        // 100 bytes.
        assertEquals(new File(folder.getRoot(), "mr_new.zip"), opened);
        assertEquals(100, opened.length());
    }

    @Test
    public void buttonsOpenBrowserSettingsAndExitAfterTheAd() {
        // This dialog must already be showing right after setup.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
        main.findViewById(R.id.main_butt4).performClick();
        assertEquals(Web.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_butt5).performClick();
        assertEquals(Pref.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_butt6).performClick();
        // The exit button clears activityAlive and finishes the activity.
        assertFalse(Main.activityAlive);
        assertTrue(main.isFinishing());
    }
}
