/*
 * Binds a helpline reply to a StationHelplineList through Gson and hands the result to the caller;
 * request errors go straight to the caller's onError.
 */
package com.example.gsrtcbusschedule.handlers.response;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.StationHelplineList;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HelplineNumbersResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<StationHelplineList> responseHandler;

    public HelplineNumbersResponseHandler(TaskHandler.ResponseHandler<StationHelplineList> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A parse or callback failure leaves no log; it is handed on to the caller's onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // The model gets only the fields Gson finds by name in the reply; a key whose value
            // does not fit its field type throws, and that exception lands in the catch below.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), StationHelplineList.class));
        } catch (Exception e) {
            this.responseHandler.onError(e.toString());
        }
    }
}
