/*
 * Hands a shopping offer log reply to the caller as the unchanged JSONObject; request errors are
 * forwarded as text.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;

import org.json.JSONObject;

public class ShoppingOfferLogResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<Object> responseHandler;


    public ShoppingOfferLogResponseHandler(TaskHandler.ResponseHandler<Object> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Unlike the view-log handler, this does not check for a null callback, so the
            // callback must be set.
            this.responseHandler.onResponse(response);
        } catch (Exception ignore) {
            // A callback exception is logged and dropped, and the caller gets no onError for it.
            Log.e("ShoppingOfferLog", "ShoppingOfferLogResponseHandler");
        }
    }
}
