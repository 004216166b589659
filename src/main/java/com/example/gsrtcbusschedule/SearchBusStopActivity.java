/*
 * Lets the user pick a bus stop in one of two ways: typing into a search view, or tapping rows in
 * two fixed lists. Typed text goes to a filtering adapter bound to a remote search URL. The fixed
 * lists hold recent picks, read from a local history table, and popular stops, parsed from a
 * bundled JSON raw resource. Every pick ends in chooseCity, which may record the stop in history
 * and then fetches its details over the network; a non-null result is sent as the "STATION" extra
 * to ExploreBusStopActivity. The query listener and the adapter's availability callback switch
 * between the fixed lists, the results list and the no-result view, so onCreate must bind those
 * views before activateSearchView and the list fillers run.
 */
package com.example.gsrtcbusschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.adapters.SearchStationListAdapter;
import com.example.gsrtcbusschedule.database.SearchBusStopHistoryTableAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.BusStops;
import com.example.gsrtcbusschedule.models.SearchBusStopHistory;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Search view allows user to search bus stations by name and keep track of history;
 */
public class SearchBusStopActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and passed to the native ad loader.
     */
    Activity activity;
        /**
         * Wraps the recent and popular lists; shown while the query is empty and hidden while a
         * typed query is filtered.
         */
        public LinearLayout layoutOfflineStations;
        public LinearLayout layoutStations;
        private LinearLayout layoutRecentStations;
        private LinearLayout layoutPopularStations;
        public SearchView searchView;
        /**
         * Built in onCreate; its filter runs the typed query, and its callback reports whether any
         * rows came back.
         */
        public SearchStationListAdapter adapter;
        /**
         * The search result view holds both the results list and the no-result view, so hiding it
         * hides both at once.
         */
        public View viewStationSearchResult, viewNoStationFound;
        ImageView img_back;

        /**
         * Holds the native ad, which is only requested when a connection is present.
         */
        FrameLayout adslayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Setting Full Screen On
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Setting layout XML
            setContentView(R.layout.activity_search_bus_stop);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The action bar can be null, so it is checked first; the home arrow enabled here is
            // handled as android.R.id.home in onOptionsItemSelected.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            activity = SearchBusStopActivity.this;

            Ads_Management_Java.showFullscreen(this);

            // rateDialog runs only if all of these hold: the first app-management entry has a
            // show_rate flag with value 1, and the stored isRated preference is still 0, which is
            // also the default when it was never saved. Each link in the chain is null-checked
            // before the next one is read.
            if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0) {
                if (AppUtils.appManageArrayList.get(0).getFlags() != null && AppUtils.appManageArrayList.get(0).getFlags().getShow_rate() != null) {
                    if (AppUtils.appManageArrayList.get(0).getFlags().getShow_rate().getValue() == 1) {
                        if (viraniPrefUtils.getInt(AppUtils.isRated, 0) == 0) {
                            rateDialog();
                        }
                    }
                }
            }

            searchView = (SearchView) findViewById(R.id.searchView);
            img_back = (ImageView) findViewById(R.id.img_back);
            layoutOfflineStations = (LinearLayout) findViewById(R.id.ll_offline_stations);
            layoutPopularStations = (LinearLayout) findViewById(R.id.ll_popular_stations);
            layoutRecentStations = (LinearLayout) findViewById(R.id.ll_recent_stations);
            layoutStations = (LinearLayout) findViewById(R.id.ll_stations);
            ListView stationListView = (ListView) findViewById(R.id.lv_stations);
            adslayout = (FrameLayout) findViewById(R.id.adslayout);
            if (Ads_Management_Java.isConnected(this)) {
                Ads_Management_Java.loadGoogleNativeAds(activity, adslayout, 150);
            }

            viewStationSearchResult = findViewById(R.id.view_station_search_result);
            viewNoStationFound = findViewById(R.id.view_no_station_found);

            // The adapter's source URL is the API base URL with SEARCH_CITY_NODE prepended.
            adapter = new SearchStationListAdapter(SearchBusStopActivity.this, R.layout.station_list_row,
                    GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.SEARCH_CITY_NODE));
            // The result area is always made visible here; hasData only picks between the results
            // list and the no-result view.
            adapter.setCallback(new SearchStationListAdapter.IResultAvailability() {
                @Override
                public void isDataAvailable(boolean hasData) {
                    viewStationSearchResult.setVisibility(View.VISIBLE);
                    if (hasData) {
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
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            stationListView.setAdapter(adapter);
            // Search results are chosen with addToHistory true, while rows in the fixed lists pass
            // false, so only searched stops enter history.
            stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    chooseCity(adapter.getItem(position), true);
                }
            });

            // Must run after the adapter and result views are assigned, because its listeners use
            // those fields.
            activateSearchView();

            // Both lists are filled on every onCreate, and each fill appends its rows to its
            // layout.
            fetchRecentHistories();
            // fetch popular stations
            fetchPopularCities();
        }



        /**
         * A null stop gives a technical-error toast and returns early, with no history write and
         * no fetch. Details are looked up by the stop's title, not its code.
         */
        public void chooseCity(BusStop station, boolean addToHistory) {
            if (station == null) {
                Toast.makeText(this, getString(R.string.technical_error), Toast.LENGTH_LONG).show();
                return;
            }
            if (addToHistory)
                saveHistoryByObject(station);
            fetchBusStopDetailsByName(station.getBusStopTitle());
        }

        private void fetchBusStopDetailsByName(String searchedCityName) {
            // When offline, the method returns before any TaskHandler is created, so no request is
            // started.
            if (!Utils.isNetworkConnected(this)) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network_message), Toast.LENGTH_LONG).show();
                return;
            }
            TaskHandler handler = TaskHandler.newInstance();

            handler.fetchBusStopDetailsByName(SearchBusStopActivity.this, searchedCityName, true, new TaskHandler.ResponseHandler<Station>() {
                @Override
                public void onError(String message) {
                    // An empty error message is replaced by the no-network text so that the toast
                    // is never blank.
                    if (message.isEmpty()) {
                        message = getString(R.string.no_network_message);
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Station responseObject) {
                    if (responseObject != null) {

                        Intent intent = new Intent(SearchBusStopActivity.this, ExploreBusStopActivity.class);
                        intent.putExtra("STATION", responseObject);
                        startActivity(intent);
                    } else {
                        // A null response is reported the same way as a null station in
                        // chooseCity.
                        Toast.makeText(getApplicationContext(), getString(R.string.technical_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        private void fetchRecentHistories() {
            SearchBusStopHistoryTableAdapter searchBusStopHistoryTableAdapter = new SearchBusStopHistoryTableAdapter(this);

            ArrayList<SearchBusStopHistory> arrayList = searchBusStopHistoryTableAdapter.getSearchBusStopHistoryList(true);

            // An empty history hides the recent section; entries that are null or carry no bus
            // stop are skipped.
            if (arrayList.size() > 0) {
                ArrayList<BusStop> busStopList = new ArrayList<>();

                for (SearchBusStopHistory searchBusStopHistory : arrayList) {
                    if (searchBusStopHistory != null && searchBusStopHistory.getBusStop() != null) {
                        busStopList.add(searchBusStopHistory.getBusStop());
                    }
                }
                populateAndAttachList(busStopList, layoutRecentStations);
            } else {
                layoutRecentStations.setVisibility(View.GONE);
            }
        }

        /**
         * Reads the popularcities raw resource one byte at a time into a buffer. The buffer is
         * turned into a String with the platform default charset and parsed by Gson into BusStops.
         * The section is shown only if that parse yields a non-empty list.
         */
        private void fetchPopularCities() {
            Resources resources = getResources();
            InputStream inputStream = resources.openRawResource(R.raw.popularcities);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;

            // keeps reading after a failed read until the end of the stream is reached
            while (true) {
                try {
                    while ((i = inputStream.read()) != -1) {
                        byteArrayOutputStream.write(i);
                    }
                    // The outer loop is only left through this break, which is reached once read()
                    // returns -1.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            BusStops busStops = gson.fromJson(byteArrayOutputStream.toString(), BusStops.class);

            List<BusStop> busStopList = busStops.getBusStops();
            // A null or empty list hides the popular section instead of leaving an empty header.
            if (busStopList != null && !busStopList.isEmpty()) {
                populateAndAttachList(busStopList, layoutPopularStations);
            } else {
                layoutPopularStations.setVisibility(View.GONE);
            }
        }

        /**
         * This method fills the station view layout with the given array list
         *
         * @param list
         * @param linearLayout
         */
        private void populateAndAttachList(List<BusStop> list, LinearLayout
                linearLayout) {
            // For each non-null stop, inflates one station_list_row and appends it to the given
            // layout. The code is shown when present; otherwise the station icon is shown. Calling
            // this twice on the same layout adds the rows twice.
            LayoutInflater inflater = getLayoutInflater();
            for (BusStop busStop : list) {
                if (busStop == null)
                    continue;
                LinearLayout cellLayout = (LinearLayout) inflater.inflate(R.layout.station_list_row, null, false);
                TextView tvCode = (TextView) cellLayout.findViewById(R.id.tv_station_code);
                ImageView ivStation = (ImageView) cellLayout.findViewById(R.id.iv_station);
                TextView tvName = (TextView) cellLayout.findViewById(R.id.tv_station_name);
                // Locale.US keeps the upper-casing the same whatever the device language, avoiding
                // locale-specific rules such as Turkish dotted and dotless i.
                tvName.setText(busStop.getBusStopTitle().toUpperCase(Locale.US));
                if (Utils.isNullOrEmpty(busStop.getBusStopCode())) {
                    tvCode.setVisibility(View.GONE);
                    ivStation.setVisibility(View.VISIBLE);
                } else {
                    tvCode.setText(busStop.getBusStopCode());
                    ivStation.setVisibility(View.GONE);
                }

                // The click handler reads the stop back from the tag and chooses it without adding
                // it to history.
                cellLayout.setTag(busStop);
                cellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooseCity((BusStop) view.getTag(), false);
                    }
                });

                // FILL_PARENT is the older name for MATCH_PARENT, so each row spans the layout's
                // full width.
                linearLayout.addView(cellLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * This method activates the search view in to be in active state. This method does customization of search view.
         */
        private void activateSearchView() {
            // The SearchView's own close button is found by the support library's search_close_btn
            // id. Its listener is replaced, so clicking it clears the query and keeps the field
            // expanded.
            final ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            searchView.setQueryHint("Search city...");
            // The field opens expanded but without taking focus.
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setFocusable(false);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Setting an empty query fires onQueryTextChange with empty text, which brings
                    // back the fixed lists and hides the results.
                    searchView.setQuery("", true);
                    searchView.setIconified(false);
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour; filtering happens only on text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Empty text brings back the fixed lists. Any other text shows the results
                    // list and hides the no-result view before filtering; the adapter callback
                    // then decides between them.
                    if (Utils.isNullOrEmpty(query)) {
                        layoutOfflineStations.setVisibility(View.VISIBLE);
                        viewStationSearchResult.setVisibility(View.GONE);
                    } else if (adapter != null) {
                        layoutOfflineStations.setVisibility(View.GONE);
                        viewStationSearchResult.setVisibility(View.VISIBLE);
                        viewNoStationFound.setVisibility(View.GONE);
                        layoutStations.setVisibility(View.VISIBLE);
                        adapter.getFilter().filter(query);
                    }
                    return false;
                }
            });
        }

        /**
         * This method saves the chosen bus stop as history so that the same will appear when user comes next time
         * on the same activity.
         *
         * @param query
         */
        private void saveHistoryByObject(BusStop query) {
            // The timestamp is stored as Date.toString(), which uses the default format and time
            // zone rather than a sortable value.
            SearchBusStopHistory history = new SearchBusStopHistory();
            history.setBusStop(query);

            Date date = new Date();
            history.setSearchedOn(date.toString());

            SearchBusStopHistoryTableAdapter adapter = new SearchBusStopHistoryTableAdapter(this);
            adapter.insertSearchBusStopHistory(history, true);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            finish();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem) {
            // The home arrow acts like back; other items go to super, but its return value is
            // ignored and true is returned for every item.
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;
                default:
                    super.onOptionsItemSelected(menuItem);
            }
            return true;
        }

    /**
     * Wrapping the base context here lets the Calligraphy library apply its fonts to views
     * inflated by this activity.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
