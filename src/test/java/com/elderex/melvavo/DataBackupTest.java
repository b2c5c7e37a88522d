/*
 * Exercises the Data screen of the settings by tapping its rows through PrefTest helpers. Jobs
 * started from a row's dialog run in the background, and run() polls the main looper until a given
 * condition holds. All import and export files share one name built from app_main in
 * Pref.downloadDir, so an export followed by an import reads back what was written. setUp clears
 * the download queue, the book list and the book database helper before opening the settings, and
 * tearDown resets PrefTest.
 */
package com.elderex.melvavo;

import static com.elderex.melvavo.PrefTest.click;
import static com.elderex.melvavo.PrefTest.prefs;
import static com.elderex.melvavo.PrefTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elderex.melvavo.download.Book;
import com.elderex.melvavo.download.BookDatabase;
import com.elderex.melvavo.download.BookList;
import com.elderex.melvavo.download.DataBackup;
import com.elderex.melvavo.download.DownloadQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

// The Data screen of the settings: links from a text file, the lists and the settings saved and
// loaded back, reset and cache cleaning, each run from its row as the user runs it.
@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {

    @Before
    public void setUp() {
        // AppUtils.context is set first because the cache test and the database code read it.
        AppUtils.context = RuntimeEnvironment.getApplication();
        DownloadQueue.clearTasks();
        BookList.clearBooks();
        // the bookmark database opens in this test's application
        ReflectionHelpers.setStaticField(BookDatabase.class, "helper", null);
        PrefTest.open();
    }

    @After
    public void tearDown() {
        PrefTest.reset();
    }

    // a row of the Data screen: its folder dialog's OK starts the job in the background
    static void run(int title, Callable<Boolean> done) throws Exception {
        // The row is found by its title text, and OK is tapped in the dialog it opens.
        tap(click(PrefTest.pref.getString(title)), R.id.dialog_okay);
        // The loop gives the job at most 200 × 25 ms = 5 s, idling the main looper so results
        // posted back to it land.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    static File file(String ext) {
        // mkdirs runs before the File is returned, because the download folder may not exist yet
        // in a fresh test.
        new File(Pref.downloadDir).mkdirs();
        // Every extension shares the base name taken from app_main, so export and import agree on
        // their files.
        return new File(Pref.downloadDir, PrefTest.pref.getString(R.string.app_main) + ext);
    }

    @Test
    public void linksImportFromATextFileOnceEach() throws Exception {
        // The blank middle line must yield no task, so three lines give two links.
        Files.write(file(".txt").toPath(), "http://127.0.0.1/a/f.zip\n\nhttp://127.0.0.1/b/f.zip\n".getBytes());
        run(R.string.s2412, () -> DownloadQueue.taskCount() == 2);
        assertNotNull(DownloadQueue.findByUrl("http://127.0.0.1/a/f.zip"));
        // the second link of the same name gets its number in front
        assertEquals("2_f.zip", DownloadQueue.findByUrl("http://127.0.0.1/b/f.zip").fileName);
        // The condition is true at once, so the 200 ms sleep is what gives a second import time to
        // add duplicates before the count is checked.
        run(R.string.s2412, () -> true);
        Thread.sleep(200);
        assertEquals(2, DownloadQueue.taskCount());
    }

    @Test
    public void exportResetAndImportGiveBackTheListsAndSettings() throws Exception {
        Files.write(file(".txt").toPath(), "http://127.0.0.1/a/f.zip\nhttp://127.0.0.1/c/g.zip\n".getBytes());
        run(R.string.s2412, () -> DownloadQueue.taskCount() == 2);
        // Constructing the Book is expected to register it under type 0, which the import check
        // below counts.
        new Book(0, "http://127.0.0.1/home", "home");
        prefs().edit().putString("NAME_VIDEO", "Clips").putStringSet("SET", Collections.singleton("kept")).commit();

        // Export is judged complete once the .db file (s2413) and then the .xml file (s2415) are
        // non-empty.
        run(R.string.s2413, () -> file(".db").length() > 0);
        run(R.string.s2415, () -> file(".xml").length() > 0);

        // The reset row (s2417) acts on OK without a background wait, so the preference is already
        // gone on the next line.
        tap(click(PrefTest.pref.getString(R.string.s2417)), R.id.dialog_okay);
        assertFalse(prefs().contains("NAME_VIDEO"));
        // The queue and book list are emptied by hand so that only the import can bring them back.
        DownloadQueue.clearTasks();
        BookList.clearBooks();

        // PrefTest.open is called again after the reset, as in setUp, before the import rows are
        // used.
        PrefTest.open();
        run(R.string.s2414, () -> DownloadQueue.taskCount() == 2 && BookList.getBooksByType(0).size() == 1);
        // g.zip had no earlier name to clash with, so it comes back without a number prefix.
        assertEquals("g.zip", DownloadQueue.findByUrl("http://127.0.0.1/c/g.zip").fileName);
        run(R.string.s2416, () -> "Clips".equals(prefs().getString("NAME_VIDEO", "")));
        // The string set must come back as a set, not flattened into a string.
        assertEquals(Collections.singleton("kept"), prefs().getStringSet("SET", null));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        // One file goes in the cache dir and one in the files dir, so the check shows that only
        // the cache is emptied.
        File cached = new File(AppUtils.context.getCacheDir(), "page.png");
        Files.write(cached.toPath(), new byte[100]);
        File kept = new File(AppUtils.context.getFilesDir(), "keep.txt");
        Files.write(kept.toPath(), new byte[10]);
        // Clearing runs before the tap returns, since the next lines assert without polling.
        tap(click(PrefTest.pref.getString(R.string.s3630)), R.id.dialog_okay);
        assertFalse(cached.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void settingsFileWithOtherObjectsIsRefused() throws Exception {
        prefs().edit().putString("NAME_VIDEO", "Clips").commit();
        HashMap<String, Object> map = new HashMap<>();
        // A File value is not one of the types preferences can hold, so the map must be refused.
        map.put("NAME_VIDEO", new File("/"));
        File bad = file(".xml");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(bad))) {
            out.writeObject(map);
        }
        // restoreSettings is called directly and returns false for the file as a whole.
        assertFalse(DataBackup.restoreSettings(bad.getPath()));
        // The earlier value survives, so a refused file applies none of its entries.
        assertEquals("Clips", prefs().getString("NAME_VIDEO", ""));
    }
}
