/*
 * Binds a route detail reply to a RouteDetailList through Gson for the caller; request errors are
 * forwarded without change.
 */
package com.example.gsrtcbusschedule.handlers.response;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.RouteDetailList;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RouteDetailListResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<RouteDetailList> responseHandler;

    public RouteDetailListResponseHandler(TaskHandler.ResponseHandler<RouteDetailList> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A parse or callback failure leaves no log; it is handed on to the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Gson fills RouteDetailList fields whose names match the reply's keys; a value of the
            // wrong type throws, and the catch below reports it.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), RouteDetailList.class));
        } catch (Exception e) {
            this.responseHandler.onError(e.toString());
        }
    }
}
