/*
 * Binds a top station and place list reply to a TopStationAndPlaceList through Gson for the
 * caller. Request errors pass through untouched, and a successful body is serialized to text
 * before it is parsed.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.TopStationAndPlaceList;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TopStationAndPlaceListResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<TopStationAndPlaceList> responseHandler;

    public TopStationAndPlaceListResponseHandler(TaskHandler.ResponseHandler<TopStationAndPlaceList> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A failure while parsing or inside the callback is logged, its stack trace printed, and
     * onError follows.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Fields are filled by matching key names; keys with no field are skipped, and a value
            // of the wrong type throws into the catch.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), TopStationAndPlaceList.class));
        } catch (Exception e) {
            Log.e("TopStationAndPlace", "TopStationAndPlaceListResponseHandler");
            // The trace is printed before onError, so the full cause is recorded even if the
            // caller's onError itself throws.
            e.printStackTrace();
            this.responseHandler.onError(e.toString());
        }
    }
}
