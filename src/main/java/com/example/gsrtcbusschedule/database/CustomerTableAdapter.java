/*
 * Keeps the signed-in customer's profile in the Customer table, found by the session token that
 * PreferencesHelper holds. readCustomerDetails queries by that token and maps the result through
 * getCustomerDetails. saveOrUpdateCustomerDetails compares the stored profile with an incoming one
 * to choose insert, update or nothing, and uses createContentValues for the column mapping. Both
 * mappers use the same column names, so a change to one must be made in the other too.
 */
package com.example.gsrtcbusschedule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

public class CustomerTableAdapter {

    private TradetuDatabaseHelper databaseHelper;


    public CustomerTableAdapter(Context context) {
        databaseHelper = TradetuDatabaseHelper.getInstance(context);
    }


    /**
     * Consumes and closes the cursor; when no row matches, an empty Customer is returned. The
     * three count columns are read as strings and parsed, so a null or non-numeric value in them
     * throws NumberFormatException.
     */
    private Customer getCustomerDetails(Cursor cursor) {
        Customer customer = new Customer();
        while (cursor.moveToNext()) {
            try {
                customer.setCustomerId(cursor.getInt(cursor
                        .getColumnIndex("id")));
                customer.setEmail(cursor.getString(cursor
                        .getColumnIndex("email")));
                customer.setCustomerName(cursor.getString(cursor
                        .getColumnIndex("name")));
                customer.setGender(cursor.getString(cursor
                        .getColumnIndex("gender")));
                customer.setCustomerPic(cursor.getString(cursor
                        .getColumnIndex("picture")));
                customer.setWebsite(cursor.getString(cursor
                        .getColumnIndex("website")));
                customer.setBio(cursor.getString(cursor
                        .getColumnIndex("bio")));
                customer.setFollowersCount(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("followers_count"))));
                customer.setFollowingsCount(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("followings_count"))));
                customer.setReviewsCount(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("reviews_count"))));

                customer.setSessionToken(cursor.getString(cursor
                        .getColumnIndex("session_token")));

                customer.setCreatedAt(cursor.getInt(cursor
                        .getColumnIndex("created_at")));

                customer.setUpdatedAt(cursor.getInt(cursor
                        .getColumnIndex("updated_at")));
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        if (cursor != null)
            cursor.close();
        return customer;
    }


    /**
     * The id is written explicitly, so an inserted row keeps the customer id from the server
     * object rather than a generated one.
     */
    private ContentValues createContentValues(Customer customer) {
        ContentValues values = new ContentValues();
        values.put("id", customer.getCustomerId());
        values.put("email", customer.getEmail());
        values.put("name", customer.getCustomerName());
        values.put("gender", customer.getGender());
        values.put("picture", customer.getCustomerPic());
        values.put("website", customer.getWebsite());
        values.put("bio", customer.getBio());
        values.put("followers_count", customer.getFollowersCount());
        values.put("followings_count", customer.getFollowingsCount());
        values.put("reviews_count", customer.getReviewsCount());

        values.put("session_token", customer.getSessionToken());
        values.put("created_at", customer.getCreatedAt());
        values.put("updated_at", customer.getUpdatedAt());
        return values;
    }


    /**
     * The stored profile decides the action: a different customer id inserts a new row, the same
     * id with a different updatedAt updates that row, and otherwise nothing is written. Example:
     * stored id 5 with updatedAt 100, incoming id 5 with updatedAt 120, goes to the update branch.
     * The result is the insert's row id, the update's count of changed rows, or -1 when nothing
     * was written.
     */
    public long saveOrUpdateCustomerDetails(Customer customer) {
        long id = -1;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Customer existingCustomer = readCustomerDetails();
        if (existingCustomer.getCustomerId() != customer.getCustomerId()) {
            id = database.insert("Customer", null, createContentValues(customer));
            Log.i(CustomerTableAdapter.class.getSimpleName(), "Inserted row id " + id);
        } else if (existingCustomer.getUpdatedAt() != customer.getUpdatedAt()) {
            id = database.update("Customer", createContentValues(customer),
                    "id = ?", new String[]{String.valueOf(customer.getCustomerId())});
            Log.i(CustomerTableAdapter.class.getSimpleName(), "Updated row id " + id);
        } else {
            Log.i(CustomerTableAdapter.class.getSimpleName(), "No need for insert or update");
        }
        return id;
    }


    /**
     * When no session token is saved, "-1" is bound instead, so the selection argument is never
     * null or empty.
     */
    public Customer readCustomerDetails() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        String sessionToken = PreferencesHelper.getSessionToken();

        return getCustomerDetails(db.query("Customer", null,
                "session_token = ?",
                new String[]{Utils.isNullOrEmpty(sessionToken) ? "-1" : sessionToken},
                null, null, null));
    }


    /**
     * Clears every customer row, not only the current customer's.
     */
    public void deleteCustomers() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.delete("Customer", null, null);
    }
}
