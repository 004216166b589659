/*
 * Handles a failed Volley request for a RequestLoader: closes its progress dialog under the same
 * checks as the success path, may open BusBookingActivity when a shared redirect flag is set, and
 * then passes an error text to the loader's jsonResponseHandler.
 */
package com.example.gsrtcbusschedule.handlers.request;

import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.gsrtcbusschedule.BusBookingActivity;
import com.example.gsrtcbusschedule.utils.GlobalContext;
import com.example.gsrtcbusschedule.utils.Utils;

/**
 * Handles Volley failures and hands each one on to the loader's jsonResponseHandler.
 */
public class RequestErrorListener implements Response.ErrorListener {

    private RequestLoader requestLoader;

    public RequestErrorListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (requestLoader.isProgressDialogShowing && this.requestLoader.mInstance.isActivityAlive(this.requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing())
            requestLoader.mInstance.cancelProgressDialog(this.requestLoader.progressDialog);
        NetworkResponse response = volleyError.networkResponse;
        // A network response exists only when the server actually replied, so the redirect and the
        // debug log happen only in that case.
        if (response != null) {
            // The flag is reset to 0 after the launch, so one setting causes a single redirect;
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity.
            if (1 == Utils.str_redirect){
                Intent intent = new Intent(GlobalContext.getInstance().getContext(), BusBookingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalContext.getInstance().getContext().startActivity(intent);
                Utils.str_redirect = 0;
            }
            Log.d(this.requestLoader.getClass().getSimpleName(), "onErrorResponse: " + volleyError);
        }
        String message = volleyError.getMessage();
        // Fallback text: a reply with status 500 gives "Server error 500", while a failure with no
        // reply and no message gives the error's class name, such as TimeoutError.
        if (message == null || message.isEmpty()) {
            message = response != null ? "Server error " + response.statusCode : volleyError.getClass().getSimpleName();
        }
        this.requestLoader.jsonResponseHandler.onError(message);
    }
}
