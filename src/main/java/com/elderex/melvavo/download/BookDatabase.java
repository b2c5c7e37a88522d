/*
 * Stores bookmarks in a SQLite table where each row holds one Book serialized by toLine, keyed by
 * an autoincrement _id that is copied into Book.rowId. The public async methods each start a new
 * thread that runs a synchronized private insert, delete or update. Each of those opens the
 * database through a shared helper, does its work in one transaction and closes the database
 * again, so the static database field is only meaningful inside those synchronized methods.
 * loadBooks reads every row, sorts the books by stored position and replaces the contents of
 * BookList. Errors are swallowed, so callers get no failure signal.
 */
package com.elderex.melvavo.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elderex.melvavo.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Class BookDatabase.
 */
public final class BookDatabase
{
    
    /**
     * The Class BookDatabaseHelper.
     */
    private static final class BookDatabaseHelper extends SQLiteOpenHelper
    {
        
        /**
         * Instantiates a new book database helper.
         * 
         * @param context the context
         */
        public BookDatabaseHelper(final Context context) {
            // Database file name and schema version 1; onCreate runs only when the file is first
            // created.
            super(context, "books.sqlite3", null, 1);
        }
        
        @Override
        public final void onCreate(final SQLiteDatabase db) {
            // The whole Book is kept as one text line; the generated _id is the only key that
            // later updates and deletes use.
            db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
        }
        
        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");
        }
    }
    
    /** The database. */
    private static SQLiteDatabase database;
    
    /** The helper. */
    private static BookDatabaseHelper helper;
    
    /**
     * Close database.
     */
    private static void closeDatabase() {
        // Errors from close are ignored; the next operation reopens through the helper.
        try {
            database.close();
        } catch (final Throwable e) {}
    }
    
    /**
     * Open database.
     * 
     * @return true, if successful
     */
    private static boolean openDatabase() {
        boolean ok = false;
        try {
            // The helper is created once, on first use, and reused; AppUtils.context must already
            // be set at that point.
            if (helper == null) {
                helper = new BookDatabaseHelper(AppUtils.context);
            }
            // Any exception here, such as the storage being unavailable, gives false, and callers
            // then return without touching the database.
            database = helper.getWritableDatabase();
            ok = true;
        } catch (final Throwable e) {}
        return ok;
    }
    
    /**
     * Insert bookmarks.
     * 
     * @param books the books
     */
    private synchronized static void insertBooks(final ArrayList<Book> books) {
        // If opening fails, the books keep rowId -1, so a later update or delete for them matches
        // no row.
        if (!openDatabase()) {
            return;
        }
        final ContentValues values = new ContentValues();
        try {
            database.beginTransaction();
            for (final Book book : books) {
                // toLine also sets book.position to the book's current index in BookList, so the
                // stored line records the list order at insert time.
                values.put("line", book.toLine());
                // insert returns the new _id, or -1 on failure; it is kept on the book so later
                // deletes and updates can find the row.
                book.rowId = database.insert("books", null, values);
                values.clear();
            }
            // Without this call, endTransaction rolls back the batch, so an exception partway
            // through the loop discards every insert in it.
            database.setTransactionSuccessful();
        } catch (final Throwable e) {} finally {
            try {
                database.endTransaction();
            } catch (final Throwable e) {}
        }
        closeDatabase();
    }
    
    /**
     * Delete bookmarks.
     * 
     * @param books the books
     */
    private synchronized static void deleteBooks(final ArrayList<Book> books) {
        if (!openDatabase()) {
            return;
        }
        try {
            database.beginTransaction();
            for (final Book book : books) {
                // Rows are matched by rowId alone; a book whose rowId is -1 deletes nothing.
                database.delete("books", "_id=?", new String[] {String.valueOf(book.rowId)});
            }
            database.setTransactionSuccessful();
        } catch (final Throwable e) {} finally {
            try {
                database.endTransaction();
            } catch (final Throwable e) {}
        }
        closeDatabase();
    }
    
    /**
     * Update bookmarks.
     */
    private synchronized static void updateBooks() {
        if (!openDatabase()) {
            return;
        }
        final ContentValues values = new ContentValues();
        try {
            database.beginTransaction();
            // Iterates a snapshot of BookList, so the list lock is not held during writes. Each
            // row is rewritten with toLine, which stores the book's current index as its position.
            for (final Book book : BookList.getBooks()) {
                values.put("line", book.toLine());
                database.update("books", values, "_id=?", new String[] {String.valueOf(book.rowId)});
                values.clear();
            }
            database.setTransactionSuccessful();
        } catch (final Throwable e) {} finally {
            try {
                database.endTransaction();
            } catch (final Throwable e) {}
        }
        closeDatabase();
    }
    
    /**
     * Get bookmarks array from database.
     */
    public synchronized static void loadBooks() {
        final ArrayList<Book> books = new ArrayList<Book>();
        Cursor cursor = null;
        // On open failure this returns before BookList is cleared, so the in-memory list stays as
        // it was.
        if (!openDatabase()) {
            return;
        }
        try {
            cursor = database.query("books", new String[] {"_id", "line"}, null, null, null, null, "_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A row that fails to parse is skipped, and moveToNext in finally keeps the loop
                // moving past it.
                try {
                    final Book book = new Book();
                    book.rowId = cursor.getLong(0);
                    book.parseLine(cursor.getString(1));
                    books.add(book);
                } catch (final Throwable e1) {} finally {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (final Throwable e2) {}
        closeDatabase();
        // Book.compareTo orders by position; for example, stored positions 2, 0, 1 come out as 0,
        // 1, 2. Collections.sort is stable, so ties keep _id order.
        Collections.sort(books);
        // Clear followed by add replaces the list, and addBooks renumbers positions to 0..n-1.
        BookList.clearBooks();
        BookList.addBooks(books);
    }
    
    /**
     * Save bookmarks async.
     * 
     * @param books the books
     */
    public static void saveBooksAsync(final ArrayList<Book> books) {
        // Each call starts its own thread. The worker methods are synchronized on the class, so
        // they run one at a time, but not necessarily in the order they were started.
        try {
            new Thread() {
                
                @Override
                public final void run() {
                    insertBooks(books);
                }
            }.start();
        } catch (final Throwable e) {}
    }
    
    /**
     * Delete bookmark async.
     * 
     * @param book the book
     */
    public static void deleteBookAsync(final Book book) {
        // Wraps a single book so the batch delete path handles it.
        final ArrayList<Book> list = new ArrayList<Book>();
        list.add(book);
        deleteBooksAsync(list);
    }
    
    /**
     * Delete bookmarks async.
     * 
     * @param books the books
     */
    public static void deleteBooksAsync(final ArrayList<Book> books) {
        try {
            new Thread() {
                
                @Override
                public final void run() {
                    deleteBooks(books);
                }
            }.start();
        } catch (final Throwable e) {}
    }
    
    /**
     * Update bookmarks async.
     */
    public static void updateBooksAsync() {
        // Rewrites every book's row with its current position, for example after a reorder.
        try {
            new Thread() {
                
                @Override
                public final void run() {
                    updateBooks();
                }
            }.start();
        } catch (final Throwable e) {}
    }
}
