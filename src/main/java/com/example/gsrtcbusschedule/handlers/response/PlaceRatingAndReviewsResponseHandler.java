package com.example.gsrtcbusschedule.handlers.response;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.PlaceRatingAndReviews;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Parses the response into PlaceRatingAndReviews with Gson.
 */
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
     * The catch is empty: a failure while parsing or in the callback is dropped silently, and the
     * caller hears nothing.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            this.responseHandler.onResponse(new Gson().fromJson(response.toString(), PlaceRatingAndReviews.class));
        } catch (Exception ignore) {

        }
    }
}
