/*
 * Stores host rules and saved credentials in a SQLite table named "hosts", one serialized
 * HostEntry line per row. Each write opens the database, runs one transaction and closes it again.
 * The public async methods start a new thread that calls a synchronized static method, so writes
 * run one at a time on the class lock. Inserts write the generated row id back into each entry,
 * and later updates and deletes find the row by that id. loadEntries reads every row, sorts the
 * entries by their stored position and replaces the contents of HostRegistry.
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

public final class HostDatabase
{
 /**
  * Created once and then reused; `database` is reopened on every operation and closed at the end
  * of it.
  */
 private static HostDbHelper helper;
 private static SQLiteDatabase database;
 
 private static void closeDb(){try{database.close();}catch(Throwable t){}}
 
 /**
  * Returns false on any failure, and callers then skip the whole operation without reporting it.
  */
 private static boolean openDb()
 {try
  {if(helper==null)
   {helper=new HostDbHelper(AppUtils.context);}
   database=helper.getWritableDatabase();
   return true;
  }
  catch(Throwable t)
  {return false;}
 }
 
 private static synchronized void insertEntries(final ArrayList<HostEntry> entries)
 {if(openDb())
  {final ContentValues cv=new ContentValues();
   try
   {database.beginTransaction();
    // Null entries are skipped; every other entry is written inside the same transaction.
    for(final Object o:entries)
    {final HostEntry item=(HostEntry)o;
     if(item!=null)
     {cv.put("line",item.serialize());
      // insert returns the new _id, or -1 on failure, and the entry keeps it for later update and
      // delete calls.
      item.rowId=database.insert("hosts",null,cv);
      cv.clear();}
    }database.setTransactionSuccessful();}
   finally
    {try{database.endTransaction();}catch(Throwable t){}}
   closeDb();}
 }

 private static synchronized void deleteEntry(final HostEntry e)
 {if(openDb())
  {try
   {database.beginTransaction();
    // A null entry still commits an empty transaction; an entry never inserted has rowId -1, which
    // matches no AUTOINCREMENT id.
    if(e!=null)
    {database.delete("hosts","_id=?",new String[]{String.valueOf(e.rowId)});}
    database.setTransactionSuccessful();}
   finally{try{database.endTransaction();}catch(Throwable t){}}
   closeDb();}
 }
 
 private static synchronized void updateEntries()
 {if(openDb())
  {final ContentValues cv=new ContentValues();
   try
   {database.beginTransaction();
    // Rewrites every entry in a snapshot copy of the registry, not only changed ones, so registry
    // edits during the loop do not affect it.
    for(final Object o:HostRegistry.getEntries())
    {final HostEntry item=(HostEntry)o;
     if(item!=null)
     {cv.put("line",item.serialize());
      database.update("hosts",cv,"_id=?",new String[]{String.valueOf(item.rowId)});
      cv.clear();}
    }database.setTransactionSuccessful();}
   finally{try{database.endTransaction();}catch(Throwable t){}}
   closeDb();}
 }
 
 public static synchronized void loadEntries()
 {final ArrayList entries=new ArrayList();
  if(openDb())
  {try
   {final Cursor cursor=database.query("hosts",new String[]{"_id","line"},null,null,null,null,"_id");
    cursor.moveToFirst();
    while(!cursor.isAfterLast())
     {try
      {final HostEntry e=new HostEntry();
       e.rowId=cursor.getLong(0);
       // A malformed line makes load throw, and that row is skipped; moveToNext sits in finally so
       // the loop still advances.
       e.load(cursor.getString(1));
       entries.add(e);}
      catch (final Throwable t){}
      finally{cursor.moveToNext();}}
    cursor.close();}
   catch(Throwable t){}
   closeDb();
   // Sorts by the saved position; Collections.sort is stable, so entries with equal positions keep
   // their _id order.
   Collections.sort(entries);
   HostRegistry.clear();
   // addAll reindexes, so positions become 0..n-1 again.
   HostRegistry.addAll(entries);}
 }
 
 public static void addEntry(final HostEntry e){final ArrayList<HostEntry> list=new ArrayList<HostEntry>();list.add(e);insertEntriesAsync(list);}
 
 /**
  * Each call gets its own thread; failures to start the thread are ignored.
  */
 public static void insertEntriesAsync(final ArrayList<HostEntry> entries){try{new Thread(){public final void run(){HostDatabase.insertEntries(entries);}}.start();}catch(Throwable t){}}
 
 public static void deleteEntryAsync(final HostEntry entry){try{new Thread(){public final void run(){HostDatabase.deleteEntry(entry);}}.start();}catch(Throwable t){}}
 
 public static void updateEntriesAsync(){try{new Thread(){public final void run(){HostDatabase.updateEntries();}}.start();}catch(Throwable t){}}
 
 private static final class HostDbHelper extends SQLiteOpenHelper
 {public HostDbHelper(final Context c){super(c,"hosts.sqlite3",null,1);}
  /**
   * Schema version 1: an autoincrement id and one text column holding the whole serialized entry.
   */
  public final void onCreate(final SQLiteDatabase db){db.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");}
  public final void onUpgrade(final SQLiteDatabase db,final int oldVersion,final int newVersion)
  {db.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");}
 }
}
