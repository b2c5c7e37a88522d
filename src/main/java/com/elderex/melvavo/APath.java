/*
 * Lets the user browse and pick a folder, either as the download directory (downloadMode) or as
 * the save location for the item being edited in AEditor or for ASite. Callers set the static
 * fromEditor, downloadMode and currentPath before launching; onCreate picks the starting folder,
 * and refreshList shows the parent and subfolders of currentPath and checks whether that folder
 * can be written to. Row taps, the recent-folders dialog, the new-folder dialog and the two
 * checkboxes all change currentPath and call refreshList again. Confirming writes the choice to
 * Pref, AEditor or ASite, records it as a type-2 Book in BookList, and finishes the activity after
 * a short delay.
 */
package com.elderex.melvavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elderex.melvavo.download.Book;
import com.elderex.melvavo.download.BookDatabase;
import com.elderex.melvavo.download.BookList;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.HostEntry;
import com.elderex.melvavo.download.HostRegistry;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class APath extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Comparator
{
    /**
     * Orders File objects by name, ignoring case, so "apple" sorts before "Banana"; refreshList
     * passes this activity to Arrays.sort, and any non-File argument throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public int compare(Object object1, Object object2)
    {
        File file1 = (File)object1;
        File file2 = (File)object2;
        String n1 = file1.getName();
        String n2 = file2.getName();
        return n1.compareToIgnoreCase(n2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate, and the no-title feature is requested before
        // setContentView, so both take effect on this window.
        AppUtils.startBackService(getApplicationContext());
        setTheme(AppUtils.getDialogTheme());
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // showPathDialog and the document-tree picker use this static reference.
        activity = this;
        // If the layout fails to inflate, the activity closes before any view field is assigned.
        try
        {
            setContentView(R.layout.activity_path);
        }
        catch (Throwable ignored)
        {
            finish();
            return;
        }
        // Outside download mode there is nothing to place unless AEditor holds both a file name
        // and a url.
        if (!downloadMode && (AEditor.fileName == null || AEditor.url == null))
        {
            finish();
        }
        else
        {
            remeCheck = findViewById(R.id.path_reme);
            remeCheck.setOnClickListener(this);
            catsCheck = findViewById(R.id.path_cats);
            catsCheck.setOnClickListener(this);
            cancelButton = findViewById(R.id.path_canc);
            okayButton = findViewById(R.id.path_okay);
            Main.setButtonLabel(cancelButton, R.string.edtedit);
            Main.setButtonLabel(okayButton, R.string.canc);
            Main.setButtonEnabled(cancelButton, true);
            Main.setButtonEnabled(okayButton, true);
            // This button does the confirming work; okayButton below only closes the activity
            // without saving anything.
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    if (downloadMode)
                    {
                        // In download mode any stored card path is cleared, skipping the write
                        // when it is already empty, and then the plain folder is saved under
                        // DOWN_DIRS.
                        if (Pref.getCardPath().length() != 0)
                            Pref.setCardPath("");
                        Pref.downloadDir = currentPath.substring(0);
                        AppUtils.getPreferencesEditor().putString("DOWN_DIRS", Pref.downloadDir).commit();
                    }
                    else
                    {
                        // catsFlag is "" whenever the checkboxes were disabled in onCreate, so
                        // those launches never overwrite REME_PATH even with the remember flag on.
                        if (Pref.remeFlag && catsFlag.length() != 0)
                        {
                            Pref.remePath = currentPath.substring(0);
                            AppUtils.getPreferencesEditor().putString("REME_PATH", Pref.remePath).commit();
                        }
                        // The editor receives the full target (folder, category parts from
                        // pathDepth, and file name), while ASite only receives the folder.
                        if (fromEditor)
                        {
                            fullPath = buildPath(currentPath);
                            AEditor.targetPath = fullPath.substring(0);
                            AEditor.categoryFlag = catsFlag.substring(0);
                        }
                        else ASite.path = currentPath.substring(0);
                    }
                    // Remember the chosen folder: drop its old entry (or the oldest one) and add it anew
                    if (currentPath.length() != 0 && currentPath.compareToIgnoreCase(Pref.downloadDir) != 0)
                    {
                        // If the folder is already recorded, that entry is removed and then added
                        // again as new.
                        Book book = BookList.findBookByTypeAndUrl(2, currentPath);
                        if (book == null)
                        {
                            ArrayList<Book> books = BookList.getBooksByType(2);
                            // With no existing entry and more than 32 kept, the one at index 32 is
                            // dropped: starting with 33 entries, one is removed and one is added,
                            // so the count stays at 33.
                            if (books.size() > 32)
                                book = books.get(32);
                        }
                        if (book != null)
                        {
                            BookList.removeBook(book);
                            BookDatabase.deleteBookAsync(book);
                        }
                        new Book(2, currentPath, "");
                    }
                    // finish runs 50 ms later from the main-thread Handler, after this click
                    // handler has returned.
                    new Handler().postDelayed(new Runnable()
                    {
                        public final void run()
                        {
                            finish();
                        }
                    }, 50);
                    // When the download folder equals the external storage path, a note is shown
                    // 250 ms later; dialogReady takes showNote's return value, so that value
                    // decides whether later notes in either slot are attempted.
                    if (AppUtils.ensureExternalStorage() && AppUtils.externalStoragePath.compareTo(Pref.downloadDir) == 0)
                        new Handler().postDelayed(new Runnable()
                        {
                            public final void run()
                            {
                                if (dialogReady)
                                    dialogReady = ANote.showNote(dirsSlot);
                            }
                        }, 250);
                }
            });
            okayButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        public final void run()
                        {
                            finish();
                        }
                    }, 50);
                }
            });
            if (downloadMode)
            {
                // On Lollipop and later the extra button opens the system document-tree picker;
                // onActivityResult handles a tree URI returned under request code 21.
                if (AppUtils.isLollipopOrLater())
                {
                    Button tempbutton = findViewById(R.id.path_temp);
                    tempbutton.setVisibility(View.VISIBLE);
                    tempbutton.setOnClickListener(new View.OnClickListener()
                    {
                        public final void onClick(View v)
                        {
                            AppUtils.openDocumentTree(activity);
                        }
                    });
                    Main.setButtonLabel(tempbutton, R.string.s5120);
                    Main.setButtonEnabled(tempbutton, true);
                }
                else if (AppUtils.ensureExternalStorage())
                {
                    tempButton = findViewById(R.id.path_temp);
                    tempButton.setOnClickListener(new View.OnClickListener()
                    {
                        public final void onClick(View v)
                        {
                            currentPath = AppUtils.externalStoragePath.substring(0);
                            new File(currentPath).mkdirs();
                            refreshList();
                            DownloadQueue.clearMissingPaths();
                        }
                    });
                    Main.setButtonLabel(tempButton, R.string.s3602);
                    Main.setButtonEnabled(tempButton, true);
                }
            }
            ImageButton imageButton1 = findViewById(R.id.path_adds);
            ImageButton imageButton2 = findViewById(R.id.path_list);
            imageButton1.setImageResource(R.drawable.menu_add);
            imageButton2.setImageResource(R.drawable.edit_list);
            if (Pref.themeColor == 0)
            {
                Main.tintImage(imageButton1);
                Main.tintImage(imageButton2);
            }
            imageButton1.setOnClickListener(this);
            imageButton2.setOnClickListener(this);
            dirList = findViewById(R.id.path_dirs);
            dirList.setOnItemClickListener(this);
            dirList.setDividerHeight(0);
            // Download mode hides the checkboxes and the list and add buttons; catsFlag "false"
            // has length 5, so every length()==4 test treats categories as off.
            if (downloadMode)
            {
                remeCheck.setVisibility(View.GONE);
                catsCheck.setVisibility(View.GONE);
                imageButton1.setVisibility(View.GONE);
                imageButton2.setVisibility(View.GONE);
                catsFlag = "false";
            }
            else
            {
                try
                {
                    // Name, url and pathDepth come from AEditor.currentItem when one is set, and
                    // from AEditor's own fields otherwise; pathDepth is later passed to
                    // buildFilePath.
                    if (AEditor.currentItem == null)
                    {
                        editorPath = AEditor.url.substring(0);
                        pathSuffix = AEditor.fileName.substring(0);
                        pathDepth = AppUtils.findExtensionIndex(pathSuffix);
                    }
                    else
                    {
                        editorPath = AEditor.currentItem.url.substring(0);
                        pathSuffix = AEditor.currentItem.fileName.substring(0);
                        pathDepth = AEditor.currentItem.category;
                    }
                    // The host of the url is looked up in HostRegistry; a matching entry can
                    // supply its saveDir as the starting folder.
                    resolvedPath = AppUtils.extractHost(editorPath);
                    currentEntry = HostRegistry.findForHost(resolvedPath);
                    // Fixed-folder branch with categories off ("") and both checkboxes off. The
                    // start folder is taken, in order, from the current item's file path, then
                    // ASite.path, then the host's saveDir, and each falls back to Pref.downloadDir
                    // when empty. For example, "/sdcard/a/b.mp4" gives "/sdcard/a".
                    if (!fromEditor || currentEntry != null || AEditor.currentItem != null)
                    {
                        catsFlag = "";
                        if (AEditor.currentItem != null)
                            currentPath = AEditor.currentItem.filePath.length() == 0 ? Pref.downloadDir : AEditor.currentItem.filePath.substring(0, AEditor.currentItem.filePath.lastIndexOf("/"));
                        else if (!fromEditor)
                            currentPath = ASite.path.length() == 0 ? Pref.downloadDir : ASite.path.substring(0);
                        else if (currentEntry != null)
                            currentPath = currentEntry.saveDir.length() == 0 ? Pref.downloadDir : currentEntry.saveDir.substring(0);
                        catsCheck.setEnabled(false);
                        remeCheck.setEnabled(false);
                        catsCheck.setChecked(false);
                        remeCheck.setChecked(false);
                    }
                    else
                    {
                        // Editor branch: restores the previous flag and target, defaulting the
                        // flag to the categoriesEnabled preference and the target to one built
                        // from downloadDir.
                        catsFlag = AEditor.categoryFlag;
                        fullPath = AEditor.targetPath;
                        if (catsFlag.length() == 0)
                            catsFlag = Pref.categoriesEnabled ? "true" : "false";
                        if (fullPath.length() == 0)
                            fullPath = buildPath(Pref.downloadDir);
                        // currentPath is static and keeps its value between launches, so it is
                        // derived from fullPath only when still empty.
                        if (currentPath.length() == 0)
                            currentPath = AppUtils.getFolderPath(catsFlag.length() == 4, fullPath);
                        // While remember is on, the category checkbox is locked.
                        catsCheck.setEnabled(!Pref.remeFlag);
                        remeCheck.setEnabled(true);
                        catsCheck.setChecked(catsFlag.length() == 4);
                        remeCheck.setChecked(Pref.remeFlag);
                        // With neither a name nor a url, both options are turned off.
                        if (pathSuffix.length() == 0 && editorPath.length() == 0)
                        {
                            catsCheck.setEnabled(false);
                            remeCheck.setEnabled(false);
                            catsCheck.setChecked(false);
                            remeCheck.setChecked(false);
                        }
                    }
                }
                catch (Throwable ignored)
                {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The folder is created before listing, so a name typed in the new-folder dialog or a
        // recalled path exists by the time refreshList runs.
        new File(currentPath).mkdirs();
        refreshList();
    }

    @Override
    protected void onPause()
    {
        DialogHolder.dismissDialog();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // A granted tree URI is stored as the card path, and its read/write permission is kept
        // across restarts, limited to the flags actually granted. The activity then closes and
        // shows its note after 250 ms.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK)
        {
            Uri uri = resultData.getData();
            if (uri != null)
            {
                Pref.setCardPath(uri.toString());
                getContentResolver().takePersistableUriPermission(uri, resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                finish();
                new Handler().postDelayed(new Runnable()
                {
                    public final void run()
                    {
                        if (dialogReady)
                            dialogReady = ANote.showNote(uriSlot);
                    }
                }, 250);
            }
        }
    }

    /**
     * Both checkbox cases rebuild fullPath and then reduce it to a folder with getFolderPath, so
     * the shown folder follows the new category setting; each new state is saved to preferences at
     * once.
     */
    public void onClick(View sender)
    {
        switch (sender.getId())
        {
            case R.id.path_adds:
                showPathDialog(3);
                break;
            case R.id.path_cats:
                Pref.categoriesEnabled = catsCheck.isChecked();
                catsFlag = Pref.categoriesEnabled ? "true" : "false";
                fullPath = buildPath(currentPath);
                currentPath = AppUtils.getFolderPath(catsFlag.length() == 4, fullPath);
                new File(currentPath).mkdirs();
                refreshList();
                AppUtils.getPreferencesEditor().putBoolean("CATS_FLAG", Pref.categoriesEnabled).commit();
                break;
            case R.id.path_list:
                showPathDialog(1);
                break;
            case R.id.path_reme:
                Pref.remeFlag = remeCheck.isChecked();
                // Turning remember on stores the current folder as remePath and turning it off
                // clears it; the new base is remePath when on and downloadDir when off.
                Pref.remePath = Pref.remeFlag ? currentPath.substring(0) : "";
                catsCheck.setEnabled(!Pref.remeFlag);
                fullPath = buildPath(Pref.remeFlag ? Pref.remePath : Pref.downloadDir);
                currentPath = AppUtils.getFolderPath(catsFlag.length() == 4, fullPath);
                new File(currentPath).mkdirs();
                refreshList();
                AppUtils.getPreferencesEditor().putBoolean("REME_FLAG", Pref.remeFlag).commit();
                AppUtils.getPreferencesEditor().putString("REME_PATH", Pref.remePath).commit();
                break;
        }
    }

    /**
     * The second TextView in each row holds the absolute path (the "Name" key), so tapping the
     * ".." row moves to the parent folder.
     */
    public void onItemClick(AdapterView<?> group, View row, int position, long id)
    {
        TextView textView = row.findViewById(R.id.folder_item2);
        currentPath = textView.getText().toString();
        refreshList();
    }

    /**
     * Builds from base the category parts for pathDepth and appends the file name; if
     * buildFilePath returns "/sdcard/Download" and pathSuffix is "clip.mp4", the result is
     * "/sdcard/Download/clip.mp4".
     */
    private String buildPath(String base)
    {
        return AppUtils.buildFilePath(catsFlag.length() == 4, base, pathDepth, "/") + "/" + pathSuffix;
    }

    private void refreshList()
    {
        TextView pathLabel = findViewById(R.id.path_path);
        // The label uses " + /" as the separator, for display only.
        pathLabel.setText(AppUtils.buildFilePath(catsFlag.length() != 0 && catsFlag.length() == 4, currentPath, pathDepth, " + /"));
        List<Map<String, String>> items = new Vector<>();
        Map<String, String> parentItem = new HashMap<>();
        // The parent path is cut at the last slash, and a slash at index 0 or none gives "/":
        // "/sdcard/Download" gives "/sdcard", and "/sdcard" gives "/".
        int lastSlash = currentPath.lastIndexOf("/");
        String parentPath = lastSlash > 0 ? currentPath.substring(0, lastSlash) : "/";
        parentItem.put("Path", "..");
        parentItem.put("Name", parentPath);
        items.add(parentItem);
        File roadItem = new File(currentPath);
        // listFiles returns null when the path is not a readable directory; then only the ".." row
        // is shown.
        File[] childItem = roadItem.listFiles();
        if (childItem != null)
        {
            Arrays.sort(childItem, this);
            for (File file : childItem)
            {
                // Only directories become rows: "Path" holds the display name and "Name" the
                // absolute path, bound below to folder_item1 and folder_item2.
                if (file.isDirectory())
                {
                    Map<String, String> childEntry = new HashMap<>();
                    childEntry.put("Path", file.getName());
                    childEntry.put("Name", file.getAbsolutePath());
                    items.add(childEntry);
                }
            }
        }
        // The shortcut button is hidden while the external storage path is already shown.
        if (tempButton != null)
            tempButton.setVisibility(currentPath.compareTo(AppUtils.externalStoragePath) == 0 ? View.GONE : View.VISIBLE);
        try
        {
            // Probe whether the folder is writable
            File tempFile = new File(currentPath, "123456.789");
            new RandomAccessFile(tempFile, "rw");
            tempFile.delete();
            // If the probe succeeds, confirming is allowed in download mode, when a name or url
            // exists, or when not called from the editor; any failure to open the probe file
            // disables it.
            Main.setButtonEnabled(this.cancelButton, downloadMode || pathSuffix.length() != 0 || editorPath.length() != 0 || !fromEditor);
        }
        catch (Throwable ignored)
        {
            Main.setButtonEnabled(cancelButton, false);
        }
        // The row layout follows the theme; a fresh adapter replaces the list contents on each
        // refresh.
        SimpleAdapter adapter = new SimpleAdapter(this, items, Pref.themeColor == 0 ? R.layout.item_path : R.layout.item_path_black, new String[]{"Path", "Name"}, new int[]{R.id.folder_item1, R.id.folder_item2});
        dirList.setAdapter(adapter);
    }

    /**
     * Type 1 lists known folders, type 2 asks to clear the recent folders, and type 3 asks for a
     * new subfolder name; nothing happens once the activity is gone or finishing.
     */
    @SuppressWarnings("UnusedAssignment")
    public final void showPathDialog(final int dialogType)
    {
        if (activity == null) return;
        if (activity.isFinishing()) return;
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_dialog, null);
        TextView textView = dialogView.findViewById(R.id.dialog_text);
        Button cancelButton = dialogView.findViewById(R.id.dialog_canc);
        final Button okayButton = dialogView.findViewById(R.id.dialog_okay);
        Main.setButtonLabel(cancelButton, R.string.canc);
        Main.setButtonLabel(okayButton, R.string.okay);
        Main.setButtonEnabled(cancelButton, true);
        Main.setButtonEnabled(okayButton, true);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                DialogHolder.dismissDialog();
            }
        });
        if (dialogType == 1)
        {
            final StringBuilder stringBuilder;
            // The list is built as newline-joined text: downloadDir first, then external storage
            // if different, then each recent folder. Past 128 characters the clear option's label
            // is put in front, and choosing that label opens type 2.
            stringBuilder = new StringBuilder(Pref.downloadDir);
            if (AppUtils.ensureExternalStorage() && AppUtils.externalStoragePath.compareTo(Pref.downloadDir) != 0)
                stringBuilder.append("\n" + AppUtils.externalStoragePath);
            ArrayList<Book> arrayList = BookList.getBooksByType(2);
            for (Book book : arrayList)
            {
                stringBuilder.append("\n" + book.url);
            }
            if (stringBuilder.length() > 128)
                stringBuilder.insert(0, AppUtils.getStringRes(R.string.act24) + "\n");
            final String[] items = stringBuilder.toString().split("\n");
            DialogHolder.dialog = Main.showItemDialog(activity, items, new AdapterView.OnItemClickListener()
            {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    DialogHolder.dismissDialog();
                    if (items[position].compareToIgnoreCase(AppUtils.getStringRes(R.string.act24)) == 0)
                    {
                        showPathDialog(2);
                    }
                    else
                    {
                        // A chosen folder is used as a base for buildPath and then reduced back to
                        // a folder, so category parts are added when categories are on.
                        fullPath = buildPath(items[position]);
                        currentPath = AppUtils.getFolderPath(catsFlag.length() != 0 && catsFlag.length() == 4, fullPath);
                        new File(currentPath).mkdirs();
                        refreshList();
                    }
                }
            });

        }
        else if (dialogType == 2)
        {
            // With no recent folders there is nothing to clear, so no dialog appears.
            if (BookList.getBooksByType(2).size() == 0)
                return;
            textView.setText(R.string.s3077);
            okayButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    DialogHolder.dismissDialog();
                    BookList.removeBooksByType(2);
                }
            });
            try
            {
                DialogHolder.dialog = Main.showViewDialog(activity, dialogView);
                Main.sizeDialog(DialogHolder.dialog, activity, true);
            }
            catch (Throwable ignored)
            {
                DialogHolder.dialog = null;
            }
        }
        else if (dialogType == 3)
        {
            // OK is enabled only while the trimmed text is non-empty; a name of " clips " under
            // "/sdcard/Movies" gives "/sdcard/Movies/clips", which onResume then creates and
            // lists.
            final EditText editText = dialogView.findViewById(R.id.edit_text1);
            editText.setOnKeyListener(new Main.EnterKeyListener());
            editText.setVisibility(View.VISIBLE);
            editText.addTextChangedListener(new TextWatcher()
            {
                public final void afterTextChanged(Editable s)
                {
                    Main.setButtonEnabled(okayButton, s.toString().trim().length() != 0);
                }

                public final void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public final void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            // Setting empty text fires afterTextChanged, so OK starts out disabled.
            editText.setText("");
            textView.setText(R.string.new15);
            okayButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    DialogHolder.dismissDialog();
                    if (editText.getText().toString().trim().length() > 0)
                    {
                        currentPath = currentPath + "/" + editText.getText().toString().trim();
                        onResume();
                    }
                }
            });
            try
            {
                DialogHolder.dialog = Main.showViewDialog(activity, dialogView);
                Main.sizeDialog(DialogHolder.dialog, activity, true);
                Main.configureDialogWindow(DialogHolder.dialog);
            }
            catch (Throwable ignored)
            {
                DialogHolder.dialog = null;
            }
        }
    }

    /**
     * Launchers set these statics before starting the activity; currentPath keeps its value after
     * the activity closes.
     */
    public static boolean fromEditor = true;
    public static boolean downloadMode = false;
    public static String currentPath = "";
    /**
     * Alert slots passed to ANote.showNote, after saving the download folder and after a tree URI
     * is granted, respectively.
     */
    private static ANote.Alert dirsSlot = new ANote.Alert(6);
    private static ANote.Alert uriSlot = new ANote.Alert(7);
    private static boolean dialogReady = true;
    /**
     * Holds at most one open dialog for this screen; dismissDialog ignores errors from dismiss and
     * always clears the reference, and onPause calls it so no dialog stays open after the activity
     * pauses.
     */
    private final static class DialogHolder
    {
        private static AlertDialog dialog = null;

        public static void dismissDialog()
        {
            if (dialog != null)
                try
                {
                    dialog.dismiss();
                }
                catch (Throwable ignored)
                {
                }
            dialog = null;
        }
    }

    private int pathDepth;
    private String pathSuffix;
    private String editorPath;
    private String resolvedPath;
    private String fullPath;
    /**
     * Set in onCreate from the url's host; static, so it keeps the last lookup's result between
     * launches.
     */
    private static HostEntry currentEntry = null;
    /**
     * "true" (length 4) means categories are on, "false" means off, and "" means the options are
     * disabled; code tests length rather than content.
     */
    private String catsFlag;
    private CheckBox remeCheck;
    private CheckBox catsCheck;
    private Button tempButton;
    private Button cancelButton;
    private Button okayButton;
    private ListView dirList;
    private static AppCompatActivity activity = null;
}
