/*
 * Drives the background download service (Back) under Robolectric against a local HTTP server. The
 * server answers any path with zero bytes, either all at once or slowly for paths starting with
 * /slow. setUp resets the static helpers and flags that tests share, then points downloads at a
 * temporary folder. Each test calls start() first, and tearDown destroys the controller that
 * start() stored. Most checks poll through until(), which runs the main looper while download
 * threads move items between states 0, 1 and 2.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostDatabase;
import com.elderex.melvavo.download.LinkDatabase;
import com.elderex.melvavo.download.LinkItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private ServiceController<Back> back;
    private Application app;

    // /slow sends 1 MiB over about 30 s, anything else 4 KiB at once
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back from the running
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().startsWith("/slow");
            // The slow body takes 256 writes of 4096 bytes with 100 ms after each, so 256 × 0.1 s
            // ≈ 25.6 s.
            int size = slow ? 1 << 20 : 4096;
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // Giving the exact length up front sends a fixed-length body instead of a chunked one.
            exchange.sendResponseHeaders(200, size);
            try {
                // The size is a multiple of 4096, so the loop writes exactly the length declared
                // in the headers.
                for (int p = 0; p < size; p += 4096) {
                    exchange.getResponseBody().write(new byte[4096]);
                    if (slow) Thread.sleep(100);
                }
            } catch (Exception closed) {
            }
            // The catch above swallows the write error raised when the client stops reading
            // mid-download, so the exchange is still closed.
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // this test's files and services, not those an earlier test left in the statics
        AppUtils.notificationManager = null;
        // Clearing the cached helpers makes the next database access open against this test's
        // application.
        ReflectionHelpers.setStaticField(LinkDatabase.class, "helper", null);
        ReflectionHelpers.setStaticField(HostDatabase.class, "helper", null);
        Main.running = AEditor.resumed = false;
        // DOWN_DIRS points at the rule's folder, so downloaded files land there and are removed
        // after each test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DOWN_DIRS", folder.getRoot().getPath())
                .putInt("DOWN_THREADS_3GWF", 1).putInt("DOWN_LOADS_3GWF", 3).commit();
    }

    private Back start(String key) {
        // The flag is committed before the service is built, so it is already stored when create
        // runs.
        if (key != null) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        AppUtils.startBackService(app);
        // The controller is kept in the field because tearDown destroys it, so every test must
        // call start before finishing.
        back = Robolectric.buildService(Back.class).create();
        return back.get();
    }

    @After
    public void tearDown() {
        Main.activityAlive = false;
        back.destroy();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // runs the main looper, where the monitor's once-a-second updates land, until done or 20 s
    private static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each turn, so one that already holds returns without
        // idling the looper.
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // A condition still false after the 200 turns fails here as an assertion rather than
        // hanging.
        assertTrue(done.call());
    }

    private Notification posted(int id) {
        // Notifications are looked up by id in the shadow manager, and a null result means nothing
        // was posted under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void notificationActionsStartStopAndExit() throws Exception {
        Back service = start(null);
        LinkItem item = new LinkItem(url("/slow.bin"), "slow.bin");
        // The test relies on the foreground notification carrying three actions in order: start,
        // stop, exit.
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
        assertEquals(3, actions.length);
        actions[0].actionIntent.send();
        // The item is never started directly, so state 1 can only come from the first action's
        // intent.
        until(() -> item.state == 1);
        // This waits for real bytes, so the stop below hits a download that is actually
        // transferring.
        until(() -> item.segments.downloadedBytes() > 0);
        actions[1].actionIntent.send();
        until(() -> item.state == 0);
        actions[2].actionIntent.send();
        until(() -> shadowOf(service).isStoppedBySelf());
        // The exit action must also clear the activityAlive flag, not only stop the service.
        assertFalse(Main.activityAlive);
    }

    @Test
    public void statusRotatesOverRunningItemsAndTheOverlayShowsThem() throws Exception {
        Back service = start("TOPW_FLAG");
        LinkItem first = new LinkItem(url("/slow1.bin"), "one.bin"), second = new LinkItem(url("/slow2.bin"), "two.bin");
        first.start();
        second.start();
        Set<String> seen = new HashSet<>();
        until(() -> {
            // The sub-text of notification 1 is sampled on every turn, and rotation is proven once
            // both numbered names have appeared.
            if (posted(1) != null) seen.add(String.valueOf(posted(1).extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
            return seen.containsAll(Arrays.asList("1. one.bin", "2. two.bin"));
        });
        View overlay = null;
        // The overlay is the added window view that contains topText1, and if none is found the
        // visibility check fails with a null pointer.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (view.findViewById(R.id.topText1) != null) overlay = view;
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(((TextView) overlay.findViewById(R.id.topText1)).getText().toString().endsWith("one.bin"));
        assertTrue(((TextView) overlay.findViewById(R.id.topText2)).getText().toString().endsWith("two.bin"));
        // Both slow downloads would run for about 25 s, so they are stopped before tearDown shuts
        // the server.
        DownloadQueue.stopAll();
    }

    @Test
    public void finishedDownloadIsSavedAndItsNotificationOpensTheFile() throws Exception {
        start("NOTE_FLAG");
        LinkItem item = new LinkItem(url("/small.txt"), "small.txt");
        item.start();
        until(() -> item.state == 2);
        // the monitor saves all items on its next turn after a download ends
        Thread.sleep(2500);
        // The item is read back through LinkDatabase, so the state checked next is the one the
        // monitor stored.
        LinkDatabase.loadLinks();
        assertEquals(2, DownloadQueue.findByName("small.txt").state);
        // The completion notification is posted under the item's sequence number, not a fixed id.
        Notification done = posted(item.sequence);
        assertNotNull(done);
        done.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(item.filePath).getPath(), view.getData().getPath());
    }

    @Test
    public void copiedLinkOpensTheEditorWhichAddsIt() throws Exception {
        start(null);
        // The clipboard is set only after the service has been running for 1.5 s.
        Thread.sleep(1500);
        String link = url("/copied/archive.zip");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(link + "\nmore text");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(AEditor.class.getName(), edit.getComponent().getClassName());
        assertEquals(link, edit.getStringExtra(Intent.EXTRA_TEXT));
        // The expected clipboard text is the original plus one trailing space, written back after
        // the link was taken.
        assertEquals(link + "\nmore text ", clipboard.getText().toString());
        // Pressing OK in an editor built from the captured intent is what adds the link to the
        // queue.
        Robolectric.buildActivity(AEditor.class, edit).setup().get().findViewById(R.id.edit_okay).performClick();
        assertNotNull(DownloadQueue.findByUrl(link));
    }

    @Test
    public void idleServiceStopsItself() throws Exception {
        // SERV_STOP_2 is set before the service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("SERV_STOP_2", 1).commit();
        Back service = start(null);
        Thread.sleep(500);
        // Starting the idle count at 57 lets the idle stop fall inside until's 20 s window.
        Back.idleSeconds = 57;
        until(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(Main.activityAlive);
    }
}
