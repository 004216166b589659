/*
 * Suggests bus stops for an autocomplete field by querying a web service with the typed text.
 * Android runs performFiltering off the main thread, and it calls runInputStreamRequest. That
 * method sends a Volley GET to prefixUrl followed by the query, blocks until a reply or error
 * arrives, and parses the JSON with Gson into BusStop objects. publishResults then replaces the
 * adapter's items and tells the optional IResultAvailability callback whether any stops came back.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.BusStops;
import com.example.gsrtcbusschedule.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SearchStationListAdapter extends ArrayAdapter<BusStop> implements Filterable {

    private Activity activity;
    /**
     * The typed text is appended directly, so this must end exactly where the search term belongs.
     */
    private String prefixUrl;
    /**
     * May stay null, in which case results are published without any notification.
     */
    public IResultAvailability callback;

    public SearchStationListAdapter(Activity context, int resource, String paramUrl) {
        super(context, resource);
        this.activity = context;
        this.prefixUrl = paramUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when offered and inflates a new one only when none is given.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.station_list_row, parent, false);
        }
        TextView stationCode = (TextView) view.findViewById(R.id.tv_station_code);
        ImageView imgStation = (ImageView) view.findViewById(R.id.iv_station);

        BusStop station = getItem(position);

        TextView stationName = (TextView) view.findViewById(R.id.tv_station_name);
        // Uppercased with a fixed locale so the display does not depend on the device language;
        // the title must be non-null.
        stationName.setText(station.getBusStopTitle().toUpperCase(Locale.US));
        // A stop with a code shows that code and hides the icon, and one without shows the icon
        // instead; both branches set both views because rows are reused.
        if(Utils.isNullOrEmpty(station.getBusStopCode())) {
            stationCode.setVisibility(View.GONE);
            imgStation.setVisibility(View.VISIBLE);
        } else {
            stationCode.setText(station.getBusStopCode());
            stationCode.setVisibility(View.VISIBLE);
            imgStation.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {

        Filter requestFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Blank or whitespace-only input skips the network call and returns count 0, which
                // publishResults treats as no data.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    ArrayList<BusStop> tempList = new ArrayList<>();
                    try {

                        // Any exception from the request or from parsing is printed, leaving
                        // tempList empty, so the result is count 0 rather than a crash.
                        tempList.addAll(runInputStreamRequest(constraint.toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // Items are cleared and replaced only here, so the list always reflects the latest
                // filter pass.
                if (results != null && results.count > 0) {
                    clear();
                    // values is only ever set to an ArrayList<BusStop> in performFiltering above.
                    addAll((ArrayList<BusStop>) results.values);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.isDataAvailable(true);
                    }

                } else {
                    if (callback != null) {
                        callback.isDataAvailable(false);
                    }
                    clear();
                    notifyDataSetChanged();
                }
            }
        };
        return requestFilter;
    }

    public List<BusStop> runInputStreamRequest(String query) {
        // call get stations on the internet blocking (synchronous) thread
        final CountDownLatch countThreadFlag = new CountDownLatch(1);
        // A new RequestQueue is created for each query and stopped once it has answered.
        RequestQueue requestQ = Volley.newRequestQueue(activity);

        // The one-element array lets the anonymous listeners, which can only capture final locals,
        // hand the JSONObject or VolleyError back to the waiting thread.
        final Object[] responseHolder = new Object[1];
        List<BusStop> resultList = new ArrayList<>();
        String urlWithParams = prefixUrl + query;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlWithParams, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        responseHolder[0] = response;
                        // Both listeners count down, so the await below returns on success and on
                        // error alike.
                        countThreadFlag.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseHolder[0] = error;
                countThreadFlag.countDown();
            }
        });
        requestQ.add(jsonObjectRequest);
        try {
            // Volley delivers its callbacks on the main thread, so this wait has to run on a
            // background thread such as the filter's; on the main thread it would never return.
            countThreadFlag.await();
        } catch (InterruptedException irex) {
            irex.printStackTrace();
        }
        // Stopped once the answer is in, since this queue serves just this one request.
        requestQ.stop();
        // A network or HTTP error yields an empty list instead of an exception.
        if (responseHolder[0] instanceof VolleyError) {
            resultList.clear();
        } else {
            Gson gson = new Gson();
            // The whole JSON object is mapped onto BusStops, and its getBusStops list is copied
            // into resultList.
            BusStops busStops = gson.fromJson(((JSONObject) responseHolder[0]).toString(), BusStops.class);
            resultList.addAll(busStops.getBusStops());
        }


        return resultList;
    }


    public void setCallback(IResultAvailability callback) {
        this.callback = callback;
    }

    /**
     * Called after each filter pass with true when at least one stop was found and false
     * otherwise.
     */
    public interface IResultAvailability {
        void isDataAvailable(boolean isDataAvailable);
    }

}
