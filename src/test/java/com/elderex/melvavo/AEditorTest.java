/*
 * Drives AEditor, the screen where a download link is entered or edited, through the intents that
 * open it, and checks the LinkItem it leaves in DownloadQueue. A local HttpServer answers every
 * request as a partial download of 256 of 4096 bytes, and paths under /cd/ also name the file
 * server.zip, so the editor's probe of a link fills in the name and size. Tests open editors with
 * open and commit them with confirm. Some first drive ASite, AFine or APath to set a site rule,
 * overrides or a folder. Preferences point the download folder at a temporary directory, and
 * tearDown closes every editor the test opened.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostRegistry;
import com.elderex.melvavo.download.LinkItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private ServiceController<Back> back;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only paths starting with /cd/ get a Content-Disposition, which is where the probed
            // name server.zip comes from.
            if (exchange.getRequestURI().getPath().startsWith("/cd/"))
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"server.zip\"");
            // Every response claims bytes 0-255 of 4096 and sends 256 zero bytes with status 206,
            // so a probe sees a file of 4096 bytes.
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-255/4096");
            exchange.sendResponseHeaders(206, 256);
            exchange.getResponseBody().write(new byte[256]);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The download folder is the temporary folder, so saved paths such as sub/app.apk resolve
        // under it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DOWN_DIRS", folder.getRoot().getPath())
                .putBoolean("CATS_FLAG", false).commit();
        // The back service is started through AppUtils and is also built and created here;
        // tearDown destroys it.
        AppUtils.startBackService(app);
        back = Robolectric.buildService(Back.class).create();
    }

    @After
    public void tearDown() {
        // Each editor from open is paused, stopped and destroyed in that order, so none outlives
        // the test.
        for (ActivityController<AEditor> editor : editors)
            editor.pause().stop().destroy();
        back.destroy();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Holds the controller of each editor that open created, so tearDown can close it.
     */
    private final java.util.List<ActivityController<AEditor>> editors = new java.util.ArrayList<>();

    private AEditor open(Intent intent) {
        // setup() runs the editor through create, start and resume with the given intent.
        editors.add(Robolectric.buildActivity(AEditor.class, intent).setup());
        return editors.get(editors.size() - 1).get();
    }

    private static LinkItem confirm(AEditor editor, String link) {
        // Pressing okay commits the editor; the item is then looked up in DownloadQueue by its
        // link.
        editor.findViewById(R.id.edit_okay).performClick();
        return DownloadQueue.findByUrl(link);
    }

    private static void awaitProbe() throws Exception {
        // Polls up to 50 × 100 ms until the pending item has a size, then waits 300 ms more and
        // runs the main looper so the probe's results reach the fields.
        for (int i = 0; i < 50 && AEditor.pendingItem.totalBytes == 0; i++) Thread.sleep(100);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharedLinkGivesAQueuedItemWithTheProbedName() throws Exception {
        String link = url("/cd/get?id=1");
        AEditor editor = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link));
        awaitProbe();
        assertEquals("server.zip", ((EditText) editor.findViewById(R.id.edit_name)).getText().toString());
        LinkItem item = confirm(editor, link);
        assertEquals("server.zip", item.fileName);
        // A new item starts in state 0.
        assertEquals(0, item.state);
    }

    @Test
    public void linkTypedAfterTheAddButtonIsProbedAndAdded() throws Exception {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        screen.get().findViewById(R.id.main_add).performClick();
        // The add button on Main starts the editor, and the intent it started is the one opened
        // here.
        AEditor editor = open(shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop().destroy();
        // With no link yet, okay is disabled.
        assertFalse(editor.findViewById(R.id.edit_okay).isEnabled());

        String link = url("/cd/typed");
        ((EditText) editor.findViewById(R.id.edit_link)).setText(link);
        awaitProbe();
        assertEquals("server.zip", ((EditText) editor.findViewById(R.id.edit_name)).getText().toString());
        // The size line shows the 4096 total from Content-Range, formatted by AppUtils.
        assertEquals(AppUtils.formatSize(4096), ((TextView) editor.findViewById(R.id.edit_info)).getText().toString());
        assertEquals("server.zip", confirm(editor, link).fileName);
    }

    @Test
    public void viewedLinkAndBrowserExtrasEndInTheItemWithItsNotice() throws Exception {
        String link = url("/files/movie.mp4");
        // A link given as an ACTION_VIEW data URI is accepted. So is a link shared with trailing
        // text, which is then found again by the bare link.
        assertNotNull(confirm(open(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), link));
        link = url("/files/shared.zip");
        assertNotNull(confirm(open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link + " (shared from a chat)")), link));

        String page = url("/page.html");
        link = url("/files/get.php?x=2");
        // These are the extras a browser passes: BackUP becomes pageUrl, Cookies becomes cookies,
        // and the filename extra is used instead of the name in the URL.
        AEditor editor = open(new Intent(app, AEditor.class).putExtra(Intent.EXTRA_TEXT, link).putExtra("ModeE", 0)
                .putExtra("BackUP", page).putExtra("Cookies", "sid=5").putExtra("com.android.extra.filename", "named.pdf"));
        LinkItem item = confirm(editor, link);
        assertEquals("named.pdf", item.fileName);
        assertEquals(page, item.pageUrl);
        assertEquals("sid=5", item.cookies);
        // the notice for links from the browser, until "don't show again"
        Thread.sleep(500);
        // After the half-second wait, the browser notice has been started as ANote.
        assertEquals(ANote.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Pref.noteSetBrow);
        // Cancelling the notice clears Pref.noteSetBrow.
        Robolectric.buildActivity(ANote.class).setup().get().findViewById(R.id.note_canc).performClick();
        assertFalse(Pref.noteSetBrow);
    }

    @Test
    public void emptyOrInvalidLinkIsRefused() {
        // An empty text and a text with no link both leave okay disabled.
        assertFalse(open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "")).findViewById(R.id.edit_okay).isEnabled());
        assertFalse(open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no link here")).findViewById(R.id.edit_okay).isEnabled());
    }

    @Test
    public void editingChangesTheItem() {
        LinkItem item = new LinkItem(url("/old.bin"), "old.bin");
        int count = DownloadQueue.taskCount();
        // Opening with pos edits the existing task, so confirming returns the same object and the
        // queue size stays the same.
        AEditor editor = open(new Intent(app, AEditor.class).putExtra("pos", DownloadQueue.indexOfTask(item)));
        ((EditText) editor.findViewById(R.id.edit_name)).setText("new.bin");
        assertSame(item, confirm(editor, url("/old.bin")));
        assertEquals("new.bin", item.fileName);
        assertEquals(count, DownloadQueue.taskCount());
    }

    @Test
    public void helperScreensSetFolderSiteRuleAndOverrides() throws Exception {
        new File(folder.getRoot(), "sub").mkdirs();
        String link = url("/files/app.apk");
        AEditor editor = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link));

        ASite site = Robolectric.buildActivity(ASite.class).setup().get();
        ((EditText) site.findViewById(R.id.site_host_name)).setText("127.0.0.1");
        // Adds a site rule for the server's host.
        site.findViewById(R.id.site_host_add).performClick();
        assertNotNull(HostRegistry.findForHost("127.0.0.1"));

        AFine fine = Robolectric.buildActivity(AFine.class).setup().get();
        ((EditText) fine.findViewById(R.id.fine_user_edit)).setText("Agent/1");
        ((SeekBar) fine.findViewById(R.id.fine_thrd_seek)).setProgress(2);
        // The final assertions show that the agent and thread count entered are kept after
        // fine_canc; progress 2 comes back as segmentsOverride 3.
        fine.findViewById(R.id.fine_canc).performClick();

        APath path = Robolectric.buildActivity(APath.class).setup().get();
        ListView dirs = path.findViewById(R.id.path_dirs);
        // Measuring and laying out the list creates its child views, which performItemClick needs.
        dirs.measure(0, 0);
        dirs.layout(0, 0, 480, 800);
        // Clicks the entry naming the sub folder, then closes the path screen.
        for (int i = 0; i < dirs.getCount(); i++)
            if (dirs.getAdapter().getItem(i).toString().contains("sub"))
                dirs.performItemClick(dirs.getChildAt(i), i, i);
        path.findViewById(R.id.path_canc).performClick();

        LinkItem item = confirm(editor, link);
        assertEquals("Agent/1", item.overrideAgent);
        assertEquals(3, item.segmentsOverride);
        // The path is the chosen folder plus the file name from the link.
        assertEquals(new File(folder.getRoot(), "sub/app.apk").getPath(), item.filePath);
    }
}
