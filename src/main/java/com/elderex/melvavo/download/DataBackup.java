/*
 * Backs up and restores app state: preferences through Java serialization, and downloads, host
 * entries and bookmarks as a SQLite file with three tables of serialized lines. It also imports
 * download URLs from a text file and deletes cache files recursively. Every public method is
 * static synchronized, so only one of these operations runs at a time. Imports merge into the live
 * DownloadQueue, HostRegistry and BookList, skip entries that are already present, then persist
 * the new ones through each store's async insert. Results come back as a boolean, and exceptions
 * are swallowed.
 */
package com.elderex.melvavo.download;

import android.content.ContentValues;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.melvavo.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The Class DataBackup.
 */
public final class DataBackup {
    
    /** Classes that a settings file written by saveSettings may contain. */
    private static final Set<String> SETTINGS_CLASSES = new HashSet<String>(Arrays.asList("java.util.HashMap",
            "java.util.HashSet", "java.lang.Boolean", "java.lang.Float", "java.lang.Integer", "java.lang.Long",
            "java.lang.Number", "java.lang.String"));
    
    /**
     * export settings.
     * 
     * @param exportPath the file path to save settings
     * @return true, if successful
     */
    public static synchronized boolean saveSettings(final String exportPath) {
        // Any existing file at the path is deleted first, so the output holds only this one
        // serialized map.
        File sFile;
        ObjectOutputStream outStream = null;
        // A one-element array serves as the success flag; it stays false unless both the write and
        // the flush complete.
        final boolean[] ok = { false };
        ok[0] = false;
        try {
            sFile = new File(exportPath);
            if (sFile.exists()) {
                sFile.delete();
            }
            outStream = new ObjectOutputStream(new FileOutputStream(sFile));
            // The whole preferences map is written as one object; its classes must be among
            // SETTINGS_CLASSES, or restoreSettings rejects the file.
            outStream.writeObject(AppUtils.getPreferences().getAll());
            outStream.flush();
            ok[0] = true;
        } catch (final Throwable e) {}
        // The stream is closed whether or not the write succeeded; a close failure does not change
        // the result.
        if (outStream != null) {
            try {
                outStream.close();
            } catch (final Throwable e) {}
        }
        return ok[0];
    }
    
