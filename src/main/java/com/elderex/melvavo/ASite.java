/*
 * Edits the download settings for the host of the URL the editor holds: agent string, save folder,
 * connection count, segment count and speed limit. Each setting is stored in a HostRegistry entry.
 * onCreate finds the entry for that host, or uses Pref defaults when there is none, and fills the
 * static fields; onResume then pushes those fields into the views. Each view listener compares its
 * new value with a stored* copy and calls markChanged. The host button adds, updates or removes
 * the entry depending on currentSite and modified. onPause closes any picker and asks HostDatabase
 * to write the entries.
 */
package com.elderex.melvavo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elderex.melvavo.download.HostEntry;
import com.elderex.melvavo.download.HostDatabase;
import com.elderex.melvavo.download.HostRegistry;

import java.util.ArrayList;

public class ASite extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate; PickerDialog uses it as the dialog owner and gives up when it is null or
     * finishing.
     */
    private static AppCompatActivity currentActivity;

    /**
     * Values shown in the form; onResume reads them to fill the views, so they must be set before
     * it runs.
     */
    public static String hostName;
    public static String userName;
    public static String path;
    /**
     * Kept in range by the seek bars: loadCount 1 to 3, threadCount 1 to 9, speedLimit 16 to 961.
     */
    public static int loadCount;
    public static int threadCount;
    public static int speedLimit;

    /**
     * Static so the static PickerDialog can write into these fields when an item is picked.
     */
    private static EditText hostEdit;
    private static EditText userNameEdit;

    private EditText pathEdit;
    private SeekBar loadSeek, threadSeek, speedSeek;
    private TextView loadText, threadText, speedText;

    /**
     * fallbackPath is the path captured at the last onResume, restored when the path field is
     * emptied; editorFolder and editorKey are taken from AEditor.fileName and AEditor.url.
     */
    private static String fallbackPath, editorFolder, editorKey;
    /**
     * True only while currentSite exists and the form differs from it; decides whether the host
     * button saves or removes.
     */
    private static boolean modified;
    private static HostEntry currentSite;
    private ImageButton hostAddButton;

    /**
     * The last value each listener saw; every change is compared with this, then overwrites it, so
     * only a real change calls markChanged.
     */
    private static String storedUser, storedPath;
    private static int storedLoad, storedThreads, storedSpeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.startBackService(getApplicationContext());
        setTheme(AppUtils.getDialogTheme());
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // If the layout cannot be inflated, the screen closes instead of running with missing
        // views.
        try {
            setContentView(R.layout.activity_site);
        } catch (Throwable e) {
            finish();
            return;
        }

        // Without a file name and URL from the editor there is no host to configure, so the screen
        // closes.
        if (AEditor.fileName == null || AEditor.url == null) {
            finish();
            return;
        }

        currentActivity = this;

        // Fills the default agent string once from a WebView; if a WebView cannot be built, the
        // first entry of userAgents is used.
        if (AppUtils.customUserAgent == null) {
            try {
                AppUtils.customUserAgent = new WebView(currentActivity).getSettings().getUserAgentString();
            } catch (Throwable e) {
                AppUtils.customUserAgent = AppUtils.userAgents[0];
            }
        }

        ((TextView) findViewById(R.id.site_user_name)).setText(AppUtils.getStringRes(R.string.s3100) + ":");
        ((TextView) findViewById(R.id.site_path_name)).setText(AppUtils.getStringRes(R.string.set02) + ":");

        hostEdit = (EditText) findViewById(R.id.site_host_name);
        userNameEdit = (EditText) findViewById(R.id.site_user_edit);
        pathEdit = (EditText) findViewById(R.id.site_path_edit);

        loadText = (TextView) findViewById(R.id.site_load_text);
        threadText = (TextView) findViewById(R.id.site_thrd_text);
        speedText = (TextView) findViewById(R.id.site_sped_text);
        loadSeek = (SeekBar) findViewById(R.id.site_load_seek);
        threadSeek = (SeekBar) findViewById(R.id.site_thrd_seek);
        speedSeek = (SeekBar) findViewById(R.id.site_sped_seek);

        hostEdit.setOnKeyListener(new Main.EnterKeyListener());
        userNameEdit.setOnKeyListener(new Main.EnterKeyListener());
        pathEdit.setOnKeyListener(new Main.EnterKeyListener());

        // Progress maps to values by an offset: load 0..2 gives 1..3, threads 0..8 give 1..9,
        // speed 0..945 gives 16..961.
        loadSeek.setMax(2);
        threadSeek.setMax(8);
        speedSeek.setMax(945);

        Button cancelButton = (Button) findViewById(R.id.site_canc);
        Main.setButtonLabel(cancelButton, R.string.s2591);
        Main.setButtonEnabled(cancelButton, true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // finish runs 50 ms after the click on a new Handler rather than inside the click
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        finish();
                    }
                }, 50);
            }
        });

        hostAddButton = (ImageButton) findViewById(R.id.site_host_add);
        hostAddButton.setOnClickListener(this);

        ImageButton targetPathButton = (ImageButton) findViewById(R.id.site_path_list);
        ImageButton targetUserButton = (ImageButton) findViewById(R.id.site_user_list);
        ImageButton targetHostButton = (ImageButton) findViewById(R.id.site_host_list);

        targetPathButton.setImageResource(R.drawable.edit_folder_black);
        targetUserButton.setImageResource(R.drawable.edit_list);
        targetHostButton.setImageResource(R.drawable.edit_list);

        if (Pref.themeColor == 0) {
            Main.tintImage(targetPathButton);
            Main.tintImage(targetUserButton);
            Main.tintImage(targetHostButton);
        }

        targetPathButton.setOnClickListener(this);
        targetUserButton.setOnClickListener(this);
        targetHostButton.setOnClickListener(this);

        // When Pref.getCardPath() is non-empty, the path label and its row are hidden.
        if (Pref.getCardPath().length() != 0) {
            ((TextView) findViewById(R.id.site_path_name)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.site_path_rela)).setVisibility(View.GONE);
        }

        try {
            editorFolder = AEditor.fileName.substring(0);
            editorKey = AEditor.url.substring(0);
            hostName = AppUtils.extractHost(editorKey);
            currentSite = HostRegistry.findForHost(hostName);

            // No registry entry: the button shows the add icon and the defaults come from Pref and
            // the current agent.
            if (currentSite == null) {
                setButtonIcon(R.drawable.menu_add);
                storedUser = AppUtils.getUserAgent();
                storedPath = Pref.downloadDir.substring(0);
                storedLoad = Pref.getDownloadCount();
                storedThreads = Pref.getDownloadThreads();
                storedSpeed = Pref.getDownloadSpeed();
            } else {
                // The entry was found for this host but its pattern text differs, so the host
                // field shows the entry's own pattern.
                if (currentSite.hostPatterns.compareToIgnoreCase(hostName) != 0) {
                    hostName = currentSite.hostPatterns.substring(0);
                }
                setButtonIcon(R.drawable.menu_stop);
                storedUser = currentSite.agent.substring(0);
                storedPath = currentSite.saveDir.substring(0);
                storedLoad = currentSite.maxConnections;
                storedThreads = currentSite.maxSegments;
                storedSpeed = currentSite.speedLimit;

                // A stored speed of 0 is replaced by the global default, because 0 would give
                // speed bar progress -16.
                if (storedSpeed == 0) storedSpeed = Pref.getDownloadSpeed();
            }

            // These text and field writes happen before any watcher is attached, so none of them
            // calls markChanged.
            hostEdit.setText(hostName);
            userName = storedUser.substring(0);
            path = storedPath.substring(0);
            loadCount = storedLoad;
            threadCount = storedThreads;
            speedLimit = storedSpeed;
        } catch (Throwable e) {
            finish();
            return;
        }

        modified = false;

        hostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable e) {
                hostName = e.toString().trim();

                // Every edit of the host text repeats the registry lookup with the trimmed text.
                currentSite = HostRegistry.findForHost(hostName);

                if (currentSite == null) {
                    setButtonIcon(R.drawable.menu_add);
                } else {
                    // An exact match (case ignored) shows the remove icon. A pattern match with
                    // different text shows the add icon and sets modified, so the next click
                    // writes the typed host into the entry's hostPatterns.
                    if (currentSite.hostPatterns.compareToIgnoreCase(hostName) == 0) {
                        setButtonIcon(R.drawable.menu_stop);
                        modified = false;
                    } else {
                        setButtonIcon(R.drawable.menu_add);
                        modified = true;
                    }

                    // When no entry matches, these steps are skipped, and the fields keep the
                    // values already in the form.
                    storedUser = currentSite.agent.substring(0);
                    storedPath = currentSite.saveDir.substring(0);
                    storedLoad = currentSite.maxConnections;
                    storedThreads = currentSite.maxSegments;
                    storedSpeed = currentSite.speedLimit;

                    if (storedSpeed == 0) storedSpeed = Pref.getDownloadSpeed();

                    userName = storedUser.substring(0);
                    path = storedPath.substring(0);
                    loadCount = storedLoad;
                    threadCount = storedThreads;
                    speedLimit = storedSpeed;

                    // Reuses onResume to push the newly loaded values into the path, agent and
                    // seek bar views.
                    onResume();
                }
            }
        });

        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable e) {
                userName = e.toString().trim();

                // Case is ignored, so a case-only change does not count as an edit.
                if (userName.compareToIgnoreCase(storedUser) != 0) markChanged();
                storedUser = userName.substring(0);
            }
        });

        pathEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable e) {
                path = e.toString().trim();

                // An emptied path field is refilled with fallbackPath; that setText runs this
                // watcher again with the restored text. If fallbackPath is empty too, the empty
                // path is kept.
                if (path.length() == 0 && fallbackPath.length() != 0) {
                    pathEdit.setText(fallbackPath);
                } else {
                    if (path.compareToIgnoreCase(storedPath) != 0) markChanged();
                    storedPath = path.substring(0);
                }
            }
        });

        loadSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Example: progress 1 gives loadCount 2 and the label ": 2".
                loadCount = progress + 1;
                loadText.setText(": " + loadCount);
                if (loadCount != storedLoad) markChanged();
                storedLoad = loadCount;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {}
            @Override
            public void onStopTrackingTouch(SeekBar seek) {}
        });

        threadSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                threadCount = progress + 1;
                threadText.setText(": " + threadCount);
                if (threadCount != storedThreads) markChanged();
                storedThreads = threadCount;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {}
            @Override
            public void onStopTrackingTouch(SeekBar seek) {}
        });

        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Example: progress 0 gives 16, and progress 945 gives 961, which shows "MAX".
                speedLimit = progress + 16;
                // The top of the speed bar (961) is shown as no limit
                speedText.setText(": " + ((speedLimit == 961) ? "MAX" : AppUtils.formatSpeed(speedLimit)));
                if (speedLimit != storedSpeed) markChanged();
                storedSpeed = speedLimit;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {}
            @Override
            public void onStopTrackingTouch(SeekBar seek) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.site_path_list:
                // Clears APath's mode flags and current path before opening it from this screen.
                APath.downloadMode = false;
                APath.fromEditor = false;
                APath.currentPath = "";
                AppUtils.startIntentAsync(new Intent(AppUtils.context, APath.class));
                break;
            case R.id.site_user_list:
                // Type 2 lists browser agent strings; type 1 lists saved hosts.
                PickerDialog.showPicker(2);
                break;
            case R.id.site_host_list:
                PickerDialog.showPicker(1);
                break;
            case R.id.site_host_add:
                // An empty host is ignored, so no entry with a blank pattern is created.
                if (hostName.length() == 0) return;

                // True only when the editor supplied both a file name and a URL.
                boolean linked = (editorFolder.length() != 0 && editorKey.length() != 0);

                // No entry yet: build one from the form, add it to the registry and the database,
                // and show the remove icon.
                if (currentSite == null) {
                    currentSite = new HostEntry();
                    currentSite.hostPatterns = hostName.substring(0);
                    currentSite.saveDir = path.substring(0);
                    currentSite.agent = userName.substring(0);
                    currentSite.maxConnections = loadCount;
                    currentSite.maxSegments = threadCount;
                    currentSite.speedLimit = speedLimit;

                    AppUtils.showMessage(AppUtils.getStringRes(R.string.new09) + " " + currentSite.hostPatterns);

                    HostRegistry.add(currentSite);
                    HostDatabase.addEntry(currentSite);
                    modified = false;

                    setButtonIcon(R.drawable.menu_stop);

                    // If the editor's host now resolves to this new entry, the editor target moves
                    // into its folder; for example path "/sdcard/Dl" and file "a.mp4" give
                    // "/sdcard/Dl/a.mp4".
                    if (linked && currentSite == HostRegistry.findForHost(AppUtils.extractHost(editorKey))) {
                        AEditor.targetPath = path + "/" + editorFolder;
                    }
                } else if (modified) {
                    // This check runs before hostPatterns is overwritten, so the lookup still sees
                    // the entry as it was.
                    if (linked && currentSite == HostRegistry.findForHost(AppUtils.extractHost(editorKey))) {
                        AEditor.targetPath = path + "/" + editorFolder;
                    }

                    // Changes only the in-memory entry; the write to storage comes from
                    // HostDatabase.updateEntriesAsync in onPause.
                    currentSite.hostPatterns = hostName.substring(0);
                    currentSite.saveDir = path.substring(0);
                    currentSite.agent = userName.substring(0);
                    currentSite.maxConnections = loadCount;
                    currentSite.maxSegments = threadCount;
                    currentSite.speedLimit = speedLimit;
                    modified = false;

                    setButtonIcon(R.drawable.menu_stop);

                    AppUtils.showMessage(AppUtils.getStringRes(R.string.new10) + " " + currentSite.hostPatterns);
                } else {
                    // Worked out before removal, because after remove the lookup would no longer
                    // return this entry.
                    boolean wasActive = linked && (currentSite == HostRegistry.findForHost(AppUtils.extractHost(editorKey)));

                    AppUtils.showMessage(AppUtils.getStringRes(R.string.new11) + " " + currentSite.hostPatterns);

                    HostRegistry.remove(currentSite);
                    HostDatabase.deleteEntryAsync(currentSite);
                    currentSite = null;
                    modified = false;

                    setButtonIcon(R.drawable.menu_add);

                    // The editor's target falls back to the global choice: the remembered folder
                    // if Pref.remeFlag is set, else the download folder built from categories and
                    // the file's extension index.
                    if (wasActive) {
                        if (Pref.remeFlag) {
                            AEditor.targetPath = Pref.remePath.substring(0) + "/" + editorFolder;
                        } else {
                            AEditor.targetPath = AppUtils.buildFilePath(Pref.categoriesEnabled, Pref.downloadDir, AppUtils.findExtensionIndex(editorFolder), "/") + "/" + editorFolder;
                            AEditor.categoryFlag = Pref.categoriesEnabled ? "true" : "false";
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Captures the path being shown so an emptied path field can be restored to it.
        fallbackPath = path.substring(0);
        pathEdit.setText(path);
        userNameEdit.setText(userName);

        // The listener fires only when progress changes. If progress ends at 0, which it may
        // already hold, the label and stored value are set here by hand.
        loadSeek.setProgress(loadCount - 1);
        if (loadSeek.getProgress() == 0) {
            loadText.setText(": " + loadCount);
            if (loadCount != storedLoad) markChanged();
            storedLoad = loadCount;
        }

        threadSeek.setProgress(threadCount - 1);
        if (threadSeek.getProgress() == 0) {
            threadText.setText(": " + threadCount);
            if (threadCount != storedThreads) markChanged();
            storedThreads = threadCount;
        }

        // Example: speedLimit 16 gives progress 0, which takes the manual branch below.
        speedSeek.setProgress(speedLimit - 16);
        if (speedSeek.getProgress() == 0) {
            speedText.setText(": " + ((speedLimit == 961) ? "MAX" : AppUtils.formatSpeed(speedLimit)));
            if (speedLimit != storedSpeed) markChanged();
            storedSpeed = speedLimit;
        }
    }

    // Flags unsaved edits of a stored site
    private void markChanged() {
        // Only an existing site can be modified; the first change switches to the save icon, and
        // later changes do nothing more.
        if (currentSite != null && !modified) {
            modified = true;
            setButtonIcon(R.drawable.menu_add);
        }
    }

    private void setButtonIcon(int iconRes) {
        hostAddButton.setImageResource(iconRes);
        // Tinted only when Pref.themeColor is 0, as with the other buttons in onCreate.
        if (Pref.themeColor == 0) Main.tintImage(hostAddButton);
    }

    @Override
    protected void onPause() {
        // Closes any open picker so it does not outlive the screen, then asks for the entries to
        // be written.
        PickerDialog.dismissDialog();
        HostDatabase.updateEntriesAsync();
        super.onPause();
    }

    /**
     * Holds at most one picker dialog at a time in a static field, shared by both picker types.
     */
    private static final class PickerDialog {
        private static AlertDialog dialog;

        /**
         * Errors from dismiss are ignored, and the field is cleared in every case.
         */
        public static void dismissDialog() {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                }
            }
            dialog = null;
        }

        public static void showPicker(final int type) {
            if (currentActivity == null || currentActivity.isFinishing()) return;

            if (type == 1) {
                final ArrayList<String> entries = new ArrayList<>();
                // Only entries returned for type 0 are listed, by their host patterns.
                for (HostEntry site : HostRegistry.getEntriesByType(0)) {
                    entries.add(site.hostPatterns);
                }
                final String[] arr = entries.toArray(new String[entries.size()]);
                // With no saved hosts, no dialog is shown.
                if (arr.length == 0) return;
                dialog = Main.showItemDialog(currentActivity, arr, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        dismissDialog();
                        if (pos < 0 || pos >= arr.length) return;
                        // Setting the host text runs the host watcher, which looks up the chosen
                        // entry and loads its values.
                        hostEdit.setText(arr[pos]);
                    }
                });
            } else if (type == 2) {
                dialog = Main.showItemDialog(currentActivity, AppUtils.browserNames, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        dismissDialog();
                        // Position 0 uses the WebView default agent and 6 uses Pref.customAgent;
                        // other positions index userAgents. The setText runs the agent watcher.
                        if (pos == 0) userNameEdit.setText(AppUtils.customUserAgent);
                        else if (pos == 6) userNameEdit.setText(Pref.customAgent);
                        else userNameEdit.setText(AppUtils.userAgents[pos]);
                    }
                });
            }
        }
    }
}
