/*
 * Keeps a most-recent-first list of searched routes, each a from stop and a to stop, in the
 * SearchBusesHistory table. Each entry carries a search_order number. Inserting a route gives it
 * one more than the current highest, either as a new row or by renumbering the matching row, and
 * listing sorts by that number descending. Every public method reopens the database if the field
 * is null or closed, and its isCloseConn flag decides whether to close the connection afterwards.
 * convertCursorToObject and createContentValues hold the column mapping in both directions.
 */
package com.example.gsrtcbusschedule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.SearchBusHistory;

import java.util.ArrayList;

public class SearchBusHistoryTableAdapter {

    private static final String TABLE_SEARCH_BUSES_HISTORY = "SearchBusesHistory";
    /**
     * Matches a route by the title and code of both stops; stop ids, statuses and journey date
     * play no part.
     */
    private static final String QUERY_SELECT_HISTORY_BY_NAME = "SELECT * FROM " + TABLE_SEARCH_BUSES_HISTORY + " WHERE "
            + "stop_from_title = ? AND stop_from_code = ? AND "
            + "stop_to_title = ? AND stop_to_code = ?";
    private static final String QUERY_SELECT_HISTORY_BY_ID = "SELECT * FROM " + TABLE_SEARCH_BUSES_HISTORY + " WHERE "
            + "_id = ?";
    /**
     * Highest search_order first; getLastSearchOrder also uses it to read the current maximum from
     * the first row.
     */
    private static final String QUERY_SELECT_HISTORY = "SELECT * FROM " + TABLE_SEARCH_BUSES_HISTORY + " ORDER BY "
            + "search_order DESC";
    /**
     * Shared by all methods and may be null when open failed, which is why each method checks it
     * before use.
     */
    private SQLiteDatabase database;
    private Context context;
    private TradetuDatabaseHelper dbHelper;

