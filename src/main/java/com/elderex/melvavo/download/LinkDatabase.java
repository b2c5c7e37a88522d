/*
 * Persists download items in a SQLite table named "links", one serialized LinkItem line per row,
 * using the same open, transaction and close cycle per call. Errors inside a batch are caught, and
 * endTransaction without success rolls back the whole batch. Most public helpers run the write on
 * a new thread through a synchronized static method; updateLinksIfAny runs on the caller's thread.
 * loadLinks keeps only rows whose line parses, sorts them by queue position and replaces the
 * DownloadQueue contents with them.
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

public final class LinkDatabase
{
 /**
  * Created once; the database handle is opened and closed around every operation.
  */
 private static LinkDbHelper helper;
 private static SQLiteDatabase database;
 
 private static void closeDb(){try{database.close();}catch(Throwable t){}}
 
 private static boolean openDb()
 {try
  {if(helper==null)
   {helper=new LinkDbHelper(AppUtils.context);}
   database=helper.getWritableDatabase();
   return true;
  }
  catch(Throwable t)
  {return false;}
 }
 
 private static synchronized void insertLinks(final ArrayList<LinkItem> links)
 {if(openDb())
  {final ContentValues cv=new ContentValues();
   try
   {database.beginTransaction();
   for(final Object o:links)
   {final LinkItem item=(LinkItem)o;
    cv.put("line",item.serialize());
    // insert returns the new _id, or -1 on failure, and later update and delete calls rely on that
    // id.
    item.rowId=database.insert("links",null,cv);
    cv.clear();
   }database.setTransactionSuccessful();}
   catch(final Throwable t){}
   // Sits outside the try so the transaction is always ended, and it commits only if
   // setTransactionSuccessful was reached.
   try{database.endTransaction();}catch(final Throwable t){}
   closeDb();}
 }

 private static synchronized void deleteLinks(final ArrayList<LinkItem> links)
 {if(openDb())
  {try
   {database.beginTransaction();
   for(final Object o:links)
   {final LinkItem item=(LinkItem)o;database.delete("links","_id=?",new String[]{String.valueOf(item.rowId)});}
    database.setTransactionSuccessful();}
   catch(final Throwable t){}
   try{database.endTransaction();}catch(final Throwable t){}
   closeDb();}
 }

 private static synchronized void updateLinks(final ArrayList<LinkItem> links)
 {if(openDb())
  {final ContentValues cv=new ContentValues();
   try
   {database.beginTransaction();
   for(final Object o:links)
   {final LinkItem item=(LinkItem)o;
    // serialize also records the item's current index in DownloadQueue as queuePosition.
    cv.put("line",item.serialize());
    database.update("links",cv,"_id=?",new String[]{String.valueOf(item.rowId)});
    cv.clear();
   }database.setTransactionSuccessful();}
   catch(final Throwable t){}
   try{database.endTransaction();}catch(final Throwable t){}
   closeDb();
  }
 }

 public static synchronized void loadLinks()
 {final ArrayList links=new ArrayList();
  if(openDb()){try
   {final Cursor cursor=database.query("links",new String[]{"_id","line"},null,null,null,null,"_id");
    cursor.moveToFirst();
    while(!cursor.isAfterLast())
     {try{final LinkItem item=new LinkItem();item.rowId=cursor.getLong(0);if(item.load(cursor.getString(1))){links.add(item);}}catch(final Throwable t){}finally{cursor.moveToNext();}}
   cursor.close();}
   catch(final Throwable t) {}
   closeDb();
   // Sorts by queuePosition; the sort is stable, so equal positions keep _id order.
   Collections.sort(links);
   DownloadQueue.clearTasks ();
   // Items built by the no-argument constructor are not yet in the queue, so they are added here.
   DownloadQueue.insertTasks(links);
  }
 }
 
 public static void insertLinksAsync(final ArrayList<LinkItem> links){try{new Thread(){public final void run(){LinkDatabase.insertLinks(links);}}.start();}catch(Throwable t){}}
 
 public static void deleteLinksAsync(final ArrayList<LinkItem> links){try{new Thread(){public final void run(){LinkDatabase.deleteLinks(links);}}.start();}catch(Throwable t){}}

 /**
  * Runs synchronously, and an empty list skips opening the database.
  */
 public static void updateLinksIfAny(final ArrayList<LinkItem> links){if(links.size()!=0){updateLinks(links);}}
 
 /**
  * Saves a snapshot of every queued task.
  */
 public static void updateAllLinksAsync(){try{new Thread(){public final void run(){LinkDatabase.updateLinks(DownloadQueue.copyTasks());}}.start();}catch(Throwable t){}} 

 private static final class LinkDbHelper extends SQLiteOpenHelper
 {public LinkDbHelper(final Context c){super(c,"links.sqlite3",null,1);}
  /**
   * Schema version 1: an autoincrement id and one text column holding the whole serialized item.
   */
  public final void onCreate(final SQLiteDatabase db){db.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");}
  public final void onUpgrade(final SQLiteDatabase db,final int oldVersion,final int newVersion)
  {db.execSQL("CREATE TABLE links (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL);");}
 }
}
