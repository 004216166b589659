/*
 * Holds process-wide server configuration: the site and API base URLs, the relative endpoint paths
 * callers append to them, and runtime settings fetched by loadConfig. The base URLs are fixed once
 * when the class initialises. loadConfig then overwrites the settings fields from the server
 * response and notifies a single registered Callback. showAppUpdateDialog reads the update fields
 * that loadConfig fills, so it belongs after the callback fires; before that they hold zero,
 * empty, false or null.
 */
package com.example.gsrtcbusschedule.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.handlers.request.CustomRequestQueue;
import com.example.gsrtcbusschedule.helpers.AppUpdateNotifier;

import org.json.JSONObject;

public class GlobalReferenceEngine {
    private static String BASE_URL = "https://www.busapi.example/bus_api/public/api/v2/";

    private static String SITE_URL = "https://www.busapi.example/bus_api/";

    private static String API_BASE_URL = BASE_URL;

    static {
        if (AppUtils.server != null) {
            SITE_URL = AppUtils.server + "/bus_api/";
            BASE_URL = API_BASE_URL = SITE_URL + "public/api/v2/";
        }
    }

    /**
     * These endpoint paths are relative and are meant to be passed to prependAPIBaseUrl or
     * prependSiteUrl.
     */
    public static String SEARCH_CITY_NODE = "busStopsObject/";

    public static String BUSES_IN_BETWEEN_NODE = "gsrtc/searchBuses";

    public static String ROUTE_LIST_NODE = "gsrtc/routeDetails";

    public static String BUS_STOPS_NODE = "gsrtc/busStopsObject/";

    public static String AUTHORIZE_NODE = "authorize";

    public static String CUSTOMER_NODE = "customers/";

    public static String HELPLINE_NUMBERS_NODE = "helplineNumbersObject/GSRTC";

    public static String CUSTOMER_FOLLOWERS_NODE = "followers/";

    public static String CUSTOMER_PROFILE_ACTION_NODE = "follows";

    public static String BUS_STOP_DETAILS_BY_NAME_NODE = "busStopDetailsByName/";

    public static String TOP_STATION_PLACE_LIST_NODE = "topStationAndPlaceList";

    public static String STATION_RATING_REVIEWS_NODE = "stationRatingReviews";

    public static String PLACE_RATING_REVIEWS_NODE = "placeRatingReviews";

    public static String ADD_STATION_RATING_REVIEWS_NODE = "addStationRatingReviews";

    public static String ADD_PLACE_RATING_REVIEWS_NODE = "addPlaceRatingReviews";

    public static String PUSH_PLACE_VIEW_BY_CUSTOMER_NODE = "pushPlaceToCustomer";

    public static String PUSH_STATION_VIEW_BY_CUSTOMER_NODE = "pushStationToCustomer";

    public static String RECENT_VIEWED_HISTORIES_NODE = "recentViewHistories/";

    /**
     * This field and those below it up to updateHasChangeLog are refreshed by loadConfig. Each
     * keeps its current value when its key is missing from the response, except jsonObject, which
     * becomes null.
     */
    public static boolean serverUnderMaintenance = false;

    static String primaryAdNetwork = "GOOGLE";

    static String secondaryAdNetwork = "FACEBOOK";

    public static String dataAccessPoint = "EXTERNAL";

    /**
     * Used by Utils.contactUs as the recipient of the mailto intent.
     */
    static String contactEmail = "contact@busapi.example";

    public static String dataAccessUrl = "";

    public static String dataAccessUrlReferer = "";

    public static String dataAccessUrlHost = "";

    public static String dataAccessUrlOrigin = "";

    private static JSONObject jsonObject = null;

    private static int updateMinVersion, updateNewVersion;

    private static String updateChangeLog = "";

    private static boolean updateHasChangeLog = false;

    /**
     * Single listener slot: setCallback replaces any earlier listener, and while it is null
     * loadConfig finishes without notifying anyone.
     */
    private static Callback mCallback = null;

    public interface Callback {
        void onConfigLoaded();
    }

    public static String prependSiteUrl(String path) {
        if (!Utils.isNullOrEmpty(SITE_URL) && !SITE_URL.endsWith("/")) {
            SITE_URL = SITE_URL + "/";
        }

        return SITE_URL + path;
    }

    public static String prependAPIBaseUrl(String path) {
        // Same normalisation as prependSiteUrl, applied to the API base; API_BASE_URL starts equal
        // to BASE_URL, and the static initialiser rebuilds both together.
        if (!Utils.isNullOrEmpty(API_BASE_URL) && !API_BASE_URL.endsWith("/")) {
            API_BASE_URL = API_BASE_URL + "/";
        }

        return API_BASE_URL + path;
    }

    public static void showAppUpdateDialog(final Context context) {
        AppUpdateNotifier updateNotifier = new AppUpdateNotifier();

        // Passes the cached version bounds, version object and changelog to the notifier in this
        // builder order. If loadConfig has not completed, they go through still at their defaults.
        updateNotifier
                .with(updateMinVersion, updateNewVersion)
                .setAppVersions(jsonObject)
                .initialize(updateChangeLog, updateHasChangeLog)
                .showDialog(context);
    }

    public static void setCallback(Callback newCallback) {
        mCallback = newCallback;
    }

    /**
     * Loads the settings document under SITE_URL, whose keys are the field names above, sets the
     * fields from it and then tells the callback.
     */
    public static void loadConfig() {
        // A null request body makes Volley send a GET. With a null error listener, a failed
        // request leaves every field untouched and never calls the callback. The request is queued
        // under the tag "tag_settings".
        CustomRequestQueue.getInstance(GlobalContext.getInstance().getContext()).addToRequestQueue(new JsonObjectRequest(prependSiteUrl("settings"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject settings) {
                // Each opt call falls back to the field's current value, so keys absent from the
                // response keep the defaults or values from an earlier load.
                serverUnderMaintenance = settings.optBoolean("serverUnderMaintenance", serverUnderMaintenance);
                primaryAdNetwork = settings.optString("primaryAdNetwork", primaryAdNetwork);
                secondaryAdNetwork = settings.optString("secondaryAdNetwork", secondaryAdNetwork);
                dataAccessPoint = settings.optString("dataAccessPoint", dataAccessPoint);
                contactEmail = settings.optString("contactEmail", contactEmail);
                dataAccessUrl = settings.optString("dataAccessUrl", dataAccessUrl);
                dataAccessUrlReferer = settings.optString("dataAccessUrlReferer", dataAccessUrlReferer);
                dataAccessUrlHost = settings.optString("dataAccessUrlHost", dataAccessUrlHost);
                dataAccessUrlOrigin = settings.optString("dataAccessUrlOrigin", dataAccessUrlOrigin);
                updateMinVersion = settings.optInt("updateMinVersion", updateMinVersion);
                updateNewVersion = settings.optInt("updateNewVersion", updateNewVersion);
                updateChangeLog = settings.optString("updateChangeLog", updateChangeLog);
                updateHasChangeLog = settings.optBoolean("updateHasChangeLog", updateHasChangeLog);
                // Unlike the fields above, this has no fallback: a missing or non-object key sets
                // it to null.
                jsonObject = settings.optJSONObject("jsonObject");
                // The callback runs only after every field has been updated, so a listener sees
                // the whole new set.
                if (mCallback != null) {
                    mCallback.onConfigLoaded();
                }
            }
        }, null), "tag_settings");
    }
}
