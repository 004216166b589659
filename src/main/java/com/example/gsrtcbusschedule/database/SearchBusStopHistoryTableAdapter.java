/*
 * Keeps a most-recent-first list of searched single bus stops in the SearchBusStopHistory table,
 * ordered by a search_order number. A new stop is stored with one more than the current highest
 * order, while a stop already present, matched by title and code, is left as it is. Each public
 * method reopens the database if the field is null or closed, and closes it afterwards only when
 * its isCloseConn flag is true. insertSearchBusStopHistory passes false to its inner calls, so one
 * connection serves the whole insert.
 */
package com.example.gsrtcbusschedule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.SearchBusStopHistory;

import java.util.ArrayList;

public class SearchBusStopHistoryTableAdapter {
    private static final String TABLE_SEARCH_BUS_STOP_HISTORY = "SearchBusStopHistory";
    /**
     * Matches on stop title and code only, not on stop id or status.
     */
    private static final String QUERY_SELECT_HISTORY_BY_NAME = "SELECT * FROM " + TABLE_SEARCH_BUS_STOP_HISTORY + " WHERE "
            + "stop_title = ? AND "
            + "stop_code = ? ";
    private static final String QUERY_SELECT_HISTORY_BY_ID = "SELECT * FROM " + TABLE_SEARCH_BUS_STOP_HISTORY + " WHERE "
            + "_id = ?";
    private static final String QUERY_SELECT_HISTORY = "SELECT * FROM " + TABLE_SEARCH_BUS_STOP_HISTORY + " ORDER BY "
            + "search_order DESC";
    /**
     * May stay null when open fails, hence the null checks in the methods.
     */
    private SQLiteDatabase database;
    private TradetuDatabaseHelper dbHelper;
    private Context context;

