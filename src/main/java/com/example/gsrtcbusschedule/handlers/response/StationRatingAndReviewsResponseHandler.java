/*
 * Converts a station rating and reviews reply into a StationRatingAndReviews model for the caller.
 * Request errors are relayed directly, and successful bodies go through Gson after being
 * serialized to text.
 */
package com.example.gsrtcbusschedule.handlers.response;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.google.gson.Gson;

import org.json.JSONObject;

public class StationRatingAndReviewsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<StationRatingAndReviews> responseHandler;

    public StationRatingAndReviewsResponseHandler(TaskHandler.ResponseHandler<StationRatingAndReviews> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorCause) {
        this.responseHandler.onError(errorCause);
    }

    /**
     * Any failure in parsing or in the callback leaves no log; the caller hears of it through
     * onError.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Gson matches keys to field names: extra keys are skipped, missing ones keep field
            // defaults, and a type mismatch throws into the catch.
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), StationRatingAndReviews.class));
        } catch (Exception e) {
            this.responseHandler.onError(e.toString());
        }
    }
}
