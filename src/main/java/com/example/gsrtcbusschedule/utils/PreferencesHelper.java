/*
 * Reads and writes the app's persistent login and device values in the default SharedPreferences,
 * each under a key taken from a string resource. Every call resolves the application context
 * through GlobalContext, so GlobalContext must be initialised before any method here runs. Each
 * setter uses apply, which updates the in-memory preferences at once and writes to disk in the
 * background. A getter called right after a setter therefore already sees the new value.
 */
package com.example.gsrtcbusschedule.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.gsrtcbusschedule.R;

public class PreferencesHelper {

    public static String getAuthToken() {
        // Returns an empty string, not null, when no auth token is stored; the session token and
        // the pre-login key follow the same rule.
        return getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.pre_auth_key), "");
    }

    public static void setAuthToken(String authToken) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.pre_auth_key), authToken);
        editor.apply();
    }

    public static String getSessionToken() {
        return getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.pre_session_key), "");
    }

    public static void setSessionToken(String key) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.pre_session_key), key);
        editor.apply();
    }

    public static String getUserAgent() {
        // Returns null when unset, as does the Firebase token, so callers get null rather than an
        // empty string here.
        return getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.pref_user_agent), null);
    }

    public static void setUserAgent(String userAgent) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.pref_user_agent), userAgent);
        editor.apply();
    }

    public static void setFirebaseToken(String token) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.firebase_token), token);
        editor.apply();
    }

    public static String getFirebaseToken() {
        return getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.firebase_token), null);
    }

    public static void setAuthSuccessful(boolean successful) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putBoolean(GlobalContext.getInstance().getContext().getString(R.string.auth_successful), successful);
        editor.apply();
    }

    public static boolean isAuthSuccessful() {
        // Defaults to false, so a fresh install counts as not authenticated; Utils checks this
        // together with the session token.
        return getSharedPreference().getBoolean(GlobalContext.getInstance().getContext().getString(R.string.auth_successful), false);
    }

    public static void setPreLoginKey(String key) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.pre_login_via_key), key);
        editor.apply();
    }

    public static String getPreLoginKey() {
        return getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.pre_login_via_key), "");
    }

    public static boolean isFirstLaunch() {
        // Defaults to true, so it reports a first launch until setFirstLaunch(false) has been
        // stored.
        return getSharedPreference().getBoolean(GlobalContext.getInstance().getContext().getString(R.string.first_launch), true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor.putBoolean(GlobalContext.getInstance().getContext().getString(R.string.first_launch), firstLaunch);
        editor.apply();
    }

    /**
     * Fetched on every call rather than held in a field, always from the application context
     * supplied by GlobalContext.
     */
    private static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
    }
}