    /**
     * Obtains the helper and closes it straight away; each method reopens the database when it
     * needs it.
     */
    public SearchBusStopHistoryTableAdapter(Context context) {
       this.context=context;
        open();
        close();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Failures are printed rather than thrown, so database may still be null afterwards.
     */
    public void open() throws SQLException, NullPointerException {
        try {
            dbHelper=TradetuDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id the id of the searchBusStopHistory to be retrieved
     * @return null if no matching result is found,
     * else valid instance of the search bus stop history
     */
    public SearchBusStopHistory getSearchBusStopHistoryById(String id, boolean isCloseConn) {
        SearchBusStopHistory history = null;
        if (database == null || !database.isOpen())
            open();
        if (database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_ID, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                history = convertCursorToObject(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            /**
             * Check if isCloseConn parameter is true,
             * if true then close the database connection
             */
            if (isCloseConn) {
                database.close();
            }
        }
        return history;
    }


    /**
     * A null stop returns null after the open step but before any query; otherwise the first row
     * matching title and code is returned, or null if none does.
     */
    public SearchBusStopHistory getSearchBusStopHistoryByDetails(BusStop stop, boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        SearchBusStopHistory history = null;
        if (stop == null)
            return null;
        if (database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_NAME, new String[]{stop.getBusStopTitle(),
                    stop.getBusStopCode()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                history = convertCursorToObject(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (isCloseConn) {
                database.close();
            }
        }
        return history;
    }

    /**
     * @param isCloseConn boolean to determine if need to close the dataBase connection
     * @return the list of search bus stop history entries, empty if none are found
     */
    public ArrayList<SearchBusStopHistory> getSearchBusStopHistoryList(boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        ArrayList<SearchBusStopHistory> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY, null);
            // Keeping moveToFirst in the condition stops the do-while body from running on an
            // empty result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    SearchBusStopHistory history = convertCursorToObject(cursor);
                    if (history != null) {
                        list.add(history);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (isCloseConn) {
                database.close();
            }
        }
        return list;
    }

    /**
     * The first row of the descending query holds the highest order. It is 0 on an empty table, so
     * the first stop stored gets order 1.
     */
    public int getLastSearchOrder(boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        int lastOrder = 0;
        if (database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastOrder = cursor.getInt(cursor.getColumnIndex("search_order"));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (isCloseConn) {
                database.close();
            }
        }
        return lastOrder;
    }


    /**
     * A repeated stop is not renumbered, unlike routes: with orders 1 to 3 stored, searching the
     * stop at order 1 again keeps it at 1 and writes nothing, while a new stop would get order 4.
     * The entry must carry a bus stop, because createContentValues reads it without a null check.
     */
    public void insertSearchBusStopHistory(SearchBusStopHistory searchBusStopHistory, boolean isCloseConn) {
        if (searchBusStopHistory != null) {
            if (database == null || !database.isOpen())
                open();

            SearchBusStopHistory existingHistory = getSearchBusStopHistoryByDetails(searchBusStopHistory.getBusStop(), false);

            if (existingHistory == null) {
                searchBusStopHistory.setSearchOrder(getLastSearchOrder(false)+1);
                ContentValues values = createContentValues(searchBusStopHistory);
                if(database != null) {
                    database.insert(TABLE_SEARCH_BUS_STOP_HISTORY, null, values);
                }
            }
            if (isCloseConn) {
                database.close();
            }
        }
    }

    /**
     * Gaps left in search_order do not matter, since the next insert uses the highest remaining
     * order plus one.
     */
    public void deleteHistoryById(String id, boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        if (database != null) {
            database.delete(TABLE_SEARCH_BUS_STOP_HISTORY,"_id" + "=?", new String[]{id});
            if (isCloseConn) {
                database.close();
            }
        }
    }

    /**
     * Empties the table, so the next stop stored starts again at order 1.
     */
    public void deleteAllHistory(boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        if (database != null) {
            database.delete(TABLE_SEARCH_BUS_STOP_HISTORY, null, null);
            if (isCloseConn) {
                database.close();
            }
        }
    }

    /**
     * Expects a positioned cursor. A stop_status above 0 reads as true, which matches the boolean
     * that createContentValues writes.
     */
    private SearchBusStopHistory convertCursorToObject(Cursor cursor) {
        SearchBusStopHistory searchBusStopHistory = new SearchBusStopHistory();
        searchBusStopHistory.setId(cursor.getInt(cursor
                .getColumnIndex("_id")));

        BusStop stop = new BusStop();
        stop.setId(cursor.getInt(cursor
                .getColumnIndex("stop_id")));
        stop.setBusStopTitle(cursor.getString(cursor
                .getColumnIndex("stop_title")));
        stop.setBusStopCode(cursor.getString(cursor
                .getColumnIndex("stop_code")));
        if (cursor.getInt(cursor
                .getColumnIndex("stop_status")) > 0) {
            stop.setBusStopStatus(true);
        } else {
            stop.setBusStopStatus(false);
        }
        searchBusStopHistory.setBusStop(stop);

        searchBusStopHistory.setSearchedOn(cursor.getString(cursor
                .getColumnIndex("searched_on")));
        searchBusStopHistory.setSearchOrder(cursor.getInt(cursor
                .getColumnIndex("search_order")));
        return searchBusStopHistory;
    }

    /**
     * @param searchBusStopHistory the bus history stop object
     * @return the values to store for the given history entry
     */
    private ContentValues createContentValues(SearchBusStopHistory searchBusStopHistory) {
        // No _id is put, so the insert leaves it to the table. searched_on is written exactly as
        // the caller set it.
        ContentValues values = new ContentValues();
        values.put("stop_id",searchBusStopHistory.getBusStop()
                .getId());
        values.put("stop_title", searchBusStopHistory.getBusStop()
                .getBusStopTitle());
        values.put("stop_code", searchBusStopHistory.getBusStop()
                .getBusStopCode());
        values.put("stop_status",searchBusStopHistory.getBusStop()
                .isBusStopStatus());
        values.put("searched_on",searchBusStopHistory.getSearchedOn());
        values.put("search_order",searchBusStopHistory.getSearchOrder());
        return values;
    }
}
