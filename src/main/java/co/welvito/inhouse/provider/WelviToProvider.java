/*
 * Stores click records in a single SQLite table, with a store id and a click id per row, and
 * exposes them through a ContentProvider. Query, update and delete ignore the caller's selection
 * and match only rows whose store_id equals the URI's last path segment. Insert adds the given
 * values without looking at the URI. The database helper is created in onCreate, and each
 * operation opens the writable database before it runs.
 */
package co.welvito.inhouse.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * This class SQLite persistence layer for InHouse SDK.
 * This allows to track item purchases if user click on ad.
 */
public class WelviToProvider extends ContentProvider {

	public static final String AUTHORITY = "co.welvito.inhouse.tracking";
	private static final String DB_NAME = "welvito_inhouse";
	private static final int DB_VERSION = 1;
	public static final String APP_PATH = "apps";

	private static final String INHOUSE_TABLE = APP_PATH;
	public static final String APP_NAME = "store_id";
	public static final String APP_CLICK = "click_id";

	/**
	 * Base of the URI that insert returns, with the new row id appended to it.
	 */
	private static final String APP_CONTENT_ITEM_TYPE =
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + "."
					+ APP_PATH;

	private static final String DB_CREATE = "create table " + INHOUSE_TABLE
			+ "(" + APP_NAME + " text, " + APP_CLICK + " text);";


	private SQLiteDatabase db;
	private DBHelper dbHelper;

	/**
	 * {@inheritDoc}
	 */
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	/**
	 * SQLiteOpenHelper for connecting to the welvito_inhouse database
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Build a sql selection
	 *
	 * @param appName
	 * 		Parent application store id
	 */
	private String getSelection(String appName) {
		// sqlEscapeString quotes the value, so the store id is matched as a literal;
		// String.valueOf turns a null appName into the text "null".
		return APP_NAME + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(appName));
	}

	/**
	 * {@inheritDoc}
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		String store_id = uri.getLastPathSegment();
		// This replaces the caller's selection. For example, a URI ending in /apps/abc selects
		// only rows where store_id = 'abc'.
		selection = getSelection(store_id);
		db = dbHelper.getWritableDatabase();

		return db.query(INHOUSE_TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Uri insert(Uri uri, ContentValues values) {
		db = dbHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that value becomes
		// the id in the returned URI.
		long rowId = db.insert(INHOUSE_TABLE, null, values);
		return ContentUris.withAppendedId(
				Uri.parse(APP_CONTENT_ITEM_TYPE), rowId);
	}

	/**
	 * {@inheritDoc}
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String store_id = uri.getLastPathSegment();
		selection = getSelection(store_id);
		db = dbHelper.getWritableDatabase();
		return db.delete(INHOUSE_TABLE, selection, selectionArgs);
	}

	/**
	 * {@inheritDoc}
	 */
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		String store_id = uri.getLastPathSegment();
		selection = getSelection(store_id);
		db = dbHelper.getWritableDatabase();
		return db.update(INHOUSE_TABLE, values, selection, selectionArgs);
	}
}
