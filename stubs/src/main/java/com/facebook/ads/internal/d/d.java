// Stand-in for the ad network SDK's event store: an SQLite database of tokens and events.
package com.facebook.ads.internal.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.facebook.ads.internal.event.AdEvent;

import java.util.UUID;

import org.json.JSONObject;

public final class d extends SQLiteOpenHelper {

    public d(Context context) {
        super(context, "ads_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + h.TABLE + " (" + h.a.b + " TEXT PRIMARY KEY, " + h.b.b + " TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + c.TABLE + " (" + c.a.b + " TEXT PRIMARY KEY, " + c.b.b + " TEXT, "
                + c.c.b + " INTEGER, " + c.d.b + " TEXT, " + c.e.b + " REAL, " + c.f.b + " REAL, "
                + c.g.b + " TEXT, " + c.h.b + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final Cursor e() {
        return getReadableDatabase().rawQuery("SELECT " + h.a.b + ", " + h.b.b + " FROM " + h.TABLE, null);
    }

    public final Cursor d() {
        return getReadableDatabase().rawQuery("SELECT " + c.a.b + ", " + c.b.b + ", " + c.c.b + ", " + c.d.b + ", "
                + c.e.b + ", " + c.f.b + ", " + c.g.b + ", " + c.h.b + " FROM " + c.TABLE, null);
    }

    public final synchronized void a(String eventId) {
        getWritableDatabase().delete(c.TABLE, c.a.b + " = ?", new String[]{eventId});
    }

    // Drops the tokens that no stored event refers to
    public final synchronized void b() {
        getWritableDatabase().delete(h.TABLE, h.a.b + " NOT IN (SELECT " + c.b.b + " FROM " + c.TABLE + ")", null);
    }

    // Drops the events whose token is gone
    public final synchronized void f() {
        getWritableDatabase().delete(c.TABLE, c.b.b + " NOT IN (SELECT " + h.a.b + " FROM " + h.TABLE + ")", null);
    }

    public final synchronized void a(AdEvent event, a_2 callback) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String tokenId;
            Cursor cursor = db.query(h.TABLE, new String[]{h.a.b}, h.b.b + " = ?", new String[]{event.getTokenId()}, null, null, null);
            try {
                tokenId = cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
            if (tokenId == null) {
                tokenId = UUID.randomUUID().toString();
                ContentValues token = new ContentValues();
                token.put(h.a.b, tokenId);
                token.put(h.b.b, event.getTokenId());
                db.insertOrThrow(h.TABLE, null, token);
            }
            String eventId = UUID.randomUUID().toString();
            ContentValues values = new ContentValues();
            values.put(c.a.b, eventId);
            values.put(c.b.b, tokenId);
            values.put(c.c.b, event.getPriority().ordinal());
            values.put(c.d.b, event.getType());
            values.put(c.e.b, event.getTime());
            values.put(c.f.b, event.getSessionTime());
            values.put(c.g.b, event.getSessionId());
            values.put(c.h.b, new JSONObject(event.getData()).toString());
            db.insertOrThrow(c.TABLE, null, values);
            callback.a(eventId);
        } catch (RuntimeException e) {
            callback.a(0, e.toString());
        }
    }
}
