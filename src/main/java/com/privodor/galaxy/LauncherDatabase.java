/*
 * Opens launcher.db at schema version 1 and keeps one favorites row per home-screen item. The
 * model writes rows with insert, updateTitle and delete, and reads them all back with queryAll.
 * The write methods are synchronized on this helper, so writes from different threads do not
 * interleave.
 */
package com.privodor.galaxy;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The home-screen items: one row of "favorites" per desktop icon, folder and custom widget.
 */
public final class LauncherDatabase extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "launcher.db";
    static final String TABLE_FAVORITES = "favorites";
    /** iconType: the icon is a resource of iconPackage, or a bitmap stored in "icon". */
    static final int ICON_TYPE_RESOURCE = 0;

    public LauncherDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // spanX and spanY default to 1 because insert never sets them; icon, iconPackage and
        // iconResource also stay null for rows written here.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                + " spanX INTEGER NOT NULL DEFAULT 1, spanY INTEGER NOT NULL DEFAULT 1, itemType INTEGER,"
                + " iconType INTEGER, icon BLOB, iconPackage TEXT, iconResource TEXT, profileId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the item and sets its id. */
    synchronized long insert(ItemInfo item, long profileId) {
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes item.id as
        // well. iconType is always written as ICON_TYPE_RESOURCE, and the profile serial comes
        // from the caller.
        final ContentValues values = new ContentValues();
        values.put("title", item.title == null ? null : item.title.toString());
        final Intent intent = item.getIntent();
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("container", item.container);
        values.put("screen", item.screenId);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("itemType", item.itemType);
        values.put("iconType", ICON_TYPE_RESOURCE);
        values.put("profileId", profileId);
        item.id = getWritableDatabase().insert(TABLE_FAVORITES, null, values);
        return item.id;
    }

    synchronized void updateTitle(long id, CharSequence title) {
        final ContentValues values = new ContentValues();
        // title must not be null. The row is matched by _id, so an unknown id changes nothing.
        values.put("title", title.toString());
        getWritableDatabase().update(TABLE_FAVORITES, values, "_id=?", new String[]{String.valueOf(id)});
    }

    synchronized void delete(long id) {
        getWritableDatabase().delete(TABLE_FAVORITES, "_id=?", new String[]{String.valueOf(id)});
    }

    Cursor queryAll() {
        // Rows come grouped by container, then by page, then in reading order within a page; the
        // caller owns the cursor and must close it.
        return getReadableDatabase().query(TABLE_FAVORITES, null, null, null, null, null, "container, screen, cellY, cellX");
    }
}
