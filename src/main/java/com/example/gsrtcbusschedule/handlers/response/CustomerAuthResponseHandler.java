/*
 * Turns an authentication reply into a Customer, saves its session token in preferences, replaces
 * the shared Customer instance, and only then notifies the caller. Request errors pass through
 * unchanged.
 */
package com.example.gsrtcbusschedule.handlers.response;

import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CustomerAuthResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<Customer> responseHandler;

    public CustomerAuthResponseHandler(TaskHandler.ResponseHandler<Customer> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Customer customer = new Gson().fromJson(response.toString(), Customer.class);
            // The token is saved only for a non-null customer, but updateCustomerInstance still
            // runs with whatever Gson returned.
            if (null != customer)
                PreferencesHelper.setSessionToken(customer.getSessionToken());
            Customer.updateCustomerInstance(customer);
            // The caller is told last, so the token and the shared instance are already updated by
            // then; an exception in any step goes to the catch and becomes onError.
            this.responseHandler.onResponse(customer);
        } catch (Exception e) {
            Log.e("CustomerAuthResponse", "CustomerAuthResponseHandler");
            this.responseHandler.onError(e.toString());
        }
    }
}
