/*
 * Maps a place rating and reviews reply to a PlaceRatingAndReviews model for the caller. Request
 * errors are relayed as they arrive, and successful bodies are bound by Gson from the reply's text
 * form.
 */
package com.example.gsrtcbusschedule.handlers.response;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.PlaceRatingAndReviews;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PlaceRatingAndReviewsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<PlaceRatingAndReviews> responseHandler;

    public PlaceRatingAndReviewsResponseHandler(TaskHandler.ResponseHandler<PlaceRatingAndReviews> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * A failure while parsing or in the callback leaves no log; the caller hears of it through
     * onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Binding is by field name: unknown keys are ignored, absent keys leave defaults, and
            // a mismatched value type throws into the catch.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), PlaceRatingAndReviews.class));
        } catch (Exception e) {
            this.responseHandler.onError(e.toString());
        }
    }
}
