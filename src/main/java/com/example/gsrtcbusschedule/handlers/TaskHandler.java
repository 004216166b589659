/*
 * Entry point for the app's JSON API calls. Each public method builds an endpoint URL, usually
 * from GlobalReferenceEngine plus path or query text. It then picks GET or POST, a request tag,
 * optional form parameters and an optional progress message, and wraps the caller's typed
 * ResponseHandler in a handler class passed on as a JsonResponseHandler. Every call ends in
 * requestUrl, either directly or through beforeRequestUrl, which supplies an empty parameter map.
 * requestUrl may show a progress dialog, then builds a RequestLoader and calls its request().
 * newInstance gives one shared instance, which holds no state of its own.
 */
package com.example.gsrtcbusschedule.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.handlers.request.RequestLoader;
import com.example.gsrtcbusschedule.handlers.response.CustomerAuthResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.CustomerDetailResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.CustomerFollowersResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.CustomerProfileActionResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.HelplineNumbersResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.InBetweenBusListResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.ObjectViewLogResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.PlaceRatingAndReviewsResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.RecentlyViewedHistoriesResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.RouteDetailListResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.ShoppingOfferLogResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.StationRatingAndReviewsResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.StationResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.TabbedCategoryProductsResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.TabbedProductsResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.TopStationAndPlaceListResponseHandler;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.CustomerFollowers;
import com.example.gsrtcbusschedule.models.PlaceRatingAndReviews;
import com.example.gsrtcbusschedule.models.RecentViewHistories;
import com.example.gsrtcbusschedule.models.RouteDetailList;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationHelplineList;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.models.TabbedCategoryProductsResponse;
import com.example.gsrtcbusschedule.models.TabbedProductsResponse;
import com.example.gsrtcbusschedule.models.TopStationAndPlaceList;
import com.example.gsrtcbusschedule.utils.GlobalContext;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskHandler {

    /**
     * The typed callback that public methods accept; each one is handed to a response handler
     * class that requestUrl receives as a JsonResponseHandler.
     */
    public interface ResponseHandler<T> {
        void onResponse(T result);
        void onError(String errorMessage);
    }

    /**
     * The raw-JSON callback type that requestUrl and RequestLoader are given.
     */
    public interface JsonResponseHandler {
        void onResponse(JSONObject result);
        void onError(String errorMessage);
    }

    private static TaskHandler mInstance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static TaskHandler newInstance () {
        if (mInstance == null) {
            mInstance = new TaskHandler();
        }
        return mInstance;
    }

    public void fetchStoreFrontData(Context requestContext, boolean showDialog, ResponseHandler<TopStationAndPlaceList> callback) {
        // A null progress message means no dialog, because requestUrl needs a non-empty message to
        // show one.
        String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;
        beforeRequestUrl(
                requestContext,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.TOP_STATION_PLACE_LIST_NODE),
                "tag_store_front_data",
                progressMsg,
                new TopStationAndPlaceListResponseHandler(callback)
        );
    }

    public void fetchDTashionOffers (Context requestContext, boolean showDialog, String baseUrl, ResponseHandler<TabbedProductsResponse> callback) {
        final String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;

        if (!baseUrl.contains("https://")) {
            // http url. Convert into https
            baseUrl = baseUrl.replaceFirst("http://", "https://");
        }

        // The fixed API path is appended to the base after the scheme change.
        final String requestUrl = baseUrl + "/mobileapi/v1/tabbedProducts";

        beforeRequestUrl(requestContext, Request.Method.GET,
                requestUrl,
                "tag_dtashion_offers",
                progressMsg,
                new TabbedProductsResponseHandler(callback));
    }

    /**
     * Unlike the overload above, this one requests the base URL as given and sends paging as
     * parameters.
     */
    public void fetchDTashionOffers (Context requestContext, boolean showDialog, String baseUrl, int offset, int perPage, ResponseHandler<TabbedCategoryProductsResponse> callback) {
        final String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;

        if (!baseUrl.contains("https://")) {
            // http url. Convert into https
            baseUrl = baseUrl.replaceFirst("http://", "https://");
        }

        requestUrl(requestContext, Request.Method.GET,
                baseUrl,
                "tag_dtashion_category_wise_offers",
                getOffsetParams(offset, perPage),
                progressMsg,
                new TabbedCategoryProductsResponseHandler(callback));
    }

    /**
     * The empty progress message means this POST never shows a dialog.
     */
    public void pushShoppingOfferLog (Context requestContext, String baseUrl, Map<String, Object> params, ResponseHandler<Object> callback) {
        if (!baseUrl.contains("https://")) {
            baseUrl = baseUrl.replaceFirst("http://", "https://");
        }

        // Log entries are posted to a fixed path under the base after its scheme change.
        final String requestUrl = baseUrl + "/api/v1.0/logs/web-view-urls";
        requestUrl(requestContext, Request.Method.POST, requestUrl, "tag_push_shopping_offer_log",
                params, "", new ShoppingOfferLogResponseHandler(callback));
    }

    public void pushStationViewByCustomer (Context requestContext, Map<String, Object> params, ResponseHandler<Object> callback) {
        // Posts the caller's parameters to the station-view node with no dialog.
        final String requestUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_STATION_VIEW_BY_CUSTOMER_NODE);
        requestUrl(
                requestContext,
                Request.Method.POST,
                requestUrl,
                "tag_push_station_view",
                params,
                "",
                new ObjectViewLogResponseHandler(callback)
        );
    }

    public void pushPlaceViewByCustomer (Context requestContext, Map<String, Object> params, ResponseHandler<Object> callback) {
        // Same as the station-view log but aimed at the place-view node.
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_PLACE_VIEW_BY_CUSTOMER_NODE);
        requestUrl(requestContext, Request.Method.POST, reqUrl, "tag_push_place_view", params, "", new ObjectViewLogResponseHandler(callback));
    }

    public void fetchStationRatingAndReviews (Context requestContext, String stationCode, String customerToken, int columnLimit, ResponseHandler<StationRatingAndReviews> callback) {
        // An empty or null token becomes null, which string concatenation writes as the text
        // "null". For station "ABC", no token and limit 5, the path ends in /ABC/null/5.
        String pathToken = Utils.isNullOrEmpty(customerToken) ? null : customerToken;

        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.STATION_RATING_REVIEWS_NODE) + "/" + stationCode + "/" + pathToken + "/" + columnLimit;
        // This beforeRequestUrl overload passes an empty message, so no dialog appears.
        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl, "tag_fetch_station_rating", new StationRatingAndReviewsResponseHandler(callback));
    }

    public void fetchPlaceRatingAndReviews (Context requestContext, String placeCode, String customerToken, int columnLimit, ResponseHandler<PlaceRatingAndReviews> callback) {
        String pathToken = Utils.isNullOrEmpty(customerToken) ? null : customerToken;

        // Uses the same path layout as the station version: the code, then the token or "null",
        // then the column limit.
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PLACE_RATING_REVIEWS_NODE) + "/" + placeCode + "/" + pathToken + "/" + columnLimit;
        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl, "tag_fetch_place_rating", new PlaceRatingAndReviewsResponseHandler(callback));
    }

    public void fetchHelplineNumbers (Context requestContext, boolean showDialog, ResponseHandler<StationHelplineList> callback) {
        String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;
        String requestUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.HELPLINE_NUMBERS_NODE);
        beforeRequestUrl(requestContext, Request.Method.GET, requestUrl,
                "tag_helpline_numbers",
                progressMsg,
                new HelplineNumbersResponseHandler(callback));
    }

    public void fetchRecentlyViewedHistories (Context requestContext, String params, boolean showDialog, ResponseHandler<RecentViewHistories> callback) {
        String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;
        // params is appended as raw text right after the node path, so the caller supplies any
        // separators and encoding.
        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.RECENT_VIEWED_HISTORIES_NODE) + params;
        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl,
                "tag_recent_view_histories",
                progressMsg,
                new RecentlyViewedHistoriesResponseHandler(callback));
    }

    public void fetchRouteDetails (Context requestContext, Map<String, Object> params, boolean showDialog, ResponseHandler<RouteDetailList> callback) {
        String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;
        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.ROUTE_LIST_NODE);
        requestUrl(requestContext, Request.Method.GET, reqUrl,
                "tag_route_details",
                params,
                progressMsg,
                new RouteDetailListResponseHandler(callback));
    }

    public void fetchBusStopDetailsByName (Context requestContext, String busStopName, boolean showDialog, ResponseHandler<Station> callback) {
        String progressMsg = showDialog ? requestContext.getString(R.string.loading) : null;
        // The name is appended exactly as given, with no URL encoding here.
        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BUS_STOP_DETAILS_BY_NAME_NODE) + busStopName;
        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl,
                "tag_bus_stop_details_by_name",
                progressMsg,
                new StationResponseHandler(callback));
    }

    public void fetchBusesInBetween (Context requestContext, BusStop fromStop, BusStop toStop, Date journeyDate, boolean showDialog, ResponseHandler<JSONObject> callback) {
        String progressMessage = showDialog ? requestContext.getString(R.string.loading) : null;
        // Posts each stop's code, title and id along with the date formatted as dd/MM/yyyy.
        Map<String, Object> params = new HashMap<>();
        params.put("busStopFromCode", fromStop.getBusStopCode());
        params.put("busStopFromTitle", fromStop.getBusStopTitle());
        params.put("busStopFromId", fromStop.getId());
        params.put("busStopToCode", toStop.getBusStopCode());
        params.put("busStopToTitle", toStop.getBusStopTitle());
        params.put("busStopToId", toStop.getId());
        params.put("journeyDate", Utils.formatDateByPatternAsString("dd/MM/yyyy", journeyDate));

        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BUSES_IN_BETWEEN_NODE);
        requestUrl(requestContext, Request.Method.POST, reqUrl,
                "tag_recent_view_histories",
                params,
                progressMessage,
                new InBetweenBusListResponseHandler(callback));
    }

    public void saveOrUpdateStationRatingReviews (Context requestContext, Map<String, Object> params, ResponseHandler<StationRatingAndReviews> callback) {
        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.ADD_STATION_RATING_REVIEWS_NODE);
        // A loading message is always passed here, but requestUrl still shows the dialog only for
        // a live Activity.
        requestUrl(requestContext, Request.Method.POST, reqUrl,
                "tag_add_station_rating",
                params,
                requestContext.getString(R.string.loading),
                new StationRatingAndReviewsResponseHandler(callback));
    }

    public void saveOrUpdatePlaceRatingReviews (Context requestContext, Map<String, Object> params, ResponseHandler<PlaceRatingAndReviews> callback) {
        String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.ADD_PLACE_RATING_REVIEWS_NODE);
        requestUrl(requestContext, Request.Method.POST, reqUrl,
                "tag_add_place_rating",
                params,
                requestContext.getString(R.string.loading),
                new PlaceRatingAndReviewsResponseHandler(callback));
    }

    // Customer specific actions

    public void authenticateUser (Context requestContext, String authServiceOption, String token, ResponseHandler<Customer> callback) {
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.AUTHORIZE_NODE);

        Map<String, Object> params = new HashMap<>();
        params.put("via", authServiceOption);
        params.put("token", token);

        // Authentication always asks for a dialog, using its own text rather than the generic
        // loading text.
        String progressMessage = requestContext.getString(R.string.auth_dialog_text);

        requestUrl(requestContext, Request.Method.POST, reqUrl, "tag_auth", params, progressMessage, new CustomerAuthResponseHandler(callback));
    }

    public void fetchCustomerDetails (Context requestContext, String customerId, boolean showDialog, ResponseHandler<Customer> callback) {
        // The id is followed by a fixed query asking for activities and followings, first page,
        // ten items.
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CUSTOMER_NODE) + customerId + "?include=activities,followings&page=1&limit=10";
        String progressMessage = showDialog ? requestContext.getString(R.string.loading) : null;

        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl, "tag_customer", progressMessage, new CustomerDetailResponseHandler(callback));
    }

    public void fetchCustomerFollowers (Context requestContext, String customerToken, int page, boolean showDialog, ResponseHandler<CustomerFollowers> callback) {
        // The caller chooses the page, while the page size is fixed at ten.
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CUSTOMER_FOLLOWERS_NODE) + customerToken + "?page=" + page + "&limit=10";
        String progressMessage = showDialog ? requestContext.getString(R.string.loading) : null;

        beforeRequestUrl(requestContext, Request.Method.GET, reqUrl, "tag_customer_followers", progressMessage, new CustomerFollowersResponseHandler(callback));
    }

    public void customerFollowUnfollowAction (Context requestContext, String action, String followedCustomerToken, ResponseHandler<String> callback) {
        final String reqUrl = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CUSTOMER_PROFILE_ACTION_NODE);

        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        // The acting customer comes from the stored session token, not from a parameter.
        params.put("customerToken", PreferencesHelper.getSessionToken());
        params.put("targetCustomerToken", followedCustomerToken);

        requestUrl(requestContext, Request.Method.POST, reqUrl, "tag_customer_profile_action", params, "", new CustomerProfileActionResponseHandler(callback));
    }


    // Internal implementation starts from here.

    private void beforeRequestUrl (Context requestContext, int requestMethod, String requestUrl, String customTag, JsonResponseHandler callback) {
        Map<String, Object> kvPair = new HashMap<>();

        requestUrl(requestContext, requestMethod, requestUrl, customTag, kvPair, "", callback);
    }

    /**
     * Same as the overload above but forwards the caller's progress message, which may be null to
     * suppress the dialog.
     */
    private void beforeRequestUrl (Context requestContext, int requestMethod, String requestUrl, String customTag, String progressMessage, JsonResponseHandler callback) {
        Map<String, Object> kvPair = new HashMap<>();

        requestUrl(requestContext, requestMethod, requestUrl, customTag, kvPair, progressMessage, callback);
    }

    // method: Request.Method.GET or Request.Method.POST
    private void requestUrl (Context requestContext, int method, String requestUrl, String customTag,
                             Map<String, Object> params, String progressMessage, JsonResponseHandler callback) {
        // progress stays null and the flag stays false unless a dialog is created below; both are
        // passed to RequestLoader.
        ProgressDialog progress = null;
        boolean isProgressAllowed = false;

        // The dialog is shown before the request starts, and only when a message is given and
        // isActivityAlive reports a live Activity. Null or non-Activity contexts never get one.
        if (requestContext != null && progressMessage != null && !progressMessage.isEmpty() && isActivityAlive(requestContext)) {
            isProgressAllowed = true;
            progress = new ProgressDialog(requestContext);
            progress.setMessage(progressMessage);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        // A null requestContext falls back to the context held by GlobalContext, so the request
        // still runs, just without a dialog.
        Context availableContext = requestContext != null ? requestContext : GlobalContext.getInstance().getContext();

        // The handler passes itself along with the tag and callback, and request() is invoked at
        // once on the new loader.
        new RequestLoader(this, method, params, requestUrl, isProgressAllowed, availableContext, progress, callback, customTag)
                .request();
    }

    /**
     * offset is sent under the name "page", and both values are sent as strings: offset 2 and
     * perPage 20 give page=2 and perPage=20.
     */
    private Map<String, Object> getOffsetParams (int offset, int perPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(offset));
        params.put("perPage", String.valueOf(perPage));
        return params;
    }

    /**
     * Form-encodes text as UTF-8, so "a b&c" becomes "a+b%26c". Null gives an empty string. UTF-8
     * is always supported, so the catch does not run in practice; if it did, the result would also
     * be empty.
     */
    public String encodeString (String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    public boolean isActivityAlive (Context activityInstance) {
        // Only an Activity counts, so application or service contexts return false and never get a
        // dialog.
        if (!(activityInstance instanceof Activity)) {
            return false;
        }

        // isDestroyed is available only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) activityInstance).isFinishing() || ((Activity) activityInstance).isDestroyed()) {
                return false;
            }
        } else if (((Activity) activityInstance).isFinishing()) {
            return false;
        }

        return true;
    }

    /**
     * Dismisses the dialog and drops any exception, including the one a null dialog raises, so
     * callers need no checks first.
     */
    public void cancelProgressDialog (ProgressDialog progress) {
        try {
            progress.dismiss();
        } catch (Exception e) {}
    }
}
