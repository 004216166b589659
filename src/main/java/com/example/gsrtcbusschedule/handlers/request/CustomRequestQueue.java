package com.example.gsrtcbusschedule.handlers.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * CustomRequestQueue class for handling all the request internally.
 **/
public class CustomRequestQueue {

    private static CustomRequestQueue mInstance;
    private RequestQueue requestQueue;
    private Context context;

    private CustomRequestQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's application context is kept, so no activity is held; contexts passed
     * on later calls are ignored.
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized CustomRequestQueue getInstance(Context context) {
        if (null == mInstance)
            mInstance = new CustomRequestQueue(context);
        return mInstance;
    }

    /**
     * The Volley queue is built on first use.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to this class's simple name, so every queued request
        // carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? CustomRequestQueue.class.getSimpleName() : tag);
        getRequestQueue().add(req);
    }

}
