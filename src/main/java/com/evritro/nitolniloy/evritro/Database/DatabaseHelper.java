/*
 * SQLiteOpenHelper creates the notification table the first time the database is opened. A version
 * change drops and recreates the table, which discards all stored rows. GetAllNotifications turns
 * every row into a Notification_Model, highest id first.
 */
package com.evritro.nitolniloy.evritro.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evritro.nitolniloy.evritro.Models.Notification_Model;

import java.util.ArrayList;

/**
 * The app's local database. It holds the notifications the screens list.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "evritro.db";
    /**
     * Raising the version runs onUpgrade, which deletes every stored notification.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NOTIFICATION = "notification";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_IS_READ = "is_read";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so a higher id means a later insert; the DESC sort
        // depends on this. is_read is 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_IS_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    /** Every notification, newest first. */
    public ArrayList<Notification_Model> GetAllNotifications() {
        ArrayList<Notification_Model> notifications = new ArrayList<>();
        // Cursor indexes 0 to 4 follow this projection order, for example getInt(4) reads is_read,
        // so changing one order means changing the other. try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION,
                new String[]{COLUMN_ID, COLUMN_TYPE, COLUMN_TITLE, COLUMN_MESSAGE, COLUMN_IS_READ},
                null, null, null, null, COLUMN_ID + " DESC")) {
            while (cursor.moveToNext()) {
                notifications.add(new Notification_Model(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
            }
        }
        // An empty table gives an empty list, not null.
        return notifications;
    }
}
