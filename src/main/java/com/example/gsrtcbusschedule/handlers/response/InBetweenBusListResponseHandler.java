package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Hands the JSONObject to the caller unchanged, without parsing it into a model.
 */
public class InBetweenBusListResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<JSONObject> responseHandler;


    public InBetweenBusListResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * Only an exception thrown by the callback, such as its parse of a body that does not fit,
     * can be caught here. It is logged and handed on to the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            this.responseHandler.onResponse(response);
        } catch (Exception e) {
            Log.e("InBetweenBusList", "InBetweenBusListResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
