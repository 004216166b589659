/*
 * Binds a tabbed category products reply to a TabbedCategoryProductsResponse through Gson and
 * passes it to the caller. Request errors are forwarded unchanged, and a successful body is
 * serialized to text before binding.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.TabbedCategoryProductsResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TabbedCategoryProductsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<TabbedCategoryProductsResponse> responseHandler;

    public TabbedCategoryProductsResponseHandler(TaskHandler.ResponseHandler<TabbedCategoryProductsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A failure in parsing or in the callback is logged with its stack trace and handed on to
     * the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Keys are matched to model fields by name; unknown keys are ignored, while a value
            // that does not fit its field type throws into the catch.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), TabbedCategoryProductsResponse.class));
        } catch (Exception e) {
            Log.e("TabbedCategory", "TabbedCategoryProductsResponseHandler");
            // The stack trace goes to standard error, which adds the detail that the fixed log
            // message and the toString passed to onError leave out.
            e.printStackTrace();
            this.responseHandler.onError(e.toString());
        }
    }
}