    /**
     * Opens and at once closes the helper, so construction only obtains the helper instance;
     * methods reopen the database on demand.
     */
    public SearchBusHistoryTableAdapter(Context context) {
        this.context = context;
        open();
        close();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Exceptions are caught and printed rather than thrown, leaving database null or unchanged, so
     * callers check the field instead.
     */
    public void open() throws SQLException, NullPointerException {
        try {
            dbHelper = TradetuDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id the id of the searchBusHistory to be retrieved
     * @return null if no matching result is found,
     * else valid instance of the search bus history
     */
    public SearchBusHistory getSearchBusHistoryById(String id, boolean isCloseConn) {
        SearchBusHistory history = null;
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
     * Returns null when either stop is null, when no row matches, or when the database could not
     * be opened. Only the first matching row is used.
     */
    public SearchBusHistory getSearchBusHistoryByDetails(BusStop fromStop, BusStop toStop, boolean isCloseConn) {
        SearchBusHistory history = null;
        if (database == null || !database.isOpen())
            open();
        if (fromStop != null && toStop != null && database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_NAME, new String[]{fromStop.getBusStopTitle(), fromStop.getBusStopCode(),
                    toStop.getBusStopTitle(), toStop.getBusStopCode()});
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
     * @return the list of search bus history entries, empty if none are found
     */
    public ArrayList<SearchBusHistory> getSearchBusHistoryList(boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        ArrayList<SearchBusHistory> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY, null);
            // moveToFirst is part of the condition, so the do-while body never runs on an empty
            // cursor.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    SearchBusHistory history = convertCursorToObject(cursor);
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
     * Reads search_order from the top row of the descending query, which is the highest order
     * stored. It is 0 on an empty table, so the first route inserted gets order 1.
     */
    private int getLastSearchOrder(boolean isCloseConn) {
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
     * The lookup and the order read both pass false, so the connection stays open for the write
     * that follows. Example: with orders 1, 2 and 3 stored, searching the route at order 1 again
     * sets that row to 4 and moves it to the top of the list.
     */
    public void insertSearchBusHistory(SearchBusHistory searchBusHistory, boolean isCloseConn) {
        if (searchBusHistory != null) {
            if (database == null || !database.isOpen())
                open();

            SearchBusHistory existingHistory = getSearchBusHistoryByDetails(
                    searchBusHistory.getBusStopFrom(), searchBusHistory.getBusStopTo(), false);

            int searchOrder = getLastSearchOrder(false);
            if (existingHistory == null) {
                searchBusHistory.setSearchOrder(++searchOrder);
                ContentValues values = createContentValues(searchBusHistory);
                // createContentValues returns null when a stop is missing, and then no row is
                // written.
                if (database != null && values != null) {
                    database.insert(TABLE_SEARCH_BUSES_HISTORY, null, values);
                }
            } else {
                // The row read from the database is written back with only its order changed, so
                // the incoming entry's journey date and stop ids are not stored for a route that
                // already exists.
                existingHistory.setSearchOrder(++searchOrder);
                ContentValues values = createContentValues(existingHistory);
                if (database != null && values != null) {
                    database.update(TABLE_SEARCH_BUSES_HISTORY, values, "_id = ?",
                            new String[]{String.valueOf(existingHistory.getId())});
                }
            }
            if (isCloseConn && database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Deleting leaves a gap in search_order, but the next insert still takes the highest remaining
     * order plus one.
     */
    public void deleteHistoryById(String id, boolean isCloseConn) {
        if (database == null || !database.isOpen())
            open();
        if (database != null) {
            database.delete(TABLE_SEARCH_BUSES_HISTORY, "_id" +
                    "=?", new String[]{id});
            if (isCloseConn) {
                database.close();
            }
        }
    }

    /**
     * Empties the table, so the next route inserted starts again at order 1.
     */
    public void deleteAllHistory(boolean isCloseConn) {
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            database.delete(TABLE_SEARCH_BUSES_HISTORY, null, null);
            if (isCloseConn) {
                database.close();
            }
        }
    }

    /**
     * Expects the cursor to be already on a row. Status columns come back as integers, and any
     * value above 0 reads as true, so the boolean that createContentValues writes comes back
     * unchanged.
     */
    private SearchBusHistory convertCursorToObject(Cursor cursor) {
        SearchBusHistory searchBusHistory = new SearchBusHistory();
        searchBusHistory.setId(cursor.getInt(cursor
                .getColumnIndex("_id")));
        BusStop from = new BusStop();
        from.setId(cursor.getInt(cursor
                .getColumnIndex("stop_from_id")));
        from.setBusStopTitle(cursor.getString(cursor
                .getColumnIndex("stop_from_title")));
        from.setBusStopCode(cursor.getString(cursor
                .getColumnIndex("stop_from_code")));
        if (cursor.getInt(cursor
                .getColumnIndex("stop_from_status")) > 0) {
            from.setBusStopStatus(true);
        } else {
            from.setBusStopStatus(false);
        }
        searchBusHistory.setBusStopFrom(from);

        BusStop to = new BusStop();
        to.setId(cursor.getInt(cursor
                .getColumnIndex("stop_to_id")));
        to.setBusStopTitle(cursor.getString(cursor
                .getColumnIndex("stop_to_title")));
        to.setBusStopCode(cursor.getString(cursor
                .getColumnIndex("stop_to_code")));
        if (cursor.getInt(cursor
                .getColumnIndex("stop_to_status")) > 0) {
            to.setBusStopStatus(true);
        } else {
            to.setBusStopStatus(false);
        }
        searchBusHistory.setBusStopTo(to);

        searchBusHistory.setJourneyDate(cursor.getString(cursor
                .getColumnIndex("journey_date")));
        searchBusHistory.setSearchOrder(cursor.getInt(cursor
                .getColumnIndex("search_order")));
        return searchBusHistory;
    }

    /**
     * @param searchBusHistory the bus history stop object
     * @return the values to store, or null if the history or one of its stops is missing
     */
    private ContentValues createContentValues(SearchBusHistory searchBusHistory) {
        ContentValues values = null;

        // Both stops are checked because each is dereferenced below; _id is never put, so an
        // insert leaves it to the table and an update keeps the row's existing id.
        if (searchBusHistory != null
                && searchBusHistory.getBusStopFrom() != null
                && searchBusHistory.getBusStopTo() != null) {
            values = new ContentValues();
            values.put("stop_from_id",
                    searchBusHistory.getBusStopFrom().getId());
            values.put("stop_from_title",
                    searchBusHistory.getBusStopFrom().getBusStopTitle());
            values.put("stop_from_code",
                    searchBusHistory.getBusStopFrom().getBusStopCode());
            values.put("stop_from_status",
                    searchBusHistory.getBusStopFrom().isBusStopStatus());

            values.put("stop_to_id",
                    searchBusHistory.getBusStopTo().getId());
            values.put("stop_to_title",
                    searchBusHistory.getBusStopTo().getBusStopTitle());
            values.put("stop_to_code",
                    searchBusHistory.getBusStopTo().getBusStopCode());
            values.put("stop_to_status",
                    searchBusHistory.getBusStopTo().isBusStopStatus());

            values.put("journey_date",
                    searchBusHistory.getJourneyDate());
            values.put("search_order",
                    searchBusHistory.getSearchOrder());
        }
        return values;
    }

}
