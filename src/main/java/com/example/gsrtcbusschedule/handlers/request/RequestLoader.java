/*
 * Builds one Volley JSON request from a method, URL and parameter map, then queues it on the
 * shared queue. For GET, the parameters are URL-encoded into the query string through the
 * TaskHandler's encodeString; for other methods, the map becomes the JSON body. Replies and
 * failures go to JsonResponseListener and RequestErrorListener, which read this loader's public
 * fields to close the progress dialog and to reach jsonResponseHandler. Build the loader, then
 * call request; nothing is sent before that call.
 */
package com.example.gsrtcbusschedule.handlers.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.gsrtcbusschedule.handlers.TaskHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * RequestLoader class for performing all the Network calls.
 * This will initialize all GET and POST request syntax.
 **/
public class RequestLoader {

    public String requestUrl;
    /**
     * Whether the caller wants the dialog closed when the request ends; both listeners check this
     * before they touch progressDialog.
     */
    public boolean isProgressDialogShowing;
    public Context context;
    public ProgressDialog progressDialog;
    public TaskHandler.JsonResponseHandler jsonResponseHandler;
    public TaskHandler mInstance;
    private int requestMethod;
    private Map<String, Object> params;
    private String tag;
    /**
     * Stays null for GET, so that request carries no body; only the non-GET branch sets it.
     */
    JSONObject requestBody;

    public RequestLoader(TaskHandler mInstance, int requestMethod, Map<String, Object> params, String requestUrl, boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog, TaskHandler.JsonResponseHandler jsonResponseHandler, String tag) {
        this.mInstance = mInstance;
        this.requestMethod = requestMethod;
        this.params = params;
        this.requestUrl = requestUrl;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
    }

    public void request() {
        String content = "";

        /**
         * If GET passes params after URL EndPoint.
         * Else passing params in Request Body of POST request.
         */

        if (requestMethod == Request.Method.GET){
            // For GET, every value must be a String, or the cast throws ClassCastException before
            // anything is queued. Each pair gets an ampersand prefix; for example, {from: "A"}
            // yields "&from=" followed by the encoded "A".
            for (Map.Entry<String, Object> e : params.entrySet())
                content += "&" + e.getKey() + "=" + this.mInstance.encodeString((String) e.getValue());
        } else
            requestBody = new JSONObject(params);
        // The question mark is added only when content is non-empty, so a GET with an empty map
        // uses the bare URL.
        JsonObjectRequest request = new JsonObjectRequest(requestMethod, requestUrl + (!content.isEmpty() ? "?" + content : ""), requestBody, new JsonResponseListener(this), new RequestErrorListener(this)) {
            /*
             * Adds the Authorization header.
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The Basic credentials are a fixed user name, a colon and an empty password,
                // encoded with NO_WRAP so no line break ends up inside the header value.
                String auth = "Basic "
                        + Base64.encodeToString(("API_USERNAME_PLACEHOLDER" + ":").getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // Each attempt may wait 250000 ms (250 s) before it times out; the retry count and the
        // backoff stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A null or empty tag is replaced by the queue class's simple name before the request is
        // added.
        CustomRequestQueue.getInstance(this.context).addToRequestQueue(request, tag);
    }
}
