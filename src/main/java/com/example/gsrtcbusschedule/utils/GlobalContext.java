package com.example.gsrtcbusschedule.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own (preferences, requests).
 * BaseApplication initializes it when the process starts.
 */
public class GlobalContext {

    private static GlobalContext instance;

    private final Context context;

    private GlobalContext(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new GlobalContext(context);
    }

    public static GlobalContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
