package com.elderex.melvavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.melvavo.download.Book;
import com.elderex.melvavo.download.BookDatabase;
import com.elderex.melvavo.download.BookList;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostEntry;
import com.elderex.melvavo.download.HostRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Web extends AppCompatActivity implements View.OnClickListener {
    /**
     * URL shown before the current load; loadUrl copies the previous currentUrl here, or the new
     * URL itself when coming from the home screen, and downloads pass it to the editor as
     * "BackUP".
     */
    private static String backUrl;
    /**
     * Transparent paint meant to blank the progress strip before the filled part is drawn again on
     * each progress update.
     */
    private static Paint clearPaint;
    /**
     * Draws into progressBitmap, a strip one pixel high and Pref.topWindowWidth pixels wide that
     * progressImage stretches with FIT_XY to the bar's real size.
     */
    private static Canvas progressCanvas;
    private static ImageView progressImage;
    private static Bitmap progressBitmap;
    private static Paint progressPaint;
    /**
     * Loop condition of PollTask; onResume sets it and onPause clears it. It is volatile because
     * the background loop reads it while the UI thread writes it.
     */
    private static volatile boolean pollRunning;
    static boolean contextHidden;
    /**
     * Optional bar of selection buttons; when the layout has none it stays null, and
     * resetPollCounter only acts in that case.
     */
    static RelativeLayout contextMenuLayout;
    static AppCompatActivity activity;
    /**
     * Drawer group headings, indexed by group position: 0 for the open pages, 1 for the browser
     * switches.
     */
    private static ArrayList<String> groupTitles = new ArrayList<>();
    /**
     * Open pages in drawer order. Index 0 is the home entry with an empty URL and no WebView,
     * added in onCreate, and new pages are inserted at index 1, so the newest page is listed right
     * under home.
     */
    private static ArrayList<Book> openPages = new ArrayList<>();
    /**
     * The two tab fragments, indexed by tab position, which is also the bookmark type the tab
     * lists; each fragment fills its slot in onCreateView.
     */
    private static PageFragment[] pageFragments = new PageFragment[2];
    private static String firstTabTitle;
    private static String secondTabTitle;
    /**
     * Bookmarks picked on the current tab; a non-empty list goes together with a running action
     * mode, and clearing it ends that mode.
     */
    static ArrayList<Book> selectedPages = new ArrayList<>();
    /**
     * Last .mp4 URL handed to the editor by onLoadResource; a thread clears it after 3 s, and
     * while set it blocks new hand-offs for URLs it starts with.
     */
    private static String lastMediaUrl;
    // 1 once the browser is used on its own (its home page was shown): it then stays open after
    // handing a download to the editor, and Back goes home instead of closing it
    private static int stayOpen;
    // passed on to the editor as "ModeE" (1 when the download engine opened the page)
    private static int editorMode;
    /**
     * Parent view of the WebView being shown; pages switch by removing all its children and adding
     * the chosen page's WebView.
     */
    private static RelativeLayout webContainer;
    static Animation contextAnimation;
    private static TabLayout tabLayout;
    static ArrayList<ListItem> listItems = new ArrayList<>();
    /**
     * URL of the page being shown, or empty for the home screen; updateViews and
     * onCreateOptionsMenu choose between the tab lists and the browser from whether it is empty.
     */
    private static String currentUrl;
    /**
     * Favicons keyed by host, mirrored as PNG files in the cache directory named after the host;
     * an entry set to null marks a recycled bitmap that must be read from its file again.
     */
    static HashMap<String, Bitmap> iconCache = new HashMap<>();
    /**
     * True when no list, pager or drawer is moving; BookAdapter.tick refreshes the lists at once
     * when it is set and otherwise waits for pollDelay to run out.
     */
    static volatile boolean idle;
    /**
     * The WebView attached to webContainer; every callback in createWebView compares its own view
     * with this so pages kept in the background do not touch the address bar, progress bar or
     * downloads.
     */
    private static WebView currentWebView;
    /**
     * Latest progress of the current page; onCreateOptionsMenu shows the stop item below 100 and
     * the reload item at 100.
     */
    private static int loadProgress;
    private static DrawerLayout drawerLayout;
    private static ActionBar actionBar;
    private static Toolbar toolbar;
    private static Resources resources;
    private static RelativeLayout mainLayout;
    static android.support.v7.view.ActionMode actionMode;
    /**
     * Selected tab, which is also the bookmark type shown there; saved as WEB_FULL in onPause and
     * read back in onCreate.
     */
    static volatile int currentPage;
    private static AutoCompleteTextView addressEdit;
    /**
     * Theme in use when the activity was created; onResume restarts the activity when
     * Pref.themeColor no longer matches.
     */
    private int themeMode;
    private static PagerAdapter pagerAdapter;
    private static ViewPager viewPager;
    private static RelativeLayout drawerPanel;
    private static DrawerAdapter drawerAdapter;
    private ExpandableListView expandableList;
    /**
     * Count of stored credentials sent automatically since the last page finished; at 4 the next
     * request opens the login dialog instead.
     */
    private static volatile int authAttempts;
    /**
     * Drawer group that is expanded, or -1 for none; saved as WEB_CATS in onPause and expanded
     * again in onCreate.
     */
    private static volatile int expandedGroup;
    private PollTask pollTask;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Builds a new adapter from BookList.getUrlHosts on every call, so it is called again after
     * any bookmark change to keep the address bar's suggestions current.
     */
    private static void refreshUrlSuggestions() {
        addressEdit.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_dropdown, R.id.dropdown_text1, BookList.getUrlHosts()));
    }

    /**
     * Finds a favicon for a list row in this order: the Book's own thumbnail, the in-memory cache
     * by host, and finally the cached file decoded on a background thread. The row shows the
     * default icon until a later bind finds the decoded bitmap, for example on the next poll
     * refresh.
     */
    static void loadIcon(ImageView view, final Book book) {
        // A recycled bitmap can no longer be drawn, so it is dropped to force a fresh lookup.
        if (book.thumbnail != null && book.thumbnail.isRecycled()) {
            book.thumbnail = null;
        }
        // An empty URL, as on the home entry, has no host to look up and keeps the default icon.
        if (book.thumbnail == null && book.url.length() != 0) {
            final String urlKey = AppUtils.extractHost(book.url);

            book.thumbnail = Web.iconCache.get(urlKey);
            if (book.thumbnail != null && book.thumbnail.isRecycled()) {
                // Marks the host's recycled entry as null so later lookups for that host fall
                // through to the file.
                Web.iconCache.put(urlKey, null);
                book.thumbnail = null;
            }
            if (book.thumbnail == null) {
                final File file = new File(AppUtils.context.getCacheDir(), urlKey);

                // book.checked is set when the decode starts, so later binds of the same Book do
                // not start another decode even when the first one fails.
                if (file.exists() && !book.checked) {
                    // decode the cached icon in the background and crop it to a square
                    new Thread() {
                        public void run() {
                            try {
                                book.checked = true;
                                book.thumbnail = BitmapFactory.decodeFile(file.getPath());
                                // Crops to the top-left square of the shorter side: a 48x64 icon
                                // becomes 48x48. A square icon under 32 pixels, such as 16x16,
                                // also passes the test and is copied at 16x16.
                                if (book.thumbnail != null
                                        && (book.thumbnail.getHeight() < 32 || book.thumbnail.getHeight() != book.thumbnail.getWidth())) {
                                    int side = book.thumbnail.getWidth() < book.thumbnail.getHeight() ? book.thumbnail.getWidth() : book.thumbnail.getHeight();
                                    book.thumbnail = Bitmap.createBitmap(book.thumbnail, 0, 0, side, side);
                                }
                                // A file that does not decode is deleted, so the next lookup sees
                                // no file and stops retrying.
                                if (book.thumbnail == null) {
                                    file.delete();
                                } else {
                                    Web.iconCache.put(urlKey, book.thumbnail);
                                }
                            } catch (Throwable th) {
                                file.delete();
                                if (book.thumbnail != null) {
                                    Web.iconCache.put(urlKey, book.thumbnail);
                                }
                            }
                        }
                    }.start();
                }
            }
        }
        try {
            // Shows what is known right now; a decode still running on its thread appears only
            // when the row is bound again.
            if (book.thumbnail == null) {
                view.setImageResource(R.drawable.ext_web);
            } else {
                view.setImageBitmap(book.thumbnail);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Lets other screens close the browser; it does nothing when no instance has been created or
     * the current one is already finishing.
     */
    public static void finishWeb() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Records the current page under a type (0 bookmark, 1 history): a same-URL entry is removed
     * first so the URL is kept once, and a fresh Book is made with the page's title. The Book is
     * not kept here; what creating it does is up to its constructor.
     */
    private static void addBookmark(int type) {
        Book bookmark = null;
        // The home screen has no URL and records nothing.
        if (currentUrl.length() != 0) {
            ArrayList bookmarks;

            bookmark = BookList.findBookByTypeAndUrl(type, currentUrl);
            if (bookmark == null) {
                bookmarks = BookList.getBooksByType(type);
                // Bounds the list: with 193 or more entries of the type, the one at index 192 is
                // removed. This only happens when no same-URL entry was found.
                if (bookmarks.size() > 192) {
                    bookmark = (Book) bookmarks.get(192);
                }
            }
            if (bookmark != null) {
                BookList.removeBook(bookmark);
                BookDatabase.deleteBookAsync(bookmark);
            }
            if (currentWebView != null) {
                WebHistoryItem currentItem = currentWebView.copyBackForwardList().getCurrentItem();

                // A title needs a history item; without one nothing new is made, though a removed
                // entry stays removed.
                if (currentItem != null) {
                    new Book(type, currentUrl, pageTitle(currentItem));
                }
            }
            // New entries add hosts to the address bar's suggestions.
            refreshUrlSuggestions();
        }
    }

    /**
     * The tab's fragment may not exist yet while the pager builds its pages, so a missing one is
     * skipped.
     */
    static synchronized void refreshCurrentPage() {
        if (pageFragments[currentPage] != null) {
            pageFragments[currentPage].adapter.refreshItems();
        }
    }

    private static synchronized void refreshDrawer() {
        if (drawerAdapter != null) {
            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the close so the click's effect shows before the drawer slides away; the drawer is
     * checked again when the post runs because the static field may have changed during the delay.
     */
    private static void closeDrawerDelayed(int delay) {
        if (drawerLayout != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (Web.drawerLayout != null) {
                        Web.drawerLayout.closeDrawer(Web.drawerPanel);
                    }
                }
            }, delay);
        }
    }

    /**
     * Adds or removes one bookmark from the selection. The first pick starts an action mode whose
     * menu mirrors the contextMenuLayout buttons, and removing the last pick clears the selection,
     * which ends the mode; otherwise the mode's title shows the new count.
     */
    static void toggleSelection(Book book) {
        if (!selectedPages.contains(book)) {
            // The mode starts only when the selection goes from empty to one item, so each
            // selection session has a single mode.
            if (selectedPages.size() == 0 && activity != null && !activity.isFinishing()) {
                actionMode = activity.startSupportActionMode(new android.support.v7.view.ActionMode.Callback() {
                    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
                        try {
                            mode.getMenuInflater().inflate(R.menu.contex, menu);
                        } catch (Throwable th) {
                        }
                        return true;
                    }

                    // Returning false tells the mode the menu needs no change after it was
                    // created.
                    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
                        return false;
                    }

                    // Move up and move down keep the selection, so repeated taps keep moving the
                    // same items; remove and edit end it.
                    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.contex_anew:
                                Web.fetchSelectedInfo();
                                break;
                            case R.id.contex_remove:
                                BookList.removeBooks(Web.selectedPages);
                                Web.clearSelection();
                                AppUtils.showMessageResourceAlways(R.string.new11);
                                break;
                            case R.id.contex_edit:
                                if (Web.selectedPages.size() != 0) {
                                    DialogHelper.showEditBookmark(Web.selectedPages.get(0));
                                }
                                Web.clearSelection();
                                break;
                            case R.id.contex_down:
                                BookList.moveBooksDown(Web.currentPage, Web.selectedPages, false);
                                break;
                            case R.id.contex_up:
                                BookList.moveBooksUp(Web.currentPage, Web.selectedPages, false);
                                break;
                        }
                        // Each action is followed by a list refresh so order and row highlighting
                        // match the data.
                        Web.refreshCurrentPage();
                        return true;
                    }

                    // Closing the mode with its own arrow also drops the selection so the
                    // highlighted rows return to normal.
                    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
                        Web.actionMode = null;
                        Web.clearSelection();
                        Web.refreshCurrentPage();
                    }
                });
            }
            selectedPages.add(book);
        } else {
            selectedPages.remove(book);
            // With nothing left selected, clearSelection ends the mode and the title is not
            // updated.
            if (selectedPages.size() == 0) {
                clearSelection();
                return;
            }
        }
        updateSelectionTitle();
    }

    /**
     * Shows selected over total for the current tab: 2 picked out of 15 bookmarks gives "2/15".
     */
    static void updateSelectionTitle() {
        if (actionMode != null) {
            actionMode.setTitle(new StringBuilder(String.valueOf(selectedPages.size())).append("/").append(BookList.getBooksByType(currentPage).size()).toString());
        }
    }

    /**
     * The list is emptied before the mode is finished: when onDestroyActionMode calls back here it
     * has already set actionMode to null, so the nested call does not finish the mode again.
     */
    static void clearSelection() {
        selectedPages.clear();
        if (contextMenuLayout != null) {
            contextMenuLayout.setVisibility(View.GONE);
        }
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Builds a WebView with every listener the browser needs and fixed settings; the settings that
     * can change from the drawer (user agent, images, JavaScript) are set per load in loadUrl
     * instead.
     */
    private static WebView createWebView() {
        final WebView webView = new WebView(activity);

        webView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves every touch to the WebView; the focus request lets page fields
        // take the keyboard after the address bar had focus.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (view != null && !view.hasFocus()) {
                            try {
                                view.requestFocus();
                                break;
                            } catch (Throwable th) {
                                break;
                            }
                        }
                        break;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            // Hands the download to AEditor with the URL, editorMode, backUrl and the cookies for
            // currentUrl so the editor can reuse the page's session.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (webView == Web.currentWebView) {
                    Intent intent = new Intent(AppUtils.context, AEditor.class);
                    CookieManager cookieManager = CookieManager.getInstance();

                    intent.putExtra("android.intent.extra.TEXT", url);
                    intent.putExtra("ModeE", Web.editorMode);
                    intent.putExtra("BackUP", Web.backUrl);
                    intent.putExtra("Cookies", cookieManager.getCookie(Web.currentUrl));
                    AppUtils.startIntentAsync(intent);
                    // Unless the browser is in stay-open mode, it closes after a download: with
                    // fewer than 3 open pages, such as home plus one page, the activity finishes;
                    // with home plus two or more pages, only the current page is closed.
                    if (Web.stayOpen != 1) {
                        if (Web.openPages.size() < 3 && !Web.activity.isFinishing()) {
                            Web.activity.finish();
                        } else {
                            Web.resetToHome();
                        }
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Confirms every before-unload prompt, so leaving a page never waits on a dialog.
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
                jsResult.confirm();
                return true;
            }

            // Opens a page's new-window request as a new open page: the old view is paused and
            // detached but stays in openPages through its Book, and the new view is handed back
            // through the transport message, whose sending lets the page load into it. The new
            // Book is made in onPageStarted.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
                if (webView == Web.currentWebView) {
                    // With tabs turned off only a message is shown and no window is made.
                    if (!Pref.browTabs) {
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.s4151));
                    } else {
                        Web.webContainer.removeAllViews();
                        if (Web.currentWebView != null) {
                            try {
                                Web.currentWebView.onPause();
                            } catch (Throwable th) {
                            }
                        }
                        try {
                            Web.currentWebView = Web.createWebView();
                            Web.webContainer.addView(Web.currentWebView);
                        } catch (Throwable th2) {
                            // If a view cannot be made, nothing is attached and currentWebView
                            // stays null until the next load creates one.
                            Web.currentWebView = null;
                            return true;
                        }
                        ((WebView.WebViewTransport) message.obj).setWebView(Web.currentWebView);
                        message.sendToTarget();
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.s3641).toLowerCase());
                    }
                }
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                if (webView == Web.currentWebView) {
                    Web.loadProgress = newProgress;
                    if (Web.progressImage != null) {
                        // Fills the strip in proportion to progress using integer math: with
                        // topWindowWidth 1081 and progress 40 the bar covers 40 * 1080 / 100 = 432
                        // pixels. At 100 the bar is hidden.
                        if (newProgress != 100) {
                            Web.progressCanvas.drawRect(0.0f, 0.0f, (float) (Pref.topWindowWidth - 1), 1.0f, Web.clearPaint);
                            Web.progressCanvas.drawRect(0.0f, 0.0f, (float) ((newProgress * (Pref.topWindowWidth - 1)) / 100), 1.0f, Web.progressPaint);
                            Web.progressImage.setImageBitmap(Web.progressBitmap);
                            Web.progressImage.setVisibility(View.VISIBLE);
                        } else {
                            Web.progressImage.setVisibility(View.GONE);
                        }
                        // Rebuilds the options menu so the stop and reload items follow the new
                        // progress.
                        if (!Web.activity.isFinishing()) {
                            try {
                                Web.activity.supportInvalidateOptionsMenu();
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
            }

            // Finds the page's Book by its WebView, not by URL, since one URL can be open in
            // several pages.
            public void onReceivedIcon(WebView view, final Bitmap icon) {
                Book book = null;
                Iterator it = Web.openPages.iterator();

                while (it.hasNext()) {
                    book = (Book) it.next();
                    if (book.webView == view) {
                        break;
                    }
                    book = null;
                }
                if (book != null) {
                    book.thumbnail = icon;
                    Web.refreshDrawer();
                    String urlKey = AppUtils.extractHost(book.url);

                    // Only the first icon for a host goes into the cache and, when no file exists
                    // yet, is written as PNG on a background thread; later icons for the host
                    // update just the Book.
                    if (Web.iconCache.get(urlKey) == null) {
                        Web.iconCache.put(urlKey, icon);
                        final File file = new File(AppUtils.context.getCacheDir(), urlKey);

                        if (!file.exists()) {
                            new Thread() {
                                public void run() {
                                    try {
                                        FileOutputStream fileOutputStream = new FileOutputStream(file);

                                        icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                    } catch (Throwable th) {
                                    }
                                }
                            }.start();
                        }
                    }
                }
                super.onReceivedIcon(view, icon);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Looks for .mp4 resource loads on the current page and hands each new one to the
            // editor when the find switch (Pref.browFind) is on.
            public void onLoadResource(WebView view, String url) {
                if (webView == Web.currentWebView) {
                    String fileNameFromUrl = AppUtils.extractFileName(url);

                    if (Pref.browFind && fileNameFromUrl.endsWith(".mp4") && DownloadQueue.findByUrl(url) == null && !AppUtils.isYoutubeUrl(AppUtils.extractHost(Web.currentUrl)) && (Web.lastMediaUrl == null || (Web.lastMediaUrl != null && !Web.lastMediaUrl.startsWith(Web.currentUrl)))) {
                        Intent intent = new Intent(AppUtils.context, AEditor.class);
                        CookieManager cookieManager = CookieManager.getInstance();
                        WebHistoryItem currentItem;

                        intent.putExtra("android.intent.extra.TEXT", url);
                        intent.putExtra("BackUP", Web.currentUrl);
                        intent.putExtra("Cookies", cookieManager.getCookie(Web.currentUrl));
                        currentItem = webView.copyBackForwardList().getCurrentItem();
                        if (currentItem != null) {
                            String title = currentItem.getTitle();

                            if (!(title == null || title.length() == 0)) {
                                // The page title becomes the file name, so a page titled "Clip"
                                // gives "Clip.mp4"; with no title the editor gets no name.
                                intent.putExtra("com.android.extra.filename", new StringBuilder(String.valueOf(title)).append(".mp4").toString());
                            }
                        }
                        AppUtils.startIntentAsync(intent);
                        Web.lastMediaUrl = url;
                        try {
                            // If the reset thread cannot start, the mark is cleared at once so
                            // detection is not blocked for good.
                            new Thread() {
                                public void run() {
                                    AppUtils.sleep(3000);
                                    Web.lastMediaUrl = null;
                                }
                            }.start();
                        } catch (Throwable th) {
                            Web.lastMediaUrl = null;
                        }
                    }
                    super.onLoadResource(view, url);
                }
            }

            // Always returns true, so the WebView never follows a link by itself: links that
            // AppUtils.isWebUrl accepts go through loadUrl, which updates currentUrl, backUrl and
            // the settings, and any other link is ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webView == Web.currentWebView && AppUtils.isWebUrl(url)) {
                    Web.loadUrl(url);
                }
                return true;
            }

            // Makes a Book for a current view not yet in openPages, titled with the host until
            // onPageFinished sets the real title.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webView == Web.currentWebView) {
                    Book book = null;
                    Iterator it = Web.openPages.iterator();

                    while (it.hasNext()) {
                        Book openPage = (Book) it.next();

                        if (openPage.webView != null && openPage.webView == webView) {
                            book = openPage;
                            break;
                        }
                    }
                    if (book == null) {
                        try {
                            Web.addressEdit.setText("");
                            Web.addressEdit.setHint(AppUtils.extractHost(Web.currentUrl));
                        } catch (Throwable th) {
                        }
                        Book newPage = new Book().setUrlAndTitle(Web.currentUrl, AppUtils.extractHost(Web.currentUrl));

                        newPage.webView = Web.currentWebView;
                        newPage.thumbnail = favicon;
                        // Caps the list: with 17 entries, the one at index 16 is dropped and the
                        // new one added, so it holds 17 again.
                        if (Web.openPages.size() > 16) {
                            Web.openPages.remove(16);
                        }
                        // Index 1 keeps the home entry first; only an empty list puts the page at
                        // 0.
                        Web.openPages.add(Web.openPages.size() > 0 ? 1 : 0, newPage);
                        Web.refreshDrawer();
                    }
                }
            }

            // When the load finishes: records history if that switch is on, shows the title as the
            // address hint, and updates the Book's title and URL, which also picks up redirects.
            public void onPageFinished(WebView view, String url) {
                if (webView == Web.currentWebView) {
                    WebHistoryItem currentItem = webView == null ? null : webView.copyBackForwardList().getCurrentItem();
                    Book book;
                    Iterator it;

                    if (currentItem != null) {
                        if (Pref.browHist) {
                            Web.addBookmark(1);
                        }
                        try {
                            Web.addressEdit.setText("");
                            Web.addressEdit.setHint(Web.pageTitle(currentItem));
                        } catch (Throwable th) {
                        }
                        it = Web.openPages.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                book = (Book) it.next();
                                if (book.webView != null && book.webView == webView) {
                                    break;
                                }
                                continue;
                            }
                            book = null;
                            break;
                        }
                        if (book != null) {
                            book.title = Web.pageTitle(currentItem);
                            book.url = currentItem.getUrl();
                            Web.refreshDrawer();
                        }
                    } else {
                        try {
                            Web.addressEdit.setText("");
                            Web.addressEdit.setHint(AppUtils.extractHost(Web.currentUrl));
                        } catch (Throwable th2) {
                        }
                    }
                    // Resetting here lets the next page's login request use stored credentials
                    // again.
                    Web.authAttempts = 0;
                }
            }

            // Sends stored credentials for the host up to 4 times in a row before asking. With a
            // stored password that keeps failing, requests with counts 0 to 3 proceed, and the
            // fifth request sees 4, resets the count and opens the login dialog.
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler httpAuthHandler, String host, String realm) {
                if (webView == Web.currentWebView) {
                    HostEntry entry = HostRegistry.findByPrefix(host);

                    if (entry == null || Web.authAttempts >= 4) {
                        Web.authAttempts = 0;
                        DialogHelper.showDialog(1, httpAuthHandler, host);
                        return;
                    }
                    httpAuthHandler.proceed(entry.username, entry.password);
                    Web.authAttempts++;
                }
            }
        });
        webView.setLongClickable(true);
        // Only images and links open the link dialog with their URL; returning false for anything
        // else leaves the long press to the WebView.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                if (hitTestResult == null || !(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    return false;
                }
                DialogHelper.showUrlDialog(hitTestResult.getExtra());
                return true;
            }
        });
        // Settings that stay fixed for the view's life; they are applied once, while per-load
        // settings are in loadUrl.
        WebSettings settings = webView.getSettings();

        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSavePassword(true);
        settings.setLightTouchEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        try {
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Throwable th) {
        }
        return webView;
    }

    private static void navigateTo(String url) {
        if (url.length() == 0 && currentWebView != null) {
            WebHistoryItem currentItem = currentWebView.copyBackForwardList().getCurrentItem();

            if (currentItem != null) {
                url = currentItem.getUrl();
            }
        }
        if (url.length() != 0 && !AppUtils.isWebUrl(url)) {
            try {
                url = new StringBuilder("https://www.google.com/search?q=").append(URLEncoder.encode(url, "UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                // Encoding by name cannot fail for UTF-8 on the platform, but the raw text is used
                // if it does.
                url = new StringBuilder("https://www.google.com/search?q=").append(url).toString();
            }
        }
        if (!(url.length() == 0 || url.contains("://"))) {
            url = new StringBuilder("http://").append(url).toString();
        }
        if (url.length() != 0) {
            loadUrl(url);
        } else {
            updateViews();
        }
    }

    /**
     * Starts a load in the current WebView, making one when none exists. The user agent, image
     * loading and JavaScript switches are set on every load so drawer changes take effect on the
     * next navigation, and updateViews then shows the browser.
     */
    private static void loadUrl(String url) {
        backUrl = (currentUrl.length() != 0 ? currentUrl : url).substring(0);
        currentUrl = url.substring(0);
        if (currentWebView == null) {
            try {
                currentWebView = createWebView();
                webContainer.addView(currentWebView);
            } catch (Throwable th) {
                currentWebView = null;
                return;
            }
        }
        WebSettings settings = currentWebView.getSettings();

        settings.setUserAgentString(Pref.browDesk ? AppUtils.userAgents[2] : AppUtils.customUserAgent);
        settings.setLoadsImagesAutomatically(Pref.browImag);
        try {
            settings.setJavaScriptEnabled(Pref.browJava);
        } catch (Throwable th2) {
        }
        if (currentWebView != null) {
            try {
                currentWebView.loadUrl(url);
                currentWebView.requestFocus();
            } catch (Throwable th3) {
            }
        }
        updateViews();
    }

    /**
     * Reads the previous history item first so the address hint and currentUrl can be set as the
     * WebView goes back; when no previous item is found the page is closed and home is shown.
     */
    private static void goBackPage() {
        WebHistoryItem currentItem = currentWebView == null ? null : currentWebView.copyBackForwardList().getItemAtIndex(currentWebView.copyBackForwardList().getCurrentIndex() - 1);

        if (currentItem != null) {
            try {
                currentWebView.goBack();
                currentWebView.requestFocus();
                addressEdit.setText("");
                addressEdit.setHint(pageTitle(currentItem));
                currentUrl = currentItem.getUrl();
            } catch (Throwable th) {
            }
        } else {
            resetToHome();
        }
    }

    /**
     * With focus the address bar shows the full URL selected, so typing replaces it. Losing focus
     * hides the keyboard and shows the page title as the hint with empty text; on the home screen
     * currentUrl, which is empty there, goes back into the text with the input prompt as hint.
     */
    private static void onAddressFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            try {
                ((InputMethodManager) AppUtils.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(addressEdit, 0);
                addressEdit.setHint(AppUtils.getStringRes(R.string.s2442));
                addressEdit.setText(currentUrl);
                addressEdit.selectAll();
                return;
            } catch (Throwable th) {
                return;
            }
        }
        try {
            ((InputMethodManager) AppUtils.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
            WebHistoryItem currentItem = currentWebView == null ? null : currentWebView.copyBackForwardList().getCurrentItem();

            if (currentItem != null) {
                addressEdit.setText("");
                addressEdit.setHint(pageTitle(currentItem));
                return;
            }
            addressEdit.setText(currentUrl);
            addressEdit.setHint(AppUtils.getStringRes(R.string.s2442));
        } catch (Throwable th2) {
        }
    }

    /**
     * Shows the tab lists when currentUrl is empty and the browser otherwise. Going home stops,
     * pauses and drops the current view, so a Book that still holds that view can only be
     * reattached from the drawer.
     */
    private static void updateViews() {
        if (!activity.isFinishing()) {
            try {
                activity.supportInvalidateOptionsMenu();
            } catch (Throwable th) {
            }
        }
        if (currentUrl.length() == 0) {
            stayOpen = 1;
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            webContainer.removeAllViews();
            if (currentWebView != null) {
                try {
                    currentWebView.stopLoading();
                    currentWebView.onPause();
                    currentWebView = null;
                    refreshDrawer();
                    new Book();
                } catch (Throwable th2) {
                }
            }
            onAddressFocusChanged(false);
            return;
        }
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * currentUrl is cleared first so that, if closePage finds no page to switch to, updateViews
     * shows home; if it switches, closePage puts the neighbour's URL back and the browser stays
     * visible.
     */
    private static void resetToHome() {
        currentUrl = "";
        closePage(null);
        updateViews();
    }

    /**
     * Falls back to the URL's host when the title is missing or empty.
     */
    private static String pageTitle(WebHistoryItem webHistoryItem) {
        String title = webHistoryItem.getTitle();

        if (title == null) {
            title = "";
        }
        if (title.length() == 0 && webHistoryItem.getUrl() != null) {
            title = AppUtils.extractHost(webHistoryItem.getUrl());
        }
        return title;
    }

    /**
     * With a Book given, only that entry is removed and the caller handles the views. With null,
     * the page holding currentWebView is found and, if another page is next to it, the view
     * switches to that page before the entry is removed.
     */
    private static void closePage(Book book) {
        Book page = book;

        if (page == null) {
            Iterator it = openPages.iterator();

            while (it.hasNext()) {
                Book openPage = (Book) it.next();

                if (openPage.webView != null && openPage.webView == currentWebView) {
                    page = openPage;
                    break;
                }
            }
            if (page != null) {
                int index = openPages.indexOf(page);

                // Picks a neighbour that is never the home entry. In [home, A, B]: closing A
                // (index 1) picks B after it; closing B (index 2) picks A before it. In [home, A],
                // closing A picks nothing and home is shown.
                int hasNext = (index <= 0 || index > openPages.size() - 2) ? 0 : 1;
                int isLast = (index < 2 || index != openPages.size() - 1) ? 0 : 1;
                if (hasNext != 0 || isLast != 0) {
                    webContainer.removeAllViews();
                    if (currentWebView != null) {
                        try {
                            currentWebView.stopLoading();
                            currentWebView.onPause();
                        } catch (Throwable th) {
                        }
                    }
                    // Uses the next page when there is one, else the previous one.
                    Book neighbour = openPages.get(index + (hasNext == 0 ? -1 : 1));

                    currentUrl = neighbour.url.substring(0);
                    currentWebView = neighbour.webView;
                    // The container was just emptied, so the view is attached whenever the
                    // neighbour has one; its current history item restores the hint without a
                    // reload.
                    if (currentWebView != null && webContainer.indexOfChild(currentWebView) == -1) {
                        try {
                            backUrl = currentUrl.substring(0);
                            webContainer.addView(currentWebView);
                            currentWebView.requestFocus();
                            currentWebView.onResume();
                            WebHistoryItem currentItem = currentWebView.copyBackForwardList().getCurrentItem();

                            if (currentItem != null) {
                                addressEdit.setText("");
                                addressEdit.setHint(pageTitle(currentItem));
                            }
                        } catch (Throwable th2) {
                        }
                    }
                }
            }
        }
        // The entry goes even when no neighbour was found, and the drawer is redrawn.
        if (page != null) {
            openPages.remove(page);
            refreshDrawer();
        }
    }

    /**
     * Refreshes the title and icon of selected bookmarks one at a time: the first one loads in a
     * hidden WebView, and when it finishes the view is destroyed, the Book leaves the selection
     * and the next one starts. With nothing selected, the selection is cleared, which ends the
     * action mode.
     */
    static void fetchSelectedInfo() {
        if (selectedPages.size() <= 0) {
            clearSelection();
            return;
        }
        final Book book = selectedPages.get(0);
        final WebView webView = new WebView(activity);

        // An empty listener so downloads started by the hidden page are ignored.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped so a stored title is not blanked.
                if (title.length() != 0) {
                    book.title = title;
                }
                super.onReceivedTitle(view, title);
            }

            public void onReceivedIcon(WebView view, final Bitmap icon) {
                book.thumbnail = icon;
                String urlKey = AppUtils.extractHost(book.url);

                // When the host is not yet cached, the icon is cached and its file rewritten,
                // replacing any older file; the main browser view only writes a file when none
                // exists.
                if (Web.iconCache.get(urlKey) == null) {
                    Web.iconCache.put(urlKey, icon);
                    final File file = new File(AppUtils.context.getCacheDir(), urlKey);

                    if (file.exists()) {
                        file.delete();
                    }
                    new Thread() {
                        public void run() {
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);

                                icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (Throwable th) {
                            }
                        }
                    }.start();
                }
                super.onReceivedIcon(view, icon);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Keeps redirects and links inside the hidden view rather than leaving them to the
            // system.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                view.destroy();
                // a later finish of the same page (or one left from a cleared selection) starts nothing more
                if (!Web.selectedPages.remove(book)) return;
                Web.updateSelectionTitle();
                Web.fetchSelectedInfo();
            }
        });
        webView.loadUrl(book.url);
    }

    /**
     * Preferences load and the theme is set before super.onCreate so the layout inflates with the
     * chosen theme; the full layout is used when Pref.browLeft is set and the edit_maxline
     * resource is 4.
     */
    public void onCreate(Bundle bundle) {
        if (AppUtils.context == null) {
            AppUtils.context = getApplicationContext();
        }
        Pref.loadSettings();
        this.themeMode = Pref.themeColor;
        setTheme(Pref.themeColor == 0 ? R.style.ThemeLight : R.style.ThemeBlack);
        resources = getResources();
        try {
            super.onCreate(bundle);
            setContentView(Pref.browLeft && resources.getInteger(R.integer.edit_maxline) == 4 ? R.layout.activity_web_full : R.layout.activity_web);
        } catch (Throwable th) {
            finish();
            return;
        }
        // On Android 4.4 only, the bar and drawer decor views are given the system
        // status_bar_height as minimum height; that dimension is looked up by name, and an
        // identifier of 0 means it was not found and the sizing is skipped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(1280);
                View barDecor = findViewById(R.id.webbar_decor);
                View drawerDecor = findViewById(R.id.webdrawer_decor);

                if (drawerDecor != null) {
                    drawerDecor.setBackgroundColor(resources.getColor(Pref.themeColor == 0 ? R.color.light_group : R.color.black_group));
                }
                int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

                if (statusBarHeightId > 0) {
                    barDecor.setMinimumHeight(resources.getDimensionPixelSize(statusBarHeightId));
                    if (drawerDecor != null) {
                        drawerDecor.setMinimumHeight(resources.getDimensionPixelSize(statusBarHeightId));
                    }
                }
            } catch (Throwable th2) {
            }
        }
        // Set before anything below that needs it, such as the WebView made for the user agent and
        // the adapters that inflate rows.
        activity = this;
        // The default user agent is read once from a throwaway WebView, with the first fixed agent
        // as fallback when no WebView can be made.
        if (AppUtils.customUserAgent == null) {
            try {
                AppUtils.customUserAgent = new WebView(activity).getSettings().getUserAgentString();
            } catch (Throwable th3) {
                AppUtils.customUserAgent = AppUtils.userAgents[0];
            }
        }
        if (!AppUtils.startBackService(getApplicationContext())) {
            Pref.applyThemeColors();
        }
        BookHolder.emptyView = getLayoutInflater().inflate(R.layout.item_empty, null);
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        toolbar = (Toolbar) findViewById(R.id.web_toolbar);
        toolbar.setPopupTheme(Pref.themeColor == 0 ? R.style.OverlayLight : R.style.OverlayBlack);
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable th4) {
            finish();
            return;
        }
        actionBar = getSupportActionBar();
        try {
            actionBar.setHomeButtonEnabled(true);
        } catch (Throwable th5) {
        }
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.item_address);
        View customView = actionBar.getCustomView();
        ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        customView.setLayoutParams(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        } catch (Throwable th6) {
        }
        mainLayout = (RelativeLayout) findViewById(R.id.webmain);
        webContainer = (RelativeLayout) findViewById(R.id.webview);
        SharedPreferences prefs = AppUtils.getPreferences();

        // Restores the saved tab and drawer group; the fragment slots are emptied so fragments of
        // an earlier instance are not refreshed, and each new fragment fills its slot in
        // onCreateView.
        currentPage = prefs.getInt("WEB_FULL", 0);
        expandedGroup = prefs.getInt("WEB_CATS", 0);
        pageFragments[0] = null;
        pageFragments[1] = null;
        groupTitles.clear();
        groupTitles.add(AppUtils.getStringRes(R.string.s3640));
        groupTitles.add(AppUtils.getStringRes(R.string.s3340));
        // openPages is static and onDestroy empties it, so the home entry is added here only when
        // the list is empty, which avoids a second one.
        if (openPages.size() == 0) {
            openPages.add(new Book().setUrlAndTitle("", AppUtils.getStringRes(R.string.s3641)));
        }
        // Navigation state starts clean; the saved bundle or the launch intent at the end of
        // onCreate sets it.
        loadProgress = 0;
        backUrl = "";
        currentUrl = "";
        lastMediaUrl = null;
        clearPaint = new Paint();
        progressPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        progressPaint.setColor(Pref.cretColor);
        try {
            // If the strip cannot be made, progressImage stays null and onProgressChanged draws
            // nothing.
            progressBitmap = Bitmap.createBitmap(Pref.topWindowWidth, 1, Bitmap.Config.ARGB_8888);
            progressCanvas = new Canvas(progressBitmap);
            progressImage = (ImageView) findViewById(R.id.webprogress);
            progressImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Throwable th7) {
            progressImage = null;
        }
        try {
            // A layout without the selection bar is allowed, but an error while wiring its buttons
            // ends the activity.
            contextMenuLayout = (RelativeLayout) findViewById(R.id.web_contex);
            if (contextMenuLayout != null) {
                contextMenuLayout.setBackgroundResource(Pref.themeColor == 0 ? R.color.green_main : R.color.black_group);
                contextMenuLayout.findViewById(R.id.contex_remove).setOnClickListener(this);
                contextMenuLayout.findViewById(R.id.contex_anew).setOnClickListener(this);
                contextMenuLayout.findViewById(R.id.contex_edit).setOnClickListener(this);
                contextMenuLayout.findViewById(R.id.contex_down).setOnClickListener(this);
                contextMenuLayout.findViewById(R.id.contex_up).setOnClickListener(this);
                contextAnimation = AnimationUtils.loadAnimation(activity, R.anim.contex);
                contextMenuLayout.setAnimation(contextAnimation);
                contextHidden = false;
            }
        } catch (Throwable th8) {
            finish();
            return;
        }
        addressEdit = (AutoCompleteTextView) customView.findViewById(R.id.linkEdit);
        refreshUrlSuggestions();
        // A tapped suggestion loads the bookmark whose URL ends with that text; any exception,
        // such as from no match, is caught and nothing loads.
        addressEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    Web.loadUrl(BookList.findBookByUrlEnd((String) adapterView.getItemAtPosition(position)).url);
                } catch (Throwable th) {
                }
            }
        });
        addressEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;

                // Acts on key-down only so the matching key-up does not navigate a second time.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Web.navigateTo(Web.addressEdit.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                Web.onAddressFocusChanged(hasFocus);
            }
        });
        findViewById(R.id.webshadow).setVisibility(Pref.themeColor == 0 ? View.VISIBLE : View.GONE);
        drawerLayout = (DrawerLayout) findViewById(R.id.webdrawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            this.drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
                // Keeps idle in step with the drawer, and clears the selection when the drawer
                // starts settling while not reported open.
                public void onDrawerStateChanged(int newState) {
                    Web.idle = newState == DrawerLayout.STATE_IDLE;
                    if (newState == DrawerLayout.STATE_SETTLING && !Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
                        Web.clearSelection();
                    }
                }
            };
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable th9) {
            }
            drawerLayout.setDrawerListener(this.drawerToggle);
            drawerPanel = (RelativeLayout) findViewById(R.id.webdrawer_relative);
            drawerPanel.setBackgroundResource(Pref.themeColor == 0 ? R.color.light_drawer : R.color.black_drawer);
            RelativeLayout relativeLayout = (RelativeLayout) drawerPanel.findViewById(R.id.webdrawer_footer);

            if (relativeLayout != null) {
                relativeLayout.setBackgroundResource(Pref.themeColor == 0 ? R.color.light_group : R.color.black_group);
                if (Pref.themeColor == 0) {
                    Main.tintImage((ImageView) relativeLayout.findViewById(R.id.footer_exit_icon));
                    Main.tintImage((ImageView) relativeLayout.findViewById(R.id.footer_pref_icon));
                    Main.tintImage((ImageView) relativeLayout.findViewById(R.id.footer_home_icon));
                }
                relativeLayout.findViewById(R.id.footer_home).setOnClickListener(this);
                relativeLayout.findViewById(R.id.footer_pref).setOnClickListener(this);
                relativeLayout.findViewById(R.id.footer_exit).setOnClickListener(this);
                relativeLayout.findViewById(R.id.footer_web).setVisibility(View.GONE);
            }
        }
        new Book();
        drawerAdapter = new DrawerAdapter();
        this.expandableList = (ExpandableListView) findViewById(R.id.webdrawer_list);
        this.expandableList.setAdapter(drawerAdapter);
        this.expandableList.setDividerHeight(0);
        if (drawerLayout == null) {
            this.expandableList.setBackgroundResource(Pref.themeColor == 0 ? R.color.light_drawer : R.color.black_drawer);
        }
        // Switches to the tapped open page: the current view is stopped and detached, then either
        // the page's saved view is attached and resumed without a reload, or, when the page has no
        // view, its URL is loaded again or home is shown for an empty URL.
        this.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                if (groupPosition == 0 && Web.openPages.size() != 0) {
                    Web.webContainer.removeAllViews();
                    if (Web.currentWebView != null) {
                        try {
                            Web.currentWebView.stopLoading();
                            Web.currentWebView.onPause();
                        } catch (Throwable th) {
                        }
                    }
                    Book book = Web.openPages.get(childPosition);

                    Web.currentUrl = book.url.substring(0);
                    Web.currentWebView = book.webView;
                    // The container was just emptied, so this branch runs when the chosen Book has
                    // no view; tapping the home entry, with empty URL and no view, shows home.
                    if (Web.currentWebView == null || Web.webContainer.indexOfChild(Web.currentWebView) != -1) {
                        if (Web.currentUrl.length() != 0) {
                            Web.loadUrl(Web.currentUrl);
                        } else {
                            Web.updateViews();
                        }
                    } else {
                        Web.backUrl = Web.currentUrl.substring(0);
                        Web.webContainer.addView(Web.currentWebView);
                        Web.currentWebView.requestFocus();
                        Web.currentWebView.onResume();
                        Web.updateViews();
                        WebHistoryItem currentItem = Web.currentWebView.copyBackForwardList().getCurrentItem();

                        if (currentItem != null) {
                            Web.addressEdit.setText("");
                            Web.addressEdit.setHint(Web.pageTitle(currentItem));
                        }
                    }
                    Web.refreshDrawer();
                    // Returning false lets the list run its normal click handling.
                    Web.closeDrawerDelayed(100);
                }
                return false;
            }
        });
        if (expandedGroup != -1) {
            this.expandableList.expandGroup(expandedGroup);
        }
        this.expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Keeps one group open at a time. Expanding group 1 while group 0 is open
                // collapses 0, whose listener sets -1, and then 1 is stored.
                if (!(Web.expandedGroup == -1 || Web.expandedGroup == groupPosition)) {
                    Web.this.expandableList.collapseGroup(Web.expandedGroup);
                }
                Web.expandedGroup = groupPosition;
            }
        });
        this.expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int i) {
                Web.expandedGroup = -1;
            }
        });
        this.expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Web.idle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });
        pagerAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.webpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float f, int i2) {
            }

            // The tab only becomes current once its fragment exists, and any selection on the old
            // tab is dropped.
            public void onPageSelected(int position) {
                if (Web.pageFragments[position] != null) {
                    Web.currentPage = position;
                    Web.clearSelection();
                }
            }

            public void onPageScrollStateChanged(int state) {
                Web.idle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.web_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // A restored instance goes back to its saved URL and modes; a fresh start handles the
        // launch intent the same way a later intent is handled.
        if (bundle != null) {
            currentUrl = bundle.getString("mUrl");
            backUrl = bundle.getString("bUrl");
            stayOpen = bundle.getInt("ModeW");
            editorMode = bundle.getInt("ModeE");
            navigateTo(currentUrl);
        } else {
            onNewIntent(getIntent());
        }
    }

    /**
     * Reads the mode extras, which default to 0, and the link from the data URI or else the shared
     * text, cleaned by AppUtils.extractUrl. A new link drops the current view, whose Book stays in
     * openPages, and navigation runs unless the same non-empty URL was already shown.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stayOpen = 0;
        try {
            stayOpen = intent.getIntExtra("ModeW", 0);
        } catch (Throwable th) {
        }
        editorMode = 0;
        try {
            editorMode = intent.getIntExtra("ModeE", 0);
        } catch (Throwable th2) {
        }
        String link = null;

        try {
            link = intent.getDataString();
            if (link == null) {
                link = intent.getStringExtra("android.intent.extra.TEXT");
            }
        } catch (Throwable th3) {
        }
        String previousUrl = currentUrl.substring(0);

        if (link != null) {
            currentUrl = AppUtils.extractUrl(link.trim());
            webContainer.removeAllViews();
            currentWebView = null;
        }
        // From home (empty previous URL) it always navigates; with the same URL already open it
        // does not reload.
        if (previousUrl.length() == 0 || previousUrl.compareTo(currentUrl) != 0) {
            navigateTo(currentUrl);
        }
    }

    /**
     * openPages is static, so it is emptied here; otherwise the next instance would list pages
     * whose views belong to this one.
     */
    protected void onDestroy() {
        if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
            webContainer.removeAllViews();
            currentWebView = null;
        }
        openPages.clear();
        try {
            WebIconDatabase.getInstance().close();
        } catch (Throwable th) {
        }
        super.onDestroy();
    }

    /**
     * Stops and pauses the page, saves the tab and drawer group, closes any dialog, stops polling
     * and saves the books.
     */
    protected void onPause() {
        if (currentWebView != null) {
            try {
                currentWebView.stopLoading();
                currentWebView.onPause();
            } catch (Throwable th) {
            }
        }
        SharedPreferences.Editor prefsEditor = AppUtils.getPreferencesEditor();

        prefsEditor.putInt("WEB_FULL", currentPage);
        prefsEditor.putInt("WEB_CATS", expandedGroup);
        prefsEditor.commit();
        DialogHelper.dismissDialog();
        if (this.pollTask != null) {
            this.pollTask.cancel(true);
        }
        // Clearing the flag also ends the loop if the cancel's interrupt lands between sleeps.
        pollRunning = false;
        BookDatabase.updateBooksAsync();
        super.onPause();
    }

    /**
     * A theme change restarts the activity with the same intent and no animation. Otherwise
     * polling restarts on the thread-pool executor so it runs next to other AsyncTasks; a null
     * viewPager means onCreate stopped early, and the activity finishes.
     */
    protected void onResume() {
        super.onResume();
        if (!AppUtils.startBackService(getApplicationContext())) {
            Pref.applyThemeColors();
        }
        if (this.themeMode != Pref.themeColor) {
            Intent intent = getIntent();

            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            return;
        }
        idle = true;
        pollRunning = true;
        clearSelection();
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
            refreshDrawer();
            if (currentWebView != null) {
                currentWebView.requestFocus();
                currentWebView.onResume();
            }
            try {
                this.pollTask = new PollTask();
                this.pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null});
            } catch (Throwable th) {
                this.pollTask = null;
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Stores what onCreate reads back from the bundle: the URL, the back URL and the two modes.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("mUrl", currentUrl);
        bundle.putString("bUrl", backUrl);
        bundle.putInt("ModeW", stayOpen);
        bundle.putInt("ModeE", editorMode);
    }

    /**
     * Handles the selection bar, which mirrors the action-mode menu, and the drawer footer; exit
     * is posted 50 ms later so the click completes first.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contex_down:
                BookList.moveBooksDown(currentPage, selectedPages, false);
                break;
            case R.id.contex_up:
                BookList.moveBooksUp(currentPage, selectedPages, false);
                break;
            case R.id.contex_anew:
                fetchSelectedInfo();
                break;
            case R.id.contex_remove:
                BookList.removeBooks(selectedPages);
                clearSelection();
                AppUtils.showMessageResourceAlways(R.string.new11);
                break;
            case R.id.contex_edit:
                if (selectedPages.size() != 0) {
                    DialogHelper.showEditBookmark(selectedPages.get(0));
                }
                clearSelection();
                break;
            case R.id.footer_home:
                AppUtils.startIntentAsync(new Intent(AppUtils.context, Main.class));
                closeDrawerDelayed(500);
                break;
            case R.id.footer_pref:
                AppUtils.startIntentAsync(new Intent(AppUtils.context, Pref.class));
                closeDrawerDelayed(500);
                break;
            case R.id.footer_exit:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Web.this.finish();
                    }
                }, 50);
                break;
        }
        refreshCurrentPage();
    }

    /**
     * Back follows this order: clear a selection, close the drawer, go back in the page's history,
     * close the page, and only on the home screen fall back to the default.
     */
    public void onBackPressed() {
        if (selectedPages.size() != 0) {
            clearSelection();
            refreshCurrentPage();
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerPanel)) {
            drawerLayout.closeDrawer(drawerPanel);
        } else if (currentWebView != null && currentWebView.canGoBack()) {
            goBackPage();
        } else if (currentUrl.length() != 0) {
            // Closes just the page in stay-open mode or with home plus two or more pages, and
            // otherwise leaves the browser; with openPages [home, A] outside stay-open mode, Back
            // on A finishes the activity.
            if (stayOpen == 1 || openPages.size() >= 3) {
                resetToHome();
            } else {
                finish();
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Throwable th) {
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean onKeyDown;

        // The hardware Menu key toggles the drawer when there is one; every other key takes the
        // default path.
        if (drawerLayout == null || keyCode != KeyEvent.KEYCODE_MENU) {
            onKeyDown = super.onKeyDown(keyCode, keyEvent);
        } else {
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                drawerLayout.closeDrawer(drawerPanel);
            } else {
                drawerLayout.openDrawer(drawerPanel);
            }
            onKeyDown = true;
        }
        return onKeyDown;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        // A long press on Back leaves the browser at once, skipping history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyLongPress(keyCode, keyEvent);
    }

    /**
     * The home screen and the browser have separate menus, and only one of stop and reload stays:
     * at progress 100 stop is removed, otherwise reload is removed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean inflated = false;

        try {
            if (currentUrl.length() == 0) {
                getMenuInflater().inflate(R.menu.webhome, menu);
            } else {
                getMenuInflater().inflate(R.menu.browser, menu);
                menu.removeItem(loadProgress == 100 ? R.id.menu_stop : R.id.menu_anew);
            }
            inflated = true;
        } catch (Throwable th) {
        }
        return inflated;
    }

    /**
     * Tapping the home button while the drawer is closed expands the open-pages group first; the
     * drawer toggle then takes the home button, and any other item closes the drawer before
     * acting.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (drawerLayout != null) {
            if (menuItem.getItemId() == android.R.id.home && !drawerLayout.isDrawerOpen(drawerPanel)) {
                this.expandableList.expandGroup(0);
            }
            if (this.drawerToggle.onOptionsItemSelected(menuItem)) {
                return true;
            }
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                drawerLayout.closeDrawer(drawerPanel);
            }
        }
        Intent intent;

        switch (menuItem.getItemId()) {
            case R.id.menu_anew:
                navigateTo(addressEdit.getText().toString().trim());
                break;
            case R.id.menu_stop:
                if (currentWebView != null) {
                    currentWebView.stopLoading();
                    break;
                }
                break;
            case R.id.menu_forward:
                WebHistoryItem currentItem;

                if (currentWebView == null) {
                    currentItem = null;
                } else {
                    // The next history item is read first so currentUrl and the hint can be set
                    // before moving forward.
                    currentItem = currentWebView.copyBackForwardList().getItemAtIndex(currentWebView.copyBackForwardList().getCurrentIndex() + 1);
                }
                if (currentItem != null) {
                    try {
                        currentUrl = currentItem.getUrl();
                        addressEdit.setText("");
                        addressEdit.setHint(pageTitle(currentItem));
                        currentWebView.goForward();
                        currentWebView.requestFocus();
                        break;
                    } catch (Throwable th) {
                    }
                }
                break;
            case R.id.menu_book:
                addBookmark(0);
                AppUtils.showMessageResourceAlways(R.string.new09);
                break;
            case R.id.menu_back:
                // Same rule as the Back key: step back only in stay-open mode or with home plus
                // two or more pages, else leave the browser.
                if (stayOpen == 1 || openPages.size() >= 3) {
                    goBackPage();
                    break;
                }
                finish();
                break;
            case R.id.menu_close:
                resetToHome();
                break;
            case R.id.menu_home:
                intent = new Intent(AppUtils.context, Main.class);
                AppUtils.startIntentAsync(intent);
                break;
            case R.id.menu_pref:
                intent = new Intent(AppUtils.context, Pref.class);
                AppUtils.startIntentAsync(intent);
                break;
            case R.id.menu_exit:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Web.this.finish();
                    }
                }, 50);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Matches the toggle's icon to the drawer state restored with the activity.
        if (drawerLayout != null && this.drawerToggle != null) {
            try {
                this.drawerToggle.syncState();
            } catch (Throwable th) {
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (drawerLayout != null && this.drawerToggle != null) {
            try {
                this.drawerToggle.onConfigurationChanged(configuration);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Adapter for one tab's list. It builds a signature from the URLs of the tab's bookmarks and
     * the selection, redraws the whole list when that changes, and otherwise only rebinds the
     * visible rows.
     */
    static final class BookAdapter extends RecyclerView.Adapter {
        /**
         * Ticks counted while waiting for the lists to become idle; past 30 a refresh runs anyway.
         * resetPollCounter sets 28, so ticks take it to 29, 30 and 31, and the fourth tick
         * refreshes, about 400 ms later.
         */
        public static int pollDelay = 24;
        private long currentSignature = 0;
        private BookHolder holder;
        private ArrayList<Book> bookmarks = new ArrayList();
        private long refreshCounter = 0;
        private long lastSignature = -1;
        private View holderView;
        private long signatureSeed = 0;
        public PageFragment owner;

        private BookAdapter() {
        }

        /**
         * Called on every PollTask tick; it only works on the home screen, where no WebView is
         * current, and refreshes both tabs when idle or when pollDelay has run out.
         */
        public static void tick() {
            if (Web.currentWebView == null && Web.pageFragments[Web.currentPage] != null) {
                if (Web.idle || pollDelay > 30) {
                    Web.idle = true;
                    pollDelay = 0;
                    Web.pageFragments[0].adapter.refreshItems();
                    Web.pageFragments[1].adapter.refreshItems();
                    return;
                }
                pollDelay++;
            }
        }

        /**
         * The first tab's adapter lists type 0 and the other lists type 1. Two bookmarks with URL
         * hashes 10 and 20 and no selection give 10*1 + 20*2 = 50; adding, removing, reordering or
         * selecting changes the sum and triggers a full redraw.
         */
        public void refreshItems() {
            this.bookmarks = BookList.getBooksByType(this != Web.pageFragments[0].adapter ? 1 : 0);
            this.signatureSeed = 0;
            this.currentSignature = 0;
            Iterator it = this.bookmarks.iterator();

            while (it.hasNext()) {
                Book book = (Book) it.next();

                this.signatureSeed++;
                this.currentSignature = ((long) book.url.hashCode()) * this.signatureSeed + this.currentSignature;
            }
            it = Web.selectedPages.iterator();
            while (it.hasNext()) {
                Book selected = (Book) it.next();

                this.signatureSeed++;
                this.currentSignature = ((long) selected.url.hashCode()) * this.signatureSeed + this.currentSignature;
            }
            // Forces a full redraw on every 52nd call: the counter reaches 51 after 51 calls and
            // the next call resets it and clears the last signature.
            if (this.refreshCounter > 50) {
                this.refreshCounter = 0;
                this.lastSignature = -1;
            } else {
                this.refreshCounter++;
            }
            int j;
            int k;

            if (this.lastSignature != this.currentSignature) {
                this.lastSignature = this.currentSignature;
                try {
                    super.notifyDataSetChanged();
                } catch (Throwable th) {
                }
            } else {
                // With an unchanged signature only rows now on screen are bound again, which picks
                // up new titles and icons without a full redraw.
                j = this.owner.layoutManager.findFirstVisibleItemPosition();
                k = this.owner.layoutManager.findLastVisibleItemPosition();
                while (j <= k) {
                    this.holderView = this.owner.layoutManager.findViewByPosition(j);
                    if (this.holderView != null) {
                        this.holder = (BookHolder) this.holderView.getTag();
                        if (!(this.holder == null || this.holder.bookmark == null)) {
                            this.owner.adapter.bindItem(this.holder, j);
                        }
                    }
                    j++;
                }
            }
        }

        private void bindItem(BookHolder bookHolder, int position) {
            // Guards against rebinding a position after the list got shorter.
            if (position < this.bookmarks.size()) {
                try {
                    bookHolder.bind(this.bookmarks.get(position));
                } catch (Throwable th) {
                }
            }
        }

        public int getItemCount() {
            return this.bookmarks.size();
        }

        public BookHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new BookHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_book, viewGroup, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BookHolder) holder, position);
        }
    }

    /**
     * Fixed two-tab pager whose titles are upper-cased once when the adapter is made.
     */
    private final class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            Web.firstTabTitle = AppUtils.getStringRes(R.string.s3071).toUpperCase();
            Web.secondTabTitle = AppUtils.getStringRes(R.string.s3072).toUpperCase();
        }

        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        public int getCount() {
            return 2;
        }

        public CharSequence getPageTitle(int position) {
            return position == 0 ? Web.firstTabTitle : Web.secondTabTitle;
        }
    }

    /**
     * One list row. A tap on the row opens its URL unless a selection is in progress, a tap on the
     * selector area toggles selection, and a long press anywhere toggles selection.
     */
    private static final class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Fallback view the drawer adapter returns when a row cannot be built.
         */
        public static View emptyView;
        /**
         * Set to false by the drawer adapter while it copies preference values into its switches,
         * so its onClick does not flip or save preferences during that pass.
         */
        public static boolean clickEnabled = true;
        public Book bookmark;
        public View itemView;
        public ImageView iconView;
        public TextView linkText;
        public TextView nameText;
        public RelativeLayout selectorRow;

        public BookHolder(View view) {
            super(view);
            this.itemView = view;
            view.setTag(this);
            ((RelativeLayout) view.findViewById(R.id.bookSelector)).setOnClickListener(this);
            ((RelativeLayout) view.findViewById(R.id.bookSelector)).setOnLongClickListener(this);
            view.findViewById(R.id.bookDivider).setBackgroundColor(Web.resources.getColor(Pref.themeColor == 0 ? R.color.light_drawer : R.color.black_group));
            this.iconView = (ImageView) view.findViewById(R.id.book_icon);
            this.linkText = (TextView) view.findViewById(R.id.book_link);
            this.nameText = (TextView) view.findViewById(R.id.book_name);
            this.selectorRow = (RelativeLayout) view.findViewById(R.id.relativeView01);
            this.selectorRow.setOnClickListener(this);
            this.selectorRow.setOnLongClickListener(this);
        }

        public void onClick(View view) {
            if (this.bookmark != null) {
                // Any tap toggles selection while something is already selected, so a selection
                // can be extended by plain taps.
                if (view.getId() == R.id.relativeView01 || Web.selectedPages.size() != 0) {
                    Web.toggleSelection(this.bookmark);
                } else {
                    Web.loadUrl(this.bookmark.url);
                }
                Web.refreshCurrentPage();
            }
        }

        public boolean onLongClick(View view) {
            if (this.bookmark != null) {
                Web.toggleSelection(this.bookmark);
                Web.refreshCurrentPage();
            }
            return true;
        }

        /**
         * Binds a row to its Book: text colours come from preferences, the row is activated when
         * the Book is selected, and the icon comes through Web.loadIcon.
         */
        public void bind(final Book book) {
            this.bookmark = book;
            this.linkText.setTextColor(Pref.nameColor);
            this.nameText.setTextColor(Pref.nameColor);
            this.itemView.setActivated(Web.selectedPages.contains(book));
            Main.setTextIfChanged(this.nameText, book.title);
            Main.setTextIfChanged(this.linkText, book.url);
            Web.loadIcon(this.iconView, book);
        }
    }

    /**
     * Shows one tab's list; it stores its page index in its arguments and puts itself into
     * pageFragments when its view is built, so static code can reach its adapter.
     */
    public static final class PageFragment extends Fragment {
        public LinearLayoutManager layoutManager;
        public RecyclerView recyclerView;
        public BookAdapter adapter;
        private int pageIndex;

        public static PageFragment newInstance(int page) {
            PageFragment pageFragment = new PageFragment();
            Bundle bundle = new Bundle();

            // The page index is stored under this argument key and read back in onCreate, with -1
            // if absent.
            bundle.putInt("  |  ", page);
            pageFragment.setArguments(bundle);
            return pageFragment;
        }

        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            this.pageIndex = getArguments().getInt("  |  ", -1);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.item_list, null);
            inflate.findViewById(R.id.listshadow).setVisibility(Pref.themeColor == 0 ? View.VISIBLE : View.GONE);
            this.recyclerView = (RecyclerView) inflate.findViewById(R.id.list);
            this.recyclerView.setHasFixedSize(true);
            this.adapter = new BookAdapter();
            this.adapter.owner = this;
            this.layoutManager = new LinearLayoutManager(Web.activity);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Web.idle = newState == RecyclerView.SCROLL_STATE_IDLE;
                }
            });
            // Registered only after the adapter and layout manager exist, because
            // BookAdapter.refreshItems uses both through the registered fragment.
            Web.pageFragments[this.pageIndex] = this;
            return inflate;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Applied on every resume so a list colour changed in preferences shows up on return.
            this.recyclerView.setBackgroundColor(Pref.mainColor);
        }
    }

    /**
     * Drawer contents: group 0 has one row per open page and group 1 has one row of six browser
     * switches.
     */
    public final class DrawerAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private LayoutInflater inflater;

        /**
         * Exceptions thrown while the list redraws are swallowed here.
         */
        public void notifyDataSetChanged() {
            try {
                super.notifyDataSetChanged();
            } catch (Throwable th) {
            }
        }

        public Object getChild(int i, int i2) {
            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are group * 10 + child: group 1's row is 10, and group 0's fifth page is
            // 4.
            return (groupPosition * 10) + childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? Web.openPages.size() : 1;
        }

        /**
         * Reuses a recycled view when its tag's type matches the row kind and otherwise inflates a
         * new one; any failure returns the empty placeholder view.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            if (this.inflater == null) {
                this.inflater = Web.activity.getLayoutInflater();
            }
            View view2;
            if (groupPosition == 0) {
                if (childPosition < Web.openPages.size()) {
                    try {
                        Book book = Web.openPages.get(childPosition);
                        ViewTag viewTag = view != null ? (ViewTag) view.getTag() : null;

                        if (viewTag != null && viewTag.type == 0) {
                            view2 = view;
                        } else {
                            view2 = null;
                        }
                        if (view2 == null) {
                            view2 = this.inflater.inflate(R.layout.drawer_webchild, null);
                            view2.setBackgroundResource(Pref.themeColor != 0 ? R.color.black_drawer : R.color.light_drawer);
                            viewTag = new ViewTag();
                            viewTag.type = 0;
                            viewTag.titleView = (TextView) view2.findViewById(R.id.win_title);
                            viewTag.iconView = (ImageView) view2.findViewById(R.id.win_icon);
                            viewTag.closeButton = (ImageView) view2.findViewById(R.id.win_close);
                            viewTag.closeButton.setOnClickListener(this);
                            viewTag.closeButton.setFocusable(false);
                            if (Pref.themeColor == 0) {
                                Main.tintImage(viewTag.closeButton);
                            }
                            view2.setTag(viewTag);
                        }
                        // The close button carries its Book so onClick's default branch knows
                        // which page to close.
                        viewTag.closeButton.setTag(R.id.win_close, book);
                        // The home entry at position 0 cannot be closed.
                        viewTag.closeButton.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
                        Web.loadIcon(viewTag.iconView, book);
                        Main.setTextIfChanged(viewTag.titleView, book.title);
                        // The current page's title is tinted; on the home screen both
                        // currentWebView and the home entry's view are null, so the home entry is
                        // the tinted one.
                        Main.tintTextByState(viewTag.titleView, Web.currentWebView == book.webView);
                        return view2;
                    } catch (Throwable th2) {
                    }
                }
            } else if (groupPosition == 1) {
                try {
                    ViewTag viewTag2 = view != null ? (ViewTag) view.getTag() : null;

                    if (viewTag2 != null && viewTag2.type == 3) {
                        view2 = view;
                    } else {
                        view2 = null;
                    }
                    if (view2 == null) {
                        view2 = this.inflater.inflate(R.layout.drawer_webcheck, null);
                        view2.setBackgroundResource(Pref.themeColor == 0 ? R.color.light_drawer : R.color.black_drawer);
                        viewTag2 = new ViewTag();
                        viewTag2.type = 1;
                        viewTag2.checkSwitch1 = (SwitchCompat) view2.findViewById(R.id.check_switch_w1);
                        viewTag2.checkSwitch2 = (SwitchCompat) view2.findViewById(R.id.check_switch_w2);
                        viewTag2.checkSwitch3 = (SwitchCompat) view2.findViewById(R.id.check_switch_w3);
                        viewTag2.checkSwitch4 = (SwitchCompat) view2.findViewById(R.id.check_switch_w4);
                        viewTag2.checkSwitch5 = (SwitchCompat) view2.findViewById(R.id.check_switch_w5);
                        viewTag2.checkSwitch6 = (SwitchCompat) view2.findViewById(R.id.check_switch_w6);
                        viewTag2.checkSwitch1.setOnClickListener(this);
                        viewTag2.checkSwitch2.setOnClickListener(this);
                        viewTag2.checkSwitch3.setOnClickListener(this);
                        viewTag2.checkSwitch4.setOnClickListener(this);
                        viewTag2.checkSwitch5.setOnClickListener(this);
                        viewTag2.checkSwitch6.setOnClickListener(this);
                        viewTag2.checkSelect1 = (RelativeLayout) view2.findViewById(R.id.check_select_w1);
                        viewTag2.checkSelect2 = (RelativeLayout) view2.findViewById(R.id.check_select_w2);
                        viewTag2.checkSelect3 = (RelativeLayout) view2.findViewById(R.id.check_select_w3);
                        viewTag2.checkSelect4 = (RelativeLayout) view2.findViewById(R.id.check_select_w4);
                        viewTag2.checkSelect5 = (RelativeLayout) view2.findViewById(R.id.check_select_w5);
                        viewTag2.checkSelect6 = (RelativeLayout) view2.findViewById(R.id.check_select_w6);
                        viewTag2.checkSelect1.setOnClickListener(this);
                        viewTag2.checkSelect2.setOnClickListener(this);
                        viewTag2.checkSelect3.setOnClickListener(this);
                        viewTag2.checkSelect4.setOnClickListener(this);
                        viewTag2.checkSelect5.setOnClickListener(this);
                        viewTag2.checkSelect6.setOnClickListener(this);
                        viewTag2.checkSelect1.setTag(viewTag2.checkSwitch1);
                        viewTag2.checkSelect2.setTag(viewTag2.checkSwitch2);
                        viewTag2.checkSelect3.setTag(viewTag2.checkSwitch3);
                        viewTag2.checkSelect4.setTag(viewTag2.checkSwitch4);
                        viewTag2.checkSelect5.setTag(viewTag2.checkSwitch5);
                        viewTag2.checkSelect6.setTag(viewTag2.checkSwitch6);
                        view2.setTag(viewTag2);
                    }
                    // Each call with clickEnabled off only sets a switch from its preference, so a
                    // redrawn row always matches the current values.
                    BookHolder.clickEnabled = false;
                    onClick(viewTag2.checkSwitch1);
                    onClick(viewTag2.checkSwitch2);
                    onClick(viewTag2.checkSwitch3);
                    onClick(viewTag2.checkSwitch4);
                    onClick(viewTag2.checkSwitch5);
                    onClick(viewTag2.checkSwitch6);
                    BookHolder.clickEnabled = true;
                    return view2;
                } catch (Throwable th3) {
                }
            }
            return BookHolder.emptyView;
        }

        public Object getGroup(int groupPosition) {
            return null;
        }

        public int getGroupCount() {
            return 2;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows show their title and an open or closed arrow; the icon is tinted on the light
         * theme.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (this.inflater == null) {
                this.inflater = Web.activity.getLayoutInflater();
            }
            try {
                ViewTag viewTag = view != null ? (ViewTag) view.getTag() : null;

                if (viewTag == null) {
                    view = this.inflater.inflate(R.layout.drawer_group, null);
                    viewTag = new ViewTag();
                    viewTag.iconView = (ImageView) view.findViewById(R.id.group_image);
                    viewTag.titleView = (TextView) view.findViewById(R.id.group_title);
                    view.setBackgroundResource(Pref.themeColor == 0 ? R.color.light_group : R.color.black_group);
                    view.setTag(viewTag);
                }
                Main.setTextIfChanged(viewTag.titleView, Web.groupTitles.get(groupPosition));
                Main.setImageResIfChanged(viewTag.iconView, isExpanded ? R.drawable.group_open : R.drawable.group_close);
                if (Pref.themeColor == 0) {
                    Main.tintImage(viewTag.iconView);
                }
                return view;
            } catch (Throwable th) {
                return BookHolder.emptyView;
            }
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Only open-page rows react to clicks; the switch row handles its own clicks.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return groupPosition == 0;
        }

        /**
         * Handles the switch row and the page close buttons. A tap on a row area flips its switch
         * and then runs the switch's case; a switch case flips and saves its preference when
         * clicks are enabled, and otherwise copies the preference into the switch. Saved changes
         * are committed once at the end.
         */
        public void onClick(View view) {
            SharedPreferences.Editor prefsEditor = BookHolder.clickEnabled ? AppUtils.getPreferencesEditor() : null;
            switch (view.getId()) {
                case R.id.check_select_w1:
                case R.id.check_select_w2:
                case R.id.check_select_w3:
                case R.id.check_select_w4:
                case R.id.check_select_w5:
                case R.id.check_select_w6:
                    SwitchCompat switchCompat = (SwitchCompat) view.getTag();

                    switchCompat.setChecked(!switchCompat.isChecked());
                    onClick(switchCompat);
                    break;
                case R.id.check_switch_w1:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browFind = !Pref.browFind;
                        prefsEditor.putBoolean("BROW_FIND", Pref.browFind);
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browFind);
                    break;
                case R.id.check_switch_w2:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browImag = !Pref.browImag;
                        prefsEditor.putBoolean("BROW_IMAG", Pref.browImag);
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browImag);
                    break;
                case R.id.check_switch_w3:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browJava = !Pref.browJava;
                        prefsEditor.putBoolean("BROW_JAVA", Pref.browJava);
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browJava);
                    break;
                case R.id.check_switch_w4:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browHist = !Pref.browHist;
                        prefsEditor.putBoolean("BROW_HIST", Pref.browHist);
                        // Turning history off also deletes every saved history entry.
                        if (!Pref.browHist) {
                            BookList.removeBooksByType(1);
                        }
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browHist);
                    break;
                case R.id.check_switch_w5:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browDesk = !Pref.browDesk;
                        prefsEditor.putBoolean("BROW_DESK", Pref.browDesk);
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browDesk);
                    break;
                case R.id.check_switch_w6:
                    if (BookHolder.clickEnabled) {
                        resetPollCounter();
                        Pref.browTabs = !Pref.browTabs;
                        prefsEditor.putBoolean("BROW_TABS", Pref.browTabs);
                        break;
                    }
                    ((SwitchCompat) view).setChecked(Pref.browTabs);
                    break;
                default:
                    // Closes the tapped page; only when it was the one shown does the browser go
                    // home, so closing a background page just removes its entry.
                    final Book book = (Book) view.getTag(R.id.win_close);
                    Web.closePage(book);
                    if (Web.currentWebView == book.webView) {
                        Web.currentUrl = "";
                        Web.updateViews();
                    }
                    // Only the home entry is left, so the drawer closes.
                    if (Web.openPages.size() == 1) {
                        Web.closeDrawerDelayed(100);
                        break;
                    }
                    break;
            }
            if (BookHolder.clickEnabled) {
                prefsEditor.commit();
            }
        }

        /**
         * Only acts when the layout has no selection bar; it marks the lists busy and sets the
         * poll counter so BookAdapter.tick forces a refresh about four ticks later.
         */
        private void resetPollCounter() {
            if (Web.contextMenuLayout == null) {
                BookAdapter.pollDelay = 28;
                Web.idle = false;
            }
        }
    }

    /**
     * Drives BookAdapter.tick from the UI thread: the background loop waits 50 ms, then publishes
     * progress about every 100 ms until pollRunning is cleared, the task is cancelled or its sleep
     * is interrupted.
     */
    private final class PollTask extends AsyncTask<Object, Object, Void> {
        private PollTask() {
        }

        protected Void doInBackground(Object... objArr) {
            AppUtils.sleep(50);
            while (Web.pollRunning) {
                publishProgress(new Void[0]);
                if (!isCancelled()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return null;
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        protected void onProgressUpdate(Object... objArr) {
            super.onProgressUpdate((Void[]) objArr);
            BookAdapter.tick();
        }
    }

    static final class ListItem {
        public String name;
        public String url;
        public int kind;
        public CharSequence label;
        public Drawable icon;

        private ListItem() {
        }
    }

    /**
     * View holder for drawer rows, stored as a row's tag; type tells which row layout the tag
     * belongs to when a view is reused.
     */
    private final class ViewTag {
        public TextView titleView;
        public int type;
        public ImageView iconView;
        public SwitchCompat checkSwitch1;
        public SwitchCompat checkSwitch2;
        public SwitchCompat checkSwitch3;
        public SwitchCompat checkSwitch4;
        public SwitchCompat checkSwitch5;
        public SwitchCompat checkSwitch6;
        public RelativeLayout checkSelect1;
        public RelativeLayout checkSelect2;
        public RelativeLayout checkSelect3;
        public RelativeLayout checkSelect4;
        public RelativeLayout checkSelect5;
        public RelativeLayout checkSelect6;
        public ImageView closeButton;

        private ViewTag() {
        }
    }

    /**
     * Shows one dialog at a time, kept in dialog so it can be dismissed; pendingBookmark and
     * pendingUrl carry what the edit and link dialogs act on.
     */
    static final class DialogHelper {
        private static Book pendingBookmark;
        private static String pendingUrl;
        private static AlertDialog dialog;

        /**
         * Safe to call with no dialog showing; the field is cleared either way.
         */
        public static void dismissDialog() {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Throwable th) {
                }
            }
            dialog = null;
        }

        public static void showEditBookmark(Book book) {
            pendingBookmark = book;
            showDialog(2, null, null);
        }

        public static void showUrlDialog(String str) {
            pendingUrl = str;
            showDialog(3, null, null);
        }

        /**
         * Builds one of three dialogs on a shared layout: 1 asks for a login for the host, 2 edits
         * or adds a bookmark, and 3 offers actions for a long-pressed link. Types 2 and 3 return
         * without showing anything when they have nothing to act on.
         */
        public static void showDialog(int type, final HttpAuthHandler httpAuthHandler, final String host) {
            if (Web.activity != null && !Web.activity.isFinishing()) {
                final View dialogView = Web.activity.getLayoutInflater().inflate(R.layout.activity_dialog, null);
                final TextView textView = (TextView) dialogView.findViewById(R.id.dialog_text);
                final Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_canc);
                final Button okayButton = (Button) dialogView.findViewById(R.id.dialog_okay);

                Main.setButtonLabel(cancelButton, R.string.canc);
                Main.setButtonLabel(okayButton, R.string.okay);
                Main.setButtonEnabled(cancelButton, true);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text1);
                final EditText editText2 = (EditText) dialogView.findViewById(R.id.edit_text2);

                if (type != 3) {
                    editText.setOnKeyListener(new Main.EnterKeyListener());
                    editText2.setOnKeyListener(new Main.EnterKeyListener());
                    editText.setVisibility(View.VISIBLE);
                    editText2.setVisibility(View.VISIBLE);
                    editText.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        public void afterTextChanged(Editable editable) {
                            // OK stays disabled until both trimmed fields have text, so "  "
                            // counts as empty.
                            Main.setButtonEnabled(okayButton, (editable.toString().trim().length() == 0 || editText2.getText().toString().trim().length() == 0) ? false : true);
                        }
                    });
                    editText2.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        public void afterTextChanged(Editable editable) {
                            Main.setButtonEnabled(okayButton, (editable.toString().trim().length() == 0 || editText.getText().toString().trim().length() == 0) ? false : true);
                        }
                    });
                    Main.setButtonEnabled(okayButton, false);
                } else {
                    Main.setButtonEnabled(okayButton, true);
                }
                switch (type) {
                    case 1:
                        textView.setText(R.string.s3220);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        editText.setHint(R.string.s3221);
                        editText2.setHint(R.string.s3222);
                        // Cancelling a login stops the page that asked for it.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                DialogHelper.dismissDialog();
                                if (Web.currentWebView != null) {
                                    Web.currentWebView.stopLoading();
                                }
                            }
                        });
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                DialogHelper.dismissDialog();
                                String username = editText.getText().toString().trim();
                                String password = editText2.getText().toString().trim();

                                // Credentials are stored through HostRegistry, where
                                // onReceivedHttpAuthRequest looks them up, before the request goes
                                // ahead with them.
                                HostRegistry.saveCredentials(host, username, password);
                                httpAuthHandler.proceed(username, password);
                            }
                        });
                        break;
                    case 2:
                        if (pendingBookmark != null || pendingUrl != null) {
                            textView.setText(R.string.edt_name);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                            Main.setButtonLabel(okayButton, pendingBookmark != null ? R.string.edtedit : R.string.edtadds);
                            // An existing bookmark fills in its own title and URL; a new one from
                            // a link uses the URL's file name as the title.
                            editText.setText(pendingBookmark != null ? pendingBookmark.title : AppUtils.extractFileName(pendingUrl));
                            editText2.setText(pendingBookmark != null ? pendingBookmark.url : pendingUrl);
                            editText.setSelection(editText.length());
                            editText2.setSelection(editText2.length());
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    DialogHelper.dismissDialog();
                                }
                            });
                            okayButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    DialogHelper.dismissDialog();
                                    String title = editText.getText().toString().trim();
                                    String url = editText2.getText().toString().trim();

                                    if (title.length() != 0 && url.length() != 0) {
                                        // Editing changes the Book in place and saves all books;
                                        // adding makes a new type 0 Book and confirms it.
                                        if (DialogHelper.pendingBookmark != null) {
                                            DialogHelper.pendingBookmark.title = title;
                                            DialogHelper.pendingBookmark.url = url;
                                            BookDatabase.updateBooksAsync();
                                        } else {
                                            new Book(0, url, title);
                                            AppUtils.showMessageResourceAlways(R.string.new09);
                                        }
                                        Web.refreshUrlSuggestions();
                                    }
                                }
                            });
                            break;
                        }
                        return;
                    case 3:
                        if (pendingUrl != null && pendingUrl.length() != 0) {
                            textView.setText(pendingUrl);
                            textView.setGravity(Gravity.LEFT);
                            // This button opens the link in a fresh WebView; the previous view is
                            // paused and detached but keeps its Book in openPages.
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    DialogHelper.dismissDialog();
                                    Web.webContainer.removeAllViews();
                                    if (Web.currentWebView != null) {
                                        try {
                                            Web.currentWebView.onPause();
                                        } catch (Throwable th) {
                                        }
                                    }
                                    try {
                                        Web.currentWebView = Web.createWebView();
                                        Web.webContainer.addView(Web.currentWebView);
                                    } catch (Throwable th2) {
                                        Web.currentWebView = null;
                                        return;
                                    }
                                    Web.loadUrl(DialogHelper.pendingUrl);
                                }
                            });
                            okayButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    DialogHelper.dismissDialog();
                                    DialogHelper.pendingBookmark = null;
                                    DialogHelper.showEditBookmark(DialogHelper.pendingBookmark);
                                }
                            });
                            Main.setButtonLabel(cancelButton, R.string.s3641);
                            Main.setButtonLabel(okayButton, R.string.s3073);
                            Button loadButton = (Button) dialogView.findViewById(R.id.dialog_load);

                            loadButton.setVisibility(View.VISIBLE);
                            Main.setButtonLabel(loadButton, R.string.edtload);
                            Main.setButtonEnabled(loadButton, true);
                            // Sends the link to the editor with mode 0 and the current page as
                            // back URL and cookie source, and the browser stays open.
                            loadButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    DialogHelper.dismissDialog();
                                    Intent intent = new Intent(AppUtils.context, AEditor.class);
                                    CookieManager cookieManager = CookieManager.getInstance();

                                    intent.putExtra("android.intent.extra.TEXT", DialogHelper.pendingUrl);
                                    intent.putExtra("ModeE", 0);
                                    intent.putExtra("BackUP", Web.currentUrl);
                                    intent.putExtra("Cookies", cookieManager.getCookie(Web.currentUrl));
                                    AppUtils.startIntentAsync(intent);
                                }
                            });
                            break;
                        }
                        return;
                }
                try {
                    // If showing fails, dialog stays null so dismissDialog has nothing to close.
                    dialog = Main.showViewDialog(Web.activity, dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
                    Main.configureDialogWindow(dialog);
                } catch (Throwable th) {
                    dialog = null;
                }
            }
        }
    }
}
