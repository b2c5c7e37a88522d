/*
 * Tests Web by calling its client callbacks directly and checking what it stores, shows and
 * starts. setUp gives each test a fresh app context, an empty bookmark list, a reopened bookmark
 * database and an empty download queue. It also starts a local HttpServer on a free port that
 * serves a small HTML page for .html paths and 2048 zero bytes for anything else. tearDown
 * destroys the screen, stops the server and clears the settings through PrefTest.reset. load feeds
 * a URL through the history, start, progress and finish callbacks in that order; started and row
 * poll for work that finishes later.
 */
package com.elderex.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.support.v7.widget.RecyclerView;

import com.elderex.melvavo.download.Book;
import com.elderex.melvavo.download.BookDatabase;
import com.elderex.melvavo.download.BookList;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostRegistry;
import com.elderex.melvavo.pref.ListShadow;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWebView;

// The browser driven through its own WebViewClient, WebChromeClient and DownloadListener (the
// WebView does not render here); its pages and files come from a server on this machine.
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    HttpServer server;
    String base;
    Application app;
    ActivityController<Web> controller;
    Web web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.context = app;
        // Books from earlier tests would otherwise be counted in this test's lists.
        BookList.clearBooks();
        // the bookmark database opens in this test's application
        ReflectionHelpers.setStaticField(BookDatabase.class, "helper", null);
        DownloadQueue.clearTasks();
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths ending in .html get a page linking to f.zip; every other path, f.zip and
            // clip.mp4 included, gets 2048 zero bytes.
            byte[] body = path.endsWith(".html") ? "<html><title>Page</title><a href=\"f.zip\">f</a></html>".getBytes() : new byte[2048];
            ex.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
            // For HEAD, a length of -1 sends no body; otherwise the declared length equals the
            // body's length.
            ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!ex.getRequestMethod().equals("HEAD")) out.write(body);
            }
        });
        server.start();
        // base has no trailing slash, so tests append paths that start with one.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before opening the screen.
        if (controller != null) controller.pause().stop().destroy();
        server.stop(0);
        PrefTest.reset();
    }

    Web open(String url, int stayOpen) {
        // Every test passes 1 for ModeW; a null url opens the screen with no data.
        Intent intent = new Intent(app, Web.class).putExtra("ModeW", stayOpen);
        if (url != null) intent.setData(Uri.parse(url));
        controller = Robolectric.buildActivity(Web.class, intent).setup();
        return web = controller.get();
    }

    WebView page() {
        RelativeLayout box = web.findViewById(R.id.webview);
        // New pages are added to the box last, so its last child is the page now shown.
        return (WebView) box.getChildAt(box.getChildCount() - 1);
    }

    // what the WebView reports while it loads a page
    WebView load(String url) {
        WebView view = page();
        // Fails unless the screen asked this view to load exactly this url.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The history entry gives the shadow something for back and forward to act on.
        shadowOf(view).pushEntryToHistory(url);
        client.onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        return view;
    }

    Intent started() throws Exception {
        // Polls up to 100 times at 20 ms, about two seconds; a timeout returns null and the caller
        // then throws.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }

    Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The returned dialog may be a new one opened by the tap.
        return ShadowDialog.getLatestDialog();
    }

    ExpandableListView drawer() {
        return web.findViewById(R.id.webdrawer_list);
    }

    // a row of the drawer's switches
    void toggle(int row) {
        // Group 1, child 0 is the row of switches; it is built fresh with no convertView, and the
        // click runs its listener.
        View rows = drawer().getExpandableListAdapter().getChildView(1, 0, false, null, drawer());
        rows.findViewById(row).performClick();
    }

    @Test
    public void aLinkOpensItsPageWhichGoesToHistoryAndTheDrawer() {
        // The address sits inside shared text after other words, so Web has to pick it out.
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, Web.class).putExtra(Intent.EXTRA_TEXT, "look at " + base + "/page.html");
        controller = Robolectric.buildActivity(Web.class, intent).setup();
        web = controller.get();
        load(base + "/page.html");
        // The loaded page becomes the first history entry of type 1.
        assertEquals(base + "/page.html", BookList.getBooksByType(1).get(0).url);
        // the home page and this one
        assertEquals(2, drawer().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsThePageListCanStandBesideThePage() throws Exception {
        // The preference is committed before the screen opens, and the sw600dp qualifier makes the
        // layout a tablet one.
        AppUtils.getPreferencesEditor().putBoolean("BROW_LEFT", true).commit();
        open(base + "/page.html", 1);
        // With the list beside the page there is no drawer layout.
        assertNull(web.findViewById(R.id.webdrawer_layout));
        ListShadow list = (ListShadow) drawer();
        // the layout's right shadow, read from the styleable by index
        Field show = ListShadow.class.getDeclaredField("showRight"), res = ListShadow.class.getDeclaredField("rightShadowRes");
        show.setAccessible(true);
        res.setAccessible(true);
        assertTrue(show.getBoolean(list));
        assertEquals(R.drawable.drawer_shadow, res.getInt(list));
    }

    @Test
    public void addressBarSearchesTextAndAddsTheScheme() {
        open(null, 1);
        EditText address = web.findViewById(R.id.linkEdit);
        // Text with a space is sent to the search URL, with the space encoded as a plus sign.
        address.setText("cheap flights");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.google.com/search?q=cheap+flights", shadowOf(page()).getLastLoadedUrl());
        address.setText(base.substring(7) + "/page.html");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        load(base + "/page.html");
        // visited hosts are suggested
        assertEquals(1, ((android.widget.AutoCompleteTextView) address).getAdapter().getCount());
    }

    @Test
    public void aDownloadFromAPageGoesToTheEditorWithCookiesAndReferrer() throws Exception {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        // The cookie is set after the page loads and before the download starts, so it is read
        // when the download begins.
        CookieManager.getInstance().setCookie(base + "/page.html", "sid=42");
        // Arguments are url, user agent, content disposition, mime type and length; empty strings
        // leave the first two without values.
        shadowOf(view).getDownloadListener().onDownloadStart(base + "/f.zip", "", "", "application/zip", 2048);
        Intent intent = started();
        assertEquals(AEditor.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/f.zip", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(base + "/page.html", intent.getStringExtra("BackUP"));
        assertEquals("sid=42", intent.getStringExtra("Cookies"));
    }

    @Test
    public void videosOnAPageAreFoundOnlyWithTheSwitchOn() throws Exception {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // With the finder switch off, a media resource starts nothing; the 300 ms sleep gives any
        // background work time to act.
        client.onLoadResource(view, base + "/clip.mp4");
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        // check_select_w1 is the finder switch; it sets BROW_FIND.
        toggle(R.id.check_select_w1);
        assertTrue(AppUtils.getPreferences().getBoolean("BROW_FIND", false));
        client.onLoadResource(view, base + "/clip.mp4");
        Intent intent = started();
        assertEquals(base + "/clip.mp4", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The file name is the page URL with .mp4 appended, page.html becoming page.html.mp4.
        assertEquals(base + "/page.html.mp4", intent.getStringExtra("com.android.extra.filename"));
    }

    @Test
    public void newWindowsOpenAsPagesWhileTabsAreOn() {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // onCreateWindow is handed the transport inside a message; Web puts its new WebView in the
        // transport and shows it as the current page.
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, Message.obtain(new Handler(), 0, transport));
        WebView popup = transport.getWebView();
        assertEquals(popup, page());

        // check_select_w6 turns BROW_TABS off, so a further window request is refused and the
        // transport stays empty.
        toggle(R.id.check_select_w6);
        assertFalse(AppUtils.getPreferences().getBoolean("BROW_TABS", true));
        WebView.WebViewTransport refused = popup.new WebViewTransport();
        shadowOf(popup).getWebChromeClient().onCreateWindow(popup, false, true, Message.obtain(new Handler(), 0, refused));
        assertNull(refused.getWebView());
        assertEquals(popup, page());

        // The popup's page start adds a third entry beside the home page and the first page.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, base + "/popup.html", null);
        assertEquals(3, drawer().getExpandableListAdapter().getChildrenCount(0));
        // its close button in the drawer's page list
        drawer().getExpandableListAdapter().getChildView(0, 1, false, null, drawer()).findViewById(R.id.win_close).performClick();
        // Closing the popup leaves two entries.
        assertEquals(2, drawer().getExpandableListAdapter().getChildrenCount(0));
    }

    // a row of the bookmarks tab as the list shows it
    View row(int position) throws Exception {
        RecyclerView list = web.findViewById(R.id.list);
        // Waits up to 50 rounds of 20 ms for the adapter to match the stored bookmarks, running
        // posted updates each round.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != BookList.getBooksByType(0).size(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exact specs make the RecyclerView lay out and bind its rows; without them
        // findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bookSelector);
    }

    @Test
    public void bookmarksAreSelectedMovedEditedRemovedAndOpened() throws Exception {
        new Book(0, base + "/b.html", "B");
        new Book(0, base + "/a.html", "A");
        open(null, 1);
        // A long press starts the action mode with row 0 selected.
        row(0).performLongClick();
        assertNotNull(Web.actionMode);
        Web.actionMode.getMenu().performIdentifierAction(R.id.contex_down, 0);
        // Moving the selected row down leaves B first, so row 0 held A before the move.
        assertEquals("B", BookList.getBooksByType(0).get(0).title);

        // Edit acts on the selection the action mode still holds, which now sits at index 1.
        Web.actionMode.getMenu().performIdentifierAction(R.id.contex_edit, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_text1)).setText("Home");
        tap(edit, R.id.dialog_okay);
        assertEquals("Home", BookList.getBooksByType(0).get(1).title);

        row(0).performLongClick();
        // Row 0 is now B; removing it leaves only A, renamed Home.
        Web.actionMode.getMenu().performIdentifierAction(R.id.contex_remove, 0);
        assertEquals(1, BookList.getBooksByType(0).size());
        row(0).performClick();
        // A click outside action mode opens the bookmark in the page.
        assertEquals(base + "/a.html", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void loginsAreSentFromTheStoredOnesOrAskedForAndSaved() {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        final String[] sent = new String[2];
        // The handler only records what proceed receives.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                sent[0] = user;
                sent[1] = password;
            }
        };
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedHttpAuthRequest(view, handler, "127.0.0.1", "site");
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edit_text1)).setText("ann");
        ((EditText) login.findViewById(R.id.edit_text2)).setText("secret");
        tap(login, R.id.dialog_okay);
        assertEquals("ann", sent[0]);
        // The login entered in the dialog is stored under the host.
        assertEquals("secret", HostRegistry.findByPrefix("127.0.0.1").password);

        sent[0] = null;
        // With a login stored, the second request proceeds at once with it and opens no new
        // dialog, so the latest dialog is still the first one.
        client.onReceivedHttpAuthRequest(view, handler, "127.0.0.1", "site");
        assertEquals("ann", sent[0]);
        assertEquals(login, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLongPressOnALinkOpensItBookmarksItOrDownloadsIt() throws Exception {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(7, base + "/f.zip"));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        // dialog_load sends the link to the editor.
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_load);
        assertEquals(base + "/f.zip", started().getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(view).getOnLongClickListener().onLongClick(view);
        // OK opens a second dialog whose OK saves the link as a bookmark.
        tap(tap(ShadowDialog.getLatestDialog(), R.id.dialog_okay), R.id.dialog_okay);
        assertEquals(base + "/f.zip", BookList.getBooksByType(0).get(0).url);

        shadowOf(view).getOnLongClickListener().onLongClick(view);
        // Cancel opens the link in a new page, which replaces view as the page shown.
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_canc);
        assertEquals(base + "/f.zip", shadowOf(page()).getLastLoadedUrl());
        assertTrue(page() != view);
    }

    @Test
    public void menuBookmarksGoesBackAndExits() throws Exception {
        open(base + "/page.html", 1);
        WebView view = load(base + "/page.html");
        // a link on the page opens in the same view
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/next.html"));
        load(base + "/next.html");
        shadowOf(web).clickMenuItem(R.id.menu_book);
        assertEquals(base + "/next.html", BookList.getBooksByType(0).get(0).url);
        // bookmarks and history are in the database for the next start
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            BookList.clearBooks();
            BookDatabase.loadBooks();
            // One bookmark plus two history entries makes 3 once the background writes have
            // landed.
            if (BookList.getBooksByType(0).size() + BookList.getBooksByType(1).size() == 3) break;
        }
        assertEquals(base + "/next.html", BookList.getBooksByType(0).get(0).url);
        assertEquals(2, BookList.getBooksByType(1).size());
        shadowOf(web).clickMenuItem(R.id.menu_back);
        // Back and forward each reach the current view once.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        shadowOf(web).clickMenuItem(R.id.menu_forward);
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        shadowOf(web).clickMenuItem(R.id.menu_home);
        assertEquals(Main.class.getName(), started().getComponent().getClassName());
        shadowOf(web).clickMenuItem(R.id.menu_pref);
        assertEquals(Pref.class.getName(), started().getComponent().getClassName());
        shadowOf(web).clickMenuItem(R.id.menu_close);
        // menu_close brings the pager back into view.
        assertEquals(View.VISIBLE, web.findViewById(R.id.webpager).getVisibility());
        shadowOf(web).clickMenuItem(R.id.menu_exit);
        // Runs tasks posted in the next 100 ms so that the delayed exit can finish the screen.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(web.isFinishing());
    }

    // the WebViews that loaded a page, in order
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView, so a test clears it before the loads it
         * counts.
         */
        static final List<WebView> views = new ArrayList<>();
        @RealObject WebView real;

        @Implementation
        protected void loadUrl(String url) {
            // The view is recorded before the real loadUrl runs.
            views.add(real);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = Loads.class)
    public void refreshedBookmarksLoadOneAfterAnother() throws Exception {
        new Book(0, base + "/b.html", "B");
        new Book(0, base + "/a.html", "A");
        open(null, 1);
        row(0).performLongClick();
        // While the action mode is on, this click follows the long press on row 0.
        row(1).performClick();
        Loads.views.clear();
        // contex_anew loads the first bookmark; each finish then moves on to the next one.
        Web.actionMode.getMenu().performIdentifierAction(R.id.contex_anew, 0);
        WebView first = Loads.views.get(0);
        // a page may report its end twice (a redirect): the next bookmark is still loaded once
        shadowOf(first).getWebViewClient().onPageFinished(first, base + "/a.html");
        shadowOf(first).getWebViewClient().onPageFinished(first, base + "/a.html");
        // Two loads in total: the first bookmark and the next, despite two finish reports.
        assertEquals(2, Loads.views.size());
        // The view that loaded the first bookmark is destroyed once the next one starts.
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void aListWhoseShadowCannotBeDrawnStillDrawsItsRows() {
        // a top shadow switched on without its picture
        ListShadow list = new ListShadow(app, Robolectric.buildAttributeSet().addAttribute(R.attr.shadow_e_show_top, "true").build());
        final int[] drawn = {0};
        View row = new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn[0]++;
            }
        };
        // A 50-pixel header is the only row, since the adapter has no groups.
        row.setMinimumHeight(50);
        list.addHeaderView(row);
        list.setAdapter(new SimpleExpandableListAdapter(app, new ArrayList<>(), 0, new String[0], new int[0], new ArrayList<>(), 0, new String[0], new int[0]));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Drawing twice must reach the row both times, so each draw passes the shadow step without
        // throwing.
        list.draw(canvas);
        list.draw(canvas);
        assertEquals(2, drawn[0]);
    }
}
