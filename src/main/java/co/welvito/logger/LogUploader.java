/*
 * Sends log payloads to a server, queueing them in a local SQLite table when one could be opened.
 * save either uploads at once when there is no database, or inserts the payload and then tries a
 * batch resend; the resend reads up to 50 queued rows, merges their JSON arrays, deletes the
 * merged rows and uploads the result, and a failed upload is inserted back without starting
 * another resend. Database work runs on AsyncTask background threads with follow-up steps in the
 * post-execute callback, and isRetryInProgress keeps a second batch from starting while one is
 * collected or sent.
 */
package co.welvito.logger;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.requests.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class LogUploader {

	/**
	 * Created once by getInstance; later calls return it and ignore their context.
	 */
	private static LogUploader uploader;
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	private Context context;
	private boolean isRetryInProgress;
	/**
	 * Bounds both the rows read per query and the merged entry count that triggers a send.
	 */
	private static final int LIMIT_TO_SEND = 50;

	protected static LogUploader getInstance(Context context) {
		if (uploader == null)
			uploader = new LogUploader(context);

		return uploader;
	}

	protected LogUploader(Context context) {
		this.context = context;
		String packageName = context.getPackageName();
		PackageManager pm = null;
		try {
			pm = context.getPackageManager();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The queue is opened only when WRITE_EXTERNAL_STORAGE is granted; otherwise db stays null
		// and every save uploads directly.
		if (pm != null && pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED) {
			dbHelper = new DBHelper(this.context);
			db = dbHelper.getWritableDatabase();
		}
	}

	protected final void save(String method, String url, String content) {
		if (db == null) {
			AdsATALog.d("WelviToSDK Log upload start");
			upload(method, url, content);
		} else {
			AdsATALog.d("WelviToSDK Log was added to queue");
			saveRequest(method, url, content, true);
		}
	}

	private void upload(final String method, final String url, final String content) {
		// Always sent with PUT; method is carried only so a failed payload can be stored again.
		AsyncHttpRequest.executeRequest("PUT", url, content, new AsyncHttpRequest.ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseStr) {
				isRetryInProgress = false;
				AdsATALog.d("WelviToSDK Log was sent: " + statusCode);
			}

			@Override
			public void onError(int statusCode, String errorMessage, String responseStr) {
				isRetryInProgress = false;
				AdsATALog.d(String.format("WelviToSDK Log send error: %s %s", statusCode, errorMessage));
				// Re-queued with send false, so the failure does not start another resend right
				// away.
				saveRequest(method, url, content, false);
			}
		});
	}



	private void tryResendRequest() {

		// Skips when a batch is already in flight or there is no queue.
		if(isRetryInProgress || db == null) return;

		isRetryInProgress = true;

		synchronized (db) {

			// Filled by the background step and read by the callback; left empty when nothing
			// should be sent.
			final Map<String, String> request = new HashMap<String, String>();

			doInBackground(new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void run() {

					JSONArray total = new JSONArray();
					List<String> removeIds = new ArrayList<String>();
					String method = null;
					String url = null;
					Cursor cursor = db.query(DBHelper.TABLE_LOG, null, null, null, null, null, null, String.valueOf(LIMIT_TO_SEND));

					try {
						while (cursor.moveToNext()) {
							// Method and url come from the first row read; later rows only
							// contribute content.
							if (method == null) {
								method = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_METHOD));
							}
							if (url == null) {
								url = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_URL));
							}
							try {
								// Each row's content must be a JSON array; a row that fails to
								// parse is logged, not added to removeIds, and stays in the table.
								JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_CONTENT)));
								for (int i = 0; i < array.length(); i++) {
									total.put(array.get(i));
								}
								removeIds.add(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_ID)));
								if (total.length() >= LIMIT_TO_SEND)
									break;
							} catch (JSONException e) {
								AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
							}
						}
					} catch (Exception e) {
						AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
					} finally {
						cursor.close();
					}

					// A batch goes out only once at least 50 entries are merged: five rows of 10
					// entries reach 50 and are deleted, then sent as one upload, while three rows
					// of 10 give 30 and nothing is sent or deleted.
					if (total.length() >= LIMIT_TO_SEND && total.length() > 0) {
						for (String id : removeIds) {
							db.delete(DBHelper.TABLE_LOG, DBHelper.FIELD_ID + "=?", new String[]{id});
						}
						request.put("method", method);
						request.put("url", url);
						request.put("content", total.toString());
					}
				}
			}, new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void run() {
					if (request.size() > 0) {
						upload(request.get("method"), request.get("url"), request.get("content"));
					} else {
						// With nothing to send no upload callback will clear the flag, so it is
						// cleared here.
						isRetryInProgress = false;
					}
				}
			});

		}

	}

	private void saveRequest(final String method, final String url, final String content, final boolean send) {

		if (db == null)
			return;

		synchronized (db) {
			doInBackground(new Runnable() {
				@Override
				public void run() {
					ContentValues values = new ContentValues();
					values.put(DBHelper.FIELD_METHOD, method);
					values.put(DBHelper.FIELD_URL, url);
					values.put(DBHelper.FIELD_CONTENT, content);
					db.insert(DBHelper.TABLE_LOG, null, values);
				}
			}, new Runnable() {
				@Override
				public void run() {
					// Only inserts coming from save trigger a resend, and only after the insert
					// has finished.
					if (send)
						tryResendRequest();
				}
			});
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doInBackground(final Runnable action, final Runnable callbackAction) {
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				action.run();
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				if (callbackAction != null)
					callbackAction.run();
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}


	class DBHelper extends SQLiteOpenHelper {

		static final int DB_VERSION = 1;

		static final String TABLE_LOG = "log";

		static final String FIELD_ID = "id";
		static final String FIELD_METHOD = "method";
		static final String FIELD_URL = "url";
		static final String FIELD_CONTENT = "content";

		public DBHelper(Context context) {
			super(context, "WelviToLog", null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// One table with an autoincrementing id and text columns for method, url and content.
			db.execSQL("create table " + TABLE_LOG + " (" + FIELD_ID +" integer primary key autoincrement," + FIELD_METHOD + " text," + FIELD_URL + " text," + FIELD_CONTENT + " text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

		}
	}

}
