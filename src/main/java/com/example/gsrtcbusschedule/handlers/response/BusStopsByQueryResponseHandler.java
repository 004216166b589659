/*
 * Adapts a raw JSON reply into a BusStops model for a typed caller callback. The request layer
 * calls onResponse or onError; errors pass straight through, while a successful body is serialized
 * back to text and bound by Gson.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.BusStops;
import com.google.gson.Gson;

import org.json.JSONObject;

public class BusStopsByQueryResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BusStops> responseHandler;

    public BusStopsByQueryResponseHandler(TaskHandler.ResponseHandler<BusStops> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A parse failure, or an exception thrown by the callback itself, is logged and handed on
     * to the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Gson binds by the field names of BusStops: keys it does not know are skipped, and
            // keys that are absent leave fields at their defaults.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), BusStops.class));
        } catch (Exception e) {
            Log.e("BusStopsByQuery", "BusStopsByQueryResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
