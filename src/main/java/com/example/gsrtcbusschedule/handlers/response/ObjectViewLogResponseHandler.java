/*
 * Forwards a view-log reply, as the unchanged JSONObject, to a callback that may be absent.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;

import org.json.JSONObject;

public class ObjectViewLogResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<Object> responseHandler;


    public ObjectViewLogResponseHandler(TaskHandler.ResponseHandler<Object> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A null callback is allowed on this path, and the reply is then dropped silently;
            // onError above calls the callback without this check.
            if (null != responseHandler)
                this.responseHandler.onResponse(response);
        } catch (Exception ignore) {
            // A callback exception is logged and swallowed, and no onError follows.
            Log.e("ObjectViewLog", "ObjectViewLogResponseHandler");
        }
    }
}