    /**
     * restore settings.
     * 
     * @param importPath the file path to load settings
     * @return true, if successful
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized boolean restoreSettings(String importPath) {
        Map entries;
        File iFile;
        ObjectInputStream inStream = null;
        Editor editor;
        final boolean[] ok = { false };
        ok[0] = false;
        try {
            iFile = new File(importPath);
            if (!iFile.exists()) {
                return false;
            }
            // The subclass checks each class descriptor in the stream against SETTINGS_CLASSES
            // before it is resolved.
            inStream = new ObjectInputStream(new FileInputStream(iFile)) {
                
                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException,
                        ClassNotFoundException {
                    if (!SETTINGS_CLASSES.contains(desc.getName())) {
                        // A class outside the set ends the read with InvalidClassException, and
                        // the outer catch turns that into false.
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
                
                @Override
                protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException,
                        ClassNotFoundException {
                    // Proxy classes are never accepted.
                    throw new InvalidClassException(Arrays.toString(interfaces));
                }
            };
            // clear() only stages the removal; nothing is applied until commit, so a failed read
            // leaves the current preferences unchanged.
            editor = AppUtils.getPreferencesEditor().clear();
            // The top-level object must be a Map; anything else fails the cast and aborts before
            // commit.
            entries = (Map) inStream.readObject();
            for (final Object entrie : entries.entrySet()) {
                final Entry entry = (Entry) entrie;
                final Object v = entry.getValue();
                // A key that is not a String throws here and aborts the whole restore, so nothing
                // is committed.
                final String key = (String) entry.getKey();
                
                // Values of a type not listed below are skipped. A Set is stored with putStringSet
                // on the assumption that its elements are Strings.
                if (v instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) v);
                } else if (v instanceof Float) {
                    editor.putFloat(key, (Float) v);
                } else if (v instanceof Integer) {
                    editor.putInt(key, (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(key, (Long) v);
                } else if (v instanceof String) {
                    editor.putString(key, ((String) v));
                } else if (v instanceof Set) {
                    editor.putStringSet(key, (Set<String>) v);
                }
            }
            // commit writes synchronously; its return value is not checked, so ok becomes true
            // regardless.
            editor.commit();
            ok[0] = true;
        } catch (final Throwable e) {}
        if (inStream != null) {
            try {
                inStream.close();
            } catch (final Throwable e) {}
        }
        return ok[0];
    }
    
    /**
     * export downloads, hosts and bookmarks to a database file.
     * 
     * @param exportPath the path to save links
     * @return true, if successful
     */
    public static synchronized boolean exportDatabase(final String exportPath) {
        File dbFile;
        // Unlike the other methods, ok starts true, and each failing stage clears it. A failure in
        // one table's transaction does not stop the later tables from being written.
        final boolean[] ok = { true };
        List<LinkItem> urls;
        SQLiteDatabase db = null;
        final ContentValues values = new ContentValues();
        try {
            dbFile = new File(exportPath);
            if (dbFile.exists()) {
                dbFile.delete();
            }
            // The file was just deleted, so this creates an empty database.
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            
            // Copying downloads
            values.clear();
            values.put("line", "");
            // All three tables have the same shape as the live bookmark table: an _id and one
            // serialized text line per entry.
            db.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            
            try {
                db.beginTransaction();
                // copyTasks returns the list of download entries that the loop below serializes
                // into the links table.
                urls = DownloadQueue.copyTasks();
                for (final LinkItem url : urls) {
                    values.clear();
                    values.put("line", url.serialize());
                    db.insert("links", null, values);
                }
                db.setTransactionSuccessful();
            } catch (final Throwable e) {
                ok[0] = false;
            } finally {
                try {
                    db.endTransaction();
                } catch (final Throwable e) {
                    ok[0] = false;
                }
            }
            
            // Copying hosters
            values.clear();
            values.put("line", "");
            db.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            try {
                db.beginTransaction();
                for (final HostEntry entry : HostRegistry.getEntries()) {
                    // Null registry entries are skipped, not exported.
                    if (entry != null) {
                        values.clear();
                        values.put("line", entry.serialize());
                        db.insert("hosts", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (final Throwable e) {
                ok[0] = false;
            } finally {
                try {
                    db.endTransaction();
                } catch (final Throwable e) {
                    ok[0] = false;
                }
            }
            
            // Copying bookmarks
            values.clear();
            values.put("line", "");
            db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
            try {
                db.beginTransaction();
                for (final Book entry : BookList.getBooks()) {
                    values.clear();
                    // toLine also refreshes each book's position from its BookList index, so the
                    // exported positions match the current order.
                    values.put("line", entry.toLine());
                    db.insert("books", null, values);
                }
                db.setTransactionSuccessful();
            } catch (final Throwable e) {
                ok[0] = false;
            } finally {
                try {
                    db.endTransaction();
                } catch (final Throwable e) {
                    ok[0] = false;
                }
            }
        } catch (final Throwable e) {
            ok[0] = false;
        } finally {
            try {
                // The database is closed even after a failure, and a close error also marks the
                // export as failed.
                if ((db != null) && db.isOpen()) {
                    db.close();
                }
            } catch (final Throwable e) {
                ok[0] = false;
            }
        }
        return ok[0];
    }
    
    /**
     * import downloads, hosts and bookmarks from a database file.
     * 
     * @param importPath the file path to load links
     * @return true, if successful
     */
    public static synchronized boolean importDatabase(final String importPath) {
        Cursor cursor;
        SQLiteDatabase db = null;
        File dbFile;
        final boolean[] ok = { false };
        ok[0] = false;
        try {
            dbFile = new File(importPath);
            // Returns false without touching anything if the file is missing.
            if (!dbFile.exists()) {
                return false;
            }
            final ArrayList<LinkItem> itemList = new ArrayList<LinkItem>();
            
            // importing downloads
            db = SQLiteDatabase.openDatabase(importPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query("links", new String[] {"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    final LinkItem item = new LinkItem();
                    item.rowId = cursor.getLong(0);
                    // A continue inside try still runs finally, so the cursor advances past lines
                    // that fail to load.
                    if (!item.load(cursor.getString(1))) {
                        continue;
                    }
                    // A link is kept only if the queue has neither its URL nor its file name.
                    if (DownloadQueue.findByUrl(item.url) == null) {
                        if (DownloadQueue.findByName(item.fileName) != null) {
                            continue;
                        }
                        itemList.add(item);
                    }
                } catch (final Throwable e1) {} finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (itemList.size() != 0) {
                // The new links are sorted with LinkItem's own ordering, then added to the queue
                // and to its database.
                Collections.sort(itemList);
                DownloadQueue.insertTasks(itemList);
                LinkDatabase.insertLinksAsync(itemList);
            }
            
            // IMPORT hosts
            final ArrayList<HostEntry> hostList = new ArrayList<HostEntry>();
            cursor = db.query("hosts", new String[] {"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    final HostEntry item = new HostEntry();
                    item.rowId = cursor.getLong(0);
                    item.load(cursor.getString(1));
                    // A host is skipped when the registry already has an entry for its patterns.
                    final HostEntry registered = HostRegistry.findForHost(item.hostPatterns);
                    if (registered == null) {
                        hostList.add(item);
                    }
                } catch (final Throwable e1) {} finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (hostList.size() != 0) {
                Collections.sort(hostList);
                HostRegistry.addAll(hostList);
                HostDatabase.insertEntriesAsync(hostList);
            }
            
            // IMPORT bookmarks
            final ArrayList<Book> bookList = new ArrayList<Book>();
            cursor = db.query("books", new String[] {"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    final Book item = new Book();
                    // This rowId comes from the backup file; insertBooks replaces it with the new
                    // _id once the async save runs.
                    item.rowId = cursor.getLong(0);
                    item.parseLine(cursor.getString(1));
                    // Duplicates are found by equal type and a case-insensitive URL match.
                    final Book tmp = BookList.findBookByTypeAndUrl(item.type, item.url);
                    if (tmp == null) {
                        bookList.add(item);
                    }
                } catch (final Throwable e1) {} finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (bookList.size() != 0) {
                // Sorted by the position stored in the file; addBooks appends them after the
                // existing books and renumbers.
                Collections.sort(bookList);
                BookList.addBooks(bookList);
                BookDatabase.saveBooksAsync(bookList);
            }
            // Reached only if all three tables could be queried. A missing table throws to the
            // outer catch and gives false, but stages that were already merged stay merged.
            ok[0] = true;
        } catch (final Throwable e) {} finally {
            try {
                if ((db != null) && db.isOpen()) {
                    db.close();
                }
            } catch (final Throwable e) {}
        }
        return ok[0];
    }
    
    /**
     * import download links from a text file, one URL per line.
     * 
     * @param importPath the path to load links
     * @return true, if successful
     */
    public static synchronized boolean importLinks(final String importPath) {
        int addCount;
        File sFile;
        BufferedReader reader = null;
        final boolean[] ok = { false };
        String line, name;
        ok[0] = false;
        final ArrayList<LinkItem> itemList = new ArrayList<LinkItem>();
        try {
            sFile = new File(importPath);
            if (!sFile.exists()) {
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(sFile)));
            addCount = 0;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped before trimming, so a line of only spaces reaches
                // extractFileName as an empty string.
                if (line.length() == 0) {
                    continue;
                }
                try {
                    line = line.trim();
                    name = AppUtils.extractFileName(line);
                    if (name.length() == 0) {
                        continue;
                    }
                    // Lines whose URL or file name already exists in the queue are skipped.
                    if (DownloadQueue.findByUrl(line) != null) {
                        continue;
                    }
                    if (DownloadQueue.findByName(name) != null) {
                        continue;
                    }
                    try {
                        // addCount counts lines that pass the checks above; it becomes the prefix.
                        // For example, a third such line named a.zip, when a.zip was already taken
                        // earlier in this file, becomes 3_a.zip. The renamed name is not checked
                        // again.
                        addCount++;
                        // prefix the counter when the file name is already used in this import
                        for (final LinkItem tmp : itemList) {
                            if (name.compareToIgnoreCase(tmp.fileName) == 0) {
                                name = new StringBuilder(String.valueOf(addCount)).append("_").append(name).toString();
                                break;
                            }
                        }
                        final LinkItem item = new LinkItem();
                        item.setNames(line, name);
                        itemList.add(item);
                    } catch (final Throwable e1) {}
                } catch (final Throwable e2) {}
            }
            // The whole batch goes into the queue and the link database only after the entire file
            // has been read.
            if (itemList.size() != 0) {
                DownloadQueue.insertTasks(itemList);
                LinkDatabase.insertLinksAsync(itemList);
            }
            // True even when every line was skipped, as long as the file could be read to the end.
            ok[0] = true;
        } catch (final Throwable e3) {} finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Throwable e4) {}
            }
        }
        return ok[0];
    }
    
    /**
     * delete all files under the given path whose path contains "/cache".
     * 
     * @param f the file or folder
     * @return the number of bytes deleted
     */
    public static synchronized long deleteCache(final File f) {
        long result = 0;
        if (f == null) {
            return result;
        }
        if (f.isDirectory()) {
            String[] files;
            files = f.list();
            // list returns null when the directory cannot be read; this is treated as nothing
            // deleted.
            if (files == null) {
                return result;
            }
            for (final String str : files) {
                result += deleteCache(new File(f, str));
            }
        } else {
            // Matching is on the lowercased absolute path, and the match must start after the
            // first character. For example, "/data/Cache/x" matches, and so does
            // "/data/cachedata/y".
            if (f.getAbsolutePath().toLowerCase().indexOf("/cache") > 0) {
                // The size is read before deleting, because a deleted file reports length 0.
                result = f.length();
                f.delete();
            }
        }
        return result;
    }
}
