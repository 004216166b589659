/*
 * Maps a tabbed products reply to a TabbedProductsResponse model for the caller. Errors from the
 * request are relayed unchanged, and successful bodies are bound by Gson from their text form.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.TabbedProductsResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TabbedProductsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<TabbedProductsResponse> responseHandler;

    public TabbedProductsResponseHandler(TaskHandler.ResponseHandler<TabbedProductsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * Exceptions from parsing or from the callback are logged with a stack trace and handed on
     * to the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // A fresh Gson instance binds by field name; missing keys keep defaults and a
            // mismatched value type throws into the catch.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), TabbedProductsResponse.class));
        } catch (Exception e) {
            Log.e("TabbedProducts", "TabbedProductsResponseHandler");
            // The printed stack trace carries the full cause, while onError receives only the
            // exception's class name and message.
            e.printStackTrace();
            this.responseHandler.onError(e.toString());
        }
    }
}
