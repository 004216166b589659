/*
 * Sends a visited web view URL and its parameters to the server through TaskHandler,
 * fire-and-forget.
 */
package com.example.gsrtcbusschedule.utils;

import android.support.v4.app.FragmentActivity;

import com.example.gsrtcbusschedule.handlers.TaskHandler;

import java.util.Map;

public class ObjectLogger {

    public static void logWebViewUrls(FragmentActivity activity, Map<String, Object> params, String url) {
        // Returns without sending when the activity or parameters are null, the device is offline
        // or the URL is empty. Both the response and any error are ignored.
        if (activity == null || params == null || !Utils.isNetworkConnected(activity) || Utils.isNullOrEmpty(url))
            return;

        TaskHandler taskHandler = TaskHandler.newInstance();

        taskHandler.pushShoppingOfferLog(activity, url, params, new TaskHandler.ResponseHandler<Object>() {

            @Override
            public void onError(String message) {
            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }
}
