/*
 * Binds a recently viewed history reply to a RecentViewHistories model and delivers it to the
 * caller. Errors from the request are forwarded as they are; a successful body is turned into text
 * and parsed by Gson.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.RecentViewHistories;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RecentlyViewedHistoriesResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<RecentViewHistories> responseHandler;

    public RecentlyViewedHistoriesResponseHandler(TaskHandler.ResponseHandler<RecentViewHistories> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * Exceptions from parsing or from the callback are logged and handed on to the caller's
     * onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // A new Gson instance is made on each reply, so no parser state carries over between
            // calls.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), RecentViewHistories.class));
        } catch (Exception e) {
            // Logged under a fixed tag with no exception attached, so only the text passed to
            // onError shows the cause.
            Log.e("RecentlyViewedHistories", "RecentlyViewedHistoriesResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
