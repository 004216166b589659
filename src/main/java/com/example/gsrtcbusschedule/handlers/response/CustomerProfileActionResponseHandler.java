/*
 * Passes a profile action reply to the caller as raw JSON text, with no model binding. Request
 * errors are forwarded unchanged.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;

import org.json.JSONObject;

public class CustomerProfileActionResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<String> responseHandler;


    public CustomerProfileActionResponseHandler(TaskHandler.ResponseHandler<String> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            this.responseHandler.onResponse(response.toString());
        } catch (Exception e) {
            // An exception thrown by the callback is only logged; onError is not called, so the
            // caller gets no second notice.
            Log.e("CustomerProfileAction", "CustomerProfileActionResponseHandler");
        }
    }
}
