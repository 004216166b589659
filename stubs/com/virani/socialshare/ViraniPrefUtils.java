// Replacement for the maker's socialshare library: int and string preferences in one named file.
package com.virani.socialshare;

import android.content.Context;
import android.content.SharedPreferences;

public class ViraniPrefUtils {

    private static final String PREFS_NAME = "virani_prefs";
    private final SharedPreferences prefs;

    public ViraniPrefUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
