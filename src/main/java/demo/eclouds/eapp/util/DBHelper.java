/*
 * Owns the app's SQLite file and its single notification table, and gives Notification_Model the
 * calls it needs: insert a row, read all rows, delete all, count unread and mark all read. Status
 * is a text flag, UR when a row is added and R after updateAllNoti, and getNotiCount counts only
 * UR rows. Each write method opens the database through SQLiteOpenHelper and closes it when done.
 */
package demo.eclouds.eapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import demo.eclouds.eapp.controller.Notification_fields;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{

    public static final String DATABASE_NAME = "eApp.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * stored notification.
     */
    private static final int DATABASE_VERSION = 1;

    //Notification table constants

    public static final String NOTI_TABLE_NAME = "noti";
    public static final String NOTI_COLUMN_ID = "id";
    public static final String NOTI_COLUMN_SHORT_DESC = "short_desc";
    public static final String NOTI_COLUMN_LONG_DESC = "long_desc";
    public static final String NOTI_COLUMN_STATUS = "status";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column becomes SQLite's row id, so an insert that leaves id out
        // gets the next number automatically.
        String CREATE_NOTI_TABLE = "CREATE TABLE " + NOTI_TABLE_NAME +
                "("
                + NOTI_COLUMN_ID + " INTEGER PRIMARY KEY,"
                + NOTI_COLUMN_SHORT_DESC + " TEXT,"
                + NOTI_COLUMN_LONG_DESC + " TEXT,"
                + NOTI_COLUMN_STATUS + " TEXT"
                + ")";

        db.execSQL(CREATE_NOTI_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + NOTI_TABLE_NAME);
        // Create tables again
        onCreate(db);
    }
    /**
     * Adding new notification
     * */
    public void addNoti(Notification_fields noti) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // id is left out so that SQLite assigns it, and any id set on the Notification_fields
        // passed in is ignored.
        values.put(NOTI_COLUMN_SHORT_DESC, noti.short_desc);
        values.put(NOTI_COLUMN_LONG_DESC, noti.long_desc);
        values.put(NOTI_COLUMN_STATUS, noti.status);
        // Inserting Row
        db.insert(NOTI_TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting all notifications
     */
    public List<Notification_fields> getAllNotifications() {
        List<Notification_fields> nfList = new ArrayList<Notification_fields>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + NOTI_TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        // moveToFirst is false for an empty table, so the list then comes back empty. Columns are
        // read by position, which relies on SELECT * returning id, short_desc, long_desc and
        // status in the order onCreate declared.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification_fields nf = new Notification_fields();
                nf.id = Integer.parseInt(cursor.getString(0));
                nf.short_desc = cursor.getString(1);
                nf.long_desc = cursor.getString(2);
                nf.status=cursor.getString(3);
                // Adding to list
                nfList.add(nf);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return list
        return nfList;
    }
    /**
     * Delete all notifications
     */
    public void deleteAllNoti() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE  FROM " + NOTI_TABLE_NAME);
        db.close(); // Closing database connection
    }
    /**
     * get unread notifications
     */
    public int getNotiCount() {
        SQLiteDatabase db = getReadableDatabase();

        // Selects only the ids of rows whose status is UR, with the status passed as a bound
        // argument rather than placed in the SQL text.
        Cursor cursor = db.query(NOTI_TABLE_NAME, new String[]{NOTI_COLUMN_ID}, NOTI_COLUMN_STATUS + "=?", new String[]{"UR"}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // The count of matching rows is the badge number; three unread rows give 3.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * update all notifications
     */
    public void updateAllNoti(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Has no WHERE clause and marks every row read, so getNotiCount returns 0 until a new row
        // is added.
        db.execSQL("UPDATE " + NOTI_TABLE_NAME + " SET " + NOTI_COLUMN_STATUS + "='R'");
        db.close(); // Closing database connection
    }
}
