/*
 * Lets the user pick a bus stop and hands it back to the calling screen as the activity result.
 * Until the user types, a full-screen layout shows popular stations read from a bundled JSON
 * resource. Typing switches to a filtered list from SearchStationListAdapter, and the adapter's
 * callback then chooses between the match list and the no-match view. A tap on a popular-station
 * row or on a filtered row ends in chooseCity, which returns the stop and closes the screen.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.adapters.SearchStationListAdapter;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.BusStops;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CitySearchingActivity extends AppCompatActivity {

    public SearchView searchView;
    public SearchStationListAdapter adapter;


    /**
     * Holds the popular-stations section; it is shown while the query is empty and hidden while a
     * search is running.
     */
    public LinearLayout layoutOfflineStations;

    /**
     * Wraps the filtered ListView; it is visible only while the adapter reports matches.
     */
    public LinearLayout layoutStations;

    private LinearLayout layoutPopularStations;

    /**
     * The first view contains all search output, and the second is shown inside it when the filter
     * finds nothing.
     */
    public View viewStationSearchResult, viewNoStationFound;

    ImageView img_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_city_searching);
        searchView = (SearchView) findViewById(R.id.searchView);

        // A full-screen ad is requested on each creation of this screen, before the views are
        // looked up.
        Ads_Management_Java.showFullscreen(this);

        layoutOfflineStations = (LinearLayout) findViewById(R.id.ll_offline_stations);
        layoutPopularStations = (LinearLayout) findViewById(R.id.ll_popular_stations);
        layoutStations = (LinearLayout) findViewById(R.id.ll_stations);
        img_back = (ImageView) findViewById(R.id.img_back);
        ListView lvBusStops = (ListView) findViewById(R.id.lv_stations);
        viewStationSearchResult = findViewById(R.id.view_station_search_result);
        viewNoStationFound = findViewById(R.id.view_no_station_found);
        // The filtered rows use the same row layout as the popular-station rows built in
        // populateAndAttachList, so both lists look alike.
        adapter = new SearchStationListAdapter(CitySearchingActivity.this,
                R.layout.station_list_row, GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BUS_STOPS_NODE));
        // The adapter calls this after each filter run. It switches between the match list and the
        // no-match view; a result that arrives after the query was cleared stays hidden.
        adapter.setCallback(new SearchStationListAdapter.IResultAvailability() {
            @Override
            public void isDataAvailable(boolean isData) {
                viewStationSearchResult.setVisibility(Utils.isNullOrEmpty(searchView.getQuery().toString()) ? View.GONE : View.VISIBLE);
                if (isData) {
                    layoutStations.setVisibility(View.VISIBLE);
                    viewNoStationFound.setVisibility(View.GONE);
                } else {
                    layoutStations.setVisibility(View.GONE);
                    viewNoStationFound.setVisibility(View.VISIBLE);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        lvBusStops.setAdapter(adapter);
        lvBusStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current filtered data, so the stop returned
                // matches the row that was tapped.
                chooseCity(adapter.getItem(position));
            }
        });


        // Sets up the search field before the popular list is filled; the two steps touch separate
        // views.
        activateSearchView();

        //Fetch popular cities
        fetchPopularCities();
    }

    /**
     * Result code 100 is the value the caller must test for. The stop travels under the "BUS_STOP"
     * key, which putExtra accepts only because BusStop is Parcelable or Serializable.
     */
    public void chooseCity(BusStop busStop) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("BUS_STOP", busStop);
        setResult(100, returnIntent);
        finish();
    }

    /**
     * Copies the raw resource into memory one byte at a time and parses it with Gson as a BusStops
     * object. On a read error the bytes read so far are kept, and the stream is closed in either
     * case. If the parsed list is null or empty, the popular section is hidden and no rows are
     * added.
     */
    private void fetchPopularCities() {
        //Read the popular stations file
        InputStream inputStream = getResources().openRawResource(R.raw.popularstations);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int ctr;
        try {
            ctr = inputStream.read();
            // read() returns -1 at end of stream; every other value is a single byte from 0 to
            // 255.
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gSon = new Gson();
        // toString decodes the bytes with the platform default charset.
        BusStops busStops = gSon.fromJson(byteArrayOutputStream.toString(), BusStops.class);
        List<BusStop> busStopList = busStops.getBusStops();
        if (busStopList == null || busStopList.isEmpty()) {
            layoutPopularStations.setVisibility(View.GONE);
        } else {
            populateAndAttachList(busStopList, layoutPopularStations);
        }
    }

    /**
     * Inflates one row per non-null stop and appends the rows to resultLayout in list order; null
     * entries are skipped.
     */
    private void populateAndAttachList(List<BusStop> busStopList, LinearLayout resultLayout) {
        LayoutInflater layoutInflater = getLayoutInflater();
        for (BusStop busStop : busStopList) {
            if (busStop != null) {
                // The row is inflated without a parent, so its width and height come from the
                // params passed to addView below.
                LinearLayout singleStation = (LinearLayout) layoutInflater.inflate(R.layout.station_list_row, null, false);
                TextView tvStationCode = (TextView) singleStation.findViewById(R.id.tv_station_code);
                ImageView ivStation = (ImageView) singleStation.findViewById(R.id.iv_station);
                TextView tvStationName = (TextView) singleStation.findViewById(R.id.tv_station_name);
                // Locale.US makes the upper-casing independent of the device language, so
                // "ahmedabad" always becomes "AHMEDABAD".
                tvStationName.setText(busStop.getBusStopTitle().toUpperCase(Locale.US));
                // A stop without a code shows the station icon instead of an empty code label.
                if (Utils.isNullOrEmpty(busStop.getBusStopCode())) {
                    tvStationCode.setVisibility(View.GONE);
                    ivStation.setVisibility(View.VISIBLE);
                } else {
                    tvStationCode.setText(busStop.getBusStopCode());
                    ivStation.setVisibility(View.GONE);
                }
                // The tag carries the stop, so the shared listener style can read it back from the
                // clicked view.
                singleStation.setTag(busStop);
                singleStation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseCity((BusStop) v.getTag());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                resultLayout.addView(singleStation, params);
            }
        }
    }

    private void activateSearchView() {
        // Get the search close button image view
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search city...");
        //Open keyboard
        searchView.setIconified(false);
        searchView.setFocusable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Setting an empty query fires onQueryTextChange with empty text, which brings the
                // popular stations back. setIconified then keeps the field expanded instead of
                // collapsing it.
                searchView.setQuery("", true);
                searchView.setIconified(false);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; results already follow
                // each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // For a non-empty query the list is shown and the no-match view is hidden before
                // filtering. The adapter callback corrects both views once the filter finishes.
                // Returning false keeps the SearchView's default handling.
                if (Utils.isNullOrEmpty(newText)) {
                    layoutOfflineStations.setVisibility(View.VISIBLE);
                    viewStationSearchResult.setVisibility(View.GONE);
                } else if (adapter != null) {
                    layoutOfflineStations.setVisibility(View.GONE);
                    viewStationSearchResult.setVisibility(View.VISIBLE);
                    viewNoStationFound.setVisibility(View.GONE);
                    layoutStations.setVisibility(View.VISIBLE);
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow behaves like back. Every item reports handled because true is returned in
        // all cases.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
