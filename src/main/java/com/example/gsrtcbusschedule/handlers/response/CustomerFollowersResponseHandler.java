/*
 * Converts a followers reply into a CustomerFollowers model for the caller. Failures from the
 * request arrive as text and are forwarded unchanged; a successful reply goes through Gson binding
 * of its serialized text.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.CustomerFollowers;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CustomerFollowersResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CustomerFollowers> responseHandler;

    public CustomerFollowersResponseHandler(TaskHandler.ResponseHandler<CustomerFollowers> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * Exceptions from parsing or from the callback are caught and logged. The caller then
     * receives onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // The JSONObject is turned back into a string because Gson binds from JSON text here,
            // not from org.json objects.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), CustomerFollowers.class));
        } catch (Exception e) {
            Log.e("CustomerFollowers", "CustomerFollowersResponseHandler");
            // The caller receives the exception's toString, which is its class name followed by
            // any detail message.
            this.responseHandler.onError(e.toString());
        }
    }
}
