/*
 * Sends a record of a viewed station or place to the server for the current session, as a
 * fire-and-forget call through TaskHandler. Each method first checks connectivity, a non-null
 * object and the logged-in state, then builds a parameter map with the object's id and the session
 * token, and ignores the server's reply.
 */
package com.example.gsrtcbusschedule.helpers;

import android.app.Activity;
import android.util.Log;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.HashMap;

public class CustomerObjectViewLogger {
    // Logs objects viewed by a logged-in customer to the customer's account
    public static void logStationToCustomerAccount(Activity activity, Station station) {
        // If any check fails, logging is skipped silently; nothing is kept to send later.
        if (Utils.isNetworkConnected(activity) && station != null && Utils.isCustomerLoggedIn(null)) {
            try {
                Log.e("Technical Error", "Station "+station.getBusStopTitle()+" Viewed");
                HashMap<String, Object> params = new HashMap<>();
                params.put("stationId", station.getBusStopId());
                // The session token is sent under the objectId key, next to the station's bus stop
                // id.
                params.put("objectId", PreferencesHelper.getSessionToken());
                // Both callbacks are empty, so success and server errors are discarded and the
                // caller is never told the outcome.
                TaskHandler.newInstance().pushStationViewByCustomer(activity, params, new TaskHandler.ResponseHandler<Object>() {
                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } catch (Exception e) {
                Log.e("Technical Error", "Station "+station.getBusStopTitle()+" View not logged due to: "+e.getMessage());
            }
        }
    }

    /**
     * Log viewed place by customer
     *
     * @param place Object of {@link Place} class
     */
    public static void logPlaceToCustomerAccount(Activity activity, Place place) {
        if (Utils.isNetworkConnected(activity) && place != null && Utils.isCustomerLoggedIn(null)) {
            try {
                Log.e("Log Place", "Place "+place.getPlaceName()+"("+place.getPlaceId()+") Viewed");
                HashMap<String, Object> params = new HashMap<>();
                params.put("placeId", place.getPlaceId());
                params.put("objectId", PreferencesHelper.getSessionToken());
                // Same flow as the station case, with placeId in place of stationId.
                TaskHandler.newInstance().pushPlaceViewByCustomer(activity, params, new TaskHandler.ResponseHandler<Object>() {
                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } catch (Exception e) {
                Log.e("Technical Error", "Place "+place.getPlaceName()+"("+place.getPlaceId()+") View not logged due to: "+e.getMessage());
            }
        }
    }
}
