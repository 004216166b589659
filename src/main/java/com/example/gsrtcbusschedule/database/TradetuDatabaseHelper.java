/*
 * Opens one shared SQLite database file and creates four tables in it: bus search history, bus
 * stop search history, customer records and bus listing rows. getInstance builds the helper once
 * from the application context and returns that same object to every later caller. Creation and
 * upgrade run the same four statements. Each statement uses IF NOT EXISTS, so an upgrade only adds
 * tables that are absent, and it leaves the columns and rows of existing tables unchanged.
 */
package com.example.gsrtcbusschedule.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TradetuDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Holds the single helper; it stays null until the first getInstance call.
     */
    private static TradetuDatabaseHelper mInstance = null;

    private TradetuDatabaseHelper(Context context) {
        super(context, "tradetu_gsrtc.sqlite", null, DATABASE_VERSION);
    }

    /**
     * synchronized so two threads that arrive together cannot both see null and build two helpers.
     * The application context is stored instead of the caller's context, so a short-lived screen
     * is not held for the life of the helper.
     */
    public static synchronized TradetuDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TradetuDatabaseHelper(context.getApplicationContext());

        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE_SEARCH_BUS_HISTORY);
        db.execSQL(TABLE_CREATE_SEARCH_BUS_STOP_HISTORY);
        db.execSQL(TABLE_CREATE_CUSTOMER);
        db.execSQL(TABLE_CREATE_BUS_LISTING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When moving from an older version to 4, only missing tables are created. A table that
        // already exists keeps its old columns even if its statement here has changed.
        db.execSQL(TABLE_CREATE_SEARCH_BUS_HISTORY);
        db.execSQL(TABLE_CREATE_SEARCH_BUS_STOP_HISTORY);
        db.execSQL(TABLE_CREATE_CUSTOMER);
        db.execSQL(TABLE_CREATE_BUS_LISTING);
    }


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose file was written
     * at a lower version.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * SQLite has no real boolean type, so the BOOLEAN columns take numeric affinity.
     */
    private static final String TABLE_CREATE_SEARCH_BUS_HISTORY = "CREATE TABLE IF NOT EXISTS SearchBusesHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, stop_from_id INTEGER, stop_from_title TEXT, stop_from_code TEXT, stop_from_status BOOLEAN, stop_to_id INTEGER, stop_to_title TEXT, stop_to_code TEXT, stop_to_status BOOLEAN, journey_date TEXT, search_order INTEGER)";
    private static final String TABLE_CREATE_SEARCH_BUS_STOP_HISTORY = "CREATE TABLE IF NOT EXISTS SearchBusStopHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER, stop_title TEXT, stop_code TEXT, stop_status BOOLEAN, searched_on TEXT, search_order INTEGER)";
    private static final String TABLE_CREATE_CUSTOMER = "CREATE TABLE IF NOT EXISTS Customer (" +
            "id INTEGER PRIMARY KEY, " +
            "email TEXT, " +
            "name TEXT, " +
            "gender TEXT, " +
            "picture TEXT, " +
            "website TEXT, " +
            "bio TEXT, " +
            "followers_count INTEGER, " +
            "followings_count INTEGER," +
            "reviews_count INTEGER, " +
            "session_token TEXT, " +
            "created_at INTEGER, " +
            "updated_at INTEGER);";

    /**
     * Rows are identified by id, with TEXT source and destination ids, two INTEGER date columns
     * and a TEXT show_data column.
     */
    private static final String TABLE_CREATE_BUS_LISTING = "CREATE TABLE IF NOT EXISTS BusListing(" +
            "id INTEGER PRIMARY KEY, " +
            "source_id TEXT, " +
            "dest_id TEXT, " +
            "_current_date INTEGER, " +
            "trip_date INTEGER, " +
            "show_data TEXT" +
            ");";
}
