/*
 * Caches bus listing data per route in the BusListing table, using the shared
 * TradetuDatabaseHelper instance. A save writes one row keyed by source code, destination code and
 * date. A read returns the newest row for that key, and the two deletes remove rows by id or by
 * route. Every public method opens the writable database itself and closes it before returning, so
 * callers never hold a connection between calls.
 */
package com.example.gsrtcbusschedule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.gsrtcbusschedule.models.BusListingDatabaseModel;

public class BusListingTableAdapter {


    private TradetuDatabaseHelper databaseHelper;


    public BusListingTableAdapter(Context context) {
        databaseHelper = TradetuDatabaseHelper.getInstance(context);
    }


    /**
     * The same currentDate value is stored in both _current_date and trip_date, so a later read
     * must pass exactly this long as tripDate to find the row. Returns the insert result: the new
     * row id, or -1 on failure.
     */
    public long saveBusListingDetails(String fromCode, String toCode, long currentDate,
                                      String data) {

        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("source_id", fromCode);
        values.put("dest_id", toCode);
        values.put("_current_date", currentDate);
        values.put("trip_date", currentDate);
        values.put("show_data", data);

        long idValue = database.insert("BusListing", null, values);
        database.close();
        return idValue;
    }


    /**
     * Ordering by id descending with limit 1 picks the latest save for that route and date; if
     * saves for the same key got ids 7 and 9, row 9 is returned. When nothing matches, the model
     * comes back with no fields set.
     */
    public BusListingDatabaseModel readBusListingDetails(String fromCode, String toCode,
                                                         long tripDate) {
        BusListingDatabaseModel model = new BusListingDatabaseModel();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM BusListing"
                + " where source_id = ?"
                + " AND dest_id = ?"
                + " AND trip_date = ?"
                + " ORDER BY id"
                + " DESC LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fromCode),
                String.valueOf(toCode), String.valueOf(tripDate)});
        while (cursor.moveToNext()) {
            try {
                model.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));
                model.setCurrentDate(cursor.getString(cursor
                        .getColumnIndex("_current_date")));
                model.setData(cursor.getString(cursor
                        .getColumnIndex("show_data")));
            } finally {
                db.close();
                cursor.close();
            }
        }
        db.close();
        cursor.close();
        return model;
    }


    public void deleteHistoryById(String id) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.delete("BusListing",
                "id=?", new String[]{id});
        database.close();
    }


    /**
     * Removes every row for the route, whatever its trip date.
     */
    public void deleteHistoryByArgs(String fromCode, String toCode) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.delete("BusListing", "source_id = ? AND dest_id = ?",
                new String[]{String.valueOf(fromCode), String.valueOf(toCode)});
        database.close();
    }

}
