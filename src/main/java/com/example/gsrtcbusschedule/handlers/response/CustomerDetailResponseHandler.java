/*
 * Binds a customer detail reply to a Customer model with Gson and hands it to the caller. Unlike
 * the auth handler, it saves no token and leaves the shared Customer instance untouched.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CustomerDetailResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<Customer> responseHandler;

    public CustomerDetailResponseHandler(TaskHandler.ResponseHandler<Customer> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), Customer.class));
        } catch (Exception e) {
            // A parse failure, or an exception from the callback, is logged under a fixed tag and
            // reported through onError with the exception's toString text.
            Log.e("CustomerDetail", "CustomerDetailResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
