package com.example.gsrtcbusschedule.handlers.request;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Passes Volley's JSON success callback on to the loader's handler.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {

    private RequestLoader requestLoader;

    public JsonResponseListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The dialog closes only if one was requested, isActivityAlive returns true, and the
        // dialog exists and is showing.
        if (requestLoader.isProgressDialogShowing && this.requestLoader.mInstance.isActivityAlive(this.requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing())
            requestLoader.mInstance.cancelProgressDialog(this.requestLoader.progressDialog);
        // Runs whether or not the dialog was closed.
        this.requestLoader.jsonResponseHandler.onResponse(response);
    }
}
