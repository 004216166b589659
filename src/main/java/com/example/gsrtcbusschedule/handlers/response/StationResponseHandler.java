/*
 * Binds a station reply to a Station model with Gson and delivers it to the caller; request errors
 * are handed on unchanged.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Station;
import com.google.gson.Gson;

import org.json.JSONObject;

public class StationResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<Station> responseHandler;

    public StationResponseHandler(TaskHandler.ResponseHandler<Station> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A parse failure, or an exception thrown by the callback, is logged and onError follows.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // The reply is serialized to text and parsed again by a fresh Gson; any key that
            // cannot be bound to its Station field type throws here.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), Station.class));
        } catch (Exception e) {
            // The log line has a fixed message and no exception attached; the cause reaches the
            // caller only through onError.
            Log.e("StationResponseHandler", "StationResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
